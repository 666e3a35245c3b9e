/*
 * An activity that shows a permission prompt and asks for a permission when its button is pressed.
 * A caller sets the static permission type with SetPermissionType before launching it. onCreate
 * inflates the layout, hides the system UI and sets the panel's width, then picks the prompt text
 * from that type. The button's click handler calls RequestPermission, which asks for the storage
 * permission through PermissionGen when the type matches, then finishes this activity. All state
 * is static, so the type stays set across launches until it is changed.
 */
package com.melmemex.icefire;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ledo.icefire.permission.PermissionGen;
import com.ledo.icefire_google.common.IcefireGoogleManager;

public class PermissionPrompt extends Activity{
	
	private static Activity thisActivity = null;
	private static int PermissionType = 0;
    private static TextView permission_view = null;
	private static Button permission_btn_sure = null;
    private static RelativeLayout permission_back = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.permissionprompt);
		// Kept statically so RequestPermission can finish this instance; each new launch replaces
		// it.
		thisActivity = this;
		View contentView = ((ViewGroup)this.findViewById(android.R.id.content)).getChildAt(0);
		IcefireGoogleManager.hideSystemUI(contentView);
        permission_back = (RelativeLayout)findViewById(R.id.permission_prompt_back);

        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        int width = metric.widthPixels;
        RelativeLayout.LayoutParams  params =(RelativeLayout.LayoutParams )permission_back.getLayoutParams();;
        // Each side margin is a sixth of the screen width, leaving the panel the middle two
        // thirds: a 1920 px wide screen gives 320 px margins and a 1280 px panel.
        params.leftMargin = width/6;
        params.rightMargin = width/6;

        permission_back.setLayoutParams(params);

		IcefireGoogleManager.hideSystemUI(contentView);
		 permission_view = (TextView) findViewById(R.id.permission_prompt_content);
		 permission_btn_sure = (Button) findViewById(R.id.permission_prompt_btn);
		 permission_btn_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				RequestPermission();
			}
		});
		
		// 100 is the storage permission request
		if (100 == PermissionType) {
			permission_view.setText(R.string.permission_prompt_text);
		}
	}
	
	 public static void SetPermissionType(int permissiontype )
	{
		PermissionType = permissiontype;
	}

	protected void RequestPermission()
	{

		if (100 == PermissionType) {
			final String[] PERMISSIONS_STORAGE = {
	                "android.permission.WRITE_EXTERNAL_STORAGE"
	        };

			// The request is made against GameApp.getApp() rather than this prompt, which finishes
			// right after.
			PermissionGen.needPermission(GameApp.getApp(), 100, PERMISSIONS_STORAGE);
		}
		// Runs for every type, so a type without a request just closes the prompt.
		thisActivity.finish();
	}
	
}
