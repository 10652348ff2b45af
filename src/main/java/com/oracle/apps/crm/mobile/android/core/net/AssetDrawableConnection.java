/*
 * Reads image assets from density-specific "drawable-" asset folders, choosing the folder that
 * best matches the screen. Only the way the asset name is derived changes; reading, status codes
 * and the Response all come from AssetConnection.
 */
package com.oracle.apps.crm.mobile.android.core.net;

import android.content.res.AssetManager;

import com.oracle.apps.crm.mobile.android.core.application.Application;

import java.net.URL;
import java.util.Arrays;
import java.util.List;

public class AssetDrawableConnection extends AssetConnection{
	
    public static final String ANDROID_ASSETS_DRAWABLE_URL_PREFIX     			= "file:///android_assets_drawable/";
    public static final String ANDROID_ASSETS_DRAWABLE_FOLDER_ANNOTATION  		= "/android_assets_drawable/";

	public AssetDrawableConnection(Request request) {
		super(request);
	}
	
    protected String getAssetName(URL url){
    	String assetName = null;
    	
    	if(url == null){
    		return null;
    	}
    	
    	assetName = url.getPath();
    	if(assetName.startsWith(ANDROID_ASSETS_DRAWABLE_FOLDER_ANNOTATION)){
    		assetName = assetName.substring(ANDROID_ASSETS_DRAWABLE_FOLDER_ANNOTATION.length());
    	}


		AssetManager assetManager =  Application.getCurrentInstance().getAssets();
    	List<String> assetInFolderList = null;
    	// Tries each density folder from the device's own bucket down to the lowest and returns
    	// the first one that lists the file. For example, on a 480 dpi screen "icon.png" is looked
    	// for in drawable-xxhdpi first, then drawable-xhdpi, and so on. Returns null when no
    	// folder holds it, which AssetConnection turns into status 400.
    	String[] densityCodes = _getDrawableDensityCodes();
		for(String code : densityCodes){    		
    		try {
    	    	String tempAdjustedAssetName = "drawable-" + code + "/" + assetName;
    	    	// Splits "drawable-hdpi/img/a.png" into the folder "drawable-hdpi/img" and the
    	    	// name "a.png" for AssetManager.list.
    	    	String assetNameFolderPath = tempAdjustedAssetName.substring(0, tempAdjustedAssetName.lastIndexOf('/'));
    	    	String assetNametoCheck    = assetName.length() > 0 ?  tempAdjustedAssetName.substring(tempAdjustedAssetName.lastIndexOf('/') + 1) : assetName;
    	    	
				assetInFolderList = Arrays.asList(assetManager.list(assetNameFolderPath));
				if(assetInFolderList.contains(assetNametoCheck)){
            		return tempAdjustedAssetName;
            	}
			} catch (Exception e) {
				// A folder that cannot be listed is logged and skipped, so the next density is
				// tried.
				e.printStackTrace();
			}
    	}
		return null;
    }
    
	private String[] _getDrawableDensityCodes(){
		// Above 320 dpi the list starts at xxhdpi, 241–320 at xhdpi, 161–240 at hdpi, 121–160 at
		// mdpi, and anything lower at ldpi; each list ends with the empty code.
		final int densityDpi = Application.getCurrentInstance().getResources().getDisplayMetrics().densityDpi;
		return densityDpi > 320 ?
            new String[]{"xxhdpi", "xhdpi", "hdpi", "mdpi", "ldpi", ""} :
            ((densityDpi > 240 && densityDpi <= 320) ?
                new String[]{"xhdpi", "hdpi", "mdpi", "ldpi", ""} :
    	            ((densityDpi > 160 && densityDpi <= 240) ?
                       	new String[]{"hdpi", "mdpi", "ldpi", ""} :
                       		((densityDpi > 120 && densityDpi <= 160) ? 
                       			new String[]{"mdpi", "ldpi", ""} : 
                       				new String[]{"ldpi", ""})));
	}

}
