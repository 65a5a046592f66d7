package com.lanmera.api.common;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

public class ServiceChecker {
    /**
     * Whether this app may load ad data: it holds the INTERNET permission.
     */
    public static boolean check(Context context) {
        return context.getPackageManager().checkPermission(Manifest.permission.INTERNET,
                context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
    }
}
