package com.lanmera.api.data;

/**
 * A message that advertises an app.
 */
public class AppPushMessage extends PushMessage {
    /** The advertised app's package (apk_n). */
    public String packageName = "";
    /** Whether the message was parsed to be shown. */
    public boolean pushFlag;
}
