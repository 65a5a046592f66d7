// Stand-in for Umeng push: no push server here; it logs what the app asks.
package com.umeng.message;

import android.content.Context;
import android.util.Log;

public class PushAgent {
    private static PushAgent instance;

    public static PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    public void enable() {
        Log.i("PushAgent", "enable");
    }

    public void onAppStart() {
        Log.i("PushAgent", "onAppStart");
    }
}
