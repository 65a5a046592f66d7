package com.lanmera.api.common;

import android.content.Context;

import com.lanmera.api.api.Imaginecn;

public class SdkInitializer {
    /**
     * Refreshes the online parameters, so that the data URLs read next are current.
     */
    public static void initialize(Context context) {
        Imaginecn.getUmengBasic().updateData(context);
    }
}
