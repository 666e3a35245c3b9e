/*
 * Shows an explanation screen for one runtime permission before asking for it. The kind is chosen
 * by the static PermissionType, which SetPermissionType must set before the activity starts: 100
 * is storage, 101 is record audio and 102 is camera. The type picks the message text and, on
 * confirm, the permission requested through PermissionGen with the same number as request code.
 * Cancelling the storage or audio prompt releases the native side and exits the process, while
 * cancelling camera only closes the screen.
 */
package com.melmemex.icefire;

import android.Manifest;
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

/**
 * 权限提示的页面，有一个确认的button和一个取消的button
 */
public class PermissionActivity extends Activity {
    /**
     * Points to the newest instance, used by the button handlers to finish it.
     */
    private static Activity thisActivity = null;
    /**
     * Any value other than 100, 101 or 102 leaves the layout's default text, and both buttons then
     * only close the screen.
     */
    private static int PermissionType = 0;
    private static TextView permission_view = null;
    private static Button permission_btn_sure = null;
    private static Button permission_btn_cancle = null;
    private static RelativeLayout permission_back = null;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.permissionwnd);
        thisActivity = this;

        final View contentView = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        permission_back = (RelativeLayout) findViewById(R.id.permission_layout);

        final DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        int width = metric.widthPixels;
        // Each side margin is width / 6, which leaves the panel two thirds of the screen: on 1080
        // px, 180 px per side and 720 px for the panel.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)permission_back.getLayoutParams();
        //图片屏幕宽度的2/3
        params.leftMargin = width / 6;
        params.rightMargin = width / 6;
        permission_back.setLayoutParams(params);

        // Hides the system bars over the inflated content view.
        IcefireGoogleManager.hideSystemUI(contentView);

        permission_view = (TextView) findViewById(R.id.permission_content);
        permission_btn_sure = (Button) findViewById(R.id.permission_btn_sure);
        permission_btn_sure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SetPermission();
            }
        });
        permission_btn_cancle = (Button) findViewById(R.id.permission_btn_cancle);
        permission_btn_cancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CanclePermission();
            }
        });
        if(100 == PermissionType){
            permission_view.setText(R.string.permission_text_Write_External_Storage);
        }
        else if(101 == PermissionType) {
            permission_view.setText(R.string.permission_text_Record_Audio);
        }
        else if(102 == PermissionType) {
            permission_view.setText(R.string.permission_text_Camera);
        }
    }

    public static void SetPermissionType(int permissiontype){
        PermissionType = permissiontype;
    }

    /**
     * The request is made on behalf of GameApp's activity, not this screen, and this screen closes
     * right after, whatever the result.
     */
    protected void SetPermission() {
        if(100 == PermissionType) {
            String [] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
            PermissionGen.needPermission(GameApp.getApp(), 100,permissions);
        }
        else if(101 == PermissionType) {
            String [] permissions = {Manifest.permission.RECORD_AUDIO};
            PermissionGen.needPermission(GameApp.getApp(), 101,permissions);
        }
        else if(102 == PermissionType) {
            String [] permissions = {Manifest.permission.CAMERA};
            PermissionGen.needPermission(GameApp.getApp(), 102,permissions);
        }

        thisActivity.finish();
    }

    /**
     * For 100 and 101 the native side is released, the main activity finished and the process
     * exited with status 0, so no code after exit runs; for 102 only this screen closes.
     */
    protected void CanclePermission() {

        if(100 == PermissionType) {
            JniProxy.release();
            GameApp.getApp().finish();
            System.exit(0);
        }
        else if(101 == PermissionType) {
            JniProxy.release();
            GameApp.getApp().finish();
            System.exit(0);
        }
        else if(102 == PermissionType) {
        }
        thisActivity.finish();
    }
}
