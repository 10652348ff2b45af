/*
 * An AsyncTask that downloads the HTML page at the URL given as the first execute argument on a
 * background thread and pulls a version string out of it with two regex passes. The result is
 * stored in onPostExecute on the UI thread. returnVersion gives null until the task has finished,
 * and also when the page could not be read or neither pattern matched.
 */
package com.oracle.apps.crm.mobile.android.common.application;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class GooglePlayAppVersion extends AsyncTask<String, Void, String> {
	private String version = null;
	/**
	 * Returns capture group 1 of the first match. It returns null when nothing matches or when the
	 * pattern does not compile.
	 */
	private String getAppVersion(String pattern,String string){
		String tempVersion  = null;
		try{
			//Create a pattern
			Pattern p = Pattern.compile(pattern);
			if(p!=null){
				//Match the pattern string in provided string 
				Matcher m = p.matcher(string);
				if(m!=null && m.find()){
					//get the matching group
					tempVersion = m.group(1);
				}
			}
		}catch(PatternSyntaxException ex){
			ex.printStackTrace();
		}		
		return tempVersion;
	}
	private String getPlayStoreAppVersion(String appUrlString){
		String tempVersion = null;
		StringBuilder urlData = new StringBuilder();
		try{
			URL url = new URL(appUrlString);
			URLConnection uc = url.openConnection();
			if(uc==null){
				return null;
			}
			// The request header has to be set before getInputStream, which opens the connection.
			uc.setRequestProperty("User-Agent","Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6"); 
			BufferedReader inReader = new BufferedReader(new InputStreamReader(uc.getInputStream()));
			if(inReader!=null){
				String inputLine;
				//Read line by line
				while ((inputLine = inReader.readLine()) != null){
					// Lines are joined with no separator, so the patterns, whose dot does not
					// match line breaks, can match across what were separate lines.
					urlData.append(inputLine);
				}
			}
			//search for version accroding to defined pattern
			String versionRawString = getAppVersion("<div[^>]*?>Current\\sVersion</div><span[^>]*?>(.*?)><div[^>]*?>(.*?)><span[^>]*?>(.*?)</span>", urlData.toString());
			String versionString = null;
			if(versionRawString==null){
				return null;
			}
			versionString = getAppVersion("htlgb\">([^<]*)</s", versionRawString);
			if(versionString!=null){
				tempVersion = versionString;
			}
		}catch(IOException e){
			e.printStackTrace();
		}
		return tempVersion;
	}

	@Override
	protected String doInBackground(String... arg0) {
		// Only the first argument is read, so execute must be given at least one URL.
		return getPlayStoreAppVersion(arg0[0]);
	}

	@Override
	protected void onPostExecute(String version) {
		// This runs on the UI thread after doInBackground; the returned value, possibly null,
		// replaces the stored one.
		this.version = version;

	}
	public String returnVersion(){
		return this.version;
	}
}
