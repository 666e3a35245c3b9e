/*
 * Robolectric test of the two photo paths into the engine: gallery pick and camera capture. Each
 * is opened from GameApp and served by a CameraActivity built from the intent that the previous
 * activity started. The next() helper turns each started intent into a running activity, so its
 * calls must follow the order in which activities are launched. Both paths must leave photo.jpg in
 * the assets output directory and pass its path to the engine through OnTakePhotoFinish.
 */
package com.melmemex.icefire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.sylavik.breaker.GameTest;
import com.tortatix.mini.updateengine.UpdateEngineActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;

public class CameraTest extends GameTest {
	@Test
	public void pickedAndTakenPhotosReachTheEngine() throws Exception {
		File photo = new File(UpdateEngineActivity.getAssetsOutDir(), "photo.jpg");

		// gallery: the picked image is copied to photo.jpg
		GameApp.takePhoto();
		CameraActivity pick = next(game);
		// The activity launches the picker for a result, and the test reads that request back
		// rather than running a real gallery.
		Intent request = shadowOf(pick).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, request.getAction());
		Uri image = Uri.parse("content://media/external/images/media/7");
		// Registering a stream for the content URI lets the activity read the bytes "picked" as if
		// from the media store, and the assertion below checks that they were copied unchanged.
		shadowOf(pick.getContentResolver()).registerInputStream(image, new ByteArrayInputStream("picked".getBytes()));
		shadowOf(pick).receiveResult(request, Activity.RESULT_OK, new Intent().setData(image));
		engine("OnTakePhotoFinish " + photo.getPath());
		assertEquals("picked", new String(Files.readAllBytes(photo.toPath())));
		assertTrue(pick.isFinishing());

		// camera: asks for the camera permission (granted), then stores the camera's picture as photo.jpg
		photo.delete();
		// After the delete, the length check below can pass only if the camera path writes the
		// file anew.
		GameApp.takePicture();
		// The game starts two CameraActivity intents on this path: the first finishes at once and
		// the second issues the capture request.
		assertTrue(next(game).isFinishing());
		CameraActivity camera = next(game);
		request = shadowOf(camera).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.getAction());
		Bitmap picture = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		// The camera hands back a 4x4 bitmap in the "data" extra, so the saved file is only
		// checked for being non-empty, not for exact bytes.
		shadowOf(camera).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("data", picture));
		engine("OnTakePhotoFinish " + photo.getPath());
		assertTrue(photo.length() > 0);

		// a result that lists a permission PermissionGen does not handle first: the camera keeps its own grant
		game.onRequestPermissionsResult(102, new String[] { "android.permission.BODY_SENSORS", Manifest.permission.CAMERA },
				new int[] { PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED });
		// The granted CAMERA entry sits at index 1 behind a denied one, and a CameraActivity must
		// still be started from this result.
		assertEquals(CameraActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * Each call consumes one started intent from the given activity's queue, so consecutive calls
	 * return successive activities.
	 */
	private static CameraActivity next(Activity from) {
		return Robolectric.buildActivity(CameraActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
	}
}
