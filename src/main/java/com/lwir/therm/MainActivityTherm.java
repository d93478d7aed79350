package com.lwir.therm;

import android.app.Activity;
import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Bundle;
import android.view.View;

import com.ralvebex.r3d2_trial.R;

/**
 * Thermal (LWIR) camera screen. Without the USB thermal camera (vendor 0x1772, product 0x0002)
 * attached it says so.
 */
public class MainActivityTherm extends Activity {
	static final int VENDOR_ID = 0x1772;
	static final int PRODUCT_ID = 0x0002;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_therm);
		findViewById(R.id.Rel_Nocam).setVisibility(findCamera() == null ? View.VISIBLE : View.GONE);
	}

	private UsbDevice findCamera() {
		UsbManager usb = (UsbManager) getSystemService(Context.USB_SERVICE);
		for (UsbDevice device : usb.getDeviceList().values()) {
			if (device.getVendorId() == VENDOR_ID && device.getProductId() == PRODUCT_ID) {
				return device;
			}
		}
		return null;
	}
}
