/*
 * Helpers for the login screens. They clear cookies from both the WebView cookie manager and the
 * default java.net cookie handler. They copy the WebView cookies for one URL into the java.net
 * store, so both stores hold the same session. They also turn a security-service exception into
 * the text shown in an alert.
 */
package com.oracle.apps.crm.mobile.android.common.application.authenticator;

import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.oracle.apps.crm.mobile.android.core.application.Application;
import com.oracle.apps.crm.mobile.android.core.util.StringUtil;

import java.net.CookieHandler;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.net.URISyntaxException;

import oracle.idm.mobile.OMMobileSecurityException;

public class OMMSAuthUtil {
    /**
     * Each store is cleared in its own try block, so a failure in one still lets the other be
     * cleared. Any throwable is swallowed, so callers never see an error from this method.
     */
    public static void clearAllCookies() {
        try {
            // The sync manager is created with the application context before the WebView cookie
            // manager is used.
            CookieSyncManager.createInstance(Application.getCurrentInstance().getApplicationContext());
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
        } catch (Throwable t) {
        }
        
        try {
            // The cast throws if the default handler is not a java.net.CookieManager, and the next
            // line throws if no handler is set; the catch below absorbs both.
            java.net.CookieManager manager = (java.net.CookieManager) CookieHandler.getDefault();
            CookieStore store = manager.getCookieStore();
            store.removeAll();
        } catch (Throwable t) {
        }
    }
    
    /**
     * Reads the WebView "Cookie" string for the URL and splits it on ';'. It then splits each
     * piece on its first '=' and adds the result to the java.net store, scoped to the URL's host
     * with path "/". For example, "a=1;b=x=y" gives cookies a→"1" and b→"x=y".
     */
    public static void syncWebViewAuthCookies(String urlString) {
        CookieManager cookieManager = CookieManager.getInstance();
        String cookieString = cookieManager.getCookie(urlString);
        // A null string means the WebView holds no cookies for this URL, so nothing is copied.
        if (cookieString != null) {
            try {
                URI uri = new URI(urlString);
                String [] list = cookieString.split(";");
                for (int i = 0 ; i < list.length ; i++) {
                    String cookie = list[i];
                    String [] nv = cookie.split("=", 2);
                    HttpCookie cc = new HttpCookie(nv[0], nv[1]);
                    cc.setDomain(uri.getHost());
                    cc.setPath("/");
                    java.net.CookieManager manager = (java.net.CookieManager) CookieHandler.getDefault();
                    CookieStore store = manager.getCookieStore();
                    store.add(uri, cc);
                }
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        }        
    }
    
    /**
     * A null exception gives the generic content-loading title. Codes 3, 5 and 10 share the
     * authentication-failure text, and codes 4, 500, 32 and 1 each map to one fixed resource
     * string. Any other code falls back to the exception's own message.
     */
    public static String getErrorMessage(OMMobileSecurityException exception) {
        String errorMessage = null;
        
        if (exception == null) {
            errorMessage = StringUtil.getString("requesthandler_contentloadingerror_alert_title");   
        } else {
            switch(exception.getErrorCode()) {
                case 3:
                case 5:
                case 10:
                    errorMessage = StringUtil.getString("authentication_failure_alert_message");
                    break;
                case 4:
                    errorMessage = StringUtil.getString("connection_response_401_message");
                    break;
                case 500:   
                    errorMessage = StringUtil.getString("connection_response_500_message");   
                    break;
                case 32:   
                    errorMessage = StringUtil.getString("connection_response_502_message");   
                    break;
                case 1: 
                    errorMessage = StringUtil.getString("connection_response_503_message");   
                    break;    
                default:
                    errorMessage = exception.getErrorMessage();        
                    break;
            }
        }
        
        return errorMessage;
        
    }
}
