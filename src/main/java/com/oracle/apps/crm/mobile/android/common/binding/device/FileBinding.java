package com.oracle.apps.crm.mobile.android.common.binding.device;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Toast;

import com.oracle.apps.crm.mobile.android.common.application.authenticator.OMMSAuthenticator;
import com.oracle.apps.crm.mobile.android.core.application.Application;
import com.oracle.apps.crm.mobile.android.core.binding.ActionBinding;
import com.oracle.apps.crm.mobile.android.core.binding.Binding;
import com.oracle.apps.crm.mobile.android.core.binding.BindingContainer;
import com.oracle.apps.crm.mobile.android.core.component.ComponentContext;
import com.oracle.apps.crm.mobile.android.core.el.ELContext;
import com.oracle.apps.crm.mobile.android.core.net.authentication.CredentialManager;
import com.oracle.apps.crm.mobile.android.core.util.StringUtil;
import com.oracle.apps.crmod.mobile.android.R;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import oracle.idm.mobile.OMApplicationProfile;
import oracle.idm.mobile.OMAuthenticationContext;
import oracle.idm.mobile.OMMobileSecurityException;
import oracle.idm.mobile.OMMobileSecurityService;
import oracle.idm.mobile.callback.OMMobileServiceCallback;

/**
 * FileBinding returns a binding based on the name: "download" for downloading the attachment,
 * "open" for downloading and opening the attachment.
 */

public class FileBinding implements BindingContainer 
{

	/**
	 * Set on each getBinding call and read later by the completion receivers; it stays null until
	 * getBinding has run once.
	 */
	private DownloadManager downloadManager;
	public static final int FILE_BINDING_TAG = 501;
	public static final String LOCAL_STORAGE_DIRECTORY="/Oracle/attachments/";
	// For opening the file downloaded
	private long _openFile=101;
	// For downloading the file to local storage
	private long _downloadFile=201;
	//True indicates the broadcast receiver is for download, false indicates file open
	private boolean _showDownload=true;
	
	private static final String DOWNLOAD_BINDING_NAME = "download";
    private static final String OPEN_BINDING_NAME = "open";
	private ActionBinding _fileDownload = null;
	private ActionBinding _fileOpen = null;
	
	/**
	 * OMMSSImpl implementation to be passed to obtain mobile security service instance
	 */
	class OMMSSImpl implements OMMobileServiceCallback
	{
		public OMMSSImpl()
		{
			
		}
		
		public void processAuthenticationResponse(OMMobileSecurityService mss,
				OMAuthenticationContext ac,
				OMMobileSecurityException omme)
		{
			//No Call back required
		}
		
		
		public void processAuthenticationResponse(OMAuthenticationContext oma,
				OMMobileSecurityException omme)
		{
			//No Call back required
		}
		
		public void processLogoutResponse(OMMobileSecurityService mss,
				OMMobileSecurityException omme)
		{
			//No Call back required
		}
		
		public void processSetupResponse(OMMobileSecurityService arg0,
                OMApplicationProfile arg1, 
                OMMobileSecurityException omme)
		{
			// No Call back required
		}

		@Override
		public void processSetupResponse(OMApplicationProfile arg0, OMMobileSecurityException arg1) {
			// No Call back required
			
		}
	}
	
