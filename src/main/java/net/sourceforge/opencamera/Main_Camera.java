/*
 * The camera is held only between onResume and onPause, and the field is null whenever none is
 * open, so each use checks it first. The preview starts when the SurfaceView's surface is created
 * and the camera is open. A shutter press writes the JPEG bytes into the folder named by values'
 * project path, then restarts the preview, which stops after each picture.
 */
package net.sourceforge.opencamera;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.ralvebex.r3d2_trial.R;

import info.androidhive.slidingmenu.SimpleImageActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import solnero.values;

/**
 * Camera screen: a preview and a button that takes a photo into the current project's folder
 * as IMG_<date>.jpg, where the Upload and Photos pages list it; the gallery button shows the
 * project's images (SimpleImageActivity).
 */
public class Main_Camera extends Activity implements SurfaceHolder.Callback {
	private Camera camera;
	values projectValues = values.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.camera_main_new);
		SurfaceView preview = new SurfaceView(this);
		preview.getHolder().addCallback(this);
		((FrameLayout) findViewById(R.id.preview)).addView(preview);
		findViewById(R.id.take_photo).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				takePicture();
			}
		});
		findViewById(R.id.gallery).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(Main_Camera.this, SimpleImageActivity.class));
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// Opening throws when the camera is missing or in use; the field then stays null, and
			// takePicture and surfaceCreated do nothing.
			camera = Camera.open();
		} catch (RuntimeException e) {
			Toast.makeText(this, R.string.failed_to_open_camera_1, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Releasing lets other apps open the camera; nulling the field stops later callbacks from
		// using the released object.
		if (camera != null) {
			camera.release();
			camera = null;
		}
	}

	public void takePicture() {
		if (camera == null) {
			return;
		}
		camera.takePicture(null, null, new Camera.PictureCallback() {
			@Override
			public void onPictureTaken(byte[] data, Camera cam) {
				// Time to the millisecond keeps two photos in the same second from overwriting
				// each other.
				String name = "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date()) + ".jpg";
				File photo = new File(projectValues.getProjectPath(), name);
				try {
					FileOutputStream out = new FileOutputStream(photo);
					out.write(data);
					out.close();
					Toast.makeText(Main_Camera.this, name, Toast.LENGTH_SHORT).show();
				} catch (IOException e) {
					Toast.makeText(Main_Camera.this, R.string.failed_to_save_photo, Toast.LENGTH_SHORT).show();
				}
				// The preview stops once a picture is taken, so it is restarted whether or not
				// saving worked.
				cam.startPreview();
			}
		});
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The preview is attached only here, so it needs a camera already opened by onResume.
		if (camera != null) {
			try {
				camera.setPreviewDisplay(holder);
				camera.startPreview();
			} catch (IOException e) {
				Toast.makeText(this, R.string.failed_to_start_camera_preview, Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}
}
