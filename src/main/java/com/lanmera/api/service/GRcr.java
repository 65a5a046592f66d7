/*
 * Reacts to broadcasts: when a connectivity change arrives and the network is reachable, it
 * initializes the SDK and asks GSer, through ServiceStarter, to reload data. That happens only if
 * Imaginecn already holds a UmengBasic instance. Boot, package add/remove and user-present actions
 * are filtered out explicitly, and any other action falls through without effect.
 */
package com.lanmera.api.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.lanmera.api.api.Imaginecn;
import com.lanmera.api.common.AppUtils;
import com.lanmera.api.common.Logger;
import com.lanmera.api.common.SdkInitializer;

public class GRcr extends BroadcastReceiver {
    private static final String TAG = Logger.tagOf(GRcr.class);

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Logger.info(TAG, "onReceive - " + action);

        if (action != null) {
            // The four excluded actions are tested first, so only a remaining action reaches the
            // connectivity test; a null action runs nothing.
            if (!(action.equals(Intent.ACTION_BOOT_COMPLETED))
                    && !(action.equals(Intent.ACTION_PACKAGE_ADDED))
                    && !(action.equals(Intent.ACTION_PACKAGE_REMOVED))
                    && !(action.equals(Intent.ACTION_USER_PRESENT))) {
                if (action.equalsIgnoreCase(ConnectivityManager.CONNECTIVITY_ACTION)) {
                    boolean isAvailable = AppUtils.isNetworkAvailable(context);
                    if (isAvailable) {

                        Logger.info(TAG, "网络切换 并 可用");
                        // Without a registered UmengBasic nothing is started, so a network change
                        // that arrives before the host has supplied one does nothing.
                        if (Imaginecn.getUmengBasic() != null) {
                            SdkInitializer.initialize(context);
                            ServiceStarter.startDataLoad(context); // 更新数据
                        }

                    }
                }
            }
        }
    }

}
