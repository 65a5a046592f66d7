package com.lanmera.api.common;

import android.content.Context;

import com.lanmera.api.data.MessageDao;

public class ContextInitializer {
    /**
     * Opens, creating it when missing, the message database that the service writes to.
     */
    public static void init(Context context) {
        MessageDao.open(context).close();
    }
}
