/*
 * Builds an exit prompt in code: a vertical, centred layout with the question and Exit and Cancel
 * buttons. When a message is given and count is positive, the advertised app's picture and a
 * clickable title are added above the question. Exit closes the dialog and then finishes the
 * activity; Cancel only closes the dialog. The text helper is shared with MoreAppsDialog so that
 * both dialogs style their text the same way.
 */
package com.lanmera.api.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanmera.api.common.AppUtils;
import com.lanmera.api.data.AppPushMessage;
import com.lanmera.api.data.PushMessage;

/**
 * Asks whether to leave the game; with a message it also shows that app, whose picture and title
 * open its market page.
 */
public class ExitDialog extends Dialog {

    public ExitDialog(final Activity activity, PushMessage msg, int theme, int count) {
        super(activity, theme);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        // The colour is ARGB: alpha 0xCC is 204 of 255, so the background is black at about 80%
        // opacity.
        root.setBackgroundColor(0xCC000000);
        // Both conditions must hold. With no message, or with count 0 or below, only the question
        // and the two buttons show.
        if (msg != null && count > 0) {
            // Throws ClassCastException unless the message is an AppPushMessage.
            final AppPushMessage app = (AppPushMessage) msg;
            root.addView(AppUtils.pictureView(activity, app), new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            TextView title = text(activity, app.title);
            title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtils.openMarket(activity, app.packageName);
                }
            });
            root.addView(title);
        }
        root.addView(text(activity, "Exit the game?"));
        LinearLayout buttons = new LinearLayout(activity);
        Button exit = new Button(activity);
        exit.setText("Exit");
        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first keeps the dialog's window from staying attached to an activity
                // that is finishing.
                dismiss();
                activity.finish();
            }
        });
        buttons.addView(exit);
        Button cancel = new Button(activity);
        cancel.setText("Cancel");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        buttons.addView(cancel);
        root.addView(buttons);
        setContentView(root);
    }

    /**
     * Package-private so that MoreAppsDialog can reuse it. The padding is in pixels: 16 on each
     * side.
     */
    static TextView text(Activity activity, String text) {
        TextView view = new TextView(activity);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setPadding(16, 16, 16, 16);
        return view;
    }
}
