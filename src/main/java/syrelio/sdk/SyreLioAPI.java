package syrelio.sdk;

import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.usb.UsbManager;

/**
 * The thermal camera: streams the USB camera's frames (DeviceIF), turns each raw frame into
 * temperatures, a picture and the hottest, coldest and average values for SyreLioAPI_Callback,
 * and keeps the device's calibration data up to date (DeviceData).
 *
 * A raw frame is a 512-byte header and then 384x288 little-endian 16-bit values, each a
 * temperature in hundredths of a kelvin; temperatures are given in hundredths of a degree
 * Celsius.
 */
public class SyreLioAPI implements DeviceIF_Callback {
	public static String mSyrelioPath;
	public static final int WIDTH = 384, HEIGHT = 288;
	private static final int HEADER = 512;

	private final DeviceIF mDevice = new DeviceIF(this);
	private final SyreLioAPI_Callback mCallback;
	private final DeviceData_Callback mDataCallback;
	private final ClientRequest mRequest = new ClientRequest();
	private UsbManager mManager;
	private PendingIntent mPermission;

	public SyreLioAPI(Context context, String serialNumber, SyreLioAPI_Callback callback, DeviceData_Callback dataCallback) {
		mSyrelioPath = context.getFilesDir().getAbsolutePath();
		mCallback = callback;
		mDataCallback = dataCallback;
		mRequest.serialNumber = serialNumber;
		mRequest.androidVersion = android.os.Build.VERSION.RELEASE;
	}

	/** Opens the camera and starts the video: 0, or DeviceIF's error (-1 not opened, -2 none). */
	public int Init(UsbManager manager, PendingIntent permission) {
		mManager = manager;
		mPermission = permission;
		return StartVideo();
	}

	public int StartVideo() {
		return mDevice.InitUSB(mManager, mPermission);
	}

	public void StopVideo() {
		mDevice.Stop();
	}

	/** Downloads the device's calibration data when some of it is missing. */
	public void ReloadDeviceData() {
		DeviceData data = new DeviceData(mRequest);
		if (!data.IsDataAvailable()) {
			data.StartDownload(mDataCallback);
		}
	}

	@Override
	public void onRawReceived(byte[] raw) {
		int[] temperatures = new int[WIDTH * HEIGHT];
		int[] colors = new int[WIDTH * HEIGHT];
		MeasurementData measurement = new MeasurementData();
		int min = Integer.MAX_VALUE, max = Integer.MIN_VALUE;
		long sum = 0;
		for (int i = 0; i < temperatures.length; i++) {
			int t = ((raw[HEADER + 2 * i] & 0xff) | (raw[HEADER + 2 * i + 1] & 0xff) << 8) - 27315;
			temperatures[i] = t;
			sum += t;
			if (t > max) {
				max = t;
				measurement.setMaxPoint(i % WIDTH, i / WIDTH);
			}
			if (t < min) {
				min = t;
				measurement.setMinPoint(i % WIDTH, i / WIDTH);
			}
		}
		measurement.fMax = max / 100f;
		measurement.fMin = min / 100f;
		measurement.fAvg = sum / (100f * temperatures.length);
		// Coldest black, through red and yellow, to hottest white.
		for (int i = 0; i < colors.length; i++) {
			int level = max == min ? 0 : (int) (767L * (temperatures[i] - min) / (max - min));
			colors[i] = 0xff000000 | Math.min(level, 255) << 16 | Math.max(0, Math.min(level - 256, 255)) << 8
					| Math.max(0, level - 512);
		}
		Bitmap picture = Bitmap.createBitmap(colors, WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
		mCallback.OnFrameGetSyreLioTemperatures(temperatures, WIDTH, HEIGHT, measurement);
		mCallback.OnFrameGetSyreLioBMP(picture, temperatures, new Bitmap[] { picture });
	}
}
