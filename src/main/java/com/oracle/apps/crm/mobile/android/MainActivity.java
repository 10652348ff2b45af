/*
 * Starts the app. It applies device state and launch-URI query parameters to the shared Settings,
 * registers the offline and drawable URL schemes, and builds the view manager, view handler and
 * request handler chain, publishing each in the Application property context. On a normal launch
 * it installs a cookie manager and asks for location, camera, storage and microphone permissions
 * one at a time, with each result callback moving to the next. After the last one it hands off to
 * the settings screen and finishes. On a restore launch it rebuilds a saved view component instead
 * and closes itself shortly after.
 */
package com.oracle.apps.crm.mobile.android;

import android.Manifest;
import android.app.ActionBar;
import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.Menu;

import com.oracle.apps.crm.mobile.android.common.application.ApplicationContextProperties;
import com.oracle.apps.crm.mobile.android.common.application.Settings;
import com.oracle.apps.crm.mobile.android.common.application.SettingsActivity;
import com.oracle.apps.crm.mobile.android.common.application.view.ViewActivityComponentParcelable;
import com.oracle.apps.crm.mobile.android.common.application.view.ViewManager;
import com.oracle.apps.crm.mobile.android.common.binding.device.InteractionBinding;
import com.oracle.apps.crm.mobile.android.core.application.Application;
import com.oracle.apps.crm.mobile.android.core.application.RequestHandler;
import com.oracle.apps.crm.mobile.android.core.application.ViewHandler;
import com.oracle.apps.crm.mobile.android.core.application.scheme.drawable.DrawableURLStreamHandler;
import com.oracle.apps.crm.mobile.android.core.application.scheme.offline.OfflineURLStreamHandler;
import com.oracle.apps.crm.mobile.android.core.component.Component;
import com.oracle.apps.crm.mobile.android.core.net.NetworkActivityIndicator;
import com.oracle.apps.crmod.mobile.android.R;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.URL;
import java.net.URLStreamHandler;
import java.net.URLStreamHandlerFactory;

public class MainActivity extends Activity {

    private static final boolean _DEBUG_MODE = false;
    /**
     * Intent extras read by onCreate and _restoreViewActivity: the boolean one selects the restore
     * path, and the other two carry the parcelled component and its base URL string.
     */
    public static final String INTENT_EXTRA_IS_RESTORE_VIEW_ACTIVITY = "isRestoreViewActivity";
    public static final String INTENT_EXTRA_RESTORE_VIEW_ACTIVITY_COMPONENT = "restoreViewActivityComponent";
    public static final String INTENT_EXTRA_RESTORE_VIEW_ACTIVITY_COMPONENT_BASE_URL = "restoreViewActivityComponentBaseUrl";

    /**
     * Set only when a launch-URI parameter actually changed a stored setting; startApp forwards it
     * to the settings screen as the customURI extra.
     */
    boolean hasCustomUriChanged = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Settings must be attached to Application before anything below reads or writes it.
        Application.getCurrentInstance().setSettings(Settings.getCurrentInstance());

        DevicePolicyManager dpm = (DevicePolicyManager)getSystemService(Context.DEVICE_POLICY_SERVICE);

        if(dpm != null)
        {
            // Only an ACTIVE status sets the flag; other statuses leave it as it was, since
            // nothing here sets it to false.
            int encryptionStatus = dpm.getStorageEncryptionStatus();
            if (encryptionStatus == DevicePolicyManager.ENCRYPTION_STATUS_ACTIVE)
            {
                Settings.getCurrentInstance().setInAppStorageEncrypted(true);
            }
        }

        // When Build.PRODUCT is exactly "sdk", the flag is forced on whatever the policy status
        // above was.
        if ("sdk".equals(Build.PRODUCT))
        {
            Settings.getCurrentInstance().setInAppStorageEncrypted(true);
        }

        // Registered before any view or request objects exist, so URLs built later with the
        // offline or drawable schemes resolve to the custom handlers.
        this._registerURLSchemeHandlers();

        setContentView(R.layout.activity_main);

        // empty title
        ActionBar actionBar = getActionBar();
        if (actionBar != null)
        {
            actionBar.setTitle("");
        }

        // reset/hide network activity indicator when start up
        NetworkActivityIndicator.getCurrentInstance().reset();

        // create view manager instance
        ViewManager viewManager = new ViewManager(this);
        // The view manager, view handler and request handler are stored under the
        // ApplicationContextProperties keys so other code can look them up. The chain is built in
        // order, each object wrapping the one before.
        Application.getCurrentInstance().getPropertyContext().getProperties().put(ApplicationContextProperties.VIEW_MANAGER, viewManager);
        Application.getCurrentInstance().setViewActivityAccessor(viewManager);

