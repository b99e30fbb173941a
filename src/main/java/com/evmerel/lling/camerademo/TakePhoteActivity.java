/*
 * Opens the camera as soon as it is created and asks it to write the picture to a fresh file under
 * Define.getPathBase(). When the camera reports success, it returns that path. The path is kept in
 * the saved state, so a screen rebuilt while the camera is open can still report it. That is also
 * why the camera is started only when there is no saved state.
 */
package com.evmerel.lling.camerademo;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.valnenix.config.Define;
import com.valnenix.parent.R;

import java.io.File;

/**
 * Takes one picture with the camera into a new JPEG file and returns RESULT_OK with the file's
 * path in the "path" extra. A cancelled camera returns RESULT_CANCELED.
 */
public class TakePhoteActivity extends Activity {

	private static final int PHOTO_REQUEST_CAMERA = 1;
	private String path;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_take_phote);
		if (savedInstanceState != null) {
			// The camera is already open; its result comes back to this path.
			path = savedInstanceState.getString("path");
		} else {
			takePhote();
		}
	}

	private void takePhote() {
		// A millisecond time stamp names the file, e.g. base + "1234567890123.jpg", so each call
		// gets a new name.
		path = Define.getPathBase() + System.currentTimeMillis() + ".jpg";
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera writes the full image to this file, so the path field, not the returned
		// Intent, identifies the photo.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(path)));
		startActivityForResult(intent, PHOTO_REQUEST_CAMERA);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("path", path);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == PHOTO_REQUEST_CAMERA) {
			if (resultCode == RESULT_OK) {
				Intent intent = new Intent();
				intent.putExtra("path", path);
				setResult(RESULT_OK, intent);
			} else {
				// Any other result code, including a cancel, returns no Intent, so callers must
				// check RESULT_OK before reading "path".
				setResult(RESULT_CANCELED);
			}
			// Finishes only for its own request code; results of other requests are ignored.
			finish();
		}
	}
}
