// Stand-in for the Facebook SDK's LoginManager. Sign-in asks the user in its own dialog over the
// activity: "Continue" signs in the local test user, "Cancel" (or backing out) reports cancel.
package com.facebook.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;
import java.util.UUID;

public class LoginManager {
    private static final String TEST_USER_ID = "10000001";
    private static LoginManager sInstance;
    private FacebookCallback<AccessToken> mCallback;

    public static synchronized LoginManager getInstance() {
        if (sInstance == null) {
            sInstance = new LoginManager();
        }
        return sInstance;
    }

    /**
     * The callback manager is ignored and the callback is kept directly, unlike the Facebook SDK,
     * which registers it with the manager, reaches it through onActivityResult and passes it a
     * LoginResult rather than an AccessToken.
     */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<AccessToken> callback) {
        mCallback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        final FacebookCallback<AccessToken> callback = mCallback;
        new AlertDialog.Builder(activity)
                .setTitle("Facebook")
                .setMessage("Continue as Test User? Permissions: " + permissions)
                .setPositiveButton("Continue", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        AccessToken token = new AccessToken(UUID.randomUUID().toString(), TEST_USER_ID);
                        AccessToken.setCurrentAccessToken(token);
                        callback.onSuccess(token);
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onCancel();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface dialog) {
                        callback.onCancel();
                    }
                })
                .show();
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
