/*
 * Keeps one process-wide security service, built lazily from the current Settings.
 * getMobileSecurityService either reuses the cached service or builds one. On reuse it only
 * re-registers the caller's callback. To build, it fills a configuration map and constructs the
 * service from it: federated SSO with an embedded browser when SSO is on, otherwise HTTP basic
 * auth with a custom User-Agent header. Because reuse ignores Settings, a change to the URL or SSO
 * mode takes effect only after invalidate clears the cache.
 */
package com.oracle.apps.crm.mobile.android.common.application.authenticator;

import com.oracle.apps.crm.mobile.android.common.application.Settings;
import com.oracle.apps.crm.mobile.android.core.application.Application;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.idm.mobile.OMMobileSecurityConfiguration;
import oracle.idm.mobile.OMMobileSecurityException;
import oracle.idm.mobile.OMMobileSecurityService;
import oracle.idm.mobile.callback.OMMobileServiceCallback;
import oracle.idm.mobile.crypto.CryptoScheme;

public class OMMSAuthenticator {

     /**
      * Created on the first getCurrentInstance call and kept for the life of the process.
      */
     private static OMMSAuthenticator _sharedInstance;
    /**
     * Null until the first getMobileSecurityService call and again after invalidate.
     */
    private OMMobileSecurityService _mms;

 

    /**
     * Private, so getCurrentInstance is the only way to obtain an instance.
     */
    private OMMSAuthenticator() {
        super();
    }

     //Method for getting the singleton instance of OMMSAuthenticator.
     public static OMMSAuthenticator getCurrentInstance(){
         if(_sharedInstance == null) {
            _sharedInstance = new OMMSAuthenticator();
         }

        return _sharedInstance;     
    }

     public OMMobileSecurityService getMobileSecurityService(OMMobileServiceCallback authServiceCallback) throws OMMobileSecurityException{
         // The cached configuration is kept as it is. Only the callback is swapped, so responses
         // reach the most recent caller.
         if (_mms != null) {
            _mms.registerCallback(authServiceCallback);
        
        }else{
            // The configured server URL is always the success and failure URL, and in basic mode
            // it is also the login and logout URL.
            String urlStr = Settings.getCurrentInstance().getUrl();
            URL url = this.getURLfromString(urlStr);
        
            Map<String, Object> configProp = new HashMap<String, Object>();
             configProp.put("ApplicationName", "CRMiOSClient");
             configProp.put("LoginSuccessURL", url);
             configProp.put("LoginFailureURL", url);
             configProp.put("AuthKey", "OSCM");
             configProp.put("AutoLoginAllowed", false);
             configProp.put("MaxLoginAttempts", 0);
            configProp.put("RememberUsernameAllowed", true);

             // SSO mode sends login and logout to the separate single-sign-on URL. It passes the
             // user agent as a single header value, presents a client certificate, and requires
             // the ORA_OD_STG token.
             if (Settings.getCurrentInstance().getUseSSO()) {
                String userAgent = Settings.getCurrentInstance().userAgent();
                configProp.put("CustomUserAgentHeader", userAgent);
                    URL cmsSSOURL = this.getURLfromString(Settings.getCurrentInstance().getSingleSignOnURL());
                    configProp.put("LoginURL", cmsSSOURL);
                    configProp.put("LogoutURL", cmsSSOURL);  
                    configProp.put("AuthServerType", OMMobileSecurityService.AuthServerType.FederatedAuth);
                    configProp.put("BrowserMode", OMMobileSecurityConfiguration.BrowserMode.EMBEDDED);
                    configProp.put("PresentClientCertificate", true);
                    List<String> requiredTokens = new ArrayList<String>();
                    requiredTokens.add("ORA_OD_STG");
                    configProp.put("RequiredTokens", requiredTokens);
                    configProp.put("CryptoScheme", CryptoScheme.AES);
            } else {
                Map<String, Object> customHeader = new HashMap<String, Object>();
                String userAgent = Settings.getCurrentInstance().userAgent();
                customHeader.put("User-Agent",userAgent);
                configProp.put("CustomAuthHeaders",customHeader);
                configProp.put("LoginURL", url);
                configProp.put("LogoutURL", url); 

     
                    configProp.put("AuthServerType", OMMobileSecurityService.AuthServerType.HTTPBasicAuth);
                    List<String> requiredTokens = new ArrayList<String>();
                    requiredTokens.add("JSESSIONID");
                    configProp.put("RequiredTokens", requiredTokens);
            }
            
            // The callback given here is the one registered when the service is created; later
            // calls replace it through registerCallback.
            _mms = new OMMobileSecurityService(Application.getCurrentInstance().getApplicationContext(), configProp, authServiceCallback);    
        
        }
        
    return _mms;

     }


 

    public void invalidate(){
         _mms = null;
    }

 

    private URL getURLfromString(String urlString) {
         URL url = null;
    
        String urlStr = urlString;
         if (urlStr != null && urlStr.length() > 0) {
    
            try {
                 url = new URL(urlStr);
             } catch (MalformedURLException ex) {
    
            }    
        
            if (url != null && (url.getHost() == null || url.getHost().length() == 0)) {
                url = null;
             }
        }
    
        // Fall back to a bare scheme URL when no usable URL is configured.
        if (url == null) {
            try {
                 url = new URL(Settings.getCurrentInstance().getUseSSL() ? "https://" : "http://");
             } catch (MalformedURLException ex) {

            }    
        }
    
        return url;
    }
}
