/*
 * Keeps the SDK's settings as strings in the private preferences "lanmera_config". applyConfig
 * writes every key of a server JSON object as text, and getInt parses a value back with a default.
 * reload fetches the config document through DataLoader.
 */
package com.lanmera.api.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanmera.api.api.Imaginecn;

import java.util.Iterator;

import org.json.JSONObject;

/**
 * The SDK's settings; task 2 stores the server config here.
 */
public class ConfigReader {
    private static final String TAG = Logger.tagOf(ConfigReader.class);

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("lanmera_config", Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        // Only logs the stored values, and only while logging is on.
        Logger.debug(TAG, "config : " + prefs(context).getAll());
    }

    public static void putString(Context context, String key, String value) {
        // commit writes synchronously before returning.
        prefs(context).edit().putString(key, value).commit();
    }

    public static int getInt(Context context, String key, int defValue) {
        try {
            // A stored " 30 " gives 30; "abc" gives defValue; a missing key parses the default's
            // own text back.
            return Integer.parseInt(prefs(context).getString(key, "" + defValue).trim());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    public static void applyConfig(Context context, JSONObject config) {
        SharedPreferences.Editor editor = prefs(context).edit();
        for (Iterator<String> keys = config.keys(); keys.hasNext(); ) {
            String key = keys.next();
            // optString turns every value into text, for example 5 becomes "5". Keys missing from
            // config keep their old values.
            editor.putString(key, config.optString(key));
        }
        editor.commit();
    }

    /**
     * Loads the config document and hands it to GSer as task 2.
     */
    public static void reload(Context context) {
        // When the config URL is empty, loadTask falls back to the default URL for task 2.
        DataLoader.loadTask(context, Imaginecn.getUmengBasic().getUmengDataConfigUrl(), 2);
    }
}
