package com.oracle.apps.crm.mobile.android.core.net;

import android.content.Context;

import java.net.URL;
import java.util.HashMap;
import java.util.List;

public class Request
{
    private URL _url = null;
    /**
     * The raw string given at construction; _url is derived from it lazily.
     */
    private String _urlString = null;
    private URL _baseUrl = null;
    /**
     * Each name maps to a list, so one parameter can carry several values.
     */
    private HashMap<String, List<Object>> _parameters;
    private String _method = null;
    private boolean _usesUpload = false;
    private boolean _autoSubmit = false;
    private int _timeout;
    private Context _context;
    private String _targetUri = null;
    private boolean _replaceHistory = false;

    public static final String METHOD_GET = "GET";
    public static final String METHOD_POST = "POST";
    private static final String RESOURCE_REQUEST_PATH_PREFIX = "res://";
    private static final String ASSEST_REQUEST_PATH_PREFIX = "asset://";
    private static final String RESOURCE_DRAWABLE_REQUEST_PATH_PREFIX = "res-drawable://";
    private static final String ASSEST_DRAWABLE_REQUEST_PATH_PREFIX = "asset-drawable://";

    private static final int DEFAULT_REQUEST_TIMEOUT = 120000; //milliseconds

    /**
     * Request Class Constructor
     * @param  urlString  String url or path
     * @param  baseUrl  URL baseUrl
     */
    public Request(String urlString, URL baseUrl)
    {
        super();
        _urlString = urlString;
        _baseUrl = baseUrl;
        _method = METHOD_GET;
        // Starts empty, so callers can add entries through getParameters without a null check.
        _parameters = new HashMap<String, List<Object>>();
        _timeout = DEFAULT_REQUEST_TIMEOUT;
    }

    /**
     * Request Class Constructor
     * @param  urlString  String url or path
     */
    public Request(String urlString)
    {
        this(urlString, null);
    }

    /**
     * Offline Request to be sent to offline interceptor
     * @param  path of the corresonding offline connection data
     */
    public static Request offlineRequest(String path)
    {
    	// A path "orders/1" becomes "offline:?uri=orders/1"; this has no resource prefix, so
    	// getUrl resolves it like any other URL string.
    	String offlineUrlString = "offline:?uri=" + path;
        Request offlineRequest = new Request(offlineUrlString);
        return offlineRequest;
    }
    
    
    public URL getUrl()
    {
        try
        {
            // Built on the first call and reused afterwards; if building throws, _url stays null
            // and the next call tries again.
            if (_url == null)
            {
                // A null string is treated as empty so the prefix tests cannot throw.
                String urlString = _urlString != null ? _urlString : "";

                String resPath = null;
                boolean isDrawable = false;
                
                if (urlString.startsWith(RESOURCE_REQUEST_PATH_PREFIX))
                {
                    resPath = urlString.substring(RESOURCE_REQUEST_PATH_PREFIX.length());
                }
                else if (urlString.startsWith(ASSEST_REQUEST_PATH_PREFIX))
                {
                    resPath = urlString.substring(ASSEST_REQUEST_PATH_PREFIX.length());
                }
                
                if (urlString.startsWith(RESOURCE_DRAWABLE_REQUEST_PATH_PREFIX))
                {
                    resPath = urlString.substring(RESOURCE_DRAWABLE_REQUEST_PATH_PREFIX.length());
                    isDrawable = true;
                }
                else if (urlString.startsWith(ASSEST_DRAWABLE_REQUEST_PATH_PREFIX))
                {
                    resPath = urlString.substring(ASSEST_DRAWABLE_REQUEST_PATH_PREFIX.length());
                    isDrawable = true;
                }
                
                
                if (resPath != null)
                {
                    if (resPath.startsWith("/"))
                    {
                    	resPath = resPath.substring(1);
                    }
                    	
                    if(isDrawable){
                        urlString = AssetDrawableConnection.ANDROID_ASSETS_DRAWABLE_URL_PREFIX + resPath;
                    }else{
                        urlString = AssetConnection.ANDROID_ASSETS_URL_PREFIX + resPath;
                    }
                    
                    _url = new URL(_baseUrl, urlString);
                }
                else
                {
                	_url = new URL(_baseUrl, _urlString);
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return _url;
    }

    public String getMethod()
    {
        return _method;
    }
    
    public void setMethod(String method)
    {
        _method = method;
    }

    /**
     * Returns the live map, so changes made through it reach the request.
     */
    public HashMap<String, List<Object>> getParameters()
    {
        return _parameters;
    }

    public boolean getUsesUpload()
    {
        return _usesUpload;
    }

    public void setUsesUpload(boolean usesUpload)
    {
        _usesUpload = usesUpload;
    }

    public boolean getAutoSubmit()
    {
        return _autoSubmit;
    }

    public void setAutoSubmit(boolean autoSubmit)
    {
        _autoSubmit = autoSubmit;
    }

    public int getTimeout()
    {
        return _timeout;
    }

    public void setTimeout(int timeoutValue)
    {
        _timeout = timeoutValue;
    }

    public String getTargetUri()
    {
        return _targetUri;
    }

    public void setTargetUri(String targetUri)
    {
        _targetUri = targetUri;
    }

    public boolean getReplaceHistory()
    {
        return _replaceHistory;
    }

    public void setReplaceHistory(boolean replaceHistory)
    {
        _replaceHistory = replaceHistory;
    }

    /**
     * Gets the context value.
     * @return Context context
     */
    public Context getContext()
    {
        return _context;
    }

    /**
     * Sets the context value.
     * @param context Context
     */
    public void setContext(Context context)
    {
        _context = context;
    }
}
