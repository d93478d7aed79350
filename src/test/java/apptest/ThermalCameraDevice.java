/*
 * Registers one USB device with the application's UsbManager shadow, so app code that lists
 * attached devices finds the thermal camera; attach must run before the screen that looks for it
 * starts.
 */
package apptest;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

/** Plugs the USB thermal camera (vendor 0x1772, product 0x0002) into Robolectric's UsbManager. */
public class ThermalCameraDevice {
    public static void attach() {
        // The instance is made without a constructor, so its name and ids are written straight
        // into the private fields by reflection.
        UsbDevice camera = Shadow.newInstanceOf(UsbDevice.class);
        ReflectionHelpers.setField(camera, "mName", "/dev/bus/usb/001/002");
        ReflectionHelpers.setField(camera, "mVendorId", 0x1772);
        ReflectionHelpers.setField(camera, "mProductId", 0x0002);
        UsbManager usb = (UsbManager) RuntimeEnvironment.getApplication().getSystemService(Context.USB_SERVICE);
        // The true marks the device as already permitted, so no permission request is needed.
        shadowOf(usb).addOrUpdateUsbDevice(camera, true);
    }
}
