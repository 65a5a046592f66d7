/*
 * Writes to and deletes from the table that MessageDao.TABLE names. Each method opens its own
 * database handle and closes it in a finally block, so the handle is released even if the query
 * throws.
 */
package com.lanmera.api.message;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.lanmera.api.data.MessageDao;

/**
 * The service's side of the messages table, which data.MessageDao reads.
 */
public class MessageStore {

    /**
     * Deletes every row whose type equals the argument. The value is bound as a parameter rather
     * than joined into the SQL.
     */
    public static void resetType(Context context, String type) {
        SQLiteDatabase db = MessageDao.open(context);
        try {
            db.delete(MessageDao.TABLE, "type = ?", new String[]{type});
        } finally {
            db.close();
        }
    }

    /**
     * Inserts a new record in state "1".
     */
    public static void saveMessage(Context context, String id, String content, String time, String type,
                                   String order, String firstFlag, String exitFlag, String firstTimes,
                                   String firstShown, String exitTimes, String exitShown) {
        // MessageDao.values fills the shared columns with the state fixed at "1". The id, type and
        // order columns are added here.
        ContentValues values = MessageDao.values(content, "1", time, firstFlag, exitFlag, firstTimes,
                firstShown, exitTimes, exitShown);
        values.put("msg_id", id);
        values.put("type", type);
        // Integer.valueOf throws NumberFormatException for null or non-digit text, for example
        // "2a". That happens before the database opens, so nothing is written.
        values.put("sort_order", Integer.valueOf(order));
        SQLiteDatabase db = MessageDao.open(context);
        try {
            db.insert(MessageDao.TABLE, null, values);
        } finally {
            db.close();
        }
    }
}