        // create view handler, request handler, and interaction manager binding manager
        ViewHandler viewHandler = new ViewHandler(viewManager);
        Application.getCurrentInstance().getPropertyContext().getProperties().put(ApplicationContextProperties.VIEW_HANDLER, viewHandler);

        RequestHandler requestHandler = new RequestHandler(viewHandler);
        Application.getCurrentInstance().getPropertyContext().getProperties().put(ApplicationContextProperties.REQUEST_HANDLER, requestHandler);

        // The interaction binding dispatches through the same request handler that the views use.
        InteractionBinding.InteractionManager.manager().setRequestHandler(requestHandler);

        // apply connection settings passed as query parameters of the launch URI
        Intent i = getIntent();
        Uri uri = i.getData();
        String host, port, useSSO;
        // Each parameter is applied only when present, non-empty and different from the stored
        // value, so a URI repeating the current settings leaves hasCustomUriChanged false.
        // Example: host=Example.com with a stored host of example.com changes nothing, because the
        // comparison ignores case.
        if (uri != null)
        {
            host = uri.getQueryParameter("host");
            port = uri.getQueryParameter("port");
            useSSO = uri.getQueryParameter("useSSO");
            if (host != null && host.length() > 0 && !host.equalsIgnoreCase(Settings.getCurrentInstance().getHost()))
            {
                Settings.getCurrentInstance().setHost(host);
                hasCustomUriChanged = true;
            }
            try
            {
                // A non-numeric port such as "abc" makes parseInt throw; the catch below swallows
                // it and the port is unchanged. A valid value is parsed twice, once to compare and
                // once to store.
                if (port != null && port.length() > 0 && Integer.parseInt(port) != Settings.getCurrentInstance().getPort())
                {
                    Settings.getCurrentInstance().setPort(Integer.parseInt(port));
                    hasCustomUriChanged = true;
                }
            }
            catch (NumberFormatException e)
            {
                // port is not a number; keep the current port
            }
            // Boolean.parseBoolean returns true only for "true" in any case. So useSSO=yes reads
            // as false and turns SSO off if it is currently on.
            if (useSSO != null && useSSO.length() > 0 && Boolean.parseBoolean(useSSO) != Settings.getCurrentInstance().getUseSSO())
            {
                Settings.getCurrentInstance().setUseSSO(Boolean.parseBoolean(useSSO));
                hasCustomUriChanged = true;
            }
        }

