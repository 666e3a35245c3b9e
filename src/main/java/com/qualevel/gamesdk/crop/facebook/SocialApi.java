/*
 * Sends one form POST per call on a new thread and turns the outcome into a Runnable. That
 * Runnable is posted to the main looper, so the SocialCallback methods run on the UI thread.
 * success and serverError build the Runnables for a parsed reply and for a refused or unparsable
 * one. The callback given to the constructor receives every answer.
 */
package com.qualevel.gamesdk.crop.facebook;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.sylavik.sdk.data.HttpRequestEntity;
import com.sylavik.sdk.utils.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts a form to the social server on a background thread and answers on the UI thread: every
 * JSON reply goes to onSocialSuccess (the caller reads its result), an HTTP error or a reply that
 * is not JSON to onServerError, a failed connection to onNetworkError.
 */
public class SocialApi {

    private static final String TAG = "SocialApi";
    /**
     * Used as both the read and the connect timeout, in milliseconds, which is 15 seconds.
     */
    private static final int TIMEOUT = 15000;

    public interface SocialCallback {
        void onServerError(String message);

        void onNetworkError();

        void onSocialSuccess(JSONObject jsonObject);
    }

    private final SocialCallback callback;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public SocialApi(SocialCallback callback) {
        this.callback = callback;
    }

    public void compatiblePost(final String url, final HttpRequestEntity entity) {
        // Each call starts its own thread, so several requests can run at the same time.
        new Thread(new Runnable() {

            @Override
            public void run() {
                // Each handled outcome below assigns answer, and answer is posted once at the end.
                Runnable answer;
                try {
                    HttpRequest request = HttpRequest.post(url).readTimeout(TIMEOUT).connectTimeout(TIMEOUT).form(entity);
                    // When the status is not ok, the message is "HTTP " followed by the code, for
                    // example "HTTP 500".
                    if (request.ok()) {
                        String body = request.body();
                        Log.i(TAG, url + " -> " + body);
                        // A body that is not a JSON object throws JSONException and ends in
                        // onServerError with the parser's message. Any JSON object reaches
                        // onSocialSuccess, whatever its contents say.
                        answer = success(new JSONObject(body));
                    } else {
                        answer = serverError("HTTP " + request.code());
                    }
                } catch (HttpRequest.HttpRequestException e) {
                    Log.i(TAG, url + " network error: " + e.getMessage());
                    answer = new Runnable() {
                        public void run() {
                            callback.onNetworkError();
                        }
                    };
                } catch (JSONException e) {
                    answer = serverError(e.getMessage());
                }
                // Posting through the main-looper handler is what moves the callback off this
                // worker thread.
                handler.post(answer);
            }
        }).start();
    }

    private Runnable success(final JSONObject reply) {
        return new Runnable() {
            public void run() {
                callback.onSocialSuccess(reply);
            }
        };
    }

    private Runnable serverError(final String message) {
        return new Runnable() {
            public void run() {
                callback.onServerError(message);
            }
        };
    }
}
