/*
 * Robolectric tests that send "userActions" calls as the engine would and check what the activity
 * does. Each check reads an effect: the data URI of a started activity, the banner's visibility,
 * the text of the latest dialog, or lines logged under the MobclickAgent and GameHelper tags. The
 * first test covers rating, the star prompt, the banner and interstitial ads, and level reports.
 * The second test repeats Rating after an NdkUtil is built for the activity, then checks
 * leaderboard sign-in and level submission.
 */
package com.dalvaren.crazycake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;

import org.brironor.util.NdkUtil;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class EngineAdsTest {
    MainActivity activity;

    @Before
    public void launch() {
        TestSupport.reset();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    void userActions(String params) throws Exception {
        TestSupport.engine("userActions", params);
    }

    /**
     * Takes the next started activity and returns its data URI. It throws NullPointerException if
     * nothing was started.
     */
    String nextStarted() {
        return shadowOf(activity).getNextStartedActivity().getDataString();
    }

    @Test
    public void userActionsRateShowAdsAndReportLevels() throws Exception {
        userActions("{\"action_code\":\"Rating\"}");
        // Rating opens the market page for the app's own package.
        assertEquals("market://details?id=com.dalvaren.crazycake", nextStarted());
        userActions("{\"action_code\":\"ShowStar\"}");
        // ShowStar opens a dialog; clicking its "Yes" leads to the same market URI.
        TestSupport.click(ShadowDialog.getLatestDialog(), "Yes");
        assertEquals("market://details?id=com.dalvaren.crazycake", nextStarted());

        ViewGroup content = activity.findViewById(android.R.id.content);
        // The banner is the content's last child and starts hidden until showAdmobB.
        View banner = content.getChildAt(content.getChildCount() - 1);
        assertTrue(banner instanceof AdView);
        assertEquals(View.GONE, banner.getVisibility());
        userActions("{\"action_code\":\"showAdmobB\"}");
        assertEquals(View.VISIBLE, banner.getVisibility());
        userActions("{\"action_code\":\"hideAdmobB\"}");
        assertEquals(View.GONE, banner.getVisibility());
        userActions("{\"action_code\":\"showAdmobI\"}");
        // The dialog's texts, each followed by "|", in depth-first order.
        assertEquals("Ad|ca-app-pub-XXXXXXXXXXXXXXXX/YYYYYYYYYY|", TestSupport.texts(ShadowDialog.getLatestDialog()));

        // Four event codes are sent, but only three are expected in the log: "retry" logs nothing.
        for (String event : new String[]{"open", "fail", "success", "retry"}) {
            userActions("{\"action_code\":\"sbLevel\",\"eventcode\":\"" + event + "\",\"level_name\":\"L3\"}");
        }
        assertTrue(TestSupport.logged("MobclickAgent", "onEvent level_open L3"));
        assertTrue(TestSupport.logged("MobclickAgent", "onEvent level_fail L3"));
        assertTrue(TestSupport.logged("MobclickAgent", "onEvent level_success L3"));
        // Three level events plus one line from onResume. A log line for "retry" would make this
        // 4.
        assertEquals(3, ShadowLog.getLogsForTag("MobclickAgent").size() - 1); // and onResume
    }

    @Test
    public void ndkUtilSignsInForLeaderboardsAndSubmitsLevels() throws Exception {
        new NdkUtil(activity);
        userActions("{\"action_code\":\"Rating\"}");
        assertEquals("market://details?id=com.dalvaren.crazycake", nextStarted());
        userActions("{\"action_code\":\"showLeader\"}");
        assertTrue(TestSupport.logged("GameHelper", "signed in"));
        assertTrue(TestSupport.logged("GameHelper", "show all leaderboards"));
        userActions("{\"action_code\":\"sbLeader\",\"level\":\"12\",\"level_name\":\"L12\"}");
        // Level "12" is submitted as score 12, and the best is also 12.
        assertTrue(TestSupport.logged("GameHelper", "submit YOUR_LEADERBOARD_ID 12, best 12"));
        userActions("{\"action_code\":\"sbLeader\",\"level\":\"twelve\",\"level_name\":\"L12\"}");
        // "twelve" adds no line, so only sign-in, show-all and the first submit are logged.
        assertEquals(3, ShadowLog.getLogsForTag("GameHelper").size());
    }
}