        // A missing extra defaults to false, so an ordinary launch takes the permission path.
        boolean isRestoreViewActivity = i.getBooleanExtra(INTENT_EXTRA_IS_RESTORE_VIEW_ACTIVITY, false);
        if (!isRestoreViewActivity)
        {
            // create cookie manager to cache cookie
            CookieManager manager = new CookieManager();
            // On this path the handler is installed unconditionally, replacing any earlier
            // process-wide cookie handler.
            CookieHandler.setDefault(manager);

            // Starts the permission chain, where request code 1 is location, 2 camera, 3 storage
            // and 4 microphone. A permission already held skips straight to the next request
            // method. Otherwise the answer arrives in onRequestPermissionsResult, which continues
            // the chain, so startApp is reached either way.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_DENIED)
                ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.ACCESS_FINE_LOCATION},1);
            else
            {
                requestCameraPermission(); //next permission
            }
        }
        else
        {
            // A restored process may still hold a cookie handler, so a new one is created only
            // when none is set.
            if(CookieHandler.getDefault() == null) {
                CookieManager manager = new CookieManager();
                CookieHandler.setDefault(manager);
            }
            _restoreViewActivity(i, viewManager, viewHandler, requestHandler);
            // The activity closes 800 ms after the restored component is handed to the view
            // manager. Neither the permission chain nor startApp runs on this path.
            new Handler().postDelayed(new Runnable() {
                public void run()
                {
                    finish();
                }
                }, 800);
        }
    }

    /**
     * Last stop of the permission chain. It opens the settings screen as a new task with this
     * task's activities cleared, passes whether the launch URI changed settings, and finishes this
     * activity.
     */
    public void startApp()
    {
        // start settings activity
        Intent settingsActivityIntent = new Intent(this, SettingsActivity.class);
        settingsActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        settingsActivityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        settingsActivityIntent.putExtra("customURI", hasCustomUriChanged);
        startActivity(settingsActivityIntent);
        finish();
    }

    /**
     * Fourth step (request code 4); when permission is already held it goes straight to startApp.
     */
    public void requestMicrophonePermission()
    {
        // permission to record microphone
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_DENIED)
            ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.RECORD_AUDIO},4);

        else
            startApp(); // last page
    }

    /**
     * Third step (request code 3); when permission is already held it moves on to the microphone.
     */
    public void requestStoragePermission()
    {
        // permission to access storage
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED)
            ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},3);
        else
            requestMicrophonePermission(); //next permission
    }

    /**
     * Second step (request code 2); when permission is already held it moves on to storage.
     */
    public void requestCameraPermission()
    {
        // permission to record camera (photos and videos)
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED)
            ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.CAMERA},2);
        else
            requestStoragePermission(); //next permission
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        this.getMenuInflater().inflate(R.menu.activity_main, menu);
        return true;
    }

    private void _registerURLSchemeHandlers()
    {
        try
        {
            URL.setURLStreamHandlerFactory(new URLStreamHandlerFactory()
            {
                public URLStreamHandler createURLStreamHandler(String protocol)
                {
                    URLStreamHandler urlStreamHandler = null;
                    // Protocol names match case-insensitively. Returning null for any other
                    // protocol lets URL fall back to its built-in handlers, so http and https keep
                    // working.
                    if ("offline".equalsIgnoreCase(protocol))
                    {
                        urlStreamHandler = new OfflineURLStreamHandler();
                    }
                    else if ("drawable".equalsIgnoreCase(protocol))
                    {
                        urlStreamHandler = new DrawableURLStreamHandler();
                    }

                    return urlStreamHandler;
                }
            });
        }
        catch(Throwable e)
        {
            // factory can only be set once per process; ignore
        }
    }

    /**
     * onActivityResult examines only this request code; results for any other code are ignored.
     */
    static final int MY_UPDATE_REQUEST_CODE = 4;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == MY_UPDATE_REQUEST_CODE) {
            if (resultCode != RESULT_OK) {
                // A non-OK result is only printed to standard output; nothing else reacts to it.
                System.out.print("Update flow failed! Result code: " + resultCode);
            }
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults)
    {
        this.getPackageManager();
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Each case stores the user's answer in Settings and then moves to the next permission
        // whatever the answer, so a denial never stops the app from starting. An empty
        // grantResults array counts as denied. The Settings flags are written only here, so a
        // permission already held before launch is skipped without a write.
        switch (requestCode) {
            case 1:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    Settings.getCurrentInstance().setLocationPermission(true);
                    requestCameraPermission(); //next permission
                }
                else
                {
                    Settings.getCurrentInstance().setLocationPermission(false);
                    requestCameraPermission(); //None access
                }
                break;
            case 2:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    Settings.getCurrentInstance().setCameraPermission(true);
                    requestStoragePermission();     //next permission
                }
                else
                {
                    Settings.getCurrentInstance().setCameraPermission(false);
                    requestStoragePermission(); //None access
                }
                break;
            case 3:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    Settings.getCurrentInstance().setStoragePermission(true);
                    requestMicrophonePermission();  //next permission
                }
                else
                {
                    Settings.getCurrentInstance().setStoragePermission(false);
                    requestMicrophonePermission();//None access
                }
                break;
            case 4:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    Settings.getCurrentInstance().setMicrophonePermission(true);
                    startApp();     //last permission
                }
                else
                {
                    Settings.getCurrentInstance().setMicrophonePermission(false);
                    startApp();//None access
                }
                break;
        }
    }

    // restore view activity when process is killed
    private void _restoreViewActivity(Intent intent, ViewManager viewManager, ViewHandler viewHandler, RequestHandler requestHandler)
    {
        // Rebuilds the saved component from the parcel and points its context at this process's
        // new request and view handlers and at the saved base URL, then adds it to the view
        // manager. Any failure, such as a missing extra (null parcel) or a malformed URL, is
        // swallowed, and the activity still finishes after the delay.
        try
        {
            ViewActivityComponentParcelable parcelableViewActivityComponent = intent.getParcelableExtra(INTENT_EXTRA_RESTORE_VIEW_ACTIVITY_COMPONENT);
            Component viewActivityComponent = parcelableViewActivityComponent.getComponent();
            viewActivityComponent.getContext().setRequestHandler(requestHandler);
            viewActivityComponent.getContext().setViewHandler(viewHandler);

            String url = intent.getStringExtra(INTENT_EXTRA_RESTORE_VIEW_ACTIVITY_COMPONENT_BASE_URL);
            URL baseUrl = new URL(url);
            viewActivityComponent.getContext().setBaseUrl(baseUrl);
            viewManager.addComponent(viewActivityComponent, false);
        }
        catch (Exception e)
        {
            // do nothing
        }
    }
}
