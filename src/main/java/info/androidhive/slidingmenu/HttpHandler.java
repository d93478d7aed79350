/*
 * Performs a GET and returns the whole body decoded as UTF-8. If anything throws it logs the
 * message and returns null; this includes a status of 400 or more, for which getInputStream
 * throws.
 */
package info.androidhive.slidingmenu;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import android.util.Log;

/**
 * Fetches a page with GET.
 */
public class HttpHandler {
	private static final String TAG = HttpHandler.class.getSimpleName();

	/** The body of the answer, or null when the request fails. */
	public String makeServiceCall(String reqUrl) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(reqUrl).openConnection();
			conn.setRequestMethod("GET");
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			// read returns -1 at the end of the stream, which stops the loop.
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			in.close();
			return out.toString("UTF-8");
		} catch (Exception e) {
			Log.e(TAG, "Exception: " + e.getMessage());
			return null;
		}
	}
}
