package com.melmemex.icefire;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Text box of the game: each change is sent to the engine on the GL thread, removed characters as
 * deletes and new ones as inserted text.
 */
public class IcefireEditText extends EditText {

	public IcefireEditText(Context context) {
		super(context);
		addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				final int deleted = before;
				final String inserted = s.subSequence(start, start + count).toString();
				GameApp.mView.queueEvent(new Runnable() {
					@Override
					public void run() {
						for (int i = 0; i < deleted; i++) {
							GameApp.mView.mlordrender.handleDeleteBackward();
						}
						if (inserted.length() > 0) {
							GameApp.mView.mlordrender.handleInsertText(inserted);
						}
					}
				});
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}
}
