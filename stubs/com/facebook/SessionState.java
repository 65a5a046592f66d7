// Stand-in for the Facebook SDK 3 (sign-in cannot be had here): the states of a session.
package com.facebook;

public enum SessionState {
    CREATED, OPENED, CLOSED;

    public boolean isOpened() {
        return this == OPENED;
    }
}
