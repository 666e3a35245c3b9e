// Stand-in for the Facebook SDK's graph requests. It answers, from local data, the two paths the
// wrapper reads for the signed-in test user: "me" and "me/invitable_friends" (a small friend list
// generated per user). The answer arrives on the main thread.
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {

    public interface Callback {
        void onCompleted(JSONObject object, FacebookException error);
    }

    private final AccessToken mToken;
    private final String mPath;
    private final Callback mCallback;

    public GraphRequest(AccessToken token, String graphPath, Callback callback) {
        mToken = token;
        mPath = graphPath;
        mCallback = callback;
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                try {
                    mCallback.onCompleted(answer(), null);
                } catch (FacebookException e) {
                    mCallback.onCompleted(null, e);
                } catch (JSONException e) {
                    mCallback.onCompleted(null, new FacebookException(e.getMessage()));
                }
            }
        });
    }

    private JSONObject answer() throws JSONException {
        if (mToken == null || mToken != AccessToken.getCurrentAccessToken()) {
            throw new FacebookException("No signed-in user");
        }
        String userId = mToken.getUserId();
        if ("me".equals(mPath)) {
            return new JSONObject().put("id", userId).put("name", "Test User")
                    .put("token_for_business", "biz-" + userId);
        } else if ("me/invitable_friends".equals(mPath)) {
            JSONArray data = new JSONArray();
            for (int i = 1; i <= 8; i++) {
                data.put(new JSONObject().put("id", "inv-" + userId + "-" + i).put("name", "Friend " + i));
            }
            return new JSONObject().put("data", data);
        }
        throw new FacebookException("Unknown path " + mPath);
    }
}
