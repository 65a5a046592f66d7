package com.lanmera.api.data;

import java.io.Serializable;

/**
 * A parsed ad message: what the dialogs show.
 */
public class PushMessage implements Serializable {
    public boolean autoDismiss;
    public String title = "";
    /** The cached picture's path. */
    public String picture = "";
}
