// Stand-in for Google Play Games (no game service here): sign-in succeeds at once, a leaderboard
// keeps its best score, and what would be shown is logged.
package com.ads.api.gamecenter;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Static fields hold the sign-in flag, one listener and each leaderboard's highest submitted
 * score; sign-in reports success to a set listener, while signOut notifies nobody.
 */
public class GameHelper {
    private static final String TAG = "GameHelper";
    private static boolean signedIn;
    private static GameHelperListener listener;
    private static final Map<String, Integer> best = new HashMap<String, Integer>();

    public static boolean isSignIn() {
        return signedIn;
    }

    public static void setGameHelperListener(GameHelperListener gameHelperListener) {
        listener = gameHelperListener;
    }

    public static void beginUserInitiatedSignIn() {
        signedIn = true;
        Log.i(TAG, "signed in");
        if (listener != null) {
            listener.onSignInSucceeded();
        }
    }

    public static void signOut() {
        signedIn = false;
        Log.i(TAG, "signed out");
    }

    public static void submetToLeaderbiadrd(String leaderboardId, int score) {
        Integer old = best.get(leaderboardId);
        if (old == null || score > old) {
            best.put(leaderboardId, score);
        }
        Log.i(TAG, "submit " + leaderboardId + " " + score + ", best " + best.get(leaderboardId));
    }

    public static void showLeaderbiadrd(String leaderboardId) {
        Log.i(TAG, "show leaderboard " + leaderboardId);
    }

    public static void showAllLeaderbiadrd() {
        Log.i(TAG, "show all leaderboards");
    }

    public static void showAchievement() {
        Log.i(TAG, "show achievements");
    }
}
