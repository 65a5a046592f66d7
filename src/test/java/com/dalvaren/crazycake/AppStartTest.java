/*
 * Robolectric tests that launch MainActivity and check its start and its purchase flow. The first
 * test checks three things: the engine's surface view is the content's first child, GSer was
 * started with the LOADDATA event, and PushAgent logged "enable". The second test sends "buy"
 * calls as the engine would and reads each onBuy answer from the log. Before the store is paid the
 * answer is unpaid. After that it depends on the call: paid for sku 3, unpaid for an unmapped sku,
 * none without sku_id, and a pending purchase is answered after a faceBook call.
 */
package com.dalvaren.crazycake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

import com.imaginecn.pay.ImaginecnPayment;
import com.lanmera.api.service.GSer;

import java.util.concurrent.Callable;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    MainActivity activity;

    @Before
    public void launch() {
        // Static state from earlier tests must be cleared before the activity is created.
        TestSupport.reset();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void launchShowsTheEngineAndStartsTheAdDataLoad() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof Cocos2dxGLSurfaceView);
        // Takes the first service that the launch started.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(GSer.class.getName(), service.getComponent().getClassName());
        assertEquals("action.intent.service.LOADDATA", service.getStringExtra("action.intent.service.EVENT"));
        assertTrue(TestSupport.logged("PushAgent", "enable"));
    }

    @Test
    public void buyAnswersUnpaidUntilTheStoreIsPaid() throws Exception {
        TestSupport.engine("userActions", "{\"action_code\":\"buy\",\"sku_id\":3,\"to_be_called\":\"onBuy\"}");
        // The answer can arrive off the main thread, so the test waits for it.
        awaitBuyAnswers(1);
        // An unpaid answer carries resultCode -11, responseCode -1 and sku " no sku".
        assertEquals("{\"requestCode\":3,\"resultCode\":-11,\"responseCode\":-1,\"sku\":\" no sku\"}",
                TestSupport.sent("onBuy").get(0).getJSONObject("buyCallBack").toString());

        ImaginecnPayment.paid = true;
        TestSupport.engine("userActions", "{\"action_code\":\"buy\",\"sku_id\":3,\"to_be_called\":\"onBuy\"}");
        awaitBuyAnswers(2);
        // A paid answer carries resultCode -1, responseCode 0 and the sku id as text, here "3".
        assertEquals("{\"requestCode\":3,\"resultCode\":-1,\"responseCode\":0,\"sku\":\"3\"}",
                TestSupport.sent("onBuy").get(1).getJSONObject("buyCallBack").toString());

        // an id that onCreate did not map, and a call without sku_id
        TestSupport.engine("userActions", "{\"action_code\":\"buy\",\"sku_id\":7,\"to_be_called\":\"onBuy\"}");
        awaitBuyAnswers(3);
        // Sku 7 is answered as unpaid even though the store is now paid.
        assertEquals(-11, TestSupport.sent("onBuy").get(2).getJSONObject("buyCallBack").getInt("resultCode"));
        TestSupport.engine("userActions", "{\"action_code\":\"buy\",\"to_be_called\":\"onBuy\"}");
        // A call without sku_id produces no answer. The sleep gives any late answer time to
        // arrive, and the count must still be 3.
        Thread.sleep(200);
        assertEquals(3, TestSupport.sent("onBuy").size());

        // the store answers a pending purchase after the engine's next faceBook call
        TestSupport.engine("faceBook", "{\"action_code\":\"fb\",\"eventcode\":\"getscore\"}");
        // Calls the activity's listener directly, as the store would. The fourth answer is then
        // awaited.
        activity.mPurchaseListener.onPurchaseSuccess(3);
        awaitBuyAnswers(4);
    }

    /**
     * Waits for an exact count, so an extra answer also ends in the timeout's AssertionError.
     */
    private void awaitBuyAnswers(final int count) throws Exception {
        TestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return TestSupport.sent("onBuy").size() == count;
            }
        });
    }
}
