/*
 * Serves a request from the application's bundled assets instead of the network, using an
 * AsyncTask to read the file. Both send and sendAsync start one SendTask. Its doInBackground
 * derives the asset name with getAssetName, sleeps for the configured simulated delay when that is
 * positive, reads the whole asset, and writes the status code, data and error into this
 * connection's fields. The Response it returns carries only this connection and the URL, so
 * callers read results back through the getters here. send blocks on the task's result, while
 * sendAsync returns at once.
 */
package com.oracle.apps.crm.mobile.android.core.net;

import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.webkit.MimeTypeMap;

import com.oracle.apps.crm.mobile.android.core.application.Application;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Locale;

public class AssetConnection extends ConnectionImpl
{
    /**
     * Set by the first send or sendAsync and never cleared, so each instance runs at most one
     * task.
     */
    private SendTask  _task         = null;
    /**
     * Stays at UNKNOWN_STATUS_CODE until the task sets it: 200 for a read asset, 404 when opening
     * or reading fails, 400 when no asset name can be derived.
     */
    private int       _statusCode   = UNKNOWN_STATUS_CODE;
    private byte[] _data         = null;
    private Throwable _error        = null;
    private boolean   _canceled     = false;
    
    public static final int    UNKNOWN_STATUS_CODE      				= -1000;
    public static final String ANDROID_ASSETS_URL_PREFIX     		= "file:///android_assets/";
    public static final String ANDROID_ASSETS_FOLDER_ANNOTATION  	= "/android_assets/";

    public AssetConnection(Request request)
    {
        super(request);
    }

	
    public byte[] getData()
    {
        return _data;
    }

    public String getContentType()
    {
        String contentType = null;

        Request request = getRequest();
        if (request != null)
        {
            URL url = request.getUrl();
            if (url != null)
            {
            	// The type comes from the URL's extension via the platform MIME table. json and
            	// xml are filled in by hand when that table has no entry, so ".../data.json"
            	// yields application/json. Any other unknown extension returns null.
            	String ext = MimeTypeMap.getFileExtensionFromUrl(url.toString());
                contentType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
                if(ext != null && contentType == null){
                	if(ext.toLowerCase(Locale.US).equals("json")){
                		contentType = "application/json";
                	}else if(ext.toLowerCase(Locale.US).equals("xml")){
                		contentType = "application/xml";
                	}
                }
            }
        }

        return contentType;
    }

    public int getStatusCode()
    {
        return _statusCode;
    }

    public String getResponseMessage()
    {
        return null;
    }

    public Throwable getError()
    {
        return _error;
    }

    public boolean isCanceled()
    {
        return _canceled;
    }

    /**
     * Called only from send, so sendAsync keeps whatever state an earlier run left behind.
     */
    private void reset()
    {
        _statusCode = UNKNOWN_STATUS_CODE;
        _data = null;
        _error = null;
        _canceled = false;
    }

	@Override
	public Response send() {
		// Stays null when a task already exists or when waiting on it throws, since that exception
		// is swallowed.
		Response response = null;
		if (_task == null){
			reset();
			_task = new SendTask();
			_task.execute(new Request[]{getRequest()});
			try {
				// Blocks the calling thread until doInBackground returns.
				response = _task.get();
			} catch (Exception e) {
			}
		}
		return response;
	}

	@Override
	public void sendAsync() {
		if (_task == null){
			_task = new SendTask();
			_task.execute(new Request[]{getRequest()});			
		}
	}

    @Override
    public void cancel(){
    	// If a task exists, the flag is replaced by AsyncTask.cancel's result, so it ends false
    	// when the task had already finished.
    	_canceled = true;
    	if (_task != null){
    		_canceled = _task.cancel(true);
    	}
    }
    
	private class SendTask extends AsyncTask<Request, Void, Response>{

		private Request _request = null;
		
		private byte[] getBytes(InputStream inputStream) throws IOException {

		    if(inputStream != null){
			    int bufferSize = 1024;
			    ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();  
			    
			    int bytesRead;
			    byte[] buffer = new byte[bufferSize];
			  
			    while (true)
			    {
			    	// Reads up to 1024 bytes per pass and appends them until read returns -1 at
			    	// end of stream.
			    	bytesRead = inputStream.read(buffer, 0, bufferSize);
			        if (bytesRead == -1){
			            break;
			        }

			        byteBuffer.write(buffer, 0, bytesRead);
			    }
			    return byteBuffer.toByteArray();
		    }else{
		    	return null;
		    }
		}
		
		private Response getResponse(){
        	URL url = null;
			if (_request != null){
				url = _request.getUrl();
			}
			
        	Response response = new Response(AssetConnection.this, url);
		    return response;
		}

		@Override
		protected Response doInBackground(Request... params) {
			Response response = null;
			_request = params.length > 0 ? params[0] : null;
			// If the task is cancelled before it starts, it returns null without touching the
			// connection's fields.
			if(isCancelled()){
				return response;
			}
			
			if (_request != null){
				URL url = _request != null ? _request.getUrl() : null;
				
				/**
				 * Get asset name from Url
				 */
				String assetName = getAssetName(url);
				if(assetName == null){
					// 400 marks a request whose URL gives no asset name; getAssetName returns null
					// for that.
					_statusCode = 400;
					return response;
				}
			
				
				/**
				 * Simulated Network Delay
				 */
		    	long networdDelay = Application.getCurrentInstance().getSettings().getSimulatedNetworkDelay();
		    	if(networdDelay > 0){
			    	try {
						// An interrupt from cancel(true) is ignored here, so the asset is still
						// read and the later isCancelled check withholds the response instead.
						Thread.sleep(Application.getCurrentInstance().getSettings().getSimulatedNetworkDelay());
					} catch (InterruptedException e) {
					}
		    	}
			    	
			    
			    /**
			     * Get Data from Asset
			     */
			    InputStream inputStream = null;
			    try {
			        AssetManager assetManager =  Application.getCurrentInstance().getAssets();
			        inputStream = assetManager.open(assetName);
		            _data = getBytes(inputStream);
		            _statusCode = 200;
			    }catch (IOException e) {
		            _error = e;
		            _statusCode = 404;
			    } finally {
			        try {
			            // Close failures are ignored so they cannot overwrite the status already
			            // set.
			            if (inputStream != null) {inputStream.close();}
			        }catch (IOException ioe) {}
			    }
				    
				// The connection's fields stay set even when cancelled; only the Response is
				// withheld.
				if(!isCancelled()){
					response = getResponse();
				}
			}
			
			return response;
		}

		@Override
		protected void onPostExecute(Response result) {
			if(isCancelled()){
				return;
			}
		}

		@Override
		protected void onCancelled() {
			
		}

		
	}
	
    
    protected String getAssetName(URL url){
    	String assetName = null;
    	
    	if(url == null){
    		return null;
    	}
    	assetName = url.getPath();
    	if(assetName.startsWith(ANDROID_ASSETS_FOLDER_ANNOTATION)){
    		assetName = assetName.substring(ANDROID_ASSETS_FOLDER_ANNOTATION.length());
    	}
    	
    	return assetName;
    }

}
