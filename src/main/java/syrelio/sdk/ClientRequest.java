package syrelio.sdk;

/**
 * A request to the calibration-data service: the device's details of RequestInfo, and the data
 * of the current call.
 */
public class ClientRequest extends RequestInfo {
	public Object data;

	/** A copy of the request's details, with no data. */
	public static ClientRequest GetNewClientRequest(ClientRequest from) {
		ClientRequest c = new ClientRequest();
		c.appVersion = from.appVersion;
		c.clientIP = from.clientIP;
		c.androidVersion = from.androidVersion;
		c.hWVersion = from.hWVersion;
		c.fWVersion = from.fWVersion;
		c.phoneIMEI = from.phoneIMEI;
		c.phoneHWVersion = from.phoneHWVersion;
		c.sessionID = from.sessionID;
		c.calibType = from.calibType;
		c.serialNumber = from.serialNumber;
		return c;
	}
}
