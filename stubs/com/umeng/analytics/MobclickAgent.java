// Stand-in for Umeng analytics: events are logged; the online parameters are served from
// onlineParams, which only a test or the example fills, and read as last fetched.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class MobclickAgent {
    private static final String TAG = "MobclickAgent";
    public static final Map<String, String> onlineParams = new HashMap<String, String>();
    private static final Map<String, String> fetched = new HashMap<String, String>();

    public static void updateOnlineConfig(Context context) {
        fetched.clear();
        fetched.putAll(onlineParams);
    }

    public static String getConfigParams(Context context, String key) {
        String value = fetched.get(key);
        return value == null ? "" : value;
    }

    public static void onResume(Context context) {
        Log.i(TAG, "onResume");
    }

    public static void onPause(Context context) {
        Log.i(TAG, "onPause");
    }

    public static void onEvent(Context context, String eventId, String label) {
        Log.i(TAG, "onEvent " + eventId + " " + label);
    }

    public static void onEvent(Context context, String eventId, HashMap map) {
        Log.i(TAG, "onEvent " + eventId + " " + map);
    }
}
