/*
 * Runs one image share on Facebook for the game. facebookShareWithImage checks the file, then
 * signs in through FacebookWrapper. On auth success it opens the share dialog with itself as
 * listener. Every auth or share outcome funnels into report, which hands a code and a map to the
 * ShareCallback stored in CallbackInstance.
 */
package com.qualevel.gamesdk.crop.facebook;

import android.app.Activity;
import android.os.Bundle;

import com.qualevel.gamesdk.callback.CallbackInstance;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Shares a game image (a local file) on Facebook, signing in first when needed. Reports to the
 * game's ShareCallback: 1 with achievementId and postId, otherwise 0 with msg.
 */
public class FacebookShareImpl implements FacebookWrapper.AuthCallback, FacebookWrapper.ShareCallback {

    private Activity activity;
    /**
     * Read for roleName and achievementId; both may be null if the bundle lacks them.
     */
    private Bundle shareBundle;
    private String imagePath;

    public FacebookShareImpl(Activity activity, Bundle bundle, String imagePath) {
        this.activity = activity;
        this.shareBundle = bundle;
        this.imagePath = imagePath;
    }

    public void facebookShareWithImage() {
        // The file is checked before any sign-in, so a missing or non-regular path reports failure
        // without opening a Facebook screen.
        if (imagePath == null || !new File(imagePath).isFile()) {
            onShareError("image not found: " + imagePath);
            return;
        }
        FacebookWrapper.getInstance().facebookAuthInfo(activity, this);
    }

    @Override
    public void onAuthSuccess(Map<String, String> params) {
        // roleName becomes the post title and the image path its picture; achievementId goes in as
        // the description, and no link is passed.
        FacebookWrapper.getInstance().presentFacebookShareDialog(activity, shareBundle.getString("roleName"),
                null, imagePath, shareBundle.getString("achievementId"), this);
    }

    @Override
    public void onAuthError(String message) {
        onShareError(message);
    }

    @Override
    public void onAuthCancel(Map<String, String> params) {
        // Cancelling sign-in is reported the same way as cancelling the share.
        onShareCancel();
    }

    @Override
    public void onShareSucess(String postId) {
        Map<String, String> result = new HashMap<String, String>();
        result.put("achievementId", shareBundle.getString("achievementId"));
        result.put("postId", postId);
        report(1, result);
    }

    @Override
    public void onShareError(String message) {
        Map<String, String> result = new HashMap<String, String>();
        result.put("msg", message);
        report(0, result);
    }

    @Override
    public void onShareCancel() {
        // A cancel reaches the game as failure code 0 with msg "cancel", not as a separate code.
        onShareError("cancel");
    }

    private void report(int code, Map<String, String> result) {
        // A ShareCallback must be set in CallbackInstance before any outcome arrives, since it is
        // called here without a check.
        CallbackInstance.getInstance().getShareCallback().onResult(code, result);
    }
}
