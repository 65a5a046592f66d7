/*
 * Three constants that name the kinds of dialog.
 */
package com.lanmera.api.enums;

public enum DialogType {
    EXITDIALOG, FIRSTSCREEN, MOREAPPS
}
