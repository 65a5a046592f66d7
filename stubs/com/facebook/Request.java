// Stand-in for the Facebook SDK 3's Graph API requests: Facebook's servers cannot be had here, so
// requests are answered on the main thread from an in-memory graph of objects by path, which a
// test or the example fills. GET gives the object (an array comes as {"data": [...]}), POST stores
// the parameters at the path, DELETE removes it.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphObject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Request {
    public interface Callback {
        void onCompleted(Response response);
    }

    public static JSONObject graph = new JSONObject();

    private final String graphPath;
    private final Bundle parameters;
    private final HttpMethod httpMethod;
    private final Callback callback;

    public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
        this.graphPath = graphPath;
        this.parameters = parameters == null ? new Bundle() : parameters;
        this.httpMethod = httpMethod == null ? HttpMethod.GET : httpMethod;
        this.callback = callback;
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Response response = execute();
                if (callback != null) {
                    callback.onCompleted(response);
                }
            }
        });
    }

    private Response execute() {
        try {
            JSONObject result = new JSONObject().put("success", true);
            if (httpMethod == HttpMethod.POST) {
                JSONObject stored = new JSONObject();
                for (String key : parameters.keySet()) {
                    stored.put(key, parameters.get(key));
                }
                graph.put(graphPath, stored);
            } else if (httpMethod == HttpMethod.DELETE) {
                graph.remove(graphPath);
            } else {
                Object node = graph.opt(graphPath);
                if (node == null) {
                    return new Response(null, new FacebookException("no object at " + graphPath));
                }
                result = node instanceof JSONArray ? new JSONObject().put("data", node) : (JSONObject) node;
            }
            return new Response(new GraphObject(result), null);
        } catch (JSONException e) {
            return new Response(null, new FacebookException(e.getMessage()));
        }
    }
}
