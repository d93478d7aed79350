package info.androidhive.slidingmenu;

import android.content.Context;
import android.os.Environment;
import android.provider.Settings;

/**
 * What the app needs to know of the device: its working folder on external storage and its
 * Android ID.
 */
public class Device {
	private Context context;

	public Device(Context context) {
		this.context = context;
	}

	/** The app's working folder, <external storage>/Android/data/<package>. */
	public String getPackageName() {
		return Environment.getExternalStorageDirectory() + "/Android/data/" + context.getPackageName();
	}

	public String getAndroidID() {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
}
