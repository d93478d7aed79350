package syrelio.sdk;

/**
 * This object contains the information for the client request
 */
public abstract class RequestInfo 
{
	String appVersion;
	String clientIP;
	String androidVersion;
	String hWVersion;
	String fWVersion;
	String phoneIMEI;
	String phoneHWVersion;
	String sessionID;
	String calibType;
	String serialNumber;
}
