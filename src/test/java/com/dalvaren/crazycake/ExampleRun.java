/*
 * Runs one scripted session and prints what happens, rather than asserting anything. It reads a
 * JSON file with online_params, graph, an optional launch_link and calls. It loads the params and
 * graph into static state, launches MainActivity, then passes each call to AndroidNDKHelper. After
 * the launch and after each call, settle runs the main looper and any started GSer services for
 * about a second. It then prints the dialog that newly opened and every activity started.
 */
package com.dalvaren.crazycake;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.easyndk.classes.AndroidNDKHelper;
import com.facebook.Request;
import com.lanmera.api.service.GSer;
import com.umeng.analytics.MobclickAgent;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: plays Android's and the engine's part for the input that -Dexample names. Not part
 * of the test run: mvn test -Dtest=ExampleRun -Dexample=examples/start.json
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {
    MainActivity activity;
    Dialog shown;

    @Test
    public void run() throws Exception {
        // Sends every log line to standard output, next to the "==" markers.
        ShadowLog.stream = System.out;
        // Reads the file named by the example property as UTF-8 JSON. Without the property,
        // Paths.get(null) throws.
        JSONObject input = new JSONObject(new String(Files.readAllBytes(Paths.get(System.getProperty("example"))), "UTF-8"));
        JSONObject params = input.getJSONObject("online_params");
        for (Iterator<String> keys = params.keys(); keys.hasNext(); ) {
            String key = keys.next();
            // Stored before the launch, so the activity finds the params when it is created.
            MobclickAgent.onlineParams.put(key, params.getString(key));
        }
        Request.graph = input.getJSONObject("graph");
        Intent launch = input.has("launch_link")
                ? new Intent(Intent.ACTION_VIEW, Uri.parse(input.getString("launch_link"))) : new Intent();
        System.out.println("== launch MainActivity " + launch.getDataString());
        activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        settle();
        JSONArray calls = input.getJSONArray("calls");
        for (int i = 0; i < calls.length(); i++) {
            // Closes the last dialog so that a dialog opened by the next call counts as new.
            if (shown != null) {
                shown.dismiss();
            }
            System.out.println("== engine call " + calls.getJSONObject(i));
            // The calls are passed as they are, so each entry must already hold
            // calling_method_name and calling_method_params.
            AndroidNDKHelper.RecieveCppMessage(calls.getJSONObject(i));
            settle();
        }
    }

    /** Runs the main looper and the started services for a second, then tells what opened. */
    void settle() throws Exception {
        // Fifty rounds with a 20 ms sleep make about one second. Each round idles the looper and
        // then drains started services, so a service started by another service still runs.
        for (int i = 0; i < 50; i++, Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent service;
            while ((service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
                System.out.println("== service " + service.getExtras());
                // Each service is created and started with the round number as its start id.
                Robolectric.buildService(GSer.class, service).create().startCommand(0, i);
            }
        }
        Dialog latest = ShadowDialog.getLatestDialog();
        // Only a dialog that is showing and differs from the one remembered is printed.
        if (latest != null && latest != shown && latest.isShowing()) {
            shown = latest;
            System.out.println("== opened dialog " + latest.getClass().getSimpleName() + ": " + TestSupport.texts(latest));
        }
        // Drains the started activities so that each one prints once.
        for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; ) {
            System.out.println("== started activity " + started.getDataString() + " " + started.getComponent());
        }
    }
}
