// Stand-in for the Facebook SDK 3's SessionTracker: follows the active session.
package com.facebook.internal;

import android.content.Context;

import com.facebook.Session;

public class SessionTracker {
    public SessionTracker(Context context) {
    }

    public Session getOpenSession() {
        Session session = Session.getActiveSession();
        return session != null && session.isOpened() ? session : null;
    }
}
