package com.dalvaren.crazycake;

/**
 * The Facebook user whose picture ProfilePictureUtil saves.
 */
public class FbUserinfo {
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
