package com.oracle.apps.crm.mobile.android.common.component.output;

import com.oracle.apps.crm.mobile.android.core.net.Request;

import java.io.File;
import java.net.URL;

/**
 * Loads a file object from a URL
 */
public class FileLoader
{
  /**
   * Constructor
   * @param file  the file needs to be loaded
   */
  public FileLoader(File file)
  {
    if (file != null)
    {
      _file = file;
    }
  }
  
  /**
   * The URL string is resolved through a Request against baseUrl.
   */
  public FileLoader(String urlString, URL baseUrl)
  {
    _request = new Request(urlString, baseUrl);
  }    
   
  private Request _request = null; 
  private File    _file     = null; 
}