	/**
	 * getBinding method to get DOWNLOAD_BINDING_NAME binding for downloading and OPEN_BINDING_NAME
	 * binding for downloading and opening the attachment in the native application
	 */
    @Override
    public Binding getBinding(String name)
    {
        // Every lookup registers the matching receiver again. Each registration lasts until the
        // receiver finds a finished download and unregisters itself.
        Binding binding = null;
        
        downloadManager = (DownloadManager)Application.getCurrentInstance().getSystemService(Context.DOWNLOAD_SERVICE);
        
        if( OPEN_BINDING_NAME.equals(name))
        {
        	_showDownload=false;
        	(Application.getCurrentInstance()).registerReceiver(onOpenComplete,new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        	binding = _getFileOpen();
        }
        else if(DOWNLOAD_BINDING_NAME.equals(name))
        {
        	(Application.getCurrentInstance()).registerReceiver(onDownloadComplete ,new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        	binding = _getFileDownload();
        }
        
        return binding;
    }

    /**
	 * download method to download the document in to local storage and bind to
	 * the action defined in the view
	 * 
	 * @param String -
	 *            uri refers to the url of the atatchement
	 * @param String -
	 *            fileName refers to the name of the file
	 * @param ELContext -
	 *            context refers to the context of the component
	 */

	public void download(String uri, String fileName, ELContext context)
	{	
		 // The uri is resolved against the component base URL so that relative paths work; an
		 // absolute uri overrides the base.
		 Context c=(Context)Application.getCurrentInstance();
		 ComponentContext cc = (ComponentContext) context.getContext("ComponentContext");
		 URL url = cc.getBaseUrl();
		 URL muri = null;
		 try {
			 muri = new URL(url, uri);
		 }catch(MalformedURLException e) {
			 // A fallback for when the base-relative form fails. If both attempts fail, muri stays
			 // null and the next line throws NullPointerException.
			 try {
				 muri = new URL(uri);
			 }catch(MalformedURLException me) {
			 }
		 }
		 
		// Build up URI and DownloadManager Request
		 
		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(muri.toExternalForm()));
		  //Cookies retrieved from the mobile security service are passed to the download manager request
		 CookieSyncManager.createInstance(Application.getCurrentInstance());
		 CookieManager cm = CookieManager.getInstance();
		 cm.setAcceptCookie(true);
		 try 
		 {
		        //Request the OMMobileSecurity service instance.
		        OMMobileSecurityService ommss = OMMSAuthenticator.getCurrentInstance().getMobileSecurityService(new OMMSSImpl()); 
		        
		        // Session cookies from the mobile security service are forwarded so that
		        // DownloadManager, which does not share the app's session, gets an authenticated
		        // response.
		        String ommsCookies = ommss.getCookies(Uri.parse(muri.toExternalForm()).toString());
		        request.addRequestHeader("Cookie", ommsCookies);
		  }
		  catch (OMMobileSecurityException omme)
		  {
			  	 // If cookies cannot be obtained the download still goes ahead without them.
			  	 omme.printStackTrace();
		  }
		 try {
			 String userName =  CredentialManager.getCurrentInstance().getUserName();
			 // Files are stored per user, for example "/jdoe/Oracle/attachments/", so that users'
			 // attachments stay apart.
			 String subDirectory = "/" + userName + LOCAL_STORAGE_DIRECTORY;
			 String dirType = Environment.getDownloadCacheDirectory().getAbsolutePath()+subDirectory;
			 // Rejects names that would resolve outside the target directory, such as "../x",
			 // before enqueueing. The IOException lands in the catch below and is shown as a
			 // storage toast.
			 _checkDestination(c.getExternalFilesDir(dirType), fileName);
			 request.setDestinationInExternalFilesDir(c, dirType, fileName);
			 request.setTitle(fileName);
			 request.setVisibleInDownloadsUi(false);
			 _downloadFile=downloadManager.enqueue(request);
		 }
		 catch(Exception e) {
			 Toast toastFail=Toast.makeText(c, StringUtil.getString(R.string.attachment_storage_not_available), Toast.LENGTH_SHORT);
			 toastFail.show();
		 }
	}
	/**
	 * open method to download the document in to local storage and to open the attachment in the 
	 * native application
	 * based on the content type
	 * @param String -
	 *            fileName refers to the file extension used for the downloaded file
	 * @param String -
	 *            uri refers to the url of the atatchement
	 * @param ELContext -
	 *            context refers to the context of the component
	 */
	public void open(String fileName,String uri, ELContext context) {
		 ComponentContext cc = (ComponentContext) context.getContext("ComponentContext");
		 Context c=(Context)Application.getCurrentInstance();
		 URL url = cc.getBaseUrl();
		 URL muri = null;
		 try {
			 muri = new URL(url, uri);
		 }catch(MalformedURLException e) {
			 try {
				 muri = new URL(uri);
			 }catch(MalformedURLException me) {
			 }
		 }
		 
		 DownloadManager.Request request = new DownloadManager.Request(Uri.parse(muri.toExternalForm()));
		 CookieSyncManager.createInstance(Application.getCurrentInstance());
		 CookieManager cm = CookieManager.getInstance();
		 cm.setAcceptCookie(true);
		 try{
		        //Request the OMMobileSecurity service instance.
		        OMMobileSecurityService ommss = OMMSAuthenticator.getCurrentInstance().getMobileSecurityService(new OMMSSImpl()); 
		        
		        String ommsCookies = ommss.getCookies(Uri.parse(muri.toExternalForm()).toString());
		        request.addRequestHeader("Cookie", ommsCookies);
		  }
		  catch (OMMobileSecurityException omme)
		  {
			  	 omme.printStackTrace();
		  }

		 try
		 {
			 //Set directory and filename, this is used instead of setDestinationUri so filename can be easily obtained later on to determine
			 //what intent to invoke as an application to handle the file
			 String dirType = Environment.getDownloadCacheDirectory().getAbsolutePath()+LOCAL_STORAGE_DIRECTORY;
			 // The file is saved as "attachment." plus the extension, for example
			 // "attachment.pdf". The receiver reads the extension back from the download's local URI
			 // to choose the MIME type.
			 _checkDestination(c.getExternalFilesDir(dirType), "attachment."+fileName);
			 request.setDestinationInExternalFilesDir(c, dirType, "attachment."+fileName);
			 // The notification is hidden because the file is opened directly when the download
			 // finishes.
			 request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
			 request.setVisibleInDownloadsUi(false);
			 _showDownload = false;
			 _openFile=downloadManager.enqueue(request);
		 }
		 catch (Exception e) {
			 	Toast toastFail = Toast.makeText(c, StringUtil.getString(R.string.attachment_storage_not_available), Toast.LENGTH_SHORT);
			 	toastFail.show();
		 }
	}
	
	/**
	 * BroadcastReceiver class uses DOWNLOAD_COMPLETE intent to invoke an application for opening the file
	 */
	
	 @SuppressLint("DefaultLocale")
	BroadcastReceiver onOpenComplete = new BroadcastReceiver() 
	  {
		public void onReceive(Context context, Intent intent) 
		{
		Context c=(Context)Application.getCurrentInstance();

	    // Acts only for open requests and only for the id stored in _openFile. Any completion
	    // broadcast retriggers this lookup.
	    if(!(_showDownload))
	    {
	    	Intent openIntent = new Intent(Intent.ACTION_VIEW);
	    	openIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        if (downloadManager!= null)
	        {
	        	//Get the download ID and ensure downloadedUri is non-empty
	            Uri downloadedUri = downloadManager.getUriForDownloadedFile(_openFile);
	            if (downloadedUri != null)
	            {
	            	//Retrieve the file name to determine the MIME type of the file to find the correct application to handle the file
	            	// The downloaded URI is a content URI without the name; the download's local URI has it.
	            	Cursor download = downloadManager.query(new DownloadManager.Query().setFilterById(_openFile));
	            	download.moveToFirst();
	            	String localUri = download.getString(download.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI)).toLowerCase();
	            	download.close();
	            	// If the URI has no dot, lastIndexOf returns -1 and the whole lowercase URI is
	            	// used as the key, so the MIME type comes back null.
	            	Integer extensionStart = localUri.lastIndexOf(".");
	            	Integer uriLength = localUri.length();
	            	String fileTypeName=localUri.substring(extensionStart+1, uriLength);
	            	MimeTypeUtil mimetype=new MimeTypeUtil();
	            	String fileType=mimetype.mimeTypeMap.get(fileTypeName);
	            	openIntent.setDataAndType(downloadManager.getUriForDownloadedFile(_openFile), fileType);
	            	List<ResolveInfo> activities = (Application.getCurrentInstance().getPackageManager()).queryIntentActivities(openIntent, PackageManager.MATCH_DEFAULT_ONLY);
	            	// The receiver unregisters only when a handler exists; otherwise it stays
	            	// registered and tries again on the next completion broadcast.
	            	if(activities.size() >0) {
	            		c.startActivity(openIntent);
	            		(Application.getCurrentInstance()).unregisterReceiver(onOpenComplete);
	            	}
	            }
	            
	        }
	    }
	   }
	  };
	 
	  
	 /**
	  * BroadcastReceiver class uses DOWNLOAD_COMPLETE intent to download the file to local 
	  * storage and to notify the completion through a toast message
	  */
	  BroadcastReceiver onDownloadComplete = new BroadcastReceiver() 
	  {
		public void onReceive(Context context, Intent intent) 
	    {
			Context c=(Context)Application.getCurrentInstance(); 
	        if (downloadManager!= null)
	        {
	        	// A non-null URI means the stored download finished successfully, so the toast is
	        	// shown once and the receiver is removed.
	        	Uri downloadedUri = downloadManager.getUriForDownloadedFile(_downloadFile);
	        	if (downloadedUri != null)
	        	{
	            	Toast toast = Toast.makeText(c,StringUtil.getString(R.string.attachment_saved_locally), Toast.LENGTH_SHORT);
                	toast.show();
                	(Application.getCurrentInstance()).unregisterReceiver(onDownloadComplete); 
	        	}
	        }
	        
	    }
	 };
	 
