/*
 * Static wrappers around Facebook Graph requests that always use the active Session. Every request
 * runs with executeAsync. Those with a RequesCallback hand the Response back when it completes;
 * delete and postScore pass no callback and ignore the result. startPickerActivity opens
 * PickerActivity for a result, and PickerActivity leaves the chosen friends in MyGameApplication.
 */
package com.dalvaren.crazycake;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.widget.WebDialog;

/**
 * The game's Facebook requests: dialogs, app requests, scores and the friend picker.
 */
public class FaceBookUtil {
    /**
     * getData receives scoreboard results; getDataById receives one request's data together with
     * the id that was asked for.
     */
    public interface RequesCallback {
        void getData(Response response);

        void getDataById(String requestId, Response response);
    }

    public static void showDialogWithoutNotificationBar(Activity activity, String action, Bundle params) {
        // The fullscreen translucent theme shows the web dialog without the status bar.
        new WebDialog(activity, action, params, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen).show();
    }

    public static void getRequestData(final String requestId, final RequesCallback callback) {
        // The request id itself is the Graph path that is read.
        new Request(Session.getActiveSession(), requestId, null, HttpMethod.GET, new Request.Callback() {
            @Override
            public void onCompleted(Response response) {
                callback.getDataById(requestId, response);
            }
        }).executeAsync();
    }

    public static void deleteRequest(String requestId) {
        new Request(Session.getActiveSession(), requestId, null, HttpMethod.DELETE, null).executeAsync();
    }

    /**
     * Opens the picker for a result; with multiSelect 1 several friends may be checked.
     */
    public static void startPickerActivity(Activity activity, Uri data, int requestCode, int multiSelect) {
        Intent intent = new Intent(activity, PickerActivity.class);
        intent.setData(data);
        // Only a value of exactly 1 enables multiple choice; 0, 2 or any other value gives single
        // choice.
        intent.putExtra(PickerActivity.MULTI_SELECT, multiSelect == 1);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void postScore(int score) {
        Bundle params = new Bundle();
        // The score is sent as a string: for example, 1500 becomes "1500".
        params.putString("score", "" + score);
        new Request(Session.getActiveSession(), "me/scores", params, HttpMethod.POST, null).executeAsync();
    }

    public static void fetchScoreboardEntries(String appId, final RequesCallback callback) {
        // The path is the app id followed by /scores, for example "123/scores".
        new Request(Session.getActiveSession(), appId + "/scores", null, HttpMethod.GET, new Request.Callback() {
            @Override
            public void onCompleted(Response response) {
                callback.getData(response);
            }
        }).executeAsync();
    }
}
