/*
 * Maps a URL to a prepackaged image. The URL's last path segment, plus the device's smallest-width
 * and density codes, forms a key into a JSON table read from a raw resource. The name found there
 * is opened from a fixed asset folder and decoded. A missing entry or a failed read yields null.
 */
package com.oracle.apps.crm.mobile.android.common.component.output;

import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;

import com.google.android.gms.R;
import com.oracle.apps.crm.mobile.android.core.application.Application;
import com.oracle.apps.crm.mobile.android.core.net.DeviceInfo;
import com.oracle.apps.crm.mobile.android.core.util.JsonUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.json.JSONObject;

public class PrepackagedImageCache
{
  private static final String PREPACKAGED_IMAGE_CACHE_ASSET_PATH = "prepackaged-image-cache/";
  /**
   * The table is read each time an instance is built; sharedInstance builds one on first use and
   * reuses it afterwards.
   */
  private JSONObject _prepackagedImageCache = (JSONObject) JsonUtil.readFromResource(R.raw.gtm_analytics);
  
  static private PrepackagedImageCache _sharedInstance = null;
  
  static PrepackagedImageCache sharedInstance()
  {
    if (_sharedInstance == null)
      _sharedInstance = new PrepackagedImageCache();
    
    return _sharedInstance;
  }
  
  public Drawable imageForUrl(URL url)
  {
    String f = url.getFile();
    int idx = f.lastIndexOf('/');
    // A trailing slash leaves the string whole. For example, getFile "/img/logo.png" gives idx 4
    // and f "logo.png", while "/img/" stays "/img/". Any query string returned by getFile stays
    // attached to the name.
    if (idx >= 0 && idx < f.length() - 1)
      f = f.substring(idx + 1, f.length());
    
    // The key has the shape name-widthCode-densityCode, so one file name can map to a different
    // asset for each screen size and density.
    StringBuilder key = new StringBuilder(f);
    key.append("-");
    key.append(DeviceInfo.getScreenSmallestWidthCode());
    key.append("-");
    key.append(DeviceInfo.getDensityCode());
    
    String s = JsonUtil.getString(_prepackagedImageCache, key.toString());
    return _imageForName(s);
  }
  
  private Drawable _imageForName(final String name)
  {
    Drawable d;
    
    // A name that was not found in the table skips the asset read and gives a null drawable.
    if (name == null)
    {
      d = null;
    }
    else
    {
      d = null;
      AssetManager assets = Application.getCurrentInstance().getAssets();
      // An absent or unreadable asset leaves d null instead of throwing.
      try
      {
        String p = PREPACKAGED_IMAGE_CACHE_ASSET_PATH + name;
        InputStream is = assets.open(p);
        d = Drawable.createFromStream(is, p);
      }
      catch (IOException e)
      {
        // ignore
      }
    }
    
    return d;
  }
}
