// Stand-in for the Facebook SDK 3's Session: Facebook's sign-in cannot be had here, so opening a
// session signs in at once as the user "me" of the in-memory graph (Request.graph).
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Session {
    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    public static class NewPermissionsRequest {
        final List<String> permissions;

        public NewPermissionsRequest(Activity activity, String... permissions) {
            this.permissions = Arrays.asList(permissions);
        }
    }

    private static Session activeSession;

    private final Context context;
    private SessionState state = SessionState.CREATED;
    private final List<String> permissions = new ArrayList<String>();
    private final List<StatusCallback> callbacks = new ArrayList<StatusCallback>();

    public Session(Context context) {
        this.context = context;
    }

    public static Session getActiveSession() {
        return activeSession;
    }

    public static void setActiveSession(Session session) {
        activeSession = session;
    }

    /**
     * Opens the active session for read, a new one when there is none or it is closed.
     */
    public static Session openActiveSession(Activity activity, boolean allowLoginUI, List<String> permissions,
                                            StatusCallback callback) {
        if (activeSession == null || activeSession.state == SessionState.CLOSED) {
            activeSession = new Session(activity);
        }
        // The Facebook SDK opens a session asynchronously and may show a login screen, and with
        // allowLoginUI false and no cached token it returns null. This stub always opens at once
        // and calls the callbacks synchronously.
        activeSession.permissions.addAll(permissions);
        activeSession.addCallback(callback);
        activeSession.setState(SessionState.OPENED);
        return activeSession;
    }

    public void addCallback(StatusCallback callback) {
        callbacks.add(callback);
    }

    private void setState(SessionState state) {
        this.state = state;
        // Loops over a copy, so a callback may add callbacks while the list is being walked.
        for (StatusCallback callback : new ArrayList<StatusCallback>(callbacks)) {
            callback.call(this, state, null);
        }
    }

    public SessionState getState() {
        return state;
    }

    public boolean isOpened() {
        return state.isOpened();
    }

    public List<String> getPermissions() {
        return permissions;
    }

    /**
     * Only adds the permissions; the SDK would show a reauthorization screen and report the result
     * through the callbacks.
     */
    public void requestNewPublishPermissions(NewPermissionsRequest request) {
        permissions.addAll(request.permissions);
    }

    /** The app id from the manifest's meta-data com.facebook.sdk.ApplicationId. */
    public String getApplicationId() {
        try {
            return context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData.getString("com.facebook.sdk.ApplicationId");
        } catch (PackageManager.NameNotFoundException e) {
            throw new FacebookException(e.getMessage());
        }
    }

    public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void closeAndClearTokenInformation() {
        permissions.clear();
        setState(SessionState.CLOSED);
    }
}
