package syrelio.sdk;

/**
 * A request to the calibration-data service: the device's details of RequestInfo, and the data
 * of the current call.
 */
public class ClientRequest extends RequestInfo {
	public Object data;

	/** A copy of the request's details, with no data. */
	public static ClientRequest GetNewClientRequest(ClientRequest from) {
		ClientRequest copy = new ClientRequest();
		copy.appVersion = from.appVersion;
		copy.clientIP = from.clientIP;
		copy.androidVersion = from.androidVersion;
		copy.hWVersion = from.hWVersion;
		copy.fWVersion = from.fWVersion;
		copy.phoneIMEI = from.phoneIMEI;
		copy.phoneHWVersion = from.phoneHWVersion;
		copy.sessionID = from.sessionID;
		copy.calibType = from.calibType;
		copy.serialNumber = from.serialNumber;
		return copy;
	}
}
