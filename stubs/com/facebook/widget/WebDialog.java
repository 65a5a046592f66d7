// Stand-in for the Facebook SDK 3's WebDialog: Facebook's pages cannot be had here. An
// "apprequests" dialog sends at once: it stores one request in the in-memory graph (Request.graph)
// under a new id, with the dialog's data, message and recipients and the sender "me".
package com.facebook.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import com.facebook.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class WebDialog extends Dialog {
    private static int lastId;

    public WebDialog(Context context, String action, Bundle parameters, int theme) {
        super(context, theme);
        TextView text = new TextView(context);
        text.setText(action + ": " + parameters.getString("message", ""));
        setContentView(text);
        if ("apprequests".equals(action)) {
            try {
                String id = "request_" + (++lastId);
                Request.graph.put(id, new JSONObject().put("id", id)
                        .put("data", parameters.getString("data"))
                        .put("message", parameters.getString("message"))
                        .put("to", parameters.getString("to"))
                        .put("from", Request.graph.opt("me")));
                Log.i("WebDialog", "apprequests " + id + " to " + parameters.getString("to"));
            } catch (JSONException e) {
                Log.e("WebDialog", "apprequests", e);
            }
        }
    }
}
