/*
 * Two callbacks deliver a processed frame: as bitmaps with temperatures, or as temperatures with
 * size and measurements.
 */
package syrelio.sdk;

import android.graphics.Bitmap;

public interface SyreLioAPI_Callback
{
	public void OnFrameGetSyreLioBMP(Bitmap bmpTemperature, int[] iTemperatures, Bitmap[] bmThermal);
	public void OnFrameGetSyreLioTemperatures(int[] iTemperatures, int iW, int iH, MeasurementData oMeasurementData);
}
