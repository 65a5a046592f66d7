/*
 * Holds the friends last chosen in PickerActivity so other activities can read them after it
 * finishes; the field is null until the first set.
 */
package com.dalvaren.crazycake;

import android.app.Application;

import com.facebook.model.GraphUser;

import java.util.Collection;

public class MyGameApplication extends Application {
    private Collection<GraphUser> selectedUsers;

    /**
     * The friends picked last in PickerActivity.
     */
    public Collection<GraphUser> getSelectedUsers() {
        return selectedUsers;
    }

    public void setSelectedUsers(Collection<GraphUser> users) {
        selectedUsers = users;
    }
}
