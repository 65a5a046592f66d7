/*
 * Shows the advertised app's picture centred over a dimmed backdrop, with an "X" button in the
 * top-right corner. Clicking the picture opens the app's market page and then dismisses the
 * dialog; the X only dismisses it. Every dismissal goes through one listener, which reports to the
 * static callback when one is set. Call setCallback before the dialog is dismissed if that notice
 * is wanted.
 */
package com.lanmera.api.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lanmera.api.api.DialogCallBack;
import com.lanmera.api.common.AppUtils;
import com.lanmera.api.data.AppPushMessage;
import com.lanmera.api.data.PushMessage;

/**
 * The first-screen ad: the advertised app's picture over the game, and a close control. A click on
 * the picture opens the app's market page.
 */
public class FirstScreenDialog extends Dialog {
    /**
     * Static, so one callback serves every instance until it is replaced. It stays null until
     * setCallback is called.
     */
    private static DialogCallBack callback;

    public FirstScreenDialog(Activity activity, final PushMessage msg, int theme) {
        super(activity, theme);
        FrameLayout root = new FrameLayout(activity);
        root.setBackgroundColor(0xCC000000);
        // The cast requires an AppPushMessage; any other PushMessage throws ClassCastException.
        ImageView picture = AppUtils.pictureView(activity, (AppPushMessage) msg);
        // The title becomes the picture's description, which lets TestSupport.texts and
        // TestSupport.click find the picture.
        picture.setContentDescription(msg.title);
        picture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.openMarket(getContext(), ((AppPushMessage) msg).packageName);
                // Dismissing after opening the market page also fires the dismiss listener, and so
                // the callback.
                dismiss();
            }
        });
        root.addView(picture, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        Button close = new Button(activity);
        close.setText("X");
        close.setTextColor(Color.WHITE);
        close.setBackgroundColor(Color.DKGRAY);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        root.addView(close, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
        setContentView(root);
        // Covers the picture click, the X button and any other dismissal. All of them end up here.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // With no callback set, a dismissal tells no one.
                if (callback != null) {
                    callback.onDialogClosed();
                }
            }
        });
    }

    public static void setCallback(DialogCallBack back) {
        callback = back;
    }

    public void display() {
        show();
    }
}
