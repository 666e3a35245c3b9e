package com.qualevel.gamesdk.crop.facebook;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * The social centre's notice: title, message and a close button.
 */
public class SocialDialog extends AlertDialog {

    public SocialDialog(Context context, String title, String msg) {
        super(context);
        setTitle(title);
        setMessage(msg);
        setButton(DialogInterface.BUTTON_POSITIVE, "OK", (DialogInterface.OnClickListener) null);
    }
}
