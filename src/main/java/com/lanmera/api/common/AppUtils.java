/*
 * Static Android helpers: a connectivity check, an installed-package check, a market intent, and
 * an ImageView that shows an AppPushMessage's cached picture and links to its market page.
 */
package com.lanmera.api.common;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.lanmera.api.data.AppPushMessage;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class AppUtils {
    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo is null when no network is active, which gives false here.
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // The lookup throws NameNotFoundException for a package that is not installed, and
            // that maps to false.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Opens the market page of the package.
     */
    public static void openMarket(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        // NEW_TASK lets a non-Activity context start the market. Without a market app,
        // startActivity throws ActivityNotFoundException.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * The message's picture from the cache; a plain grey square while it is missing. A click opens
     * the advertised app's market page.
     */
    public static ImageView pictureView(final Context context, final AppPushMessage msg) {
        ImageView view = new ImageView(context);
        // decodeFile returns null for a missing or unreadable file, for example while the picture
        // is still downloading.
        Bitmap bitmap = BitmapFactory.decodeFile(msg.picture);
        if (bitmap != null) {
            view.setImageBitmap(bitmap);
        } else {
            view.setBackgroundColor(Color.GRAY);
        }
        view.setAdjustViewBounds(true);
        // The 160-pixel minimum keeps the grey placeholder visible and clickable when there is no
        // bitmap.
        view.setMinimumWidth(160);
        view.setMinimumHeight(160);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMarket(context, msg.packageName);
            }
        });
        return view;
    }
}
