package com.oracle.apps.crm.mobile.android.common.component.output;

import com.oracle.apps.crm.mobile.android.core.net.Request;

import java.io.File;
import java.net.URL;

/**
 * Loads an Audio object from a URL
 */
public class AudioLoader
{
  /**
   * Constructor
   * @param audioFile  the file needs to be loaded
   */
  public AudioLoader(File audioFile)
  {
    if (audioFile != null)
    {
      _audio = audioFile;
    }
  }
  
  /**
   * The URL string is resolved through a Request against baseUrl.
   */
  public AudioLoader(String urlString, URL baseUrl)
  {
    _request = new Request(urlString, baseUrl);
  }    
   
  private Request _request = null; 
  private File    _audio   = null; 
}
