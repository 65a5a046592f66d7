package com.dalvaren.crazycake;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.easyndk.classes.AndroidNDKHelper;
import com.facebook.Request;
import com.facebook.Session;
import com.imaginecn.pay.ImaginecnPayment;
import com.lanmera.api.service.GSer;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** What the tests share: the host's and the engine's part, and a clean state for the stand-ins. */
public class TestSupport {

    public static void reset() {
        MobclickAgent.onlineParams.clear();
        Request.graph = new JSONObject();
        Session.setActiveSession(null);
        ImaginecnPayment.paid = false;
    }

    /** Runs the main looper until the condition holds; background loads get 10 s. */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
        }
        throw new AssertionError("condition not reached");
    }

    /** The engine's call, as the engine makes it. */
    public static void engine(String method, String params) throws Exception {
        AndroidNDKHelper.RecieveCppMessage(new JSONObject().put("calling_method_name", method)
                .put("calling_method_params", new JSONObject(params)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What was sent to the engine's function name, in order. */
    public static List<JSONObject> sent(String name) throws Exception {
        List<JSONObject> found = new ArrayList<JSONObject>();
        String prefix = "to engine " + name + " ";
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AndroidNDKHelper")) {
            if (item.msg.startsWith(prefix)) {
                found.add(new JSONObject(item.msg.substring(prefix.length())));
            }
        }
        return found;
    }

    public static boolean logged(String tag, String msg) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.equals(msg)) {
                return true;
            }
        }
        return false;
    }

    /** Runs the services that the app starts, as Android would, until count have run. */
    public static void runServices(final int count) throws Exception {
        final int[] done = {0};
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Intent intent;
                while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
                    Robolectric.buildService(GSer.class, intent).create().startCommand(0, ++done[0]);
                }
                return done[0] >= count;
            }
        });
    }
}
