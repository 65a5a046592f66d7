/*
 * Logs in to Facebook and caches the user. finishInit opens the active session with the read
 * permissions. Once the session reports an open state, fetchUserInfo requests "me", stores the
 * result in user and passes it to the callback. setReadPermissions and setUserInfoChangedCallback
 * should be called before finishInit. LogoutListener clears the session token and user, so the
 * next finishInit logs in again.
 */
package com.face.util;

import android.app.Activity;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.internal.SessionTracker;
import com.facebook.model.GraphUser;

import java.util.Arrays;
import java.util.List;

/**
 * Facebook login: opens the session for read and fetches the user.
 */
public class LoginUtil {
    public interface UserInfoChangedCallback {
        void onUserInfoFetched(GraphUser user);
    }

    public SessionTracker sessionTracker;
    public GraphUser user;

    private final Activity activity;
    /**
     * Null until setReadPermissions is called.
     */
    private List<String> readPermissions;
    private UserInfoChangedCallback userInfoChangedCallback;

    public LoginUtil(Activity activity) {
        this.activity = activity;
        sessionTracker = new SessionTracker(activity);
    }

    public void setReadPermissions(String... permissions) {
        readPermissions = Arrays.asList(permissions);
    }

    public void setUserInfoChangedCallback(UserInfoChangedCallback callback) {
        userInfoChangedCallback = callback;
    }

    /**
     * True when the user is fetched already; otherwise logs in, and the callback gets the user.
     */
    public boolean finishInit() {
        if (user != null) {
            return true;
        }
        // Passing true lets the SDK show its login UI when no cached session can be opened.
        Session.openActiveSession(activity, true, readPermissions, new Session.StatusCallback() {
            @Override
            public void call(Session session, SessionState state, Exception exception) {
                // The status callback can fire for more than one opened state; the null check
                // keeps it to one fetch until a user is stored.
                if (state.isOpened() && user == null) {
                    fetchUserInfo(session);
                }
            }
        });
        // false means the user will arrive later, through the callback.
        return false;
    }

    private void fetchUserInfo(Session session) {
        new Request(session, "me", null, HttpMethod.GET, new Request.Callback() {
            @Override
            public void onCompleted(Response response) {
                // On failure user stays null and no callback is made, so a later finishInit tries
                // again.
                if (response.getGraphObject() != null) {
                    user = new GraphUser(response.getGraphObject().getInnerJSONObject());
                    if (userInfoChangedCallback != null) {
                        userInfoChangedCallback.onUserInfoFetched(user);
                    }
                }
            }
        }).executeAsync();
    }

    public void LogoutListener() {
        Session session = Session.getActiveSession();
        if (session != null) {
            // Clearing the token information means the next open cannot reuse the cached login.
            session.closeAndClearTokenInformation();
        }
        user = null;
    }
}
