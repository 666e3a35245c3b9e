/*
 * Lazily creates one shared helper over the Facebook SDK. The helper's CallbackManager must exist,
 * through initFacebookSDK, before a sign-in starts. facebookAuthInfo reuses any current token, or
 * else logs in and then reads the profile. The friends, invite and share calls each report one
 * outcome to their callback interface. The invite and share calls open an SDK WebDialog and read
 * its result bundle, where a null bundle without error means the user cancelled.
 */
package com.qualevel.gamesdk.crop.facebook;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.login.LoginManager;
import com.facebook.widget.WebDialog;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Facebook sign-in, friends, invites and sharing for the SDK. Every callback arrives on the UI
 * thread.
 */
public class FacebookWrapper {

    private static final String TAG = "FacebookWrapper";
    private static FacebookWrapper instance;

    /**
     * Created once by initFacebookSDK; the login callback is registered on it, so login results
     * reach that callback only through this manager.
     */
    private CallbackManager callbackManager;

    public interface AuthCallback {
        /** Keys: accessToken, businessToken, name, picture. */
        void onAuthSuccess(Map<String, String> params);

        void onAuthError(String message);

        void onAuthCancel(Map<String, String> params);
    }

    public interface FriendsLoadedCallback {
        /** The friends answer: a "data" array of friends (id is the invite token, name, picture). */
        void onLoadedSucess(JSONObject jsonObject);

        void onLoadedFailed(String message);
    }

    public interface FriendsInvitedCallback {
        void onInvitedSucess(String requestId, List<String> friendsFBId);

        void onInvitedError(String message);

        void onInvitedCancel();
    }

    public interface ShareCallback {
        void onShareSucess(String postId);

        void onShareError(String message);

        void onShareCancel();
    }

    /**
     * Synchronized so concurrent first calls still produce a single instance.
     */
    public static synchronized FacebookWrapper getInstance() {
        if (instance == null) {
            instance = new FacebookWrapper();
        }
        return instance;
    }

    public void initFacebookSDK(Activity activity) {
        // Repeated init calls keep the existing manager and the callbacks registered on it.
        if (callbackManager == null) {
            callbackManager = CallbackManager.Factory.create();
        }
    }

    public CallbackManager getCallbackManager() {
        return callbackManager;
    }

    /**
     * Signs in when there is no session yet, then reads the user's profile.
     */
    public void facebookAuthInfo(Activity activity, final AuthCallback callback) {
        AccessToken token = AccessToken.getCurrentAccessToken();
        // With a session already present, no login screen is shown and the profile is read
        // directly.
        if (token != null) {
            requestUserInfo(token, callback);
            return;
        }
        // The login callback is registered again on every sign-in that lacks a token, and
        // callbackManager must be non-null by now.
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<AccessToken>() {

            @Override
            public void onSuccess(AccessToken result) {
                requestUserInfo(result, callback);
            }

            @Override
            public void onCancel() {
                // Cancel carries an empty map; no profile data exists at this point.
                callback.onAuthCancel(new HashMap<String, String>());
            }

            @Override
            public void onError(FacebookException error) {
                callback.onAuthError(error.getMessage());
            }
        });
        // Requests both public_profile and user_friends at once, so the later friends calls can
        // use the same session.
        LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile", "user_friends"));
    }

    private void requestUserInfo(final AccessToken token, final AuthCallback callback) {
        new GraphRequest(token, "me", new GraphRequest.Callback() {

            @Override
            public void onCompleted(JSONObject object, FacebookException error) {
                if (error != null) {
                    callback.onAuthError(error.getMessage());
                    return;
                }
                // optString yields "" for any key the answer lacks, so every key of the map is
                // always present.
                Map<String, String> params = new HashMap<String, String>();
                // The raw session token is passed on with the profile fields.
                params.put("accessToken", token.getToken());
                params.put("businessToken", object.optString("token_for_business"));
                params.put("name", object.optString("name"));
                params.put("picture", object.optString("picture"));
                callback.onAuthSuccess(params);
            }
        }).executeAsync();
    }

    public void loadFriendsFromFacebook(final FriendsLoadedCallback callback) {
        // Uses the current session as is, so it needs a prior sign-in to succeed.
        new GraphRequest(AccessToken.getCurrentAccessToken(), "me/invitable_friends", new GraphRequest.Callback() {

            @Override
            public void onCompleted(JSONObject object, FacebookException error) {
                if (error != null) {
                    callback.onLoadedFailed(error.getMessage());
                } else {
                    callback.onLoadedSucess(object);
                }
            }
        }).executeAsync();
    }

    public void inviteFacebookFriends(Activity activity, String title, String msg, List<String> tokens,
            final FriendsInvitedCallback callback) {
        Bundle params = new Bundle();
        params.putString("title", title);
        params.putString("message", msg);
        // Friend tokens are joined with commas, so ["a", "b"] becomes "a,b".
        params.putString("to", TextUtils.join(",", tokens));
        new WebDialog(activity, "apprequests", params).setOnCompleteListener(new WebDialog.OnCompleteListener() {

            @Override
            public void onComplete(Bundle values, FacebookException error) {
                Log.i(TAG, "invite: " + values + " " + error);
                // Checked in order: an error wins over data, then a null bundle means cancel.
                if (error != null) {
                    callback.onInvitedError(error.getMessage());
                } else if (values == null) {
                    callback.onInvitedCancel();
                } else {
                    // The "to" answer is split back on commas, giving the same list shape as the
                    // tokens sent in.
                    callback.onInvitedSucess(values.getString("request"),
                            Arrays.asList(TextUtils.split(values.getString("to"), ",")));
                }
            }
        }).show();
    }

    public void presentFacebookShareDialog(Activity activity, String title, String link, String thumb,
            String desc, final ShareCallback callback) {
        Bundle params = new Bundle();
        params.putString("name", title);
        // A null link or picture is stored as null in the bundle, as FacebookShareImpl does for
        // link.
        params.putString("link", link);
        params.putString("picture", thumb);
        params.putString("description", desc);
        new WebDialog(activity, "feed", params).setOnCompleteListener(new WebDialog.OnCompleteListener() {

            @Override
            public void onComplete(Bundle values, FacebookException error) {
                Log.i(TAG, "share: " + values + " " + error);
                if (error != null) {
                    callback.onShareError(error.getMessage());
                } else if (values == null) {
                    callback.onShareCancel();
                } else {
                    // Only post_id is read from the result bundle.
                    callback.onShareSucess(values.getString("post_id"));
                }
            }
        }).show();
    }

    /**
     * Clears the SDK session, so the next facebookAuthInfo shows the login screen again.
     */
    public void logoutByFB() {
        LoginManager.getInstance().logOut();
    }
}
