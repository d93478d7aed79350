/*
 * Decides whether the device counts as a tablet from its screen-size class, its phone radio type
 * and its display density. All three checks read through one Context held in a static field, which
 * every new instance overwrites in its constructor.
 */
package info.androidhive.slidingmenu;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

public class What_Device_is {
	static Context context;
	
	public What_Device_is(Context c){
		context = c;
	}
	
	public boolean isTablet(){
		// && binds tighter than ||, so this is true for a LARGE-or-bigger screen, or for a device
		// with no phone radio that also passes isTabletDevice.
		return (isTablet_()||isTablet_1()&&isTabletDevice());
	}
	
	public boolean isTablet_(){	
	    // Masking screenLayout leaves only the size class, so LARGE and XLARGE pass while SMALL
	    // and NORMAL fail.
	    return (context.getResources().getConfiguration().screenLayout
	            & Configuration.SCREENLAYOUT_SIZE_MASK)
	            >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}
	
	public static boolean isTablet_1() {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return manager.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE;
    }
	
	public static boolean isTabletDevice() {   
        // verifies if the Generalized Size of the device is XLARGE to be     
        // considered a Tablet    
        boolean xlarge = ((context.getResources().getConfiguration().screenLayout & 
                Configuration.SCREENLAYOUT_SIZE_MASK) == 4);   

        // If XLarge, checks if the Generalized Density is MDPI, HDPI or XHDPI
        if (xlarge) {            
            DisplayMetrics metrics = new DisplayMetrics();
            // The stored Context must be an Activity at this point, or the cast throws
            // ClassCastException.
            Activity activity = (Activity) context;
            activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

            // MDPI=160, DEFAULT=160, DENSITY_HIGH=240, DENSITY_XHIGH=320
            if (metrics.densityDpi == DisplayMetrics.DENSITY_DEFAULT 
                    || metrics.densityDpi == DisplayMetrics.DENSITY_HIGH 
                    || metrics.densityDpi == DisplayMetrics.DENSITY_MEDIUM 
                    || metrics.densityDpi == DisplayMetrics.DENSITY_XHIGH){
                return true;
            }
        }              
        return false;
    }
}
