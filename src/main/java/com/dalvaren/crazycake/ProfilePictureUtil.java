/*
 * The constructor does all the work and delivers exactly one callback per Graph response. It asks
 * Graph for the user's picture with redirect set to false, so the reply is JSON holding the image
 * URL. A missing graph object goes to onError. Otherwise an AsyncTask downloads the URL to a file
 * in the background, and on the main thread reports the saved path or a failure.
 */
package com.dalvaren.crazycake;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;

import com.facebook.FacebookException;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.model.GraphObject;
import com.lanmera.api.common.DataLoader;

import java.io.File;

import org.json.JSONObject;

/**
 * Saves a user's Facebook profile picture as files/facebook/ID_profile.png.
 */
public class ProfilePictureUtil {
    public interface ProfilePictureChangedCallback {
        void onPictureSccuess(String path);

        void onPictureFailure();

        void onError(FacebookException error);
    }

    public ProfilePictureUtil(Activity activity, FbUserinfo user, final ProfilePictureChangedCallback callback) {
        // For example, id "42" gives facebook/42_profile.png under the app's files directory;
        // DataLoader.download creates the facebook folder.
        final File file = new File(activity.getFilesDir(), String.format("facebook/%s_profile.png", user.getId()));
        Bundle params = new Bundle();
        params.putString("redirect", "false");
        new Request(Session.getActiveSession(), user.getId() + "/picture", params, HttpMethod.GET,
                new Request.Callback() {
                    @Override
                    public void onCompleted(Response response) {
                        GraphObject picture = response.getGraphObject();
                        if (picture == null) {
                            // The response's error carries the reason Graph gave, if any.
                            callback.onError(response.getError());
                            return;
                        }
                        Object data = picture.getProperty("data");
                        // When data is not a JSONObject, the URL is empty and the task reports
                        // failure without using the network.
                        final String url = data instanceof JSONObject ? ((JSONObject) data).optString("url") : "";
                        new AsyncTask<Void, Void, Boolean>() {
                            @Override
                            protected Boolean doInBackground(Void... params) {
                                // The && stops an empty URL before any download is tried.
                                return url.length() > 0 && DataLoader.download(url, file);
                            }

                            @Override
                            protected void onPostExecute(Boolean saved) {
                                if (saved) {
                                    // The same path is reused, so a later call overwrites the
                                    // saved picture.
                                    callback.onPictureSccuess(file.getPath());
                                } else {
                                    callback.onPictureFailure();
                                }
                            }
                        }.execute();
                    }
                }).executeAsync();
    }
}