    protected boolean isFileEnabled(ELContext context)
    {
    	
       return true;
    }

    /**
     * Throws if base/name canonicalizes to a path outside base; the separator suffix also rejects
     * sibling paths such as "baseX". A null base or name skips the check.
     */
    private static void _checkDestination(File base, String name) throws IOException
    {
        if (base != null && name != null)
        {
            String basePath = base.getCanonicalPath();
            String targetPath = new File(base, name).getCanonicalPath();
            if (!targetPath.startsWith(basePath + File.separator))
            {
                throw new IOException("Invalid file name: " + name);
            }
        }
    }
    
    @Override
    public boolean isEnabled(ELContext context)
    {
        return true;
    }


    public int getTag()
    {
        return 0;
    }

    
    private ActionBinding _getFileDownload()
    {
    	if (_fileDownload == null)
        {
            class Binding implements ActionBinding
            {
                public Object execute(Object args[], ELContext context)
                {
                	String uri;
                	String fileName;
                	
                    if ( args.length > 0) 
                    {
                    	uri = (String)args[0];
                    }
                    else
                    {
                    	uri = null;
                    }
                    
                    if ( args.length > 1) 
                    {
                    	fileName = (String)args[1];
                    }
                    else
                    {
                    	fileName = null;
                    }
                    download(uri, fileName, context);
                    return null;
                }
                
                public boolean isEnabled(ELContext context)
                {
                	return isFileEnabled(context);
                }
                
                public int getTag()
                {
                    return FILE_BINDING_TAG;
                }
            }
            _fileDownload = new Binding();
        }

        return _fileDownload;
    	
    }
    
       /**
        * Builds the open action once. It passes args[0] and args[1] to open in the same order,
        * which open takes as fileName and uri.
        */
       private ActionBinding _getFileOpen()
       {
        if (_fileOpen == null)
        {
            class Binding implements ActionBinding
            {
                public Object execute(Object args[], ELContext context)
                {
                	String uri;
                	String fileName;
                	
                    if ( args.length > 0) 
                    {
                    	uri = (String)args[0];
                    }
                    else
                    {
                    	uri = null;
                    }
                    
                    if ( args.length > 1) 
                    {
                    	fileName = (String)args[1];
                    }
                    else
                    {
                    	fileName = null;
                    }
                    open(uri, fileName, context);
                    return null;
                }
                
                 public boolean isEnabled(ELContext context)
                {
                	return isFileEnabled(context);
                }
                
                 public int getTag()
                {
                    return FILE_BINDING_TAG;
                }
            }
            _fileOpen = new Binding();
        }
       

        return _fileOpen;
       }
   }
