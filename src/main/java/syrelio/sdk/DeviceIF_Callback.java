package syrelio.sdk;

/**
 * Receives each new raw frame of the camera.
 */
interface DeviceIF_Callback {
	void onRawReceived(byte[] raw);
}
