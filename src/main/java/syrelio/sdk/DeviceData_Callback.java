package syrelio.sdk;

/**
 * Progress and end of the calibration-data download.
 */
public interface DeviceData_Callback {
	void OnDownloadFinished();

	void OnError(String result);

	void OnUpdateProgress(String file, int progress);
}
