/*
 * Helpers shared by the tests: clearing static state, waiting, simulating engine calls, reading
 * log output and working with dialog views. Most checks go through ShadowLog. Engine answers are
 * found by their message prefix, and views are searched depth-first by text or description. reset
 * must run before each activity launch. engine and click idle the main looper before they return,
 * so a check made right after sees any posted work done.
 */
package com.dalvaren.crazycake;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.easyndk.classes.AndroidNDKHelper;
import com.facebook.Request;
import com.facebook.Session;
import com.imaginecn.pay.ImaginecnPayment;
import com.lanmera.api.api.DialogInterface;
import com.lanmera.api.service.GSer;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

/** What the tests share: the host's and the engine's part, and a clean state for the stand-ins. */
public class TestSupport {

    /**
     * Clears the static values a test may have set: online params, the graph, the active session
     * and the paid flag.
     */
    public static void reset() {
        MobclickAgent.onlineParams.clear();
        Request.graph = new JSONObject();
        Session.setActiveSession(null);
        ImaginecnPayment.paid = false;
        // the dialog of an activity that an earlier test launched
        ReflectionHelpers.setStaticField(DialogInterface.class, "firstDialog", null);
    }

    /** Runs the main looper until the condition holds; background loads get 10 s. */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        // Allows a 10000 ms deadline and polls every 10 ms. Each round idles the main looper
        // before checking. On timeout it throws AssertionError.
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
        // Wraps the call the way the engine does. params must be JSON object text, or
        // JSONException is thrown.
        AndroidNDKHelper.RecieveCppMessage(new JSONObject().put("calling_method_name", method)
                .put("calling_method_params", new JSONObject(params)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What was sent to the engine's function name, in order. */
    public static List<JSONObject> sent(String name) throws Exception {
        List<JSONObject> found = new ArrayList<JSONObject>();
        // The trailing space makes name "onBuy" skip a line for "onBuyX".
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
            // The whole message must match exactly; a prefix does not count.
            if (item.msg.equals(msg)) {
                return true;
            }
        }
        return false;
    }

    /** Runs the services that the app starts, as Android would, until count have run. */
    public static void runServices(final int count) throws Exception {
        // Held in an array so that the anonymous Callable can update the count.
        final int[] done = {0};
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Intent intent;
                while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
                    // Start ids run 1, 2, 3 and so on. Services started during a round are picked
                    // up in the same loop or on later rounds.
                    Robolectric.buildService(GSer.class, intent).create().startCommand(0, ++done[0]);
                }
                // Uses ">=", so running more services than count also ends the wait.
                return done[0] >= count;
            }
        });
    }

    /** The texts and descriptions of the dialog's views, joined. */
    public static String texts(Dialog dialog) {
        StringBuilder texts = new StringBuilder();
        for (View view : views(dialog.getWindow().getDecorView(), new ArrayList<View>())) {
            // Each text and each description is followed by "|". For example, a TextView "Ad"
            // gives "Ad|".
            texts.append(view instanceof TextView ? ((TextView) view).getText() + "|" : "");
            texts.append(view.getContentDescription() != null ? view.getContentDescription() + "|" : "");
        }
        return texts.toString();
    }

    /** Clicks the dialog's view with that text or description. */
    public static void click(Dialog dialog, String text) {
        click(dialog.getWindow().getDecorView(), text);
    }

    public static void click(View root, String text) {
        for (View view : views(root, new ArrayList<View>())) {
            // The first match in depth-first order is clicked. If no view matches, AssertionError
            // is thrown.
            if ((view instanceof TextView && text.equals(((TextView) view).getText().toString()))
                    || text.equals(view.getContentDescription())) {
                view.performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no view " + text);
    }

    private static List<View> views(View view, List<View> found) {
        found.add(view);
        // Depth-first, parents before children. Views that are not groups stop the recursion.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            views(((ViewGroup) view).getChildAt(i), found);
        }
        return found;
    }
}
