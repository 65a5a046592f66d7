/*
 * Supplies UmengBasic with this game's settings. Ad unit and leaderboard IDs are returned as
 * constants, while URLs and other values are read from MobclickAgent online parameters under fixed
 * keys. Event methods forward to MobclickAgent.onEvent, and updateData asks MobclickAgent to
 * refresh the online parameters these getters read. The three URL getters use the Context stored
 * at construction; the other methods use the context passed to them.
 */
package org.brironor.util;

import android.content.Context;

import com.lanmera.api.api.UmengBasic;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * Feeds UmengBasic fixed ad and leaderboard IDs, and remote values read through MobclickAgent.
 */
public class GameAds extends UmengBasic {

    private static final String KEY_FIRST = "first_url";
    private static final String KEY_CONFIG = "config_url";

    private static final String KEY_EXIT = "exit_url";

    private static final String ADMOB_BANNER_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"; //Admob BannerId
    private static final String ADMOB_INTERSTITIAL_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/YYYYYYYYYY";// Admob Interstitial Id

    public static final String GOOGLEGAME_LEADERBIADRD_ID_LEVEL = "YOUR_LEADERBOARD_ID";

    private static final boolean isOpenAd = true;

    private Context mContext;

    /**
     * The context is kept for the lifetime of this object and used only by the three URL getters.
     */
    public GameAds(Context mContext) {
        super();
        this.mContext = mContext;
    }

    @Override
    public String getLevelId() {
        return GOOGLEGAME_LEADERBIADRD_ID_LEVEL;
    }

    @Override
    public String getUmengDataConfigUrl() {
        // The result depends on the online parameters MobclickAgent last obtained, which
        // updateData refreshes.
        return MobclickAgent.getConfigParams(mContext, KEY_CONFIG);
    }

    @Override
    public String getUmengDataExitUrl() {
        return MobclickAgent.getConfigParams(mContext, KEY_EXIT);
    }

    @Override
    public String getUmengDataFirstUrl() {
        return MobclickAgent.getConfigParams(mContext, KEY_FIRST);
    }

    @Override
    public String getAdmobBId() {
        return ADMOB_BANNER_ID;
    }

    @Override
    public String getAdmobIId() {
        return ADMOB_INTERSTITIAL_ID;
    }

    /**
     * Looks up any key the caller names, unlike the URL getters, which use fixed keys.
     */
    @Override
    public String getUmengVlaue(Context context, String key) {
        return MobclickAgent.getConfigParams(context, key);
    }

    @Override
    public void sendEventMessage(Context context, String event_id, String label) {
        MobclickAgent.onEvent(context, event_id, label);
    }

    @Override
    public void updateData(Context context) {
        MobclickAgent.updateOnlineConfig(context);
    }

    @Override
    public String getImaginecnDataDefUrl(int type) {
        // Returns null for every type, so no default data URL is supplied.
        return null;
    }

    @Override
    public String getInmobiBId() {
        // An empty ID is returned for this ad slot.
        return "";
    }

    @Override
    public void sendEventMessage(Context context, String event_id, HashMap hashMap) {
        MobclickAgent.onEvent(context, event_id, hashMap);
    }

    @Override
    public boolean getOpenAd() {
        // Always true, because isOpenAd is a compile-time constant.
        return isOpenAd;
    }
}
