/*
 * Holds max, min and average readings with the points of max and min, updated in place by the
 * setters.
 */
package syrelio.sdk;

import android.graphics.Point;

public class MeasurementData
{
	public float fMax;
	public float fMin;
	public float fAvg;
	public Point pMax = new Point(0, 0);
	public Point pMin = new Point(0, 0);

	public void setMaxPoint(int x, int y)
	{
		pMax.x = x;
		pMax.y = y;
	}

	public void setMinPoint(int x, int y)
	{
		pMin.x = x;
		pMin.y = y;
	}
}
