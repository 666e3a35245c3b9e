// Stand-in for the Facebook SDK's web dialogs: "feed" (share a post) and "apprequests" (invite
// friends). It shows what is sent in its own confirm dialog; "Continue" reports success (a post
// id, or a request id with the "to" recipients), "Cancel" reports null values and no error.
package com.facebook.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.FacebookException;

public class WebDialog {

    public interface OnCompleteListener {
        void onComplete(Bundle values, FacebookException error);
    }

    private static int sNextId = 1;
    private final Activity mActivity;
    private final String mAction;
    private final Bundle mParams;
    private OnCompleteListener mListener;

    public WebDialog(Activity activity, String action, Bundle params) {
        mActivity = activity;
        mAction = action;
        mParams = params;
    }

    public WebDialog setOnCompleteListener(OnCompleteListener listener) {
        mListener = listener;
        return this;
    }

    public void show() {
        final AccessToken token = AccessToken.getCurrentAccessToken();
        if (token == null) {
            mListener.onComplete(null, new FacebookException("No signed-in user"));
            return;
        }
        StringBuilder text = new StringBuilder();
        for (String key : mParams.keySet()) {
            text.append(key).append(": ").append(mParams.get(key)).append('\n');
        }
        new AlertDialog.Builder(mActivity)
                .setTitle("Facebook " + mAction)
                .setMessage(text.toString())
                .setPositiveButton("Continue", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Bundle values = new Bundle();
                        String id = token.getUserId() + "_" + (sNextId++);
                        if ("apprequests".equals(mAction)) {
                            values.putString("request", id);
                            values.putString("to", mParams.getString("to"));
                        } else {
                            values.putString("post_id", id);
                        }
                        mListener.onComplete(values, null);
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        mListener.onComplete(null, null);
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface dialog) {
                        // Backing out passes no error here, while the Facebook SDK's WebDialog
                        // reports a dismissed dialog as a FacebookOperationCanceledException.
                        mListener.onComplete(null, null);
                    }
                })
                .show();
    }
}
