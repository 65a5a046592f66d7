package com.lanmera.api.common;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.lanmera.api.api.Imaginecn;
import com.lanmera.api.api.UmengBasic;
import com.lanmera.api.service.GSer;
import com.lanmera.api.service.ServiceStarter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Loads the ad lists whose URLs the UmengBasic gives and hands them to GSer as tasks.
 */
public class DataLoader {
    private static final String TAG = Logger.tagOf(DataLoader.class);

    public static void load(Context context) {
        UmengBasic basic = Imaginecn.getUmengBasic();
        loadTask(context, basic.getUmengDataFirstUrl(), 23);
        loadTask(context, basic.getUmengDataExitUrl(), 24);
    }

    /**
     * Reads the document off the main thread, then starts the task with it. An empty URL falls
     * back to the default one; with none the document is skipped.
     */
    static void loadTask(final Context context, String url, final int taskType) {
        if (TextUtils.isEmpty(url)) {
            url = Imaginecn.getUmengBasic().getImaginecnDataDefUrl(taskType);
        }
        if (TextUtils.isEmpty(url)) {
            Logger.info(TAG, "no url for task " + taskType);
            return;
        }
        final String from = url;
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                try {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    copy(from, out);
                    return out.toString("UTF-8");
                } catch (IOException e) {
                    Logger.exception(TAG, "load " + from, e);
                    return null;
                }
            }

            @Override
            protected void onPostExecute(String content) {
                if (content != null) {
                    ServiceStarter.startTask(context, "" + taskType, taskType, GSer.senderId,
                            context.getPackageName(), content);
                }
            }
        }.execute();
    }

    /**
     * Saves what the URL holds as the file; call it off the main thread.
     */
    public static boolean download(String url, File file) {
        try {
            file.getParentFile().mkdirs();
            copy(url, new FileOutputStream(file));
            return true;
        } catch (IOException e) {
            Logger.exception(TAG, "download " + url, e);
            file.delete();
            return false;
        }
    }

    private static void copy(String url, OutputStream out) throws IOException {
        try {
            InputStream in = new URL(url).openStream();
            try {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            } finally {
                in.close();
            }
        } finally {
            out.close();
        }
    }
}
