/*
 * Runs the login through the security service. onCreate rebuilds the shared service, registers
 * this activity and starts setup. The setup callback asks the service for its authentication view
 * and shows it full screen. The authentication callback has two outcomes. On success it copies
 * session cookies into the java.net store and queues a request for the home screen. On failure it
 * chooses between an offline sign-in, a prompt to work offline, or an error dialog. The screen
 * shares the Settings singleton, and the view manager and request handler from the application's
 * property context, with the rest of the app. onStop releases the service.
 */
package com.oracle.apps.crm.mobile.android.common.application.authenticator;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.oracle.apps.crm.mobile.android.MainActivity;
import com.oracle.apps.crm.mobile.android.common.application.Settings;
import com.oracle.apps.crm.mobile.android.common.application.SettingsActivity;
import com.oracle.apps.crm.mobile.android.common.application.view.ViewManager;
import com.oracle.apps.crm.mobile.android.core.application.Application;
import com.oracle.apps.crm.mobile.android.core.application.ApplicationContext;
import com.oracle.apps.crm.mobile.android.core.application.LocalStorage;
import com.oracle.apps.crm.mobile.android.core.application.RequestHandler;
import com.oracle.apps.crm.mobile.android.core.net.Reachability;
import com.oracle.apps.crm.mobile.android.core.net.Request;
import com.oracle.apps.crm.mobile.android.core.net.authentication.CredentialManager;
import com.oracle.apps.crm.mobile.android.core.util.StringUtil;
import com.oracle.apps.crmod.mobile.android.R;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

import oracle.idm.mobile.OMApplicationProfile;
import oracle.idm.mobile.OMAuthenticationContext;
import oracle.idm.mobile.OMMobileSecurityException;
import oracle.idm.mobile.OMMobileSecurityService;
import oracle.idm.mobile.callback.OMMobileServiceCallback;

public class OMMSFormSSOActivity extends Activity {
    /**
     * Set in onCreate and cleared in onStop. While it is null, a failed authentication response
     * shows nothing.
     */
    private OMMobileSecurityService _mss = null;

