/*
 * Static helpers that report device and screen facts, as codes and sizes, from the current
 * Application's display metrics, plus the default time zone.
 */
package com.oracle.apps.crm.mobile.android.core.net;

import android.util.DisplayMetrics;

import com.oracle.apps.crm.mobile.android.common.renderer.util.DisplayUtil;
import com.oracle.apps.crm.mobile.android.core.application.Application;

import java.util.Calendar;
import java.util.TimeZone;

public class DeviceInfo
{
    public DeviceInfo()
    {
    }

    public static String device()
    {
        // A fixed platform label, the same on every device.
        return "Google.Android";
    }


    public static String getTimeZoneName()
    {
    	Calendar cal = Calendar.getInstance();
		TimeZone tz = cal.getTimeZone();
		// Returns the ID of the default time zone.
		return tz.getID();
    }
		
	public static String getDensityCode(){
		
		DisplayMetrics metrics1 = Application.getCurrentInstance().getResources().getDisplayMetrics();
		final int densityDpi = metrics1.densityDpi;
		// 240 dpi and above all map to xhdpi, so the hdpi branch only sees 161–239. For example,
		// 160 gives mdpi and 120 gives ldpi. These buckets differ from the ones
		// AssetDrawableConnection uses.
		return densityDpi >= 240 ?
			   "xhdpi" :
	            ((densityDpi > 160 && densityDpi <= 240) ?
	            	"hdpi" :
					   ((densityDpi > 120 && densityDpi <= 160) ? 
						"mdpi" : 
								"ldpi"));
	}
	
	public static String getScreenSmallestWidthCode(){
		DisplayMetrics metrics1 = Application.getCurrentInstance().getResources().getDisplayMetrics();

		// Uses the current width, converted to dp by DisplayUtil.pxToDip, not the device's
		// smallest width. Any width below 600 dp gives sw320.
		float dpWidth = DisplayUtil.pxToDip(Application.getCurrentInstance().getApplicationContext(), metrics1.widthPixels);
        return dpWidth >= 720 ?
        	   "sw720" :
        		   (dpWidth >= 600 && dpWidth < 720) ?
        			"sw600" : "sw320";
	}
	

	public static int getScreenWidthPixels(){
		DisplayMetrics metrics = Application.getCurrentInstance().getResources().getDisplayMetrics();
		return metrics.widthPixels;
	}

	public static int getScreenHeightPixels(){
		DisplayMetrics metrics = Application.getCurrentInstance().getResources().getDisplayMetrics();
		return metrics.heightPixels;
	}

	public static float getScreenWidthDp(){
		DisplayMetrics metrics = Application.getCurrentInstance().getResources().getDisplayMetrics();
		return DisplayUtil.pxToDip(Application.getCurrentInstance().getApplicationContext(), metrics.widthPixels);
	}

	public static float getScreenHeightDp(){
		DisplayMetrics metrics = Application.getCurrentInstance().getResources().getDisplayMetrics();
		return DisplayUtil.pxToDip(Application.getCurrentInstance().getApplicationContext(), metrics.heightPixels);
	}
	
	public static boolean isSmallScreenDevice(){
		// True for a width of 320 dp or less.
		return getScreenWidthDp() <= 320;
	}
}
