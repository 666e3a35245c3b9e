/*
 * Shows a given text in a dialog that closes on an outside touch.
 */
package com.qualevel.gamesdk.crop.activity;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.qualevel.gamesdk.util.ResourceUtils;

/**
 * 显示规则说明文本的对话框
 */
public class RuleDialog extends Dialog{
	private Context mContext;
	
	private TextView tvRule;
	
	public RuleDialog(Context context,String content) {
		super(context, ResourceUtils.getStyleId(context, "dialog_style"));
		// The layout is set before initView, whose findViewById searches this content view, and
		// mContext is assigned before initView uses it.
		this.setContentView(ResourceUtils.getLayoutId(context, "ujoy_dialog_rule"));
		this.mContext=context;
		
		initView(content);
		this.setCanceledOnTouchOutside(true);
	}

	private void initView(String content) {
		tvRule=(TextView) findViewById(ResourceUtils.getResourceId(mContext, "tvRule"));
		tvRule.setText(content);
	}
	
}
