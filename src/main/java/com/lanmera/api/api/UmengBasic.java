package com.lanmera.api.api;

import android.content.Context;

import java.util.HashMap;

/**
 * What the game hands the ad SDK: its ad ids, the data URLs from Umeng's online parameters and
 * Umeng's event calls. Imaginecn.init takes only a direct subclass.
 */
public abstract class UmengBasic {
    public abstract String getLevelId();

    public abstract String getUmengDataConfigUrl();

    public abstract String getUmengDataExitUrl();

    public abstract String getUmengDataFirstUrl();

    public abstract String getAdmobBId();

    public abstract String getAdmobIId();

    public abstract String getUmengVlaue(Context context, String key);

    public abstract void sendEventMessage(Context context, String event_id, String label);

    public abstract void updateData(Context context);

    public abstract String getImaginecnDataDefUrl(int type);

    public abstract String getInmobiBId();

    public abstract void sendEventMessage(Context context, String event_id, HashMap hashMap);

    public abstract boolean getOpenAd();
}
