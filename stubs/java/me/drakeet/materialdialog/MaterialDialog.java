// Stand-in for a material-style dialog library: a plain Dialog with a title, a message and a positive
// button. The button calls its listener and leaves dismissing to the caller.
package me.drakeet.materialdialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MaterialDialog {
    private final Dialog m_dialog;
    private final TextView m_title;
    private final TextView m_message;
    private final Button m_positiveButton;

    public MaterialDialog(Context context) {
        m_dialog = new Dialog(context);
        m_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(32, 32, 32, 32);
        m_title = new TextView(context);
        m_title.setTextSize(20);
        m_message = new TextView(context);
        m_positiveButton = new Button(context);
        m_positiveButton.setVisibility(View.GONE);
        layout.addView(m_title);
        layout.addView(m_message);
        layout.addView(m_positiveButton);
        m_dialog.setContentView(layout);
    }

    public MaterialDialog setTitle(int resId) {
        m_title.setText(resId);
        return this;
    }

    public MaterialDialog setMessage(int resId) {
        m_message.setText(resId);
        return this;
    }

    public MaterialDialog setPositiveButton(int resId, View.OnClickListener listener) {
        m_positiveButton.setText(resId);
        m_positiveButton.setOnClickListener(listener);
        m_positiveButton.setVisibility(View.VISIBLE);
        return this;
    }

    public MaterialDialog setCanceledOnTouchOutside(boolean cancel) {
        m_dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public void show() {
        m_dialog.show();
    }

    public void dismiss() {
        m_dialog.dismiss();
    }
}
