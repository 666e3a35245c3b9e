package com.melmemex.icefire;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;

import com.ledo.icefire.permission.PermissionGen;
import com.tortatix.mini.updateengine.UpdateEngineActivity;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Takes a picture with the camera or picks one from the gallery, saves it as photo.jpg in the asset
 * output dir and hands that path to the engine on the GL thread.
 */
public class CameraActivity extends Activity {
	private static final String TAG = "CameraActivity";
	private static final int TAKE_PICTURE = 1;	// camera, asks for the camera permission first
	private static final int TAKE_PHOTO = 2;	// gallery
	private static final int CAMERA_PERMITTED = 3;	// camera, after the permission was granted

	private static int m_selectProperty = 0;

	public static void setSelectProperty(int property) {
		m_selectProperty = property;
	}

	private String getPhotoPath() {
		return UpdateEngineActivity.getAssetsOutDir() + "/photo.jpg";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (m_selectProperty == TAKE_PICTURE) {
			// the request 102 success of GameApp opens this again with CAMERA_PERMITTED
			PermissionGen.needPermission(GameApp.getApp(), 102, new String[] { Manifest.permission.CAMERA });
			finish();
		} else if (m_selectProperty == TAKE_PHOTO) {
			Intent intent = new Intent(Intent.ACTION_PICK);
			intent.setType("image/*");
			startActivityForResult(intent, TAKE_PHOTO);
		} else {
			startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), CAMERA_PERMITTED);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		final String path = getPhotoPath();
		if (resultCode == RESULT_OK && savePhoto(requestCode, data, path)) {
			Log.i(TAG, "photo " + path);
			GameApp.getApp().runOnGLThread(new Runnable() {
				@Override
				public void run() {
					GameJNILib.OnTakePhotoFinish(path);
				}
			});
		}
		finish();
	}

	/**
	 * The gallery's image is copied; the camera's picture (its "data" bitmap) is stored as JPEG.
	 */
	private boolean savePhoto(int requestCode, Intent data, String path) {
		try {
			OutputStream out = new FileOutputStream(path);
			if (requestCode == TAKE_PHOTO) {
				InputStream in = getContentResolver().openInputStream(data.getData());
				byte[] buf = new byte[8192];
				int len;
				while ((len = in.read(buf)) > 0) {
					out.write(buf, 0, len);
				}
				in.close();
			} else {
				((Bitmap) data.getExtras().get("data")).compress(Bitmap.CompressFormat.JPEG, 90, out);
			}
			out.close();
			return true;
		} catch (Exception e) {
			Log.e(TAG, "savePhoto: " + e);
			return false;
		}
	}
}
