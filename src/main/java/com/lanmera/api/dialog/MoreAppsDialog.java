/*
 * Builds a scrollable list of advertised apps, with a Close button at the top. Each app gets a row
 * holding its picture and its title. Clicking a title opens that app's market page and leaves the
 * dialog open.
 */
package com.lanmera.api.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lanmera.api.common.AppUtils;
import com.lanmera.api.data.AppPushMessage;

import java.util.List;

/**
 * Lists the advertised apps, each with its picture and title; a click opens its market page.
 */
public class MoreAppsDialog extends Dialog {

    /**
     * The list is raw, and each item is cast to AppPushMessage, so any other item throws
     * ClassCastException. An empty list shows only the Close button.
     */
    public MoreAppsDialog(final Activity activity, List apps, int theme) {
        super(activity, theme);
        LinearLayout list = new LinearLayout(activity);
        list.setOrientation(LinearLayout.VERTICAL);
        Button close = new Button(activity);
        close.setText("Close");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Added before the loop, so Close stays above every row.
        list.addView(close);
        for (Object item : apps) {
            final AppPushMessage app = (AppPushMessage) item;
            LinearLayout row = new LinearLayout(activity);
            row.addView(AppUtils.pictureView(activity, app));
            TextView title = ExitDialog.text(activity, app.title);
            title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtils.openMarket(activity, app.packageName);
                }
            });
            row.addView(title);
            list.addView(row);
        }
        // A ScrollView takes a single child. That is why the rows go into the vertical layout,
        // which is then wrapped, so long lists can scroll.
        ScrollView root = new ScrollView(activity);
        root.setBackgroundColor(0xCC000000);
        root.addView(list);
        setContentView(root);
    }
}
