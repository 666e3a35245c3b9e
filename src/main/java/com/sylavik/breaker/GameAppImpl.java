/*
 * Game activity base that builds the channel platform object while the SDK is initialized, hands
 * it to the native bridge, and forwards Android lifecycle callbacks to the Atlas game SDK that the
 * platform creates. The platform is kept in a static field so other code can reach it through
 * getPlatform. Permission results are filtered so PermissionGen sees only the permissions it
 * declares. The system UI is hidden again on resume and whenever the window regains focus.
 */
package com.sylavik.breaker;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.KeyEvent;

import com.ledo.icefire.permission.PermissionGen;
import com.ledo.icefire_google.common.IcefireGoogleManager;
import com.melmemex.icefire.GameApp;
import com.melmemex.icefire.GameAppInitType;
import com.melmemex.icefire.JniProxy;

import java.util.ArrayList;
import java.util.Arrays;

public abstract class GameAppImpl extends GameApp {

	@Override
	protected GameAppInitType initializeSDK() {
		//初始化自己的SDK
		Log.e("GameAppImpl SQ_Google_SDK", "initializeSDK 1");
		// Constructing the platform creates the static Atlas SDK instance, so the lifecycle
		// forwarders below reach a non-null SDK only after this line has run.
		m_platform=new SQSDKPlatform(GameApp.getApp());
		// JniProxy gets the same instance that getPlatform returns, so native and Java callers
		// share one login state.
		JniProxy.initialize(this,m_platform);
		Log.e("GameAppImpl SQ_Google_SDK", "initializeSDK 2");
		return GameAppInitType.INIT_DIRECTLY;
	}
	//保存反向获取到平台SDK的对象做为成员变用于外部使用
	protected static SQSDKPlatform m_platform = null;
	/**
	 * Returns null until initializeSDK has run, because the static field is set only there.
	 */
	public static SQSDKPlatform getPlatform(){
		return m_platform;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Depends on initializeSDK having already created the SDK, since getAtlasInstance returns
		// null before that.
		SQSDKPlatform.getAtlasInstance().onCreate(this);
	}

	//主要用于处理权限申请结果
	@TargetApi(Build.VERSION_CODES.M)
	@Override
	public void onRequestPermissionsResult(int requestCode,
										   @NonNull String[] permissions,
										   @NonNull int[] grantResults) {
		//只把PermissionGen中声明过的权限交给PermissionGen处理
		ArrayList<String> requestedPermissions =
				new ArrayList<String>(Arrays.asList(permissions));
		// A requested permission counts as declared only if it is listed in
		// PermissionGen.My_permissions.
		ArrayList<String> declaredPermissions =
				new ArrayList<String>(
						Arrays.asList(PermissionGen.My_permissions));
		ArrayList<String> declaredRequested = new ArrayList<String>();
		ArrayList<String> undeclaredRequested = new ArrayList<String>();
		// Sized for the case where every requested permission is declared, and cut to the filled
		// prefix before use. Example: [CAMERA, X, MIC] with CAMERA and MIC declared and
		// grantResults [0, -1, -1] fills [0, -1], and copyOf drops the third slot.
		int[] declaredGrantResults = new int[grantResults.length];
		// Walks grantResults in step with permissions, because the two arrays share positions.
		int index = 0;
		// Splits the requested permissions by membership in PermissionGen.My_permissions and keeps
		// the request order, each declared one with its own grant result. For example, a request
		// for [CAMERA, X] with only CAMERA declared gives [CAMERA] and [X].
		for (String permission : requestedPermissions) {
			if (declaredPermissions.contains(permission)) {
				declaredGrantResults[declaredRequested.size()] = grantResults[index];
				declaredRequested.add(permission);
			} else {
				undeclaredRequested.add(permission);
			}
			index++;
		}
		// Convert ArrayList to String Array
		String[] declaredRequestedArr = declaredRequested
				.toArray(new String[] {});
		String[] undeclaredRequestedArr = undeclaredRequested
				.toArray(new String[] {});
		if (declaredRequestedArr != null && declaredRequestedArr.length > 0) {
			// PermissionGen is called only when at least one declared permission was requested.
			// Only the grant results of those permissions are passed on.
			PermissionGen.onRequestPermissionsResult(this, requestCode,
					declaredRequestedArr, Arrays.copyOf(declaredGrantResults, declaredRequestedArr.length));
		}
	}

	//处理沉浸式全屏
	@TargetApi(Build.VERSION_CODES.KITKAT)
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Losing focus does nothing, and gaining focus hides the system bars again.
		if (hasFocus) {
			IcefireGoogleManager.hideSystemUI(GameApp.mView);
		}

	}

	@Override
	protected void onStart() {
		super.onStart();
		// Each forwarder calls super first and then the Atlas SDK method of the same name with
		// this activity.
		SQSDKPlatform.getAtlasInstance().onStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		SQSDKPlatform.getAtlasInstance().onStop(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		SQSDKPlatform.getAtlasInstance().onDestroy(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		SQSDKPlatform.getAtlasInstance().onResume(this);
		// The system UI is hidden on every resume as well as on focus gain.
		IcefireGoogleManager.hideSystemUI(GameApp.mView);
	}

	@Override
	protected void onPause() {
		super.onPause();
		SQSDKPlatform.getAtlasInstance().onPause(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		SQSDKPlatform.getAtlasInstance().onRestart(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The SDK sees every activity result, including request codes it did not start.
		SQSDKPlatform.getAtlasInstance().onActivityResult(this, requestCode, resultCode, data);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Only delegates to the superclass.
		super.onNewIntent(intent);
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Key handling is left entirely to the superclass.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected Class<?> getUpdateResourceClass() {
		// Supplies this package's generated R class.
		return R.class;
	}


}
