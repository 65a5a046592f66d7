/*
 * Holds one row of the messages table, read from a Cursor. The constructor copies eleven columns
 * as strings, and the "type" column ends up in category. Id, content, category, state, time and
 * the two times columns are fixed. The four flag and shown fields have setters, so a caller can
 * change them on the object.
 */
package com.lanmera.api.data;

import android.database.Cursor;

/**
 * A stored message, one row of the messages table.
 */
public class MessageRecord {
    private final String id, content, category, state, time, firstTimes, exitTimes;
    /**
     * These four are the only mutable fields. Their setters change this object alone; nothing here
     * writes them back to the table.
     */
    private String firstFlag, exitFlag, firstShown, exitShown;

    /**
     * Reads the cursor's current row, so the cursor must already be moved onto a row.
     * getColumnIndexOrThrow throws IllegalArgumentException if any of the eleven columns is
     * missing. getString may give null for a null cell. Because the constructor is
     * package-private, only code in the data package can build a record.
     */
    MessageRecord(Cursor c) {
        id = c.getString(c.getColumnIndexOrThrow("msg_id"));
        content = c.getString(c.getColumnIndexOrThrow("content"));
        category = c.getString(c.getColumnIndexOrThrow("type"));
        state = c.getString(c.getColumnIndexOrThrow("state"));
        time = c.getString(c.getColumnIndexOrThrow("time"));
        firstFlag = c.getString(c.getColumnIndexOrThrow("first_flag"));
        exitFlag = c.getString(c.getColumnIndexOrThrow("exit_flag"));
        firstTimes = c.getString(c.getColumnIndexOrThrow("first_times"));
        firstShown = c.getString(c.getColumnIndexOrThrow("first_shown"));
        exitTimes = c.getString(c.getColumnIndexOrThrow("exit_times"));
        exitShown = c.getString(c.getColumnIndexOrThrow("exit_shown"));
    }

    public String getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public String getCategory() {
        return category;
    }

    public String getState() {
        return state;
    }

    public String getTime() {
        return time;
    }

    public String getFirstFlag() {
        return firstFlag;
    }

    public void setFirstFlag(String firstFlag) {
        this.firstFlag = firstFlag;
    }

    public String getExitFlag() {
        return exitFlag;
    }

    public void setExitFlag(String exitFlag) {
        this.exitFlag = exitFlag;
    }

    public String getFirstTimes() {
        return firstTimes;
    }

    public String getFirstShown() {
        return firstShown;
    }

    public void setFirstShown(String firstShown) {
        this.firstShown = firstShown;
    }

    public String getExitTimes() {
        return exitTimes;
    }

    public String getExitShown() {
        return exitShown;
    }

    public void setExitShown(String exitShown) {
        this.exitShown = exitShown;
    }
}
