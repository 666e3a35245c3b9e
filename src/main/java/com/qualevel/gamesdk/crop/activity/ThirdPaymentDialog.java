/*
 * Offers two payment routes in a dialog: tapping the Google Play area forwards the constructor's
 * purchase bundle as extras to GooglePlayV3Activity, while tapping the other area opens
 * WebViewActivity on its recharge web page without that bundle. Every choice, including the close
 * icon, dismisses the dialog first, and the constructor builds the view and wires all three clicks
 * to the one onClick.
 */
package com.qualevel.gamesdk.crop.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.qualevel.gamesdk.billing.GooglePlayV3Activity;
import com.qualevel.gamesdk.util.ResourceUtils;
import com.sylavik.sdk.api.IntentType;
import com.sylavik.sdk.utils.WebViewUtil;

public class ThirdPaymentDialog extends Dialog implements View.OnClickListener {
	private View layoutGp,layoutUjoy;
	private ImageView ivClose;
	private Context mContext;
	/**
	 * Kept only to be copied into the Google Play intent; nothing else here reads or changes it.
	 */
	private Bundle purchaseBundle;
	
	public ThirdPaymentDialog(Context context, Bundle bundle) {
		super(context, ResourceUtils.getStyleId(context, "dialog_style"));
		
		mContext= context;
		purchaseBundle= bundle;
		
		initView();
		
		setCanceledOnTouchOutside(true);
	}

	@Override
	public void onClick(View v) {
		if (v.equals(ivClose)) {
			dismiss();
		}
		else if (v.equals(layoutGp)) {
			dismiss();
			
			Intent intent= new Intent(mContext, GooglePlayV3Activity.class);
			intent.putExtras(purchaseBundle);
			mContext.startActivity(intent);
		}
		else if (v.equals(layoutUjoy)) {
			dismiss();
			
			// WebViewActivity reads these two extras in onCreate: the browser window type selects
			// the web window and RECHARGE selects which page it loads.
			Intent intent= new Intent(mContext, WebViewActivity.class);
			intent.putExtra("window_type", IntentType.BROWERS_TYPE);
			intent.putExtra("webview_type", WebViewUtil.WebType.RECHARGE);
			mContext.startActivity(intent);
		}
	}
	
	private void initView() {
		View view= LayoutInflater.from(mContext).inflate(ResourceUtils.getLayoutId(mContext, "b1_sdk_dialog_thirdpayment"), null);
		setContentView(view);
		
		ivClose= (ImageView) view.findViewById(ResourceUtils.getResourceId(mContext, "ivClose"));
		layoutGp= view.findViewById(ResourceUtils.getResourceId(mContext, "layoutGp"));
		layoutUjoy= view.findViewById(ResourceUtils.getResourceId(mContext, "layoutUjoy"));
		
		ivClose.setOnClickListener(this);
		layoutGp.setOnClickListener(this);
		layoutUjoy.setOnClickListener(this);
	}
}
