/*
 * Each call opens a new helper and writable database, runs one query or update, and closes it.
 * Rows are matched by msg_id and type. This class creates the table and reads and updates rows,
 * but inserts none itself. sort_order is never written here, so updates keep each row's place.
 */
package com.lanmera.api.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The dialogs' side of the messages table; message.MessageStore is the service's side.
 */
public class MessageDao {
    public static final String TABLE = "messages";

    /**
     * Opens the message database, creating it when missing; the caller closes it.
     */
    public static SQLiteDatabase open(Context context) {
        // The version is 1 and onUpgrade is empty, so raising the version would keep the old table
        // unchanged.
        return new SQLiteOpenHelper(context, "lanmera_messages.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // Flags, counts and times are all TEXT; only sort_order is an INTEGER, and reads
                // are ordered by it.
                db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + " msg_id TEXT, content TEXT, time TEXT, type TEXT, sort_order INTEGER,"
                        + " state TEXT, first_flag TEXT, exit_flag TEXT, first_times TEXT,"
                        + " first_shown TEXT, exit_times TEXT, exit_shown TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        }.getWritableDatabase();
    }

    /**
     * That category's records in their stored order.
     */
    public static List<MessageRecord> getMessages(Context context, String category) {
        List<MessageRecord> records = new ArrayList<MessageRecord>();
        SQLiteDatabase db = open(context);
        try {
            // Sorted by sort_order ascending; a category with no rows gives an empty list.
            Cursor c = db.query(TABLE, null, "type = ?", new String[]{category}, null, null, "sort_order");
            while (c.moveToNext()) {
                records.add(new MessageRecord(c));
            }
            c.close();
        } finally {
            db.close();
        }
        return records;
    }

    /**
     * Rewrites every column of the record; its order stays.
     */
    public static void saveMessage(Context context, String id, String content, String category,
                                   String state, String time, String firstFlag, String exitFlag,
                                   String firstTimes, String firstShown, String exitTimes, String exitShown) {
        ContentValues values = values(content, state, time, firstFlag, exitFlag, firstTimes, firstShown,
                exitTimes, exitShown);
        SQLiteDatabase db = open(context);
        try {
            // Only rows matching both id and category change. When none match, nothing is written
            // and no row is added.
            db.update(TABLE, values, "msg_id = ? AND type = ?", new String[]{id, category});
        } finally {
            db.close();
        }
    }

    /** A record's columns besides its id, type and order. */
    public static ContentValues values(String content, String state, String time, String firstFlag,
                                       String exitFlag, String firstTimes, String firstShown,
                                       String exitTimes, String exitShown) {
        // msg_id, type and sort_order are left out, so an update with these values keeps them.
        ContentValues values = new ContentValues();
        values.put("content", content);
        values.put("state", state);
        values.put("time", time);
        values.put("first_flag", firstFlag);
        values.put("exit_flag", exitFlag);
        values.put("first_times", firstTimes);
        values.put("first_shown", firstShown);
        values.put("exit_times", exitTimes);
        values.put("exit_shown", exitShown);
        return values;
    }
}
