package info.androidhive.slidingmenu;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

/**
 * Unpacks the zip file given in extra "zipfile" into the folder given in extra "path".
 */
public class Service_ extends IntentService {
	public Service_() {
		super("Service_");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		try {
			new ZipManager().unzip(intent.getStringExtra("zipfile"), intent.getStringExtra("path"));
		} catch (Exception e) {
			Log.e("Service_", "unzip failed", e);
		}
	}
}
