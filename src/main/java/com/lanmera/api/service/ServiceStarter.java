/*
 * Builds the command intents that GSer reads in onStartCommand. startDataLoad sends the LOADDATA
 * event, and startTask sends the TASK event with the fields GSer passes to dispatchMessage. The
 * extra keys written here must match the ones GSer reads.
 */
package com.lanmera.api.service;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.lanmera.api.common.Logger;

public class ServiceStarter {
    public static final String TAG = Logger.tagOf(ServiceStarter.class);

    public  static void startDataLoad(Context context) {
        Logger.info(TAG, "action:loadDataPush");
        Intent dataLoadIntent = new Intent(context, GSer.class);
        dataLoadIntent.putExtra("action.intent.service.EVENT",
                "action.intent.service.LOADDATA");
        // GSer's onStartCommand does not read this "app" extra.
        dataLoadIntent.putExtra("app", context.getPackageName());
        context.startService(dataLoadIntent);
    }

    public static void startTask(Context context, String taskId,
                                 int type, String sendId, String appId, String content) {
        Intent serviceIntent = new Intent(context, GSer.class);
        serviceIntent.putExtra("action.intent.service.EVENT",
                "action.intent.service.TASK");
        serviceIntent.putExtra("app_id", appId);
        serviceIntent.putExtra("send_id", sendId);
        serviceIntent.putExtra("task_id", taskId);
        // Stored as an int because GSer reads it with getInt; an extra of another type would be
        // read there as 0.
        serviceIntent.putExtra("task_type", type);
        serviceIntent.putExtra("c_info", content);
        // With no appId the intent is limited to this app's own package; otherwise it is limited
        // to appId, while the component still names GSer.
        if (TextUtils.isEmpty(appId)) {
            serviceIntent.setPackage(context.getPackageName());
        } else
            serviceIntent.setPackage(appId);

        context.startService(serviceIntent);

    }
}
