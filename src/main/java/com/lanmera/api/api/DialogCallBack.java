package com.lanmera.api.api;

/**
 * Told when the first-screen dialog closes.
 */
public interface DialogCallBack {
    void onDialogClosed();
}
