/*
 * Builds a short toast near the top of the screen showing the logged-in account from the
 * UserInformation singleton, using an inflated custom layout instead of the default toast text.
 */
package com.qualevel.gamesdk.crop.activity;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.qualevel.gamesdk.util.ResourceUtils;
import com.sylavik.sdk.data.UserInformation;

public class WelcomeToast extends Toast {
	private Context mContext;
	
	public WelcomeToast(Context context) {
		super(context);
		
		mContext= context;
		
		init();
	}
	
	private void init() {
		View view= LayoutInflater.from(mContext).inflate(ResourceUtils.getLayoutId(mContext, "b1_sdk_dialog_welcome"), null);
		
		TextView tvAccount= (TextView) view.findViewById(ResourceUtils.getResourceId(mContext, "tvAccount"));
		tvAccount.setText(UserInformation.getInstance().getLOGIN_ACCOUNT());
		// setWidth takes pixels, so this is 500 pixels at any density; the gravity below sits it
		// 30 pixels from the top.
		tvAccount.setWidth(500);

		setView(view);
		setDuration(Toast.LENGTH_SHORT);
		setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL, 0, 30);
	}
}
