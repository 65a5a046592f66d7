/*
 * A static ads facade that keeps one Activity and one UmengBasic in fields; the dialogs and level
 * events use them. onCreate must run first: it stores both and calls Imaginecn.init, and the level
 * events dereference umengBasic. The AdMob banner and interstitial are built only when
 * basic.getOpenAd() is true. Otherwise both stay null, and showAdmobB, hideAdmobB and showAdmobI
 * do nothing. onResume keeps the stored activity pointing at the one in front.
 */
package com.ads.api.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface.OnClickListener;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.lanmera.api.api.DialogInterface;
import com.lanmera.api.api.Imaginecn;
import com.lanmera.api.api.UmengBasic;
import com.lanmera.api.common.AppUtils;
import com.lanmera.api.enums.DialogType;

/**
 * The game's ads facade: the in-house dialogs, the AdMob banner and interstitial, rating and
 * Umeng level events. It keeps the current activity and the UmengBasic.
 */
public class Admeng {
    /** The banner at the bottom, centred. */
    public static final int BANNER_SHOW_B_C = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

    /**
     * Read only in onCreate, when the banner is added, so setGravity must come before onCreate to
     * take effect.
     */
    private static int gravity = BANNER_SHOW_B_C;
    private static Activity activity;
    private static UmengBasic umengBasic;
    private static AdView adView;
    private static InterstitialAd interstitialAd;

    public static void setGravity(int gravity) {
        Admeng.gravity = gravity;
    }

    public static void setOpenLog(boolean openLog) {
        Imaginecn.setOpenLog(openLog);
    }

    /**
     * Builds the ad views in the order they need: the banner is configured, added to the content
     * view and loaded, then the interstitial starts loading, and only then may the first-screen
     * dialog open.
     */
    public static void onCreate(Activity activity, UmengBasic basic, boolean showFirst) {
        Admeng.activity = activity;
        umengBasic = basic;
        Imaginecn.init(activity, basic);
        // Clearing both fields first means that with ads off, views from an earlier onCreate are
        // no longer shown or hidden.
        adView = null;
        interstitialAd = null;
        if (basic.getOpenAd()) {
            adView = new AdView(activity);
            adView.setAdSize(AdSize.BANNER);
            adView.setAdUnitId(basic.getAdmobBId());
            // The banner stays hidden while it loads and is shown only through showAdmobB.
            adView.setVisibility(View.GONE);
            // addContentView lays the banner over the existing content, and the FrameLayout params
            // place it by gravity, by default at the bottom centre.
            activity.addContentView(adView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, gravity));
            adView.loadAd(new AdRequest.Builder().build());
            interstitialAd = new InterstitialAd(activity);
            interstitialAd.setAdUnitId(basic.getAdmobIId());
            interstitialAd.loadAd(new AdRequest.Builder().build());
            // showFirst has no effect when ads are off, because this check sits inside the
            // getOpenAd branch.
            if (showFirst) {
                showImaginecnFull();
            }
        }
    }

    public static void onResume(Activity activity) {
        Admeng.activity = activity;
    }

    public static void toRating(Context context) {
        AppUtils.openMarket(context, context.getPackageName());
    }

    /**
     * The Later button has a null listener, so it only dismisses the dialog.
     */
    public static void showRatingDilog(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle("Rate the game")
                .setMessage("Do you enjoy the game? Please rate it.")
                .setPositiveButton("Yes", new OnClickListener() {
                    @Override
                    public void onClick(android.content.DialogInterface dialog, int which) {
                        toRating(activity);
                    }
                })
                .setNegativeButton("Later", null)
                .show();
    }

    public static void toMore(Context context) {
        // Falls back to the stored activity when the context given is not an Activity, for example
        // an application context.
        new DialogInterface(context instanceof Activity ? (Activity) context : activity, DialogType.MOREAPPS);
    }

    public static void showImaginecnFull() {
        new DialogInterface(activity, DialogType.FIRSTSCREEN);
    }

    public static void showImaginecnExit() {
        new DialogInterface(activity, DialogType.EXITDIALOG);
    }

    public static void showAdmobB() {
        if (adView != null) {
            adView.setVisibility(View.VISIBLE);
        }
    }

    public static void hideAdmobB() {
        if (adView != null) {
            adView.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the interstitial when it is loaded, and loads the next.
     */
    public static void showAdmobI() {
        // When the ad has not loaded yet, nothing is shown, but a new load request is still issued
        // on each call.
        if (interstitialAd != null) {
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
            }
            interstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }

    public static void eventLevelOpen(String level) {
        // umengBasic is null until onCreate has run, so calling this earlier throws.
        umengBasic.sendEventMessage(activity, "level_open", level);
    }

    public static void eventLevelFail(String level) {
        umengBasic.sendEventMessage(activity, "level_fail", level);
    }

    public static void eventLevelSuccess(String level) {
        umengBasic.sendEventMessage(activity, "level_success", level);
    }
}
