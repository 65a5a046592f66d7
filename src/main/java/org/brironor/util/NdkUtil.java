/*
 * Bridges commands from native code to Java. The constructor registers this object with
 * AndroidNDKHelper, and userActions maps each "action_code" string to an Admeng ad or rating call
 * or to a GameHelper leaderboard operation. Leaderboard screens are opened through a Handler, so
 * the GameHelper UI calls run on the thread whose Looper that Handler uses. Showing all
 * leaderboards signs the user in first when needed, installing a listener that opens them after a
 * successful sign-in.
 */
package org.brironor.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.ads.api.api.Admeng;
import com.ads.api.gamecenter.GameHelper;
import com.ads.api.gamecenter.GameHelperListener;
import com.easyndk.classes.AndroidNDKHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class NdkUtil {

    /**
     * Message codes for the handler's switch; any other code reaches the default case and is
     * ignored.
     */
    private final int HANDLER_SHOWLEADERBIADRD_LEVEL = 208;
    private final int HANDLER_SHOWLEADERBIADRD_ALL = 209;
    private final int HANDLER_ACHIEVEMENT = 207;

    /**
     * Values of "action_code" that userActions recognizes; level and level_name name fields read
     * by the submit command.
     */
    private final String ratingCode = "Rating";
    private final String moreCode = "More";
    private final String fullCode = "showFull";
    private final String exitCode = "showExit";
    private final String admobBCode = "showAdmobB";
    private final String admobICode = "showAdmobI";
    private final String leaderCode = "showLeader";
    private final String sbLeaderCode = "sbLeader";
    private final String level = "level";
    private final String level_name = "level_name";


    Context mContext;
    /**
     * Created with no Looper argument during construction, so it binds to the constructing
     * thread's Looper, and that thread must have one.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case HANDLER_ACHIEVEMENT:
                    GameHelper.showAchievement();
                    break;
                case HANDLER_SHOWLEADERBIADRD_LEVEL:
                    GameHelper.showLeaderbiadrd("YOUR_LEADERBOARD_ID");
                    break;
                case HANDLER_SHOWLEADERBIADRD_ALL:
                    GameHelper.showAllLeaderbiadrd();
                    break;
                default:
                    break;
            }
        }
    };


    public NdkUtil(Context context) {

        this.mContext = context;
        // From here on AndroidNDKHelper can deliver native calls to this instance.
        AndroidNDKHelper.SetNDKReciever(this);
    }

    public void userActions(JSONObject actionCord) {


        String actionCode = null;
        // If action_code is missing, actionCode stays null and no branch matches, because each
        // test calls equals on a constant.
        try {
            actionCode = actionCord.getString("action_code");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (ratingCode.equals(actionCode)) {
            Admeng.toRating(mContext);
        } else if (moreCode.equals(actionCode)) {
            Admeng.toMore(mContext);
        } else if (fullCode.equals(actionCode)) {
            Admeng.showImaginecnFull();
        } else if (exitCode.equals(actionCode)) {
            Admeng.showImaginecnExit();
        } else if (admobBCode.equals(actionCode)) {
            Admeng.showAdmobB();
        } else if (admobICode.equals(actionCode)) {
            Admeng.showAdmobI();
        } else if (leaderCode.equals(actionCode)) {
            // When already signed in, the boards open at once; otherwise the listener below opens
            // them after sign-in, and a failed sign-in does nothing.
            if (GameHelper.isSignIn()) {
                showAllLeaderbiadrd();
            } else {
                // 给一个监听
                GameHelper.setGameHelperListener(new GameHelperListener() {

                    @Override
                    public void onSignInSucceeded() {
                        showAllLeaderbiadrd();
                    }

                    @Override
                    public void onSignInFailed() {
                    }

                });

                // Sign-in begins only after the listener is set, so a success is reported to it.
                siginIn();
            }

        } else if (sbLeaderCode.equals(actionCode)) {
            try {
                // A missing or non-numeric level throws and is caught below, so nothing is
                // submitted; for example, "12" submits a score of 12.
                String leveld = actionCord.getString(level);
                String level_named = actionCord.getString(level_name);
                String avlaue = "YOUR_LEADERBOARD_ID";

                Log.d("AppACticivity", "avlaue : " + avlaue);
                Log.d("AppACticivity", "level : " + leveld);

                if (!TextUtils.isEmpty(avlaue)) {
                    GameHelper.submetToLeaderbiadrd(avlaue, Integer.valueOf(leveld));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        Log.d("AppACticivity", "actionCode : " + actionCode);


    }

    /**
     * Queues the level-board code; the handler then opens its fixed leaderboard ID whatever
     * modeCode holds.
     */
    public void showLeaderbiadrd(String modeCode) {
        handler.sendEmptyMessage(HANDLER_SHOWLEADERBIADRD_LEVEL);
    }

    /**
     * Posting instead of calling directly means the sign-in callback also opens the boards on the
     * handler's thread.
     */
    public void showAllLeaderbiadrd() {
        handler.sendEmptyMessage(HANDLER_SHOWLEADERBIADRD_ALL);
    }

    /**
     * Starts a user-initiated sign-in; the outcome reaches whatever GameHelperListener is set, as
     * userActions relies on.
     */
    public void siginIn() {
        GameHelper.beginUserInitiatedSignIn();
    }

    public void siginOut() {
        GameHelper.signOut();
    }
}
