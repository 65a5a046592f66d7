/*
 * parse reads m_content.msg_content from a stored message into an AppPushMessage. The picture is
 * cached under the cache directory, named from the hash of its URL, so a repeated URL reuses the
 * file. When there is no picture or it is already cached, send runs before parse returns.
 * Otherwise it runs after a background download, and the returned message may not have its file
 * yet. send posts only when notify is true.
 */
package com.lanmera.api.data;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.lanmera.api.api.DialogInterface;
import com.lanmera.api.common.DataLoader;
import com.lanmera.api.common.Logger;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageParser {
    private static final String TAG = Logger.tagOf(MessageParser.class);

    /**
     * Turns a stored message into an AppPushMessage and loads its picture into the cache, once.
     * With notify, the message then goes to DialogInterface.handler as message 1111.
     */
    public static PushMessage parse(Context context, String packageName, String sender, String content,
                                    final boolean notify) {
        Logger.debug(TAG, "parse for " + packageName + " from " + sender);
        final AppPushMessage msg = new AppPushMessage();
        msg.pushFlag = notify;
        String pic = "";
        try {
            // When the JSON is malformed, getJSONObject throws before any field is set, so the
            // message keeps its defaults and is sent without a picture.
            JSONObject body = new JSONObject(content).getJSONObject("m_content").getJSONObject("msg_content");
            msg.packageName = body.optString("apk_n");
            msg.title = body.optString("title");
            msg.autoDismiss = body.optBoolean("auto_dismiss");
            pic = body.optString("pic");
        } catch (JSONException e) {
            Logger.exception(TAG, "parse : " + content, e);
        }
        if (TextUtils.isEmpty(pic)) {
            send(msg, notify);
            return msg;
        }
        // The file name is "lanmera_pic_" plus the URL's hashCode in hex.
        final File file = new File(context.getCacheDir(), "lanmera_pic_" + Integer.toHexString(pic.hashCode()));
        // The path is set before the file exists; AppUtils.pictureView shows grey until it can be
        // decoded.
        msg.picture = file.getPath();
        if (file.exists()) {
            send(msg, notify);
        } else {
            final String url = pic;
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    // Checked again in the background because another parse may have saved the
                    // same file in the meantime.
                    if (!file.exists()) {
                        // A failed download deletes the file, yet the message is still sent and
                        // shows the grey placeholder.
                        DataLoader.download(url, file);
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void result) {
                    // Runs on the main thread after the download attempt, whatever its result.
                    send(msg, notify);
                }
            }.execute();
        }
        return msg;
    }

    private static void send(PushMessage msg, boolean notify) {
        if (notify) {
            // Code 1111 carries the message as a Serializable under the key "body";
            // putSerializable requires PushMessage to be Serializable.
            Message message = DialogInterface.handler.obtainMessage(1111);
            Bundle data = new Bundle();
            data.putSerializable("body", msg);
            message.setData(data);
            DialogInterface.handler.sendMessage(message);
        }
    }
}
