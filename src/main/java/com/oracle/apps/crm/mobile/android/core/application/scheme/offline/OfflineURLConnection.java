/*
 * Reads locally stored data for offline URLs by extracting a storage path and opening it through
 * the current LocalStorage instance. It also reports the offline credential manager's result on
 * whether stored credentials are valid.
 */
package com.oracle.apps.crm.mobile.android.core.application.scheme.offline;

import com.oracle.apps.crm.mobile.android.core.application.LocalStorage;
import com.oracle.apps.crm.mobile.android.core.net.authentication.OfflineCredentialManager;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class OfflineURLConnection extends URLConnection {
	
	protected OfflineURLConnection(URL url) {
		super(url);
	}
	
	@Override
	public void connect() throws IOException {
		
	}
	
	@Override
	public InputStream getInputStream() throws IOException {
		String urlString = url.toExternalForm();
		InputStream is = null;
		String path;
		
		// Example: offline:?uri=cache/a.json gives path cache/a.json; URLs without that prefix, or
		// with nothing after it, fall back to the URL's path part.
		if (urlString.startsWith(OfflineURLStreamHandler.URL_PREFIX) && urlString.length() > OfflineURLStreamHandler.URL_PREFIX.length() ) {
			path = urlString.substring(OfflineURLStreamHandler.URL_PREFIX.length());
		} else {
			path = url.getPath();
		}
		
		is = LocalStorage.getCurrentInstance().getDataInputStream(path);
		
		return is;
	}
	
	@Override
	public String getContentType() {
		return "application/octet-stream";
	}
	
	public Boolean areCredentialsValid() {
		Boolean areCredentialsValid = null;
		
		areCredentialsValid = OfflineCredentialManager.getCurrentInstance().areCredentialsValid();
		
		return areCredentialsValid;
	}
}