     /**
      * Both the view manager and a live settings screen are required. If either is missing,
      * MainActivity is started in a fresh task: NEW_TASK with CLEAR_TASK drops the existing back
      * stack. This screen and any settings screen are then closed, and the return skips setup.
      */
     @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_omms_form_sso);
        // Show the Up button in the action bar.
        getActionBar().setDisplayHomeAsUpEnabled(true);

         try {
            ApplicationContext applicationContext = Application.getCurrentInstance().getPropertyContext();
            ViewManager viewManager = (ViewManager)applicationContext.getProperties().get("common.application.context.properties.viewmanager");
            Activity oldSettings = SettingsActivity.getCurrentInstance();
    
            if (viewManager == null || oldSettings == null) {
                // No view manager or settings screen: restart from the main activity.
                
                Intent mainIntent = new Intent(this, MainActivity.class);
                mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(mainIntent);
                
                if (oldSettings != null) {
                    oldSettings.finish();
                }
                this.finish();
                return;
            }
            
            // Invalidating first forces a service built from the current Settings rather than the
            // cached one. Setup's result arrives in AuthServiceCallback.processSetupResponse,
            // which continues with authenticate.
            OMMSAuthenticator.getCurrentInstance().invalidate();
            _mss = OMMSAuthenticator.getCurrentInstance().getMobileSecurityService(new AuthServiceCallback());
            _mss.registerActivity(this);
            _mss.setup();
        } catch (Exception e) {
            // Failures here, including from setup, are only logged, and the screen keeps its
            // initial layout.
            e.printStackTrace();
        }

     }

 

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_omms_form_sso, menu);
        return true;
    }

 

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        // The Up button just closes this screen.
        case android.R.id.home:
            this.finish();
            return true;
        default:
            return super.onOptionsItemSelected(item);
        }
    }

 

     /**
      * Deregisters this activity and invalidates the shared service, so the next login builds a
      * new one. If the view manager then reports a top activity, the settings screen and this one
      * are closed.
      */
     @Override
     protected void onStop() {
         super.onStop();
         if (_mss !=null) {
            _mss.deregisterActivity();
            
            OMMSAuthenticator.getCurrentInstance().invalidate();
            _mss = null;
        }
       
        ApplicationContext applicationContext = Application.getCurrentInstance().getPropertyContext();
        ViewManager viewManager = (ViewManager)applicationContext.getProperties().get("common.application.context.properties.viewmanager");
        if (viewManager.getTopActivity() != null) {
            Activity oldSettings = SettingsActivity.getCurrentInstance();
            if (oldSettings != null) {
                oldSettings.finish();
            }
            this.finish();
        }
         
    }
    
    /**
     * Only the three-argument overloads act; the two-argument versions are empty.
     */
    class AuthServiceCallback implements OMMobileServiceCallback {
        public void processSetupResponse(OMApplicationProfile application, OMMobileSecurityException error) {
        }
        
        public void processAuthenticationResponse(OMAuthenticationContext authCtx, OMMobileSecurityException error) {
        }
        
        public void processLogoutResponse(OMMobileSecurityService mobSecService, OMMobileSecurityException error) {
        }
        
        
        /**
         * A setup error shows the failure dialog and stops, so no authentication view is ever
         * shown.
         */
        public void processSetupResponse(OMMobileSecurityService mobSecService, OMApplicationProfile application,OMMobileSecurityException error) {
            
            if (error != null) {
                OMMSFormSSOActivity.this._displayMessageDialog(StringUtil.getString("authentication_failure_alert_title"), OMMSAuthUtil.getErrorMessage(error));
                return;
            }
            try {
                // The view returned by authenticate replaces the activity layout and fills both
                // dimensions.
                View authView = mobSecService.authenticate();
                ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                setContentView(authView,param);
            } catch (OMMobileSecurityException mmsE) {
                mmsE.printStackTrace();
                OMMSFormSSOActivity.this._displayMessageDialog(StringUtil.getString("authentication_failure_alert_title"), OMMSAuthUtil.getErrorMessage(mmsE));
            } 
        }
        
        public void processAuthenticationResponse(OMMobileSecurityService mobSecService, OMAuthenticationContext authCtx,OMMobileSecurityException error) {

            // Whenever a context comes back, even alongside an error, the username is stored
            // paired with a fresh random UUID as the secret.
            if (authCtx != null) {
                String usernameStr = authCtx.getUserName();            
                CredentialManager.getCurrentInstance().setCredential(usernameStr, UUID.randomUUID().toString());

            }
            
            // Success needs a context, no error and non-null tokens. The cookies of every visited
            // URL are then copied so the java.net store, not only the WebView, holds the session
            // before sign-in.
            if (authCtx != null && error == null && authCtx.getTokens() != null) {

                Set<String> visitedURL = authCtx.getVisitedUrls();       
                for (Iterator iterator = visitedURL.iterator(); iterator.hasNext();) {
                    String url = (String) iterator.next();                     
                    if (url!=null) {
                        OMMSAuthUtil.syncWebViewAuthCookies(url);
                    }
                }
                
                OMMSFormSSOActivity.this._signin(false);
            } else {
                boolean isCredentialError = false;
                
                // Failures are handled only while this screen still holds the service.
                if (_mss != null) {
                    // Error code 3 counts as a credential error and never leads offline: it falls
                    // to the dialog, which shows the authentication-failure text. Any other
                    // failure signs in offline at once if in-app offline mode is already on.
                    // Otherwise it prompts to work offline when _canSwitchToOfflineMode allows, or
                    // shows the dialog.
                    if (error != null && error.getErrorCode() == 3) {
                        isCredentialError = true;
                    }
                    
                    if (!isCredentialError && Settings.getCurrentInstance().getInAppOfflineMode()) {
                        OMMSFormSSOActivity.this._signin(true);
                    } else if (!isCredentialError && OMMSFormSSOActivity.this._canSwitchToOfflineMode()) {
                        OMMSFormSSOActivity.this._displaySwitchToOfflineModeDialog();
                    } else {
                        String title = StringUtil.getString("authentication_failure_alert_title");
                       
                        String message = OMMSAuthUtil.getErrorMessage(error);
                        OMMSFormSSOActivity.this._displayMessageDialog(title, message);
                    }
                }
            }
        }
    }
    
    /**
     * Syncs cookies for the configured server URL, then queues a request whose target is the home
     * screen. Offline it is an offline request for home; online it is a POST to the server URL.
     * The request is queued on the shared request handler rather than sent here.
     */
    private void _signin(boolean offlineMode) {
        OMMSAuthUtil.syncWebViewAuthCookies(Settings.getCurrentInstance().getUrl());
        
        ApplicationContext applicationContext = Application.getCurrentInstance().getPropertyContext();
        RequestHandler requestHandler = (RequestHandler)applicationContext.getProperties().get("common.application.context.properties.requesthandler");
        Request request;
        if (offlineMode) {
            request = Request.offlineRequest("application://home");
        } else {
            request = new Request(Settings.getCurrentInstance().getUrl());
            request.setMethod("POST");
        }
        request.setContext(this);
        request.setTargetUri("application://home");
        requestHandler.queueRequest(request);
    }
    
    /**
     * The OK button only dismisses the dialog, and the user stays on this screen.
     */
    private void _displayMessageDialog(String title, String message)  {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
        alertBuilder.setTitle(title);
        alertBuilder.setMessage(message);

        alertBuilder.setPositiveButton(StringUtil.getString(R.string.command_ok), new DialogInterface.OnClickListener() {
            
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                // nothing.
            }
        });
        
        AlertDialog alert = alertBuilder.create();
        alert.show();        
    }

    /**
     * True only when every condition holds: in-app offline mode is off, offline use is allowed,
     * home data is cached locally, and the server URL parses. On top of that, either the internet
     * is unreachable or the server host and port do not answer. A malformed URL returns false at
     * once.
     */
    private boolean _canSwitchToOfflineMode() {
        boolean canGoOffline = false;
        
        if (!Settings.getCurrentInstance().getInAppOfflineMode() && Settings.getCurrentInstance().getAllowOffline()) {
            if (LocalStorage.getCurrentInstance().isDataAvailable("application://home")) {
                URL url;
                try {
                    url = new URL(Settings.getCurrentInstance().getUrl());
                } catch (MalformedURLException e) {
                    return false;
                }
                
                String scheme = null;
                if (url != null) {
                    scheme = url.getProtocol();
                }
                
                if (scheme != null) {
                    scheme.toUpperCase(Locale.US);
                }
                
                // Starts as true so that when the internet itself is down the host probe is
                // skipped, and an unreachable connection alone allows offline.
                boolean serverReachable = true;
                boolean connectionReachable = Reachability.isInternetReachable();
                
                if (connectionReachable) {
                    String hostString = url.getHost();
                    int port = url.getPort();
                    if (port == -1) {
                        port = url.getDefaultPort();
                    }
                    serverReachable = Reachability.isHostReachable(hostString, port);
                    System.out.println(hostString + " : " + port + " : " + serverReachable);
                }
                
                if (!connectionReachable || !serverReachable) {
                    canGoOffline = true;
                }
            }
        }
        
        return canGoOffline;
    }
    
    /**
     * "Work offline" turns on in-app offline mode in Settings and signs in offline. Because the
     * setting persists, a later non-credential failure goes straight to offline sign-in without
     * this prompt. Cancel only dismisses.
     */
    private class OfflinePromptAlertDialog {
        private Context _context;
        
        public OfflinePromptAlertDialog(Context context) {
            this._context = context;
        }
        
        public void show() {
            // With a null context no dialog is shown.
            if (this._context != null) {
                AlertDialog.Builder alertBuilder = new AlertDialog.Builder(_context);
                alertBuilder.setMessage(StringUtil.getString(R.string.reachability_internetnotreachable_alert_message));
                alertBuilder.setTitle(StringUtil.getString(R.string.reachability_couldnotconnect_alert_title));
                alertBuilder.setPositiveButton(StringUtil.getString(R.string.offline_workoffline), new DialogInterface.OnClickListener() {
                    
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        Settings.getCurrentInstance().setInAppOfflineMode(true);
                        OMMSFormSSOActivity.this._signin(true);
                    }
                });
                alertBuilder.setNegativeButton(R.string.command_cancel, new DialogInterface.OnClickListener() {
                    
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        
                    }
                });
                AlertDialog alert = alertBuilder.create();
                alert.show();
            }
        }
    }
    
    private void _displaySwitchToOfflineModeDialog() {
        OfflinePromptAlertDialog offlineAlertDialog = new OfflinePromptAlertDialog(this);
        offlineAlertDialog.show();
        
    }
}
