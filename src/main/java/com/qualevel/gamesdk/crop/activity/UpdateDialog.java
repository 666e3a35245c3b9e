/*
 * Asks the user whether to update: cancel just dismisses, while confirm dismisses and opens
 * WebViewActivity in browser mode on the UPDATE web page. The constructor inflates the layout and
 * replaces its message with the upgrade text.
 */
package com.qualevel.gamesdk.crop.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.qualevel.gamesdk.util.ResourceUtils;
import com.sylavik.sdk.api.IntentType;
import com.sylavik.sdk.utils.WebViewUtil;

public class UpdateDialog extends Dialog implements View.OnClickListener {
	private TextView tvContent,tvCancel,tvConfirm;
	private Context mContext;
	
	public UpdateDialog(Context context) {
		super(context, ResourceUtils.getStyleId(context, "dialog_style"));
		
		mContext= context;
		
		initView();
	}

	@Override
	public void onClick(View v) {
		if (v.equals(tvCancel)) {
			dismiss();
		}
		else if (v.equals(tvConfirm)) {
			dismiss();
			
			Intent intent= new Intent(mContext, WebViewActivity.class);
			intent.putExtra("window_type", IntentType.BROWERS_TYPE);
			intent.putExtra("webview_type", WebViewUtil.WebType.UPDATE);
			mContext.startActivity(intent);
		}
	}
	
	private void initView() {
		// Uses the layout named b1_sdk_dialog_logout, and only its message text is changed, below.
		View view= LayoutInflater.from(mContext).inflate(ResourceUtils.getLayoutId(mContext, "b1_sdk_dialog_logout"), null);
		setContentView(view);
		
		tvContent= (TextView) view.findViewById(ResourceUtils.getResourceId(mContext, "tvContent"));
		tvCancel= (TextView) view.findViewById(ResourceUtils.getResourceId(mContext, "tvCancel"));
		tvConfirm= (TextView) view.findViewById(ResourceUtils.getResourceId(mContext, "tvConfirm"));
		
		// setText with an int treats it as a string resource id, so the message comes from the
		// toast_upgrade_info string.
		tvContent.setText(ResourceUtils.getStringId(mContext, "toast_upgrade_info"));
		
		tvCancel.setOnClickListener(this);
		tvConfirm.setOnClickListener(this);
	}
}
