/*
 * Shows the live picture and temperatures of a USB thermal camera and saves the shown frame into
 * the current project. onCreate finds the camera by vendor and product id; without one it shows
 * the no-camera panel and returns, leaving api null and Capture unwired. Otherwise it builds the
 * SDK object with this activity as both callbacks, initialises it with a USB permission intent and
 * asks for the device data to be reloaded. Frame and calibration callbacks post their view updates
 * through runOnUiThread. The latest frame is kept in lastFrame, which capture reads on the UI
 * thread.
 */
package com.lwir.therm;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvebex.r3d2_trial.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import solnero.values;
import syrelio.sdk.DeviceData_Callback;
import syrelio.sdk.MeasurementData;
import syrelio.sdk.SyreLioAPI;
import syrelio.sdk.SyreLioAPI_Callback;

/**
 * Thermal (LWIR) camera screen: the live thermal picture of the USB camera (vendor 0x1772,
 * product 0x0002) with the temperature under the cross at its centre and the scene's hottest
 * point; "Capture" saves the shown picture into the current project. Without the camera it says
 * so. The camera's calibration data is brought up to date as it starts.
 */
public class MainActivityTherm extends Activity implements SyreLioAPI_Callback, DeviceData_Callback {
	static final int VENDOR_ID = 0x1772;
	static final int PRODUCT_ID = 0x0002;
	private SyreLioAPI api;
	private ImageView picture;
	private TextView temperature, status;
	/**
	 * Volatile because the frame callback writes it and capture reads it from the UI thread.
	 */
	private volatile Bitmap lastFrame;
	/**
	 * Shared singleton; capture saves into its project path.
	 */
	values projectValues = values.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_therm);
		picture = (ImageView) findViewById(R.id.imageView);
		temperature = (TextView) findViewById(R.id.textView_temp);
		status = (TextView) findViewById(R.id.textView_serial);
		UsbDevice camera = findCamera();
		// The no-camera panel is visible only when no attached device matched both ids.
		findViewById(R.id.Rel_Nocam).setVisibility(camera == null ? View.VISIBLE : View.GONE);
		if (camera == null) {
			return;
		}
		findViewById(R.id.btnCapture).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				capture();
			}
		});
		UsbManager usb = (UsbManager) getSystemService(Context.USB_SERVICE);
		api = new SyreLioAPI(this, String.valueOf(camera.getDeviceId()), this, this);
		// FLAG_IMMUTABLE states the PendingIntent's mutability, which Android 12 and later require
		// to be given.
		PendingIntent permission = PendingIntent.getBroadcast(this, 0, new Intent("com.lwir.therm.USB_PERMISSION"),
				PendingIntent.FLAG_IMMUTABLE);
		// Any non-zero result counts as failure; clearing api stops onDestroy from calling
		// StopVideo on a camera that never opened.
		if (api.Init(usb, permission) != 0) {
			status.setText("The thermal camera could not be opened");
			api = null;
		} else {
			api.ReloadDeviceData();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (api != null) {
			api.StopVideo();
		}
	}

	private UsbDevice findCamera() {
		UsbManager usb = (UsbManager) getSystemService(Context.USB_SERVICE);
		// The first device with both matching ids is returned.
		for (UsbDevice device : usb.getDeviceList().values()) {
			if (device.getVendorId() == VENDOR_ID && device.getProductId() == PRODUCT_ID) {
				return device;
			}
		}
		return null;
	}

	/** Saves the shown picture as THERM_<date>.jpg in the current project. */
	private void capture() {
		// A local copy, so a frame arriving during the save cannot swap the bitmap being
		// compressed.
		Bitmap frame = lastFrame;
		// Nothing is saved before the first frame arrives or while no project path is set.
		if (frame == null || projectValues.getProjectPath().length() == 0) {
			return;
		}
		// Milliseconds in the name keep two captures made in the same second apart.
		String name = "THERM_" + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date()) + ".jpg";
		try {
			FileOutputStream out = new FileOutputStream(new File(projectValues.getProjectPath(), name));
			// JPEG at quality 95 of 100.
			frame.compress(Bitmap.CompressFormat.JPEG, 95, out);
			out.close();
			Toast.makeText(this, name, Toast.LENGTH_SHORT).show();
		} catch (IOException e) {
			Toast.makeText(this, R.string.failed_to_save_photo, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void OnFrameGetSyreLioBMP(final Bitmap bmpTemperature, int[] iTemperatures, Bitmap[] bmThermal) {
		lastFrame = bmpTemperature;
		runOnUiThread(new Runnable() {
			public void run() {
				picture.setImageBitmap(bmpTemperature);
			}
		});
	}

	@Override
	public void OnFrameGetSyreLioTemperatures(int[] iTemperatures, int iW, int iH, final MeasurementData oMeasurementData) {
		// The centre pixel of the row-major array sits at row iH/2, column iW/2: for 160x120 that
		// is 60*160+80 = 9680. Values are divided by 100, so a raw 2534 shows as 25.3 °C.
		final float centre = iTemperatures[iH / 2 * iW + iW / 2] / 100f;
		runOnUiThread(new Runnable() {
			public void run() {
				temperature.setText(String.format(Locale.US, "%.1f °C (max %.1f °C at %d,%d)", centre, oMeasurementData.fMax,
						oMeasurementData.pMax.x, oMeasurementData.pMax.y));
			}
		});
	}

	@Override
	public void OnDownloadFinished() {
		show("Calibration data up to date");
	}

	@Override
	public void OnError(String result) {
		show("Calibration data: " + result);
	}

	@Override
	public void OnUpdateProgress(String file, int progress) {
		show("Calibration data: " + file + " " + progress + "%");
	}

	/**
	 * Calibration callbacks all report through here, and the text is posted to the UI thread
	 * before it touches the view.
	 */
	private void show(final String text) {
		runOnUiThread(new Runnable() {
			public void run() {
				status.setText(text);
			}
		});
	}
}
