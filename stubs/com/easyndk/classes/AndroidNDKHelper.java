// Stand-in for EasyNDK's bridge to the native game engine: the engine's calls come in through
// RecieveCppMessage and run the receiver's public method of that name on the main thread; what
// the app sends to the engine is written to the log, in place of the native call.
package com.easyndk.classes;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONObject;

public class AndroidNDKHelper {
    private static final String TAG = "AndroidNDKHelper";
    private static Object receiver;

    public static void SetNDKReciever(Object receiver) {
        AndroidNDKHelper.receiver = receiver;
    }

    /**
     * The engine's entry: {"calling_method_name": M, "calling_method_params": {...}}.
     */
    public static void RecieveCppMessage(final JSONObject call) {
        final Object target = receiver;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                String name = call.optString("calling_method_name");
                try {
                    target.getClass().getMethod(name, JSONObject.class)
                            .invoke(target, call.optJSONObject("calling_method_params"));
                } catch (Exception e) {
                    Log.e(TAG, "call " + name, e);
                }
            }
        });
    }

    public static void SendMessageWithParameters(String methodToCall, JSONObject params) {
        Log.i(TAG, "to engine " + methodToCall + " " + params);
    }
}
