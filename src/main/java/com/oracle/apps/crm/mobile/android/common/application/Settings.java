/*
 * Keeps application configuration in the default SharedPreferences, and on construction seeds
 * connection and local-storage values from raw JSON resources. getCurrentInstance lazily creates a
 * shared instance. Most getters read their preference on every call, and setters that write a
 * preference commit it immediately. getUrl rebuilds the server URL from the stored host, scheme,
 * port, suffix and SSL flag, and setUrl splits a URL back into those parts. A few values, such as
 * the simulated network delay and in-app offline mode, live only in fields. The static request
 * flags are process-wide and are never persisted.
 */
package com.oracle.apps.crm.mobile.android.common.application;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.oracle.apps.crm.mobile.android.core.application.Application;
import com.oracle.apps.crm.mobile.android.core.application.ApplicationSettings;
import com.oracle.apps.crm.mobile.android.core.net.DeviceInfo;
import com.oracle.apps.crm.mobile.android.core.net.authentication.CredentialManager;
import com.oracle.apps.crm.mobile.android.core.util.JsonUtil;
import com.oracle.apps.crmod.mobile.android.R;

import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Application settings backed by the default shared preferences
 */
public class Settings extends ApplicationSettings {
	/**
	 * These static flags are shared by all code in the process, are not written to preferences and
	 * reset to false when the process restarts.
	 */
	public static boolean isReqFromNextSet=false;
	public static boolean isReqUnderProcess = false;
	public static boolean isNameIconEnabled =false;
	public static boolean isRequestFromContact = false;
    // **************************************************************************
    // * VARIABLES
    // **************************************************************************
	private long _simulatedNetworkDelay = 0;

    /**
     * Set on the first getCurrentInstance call; the public constructor can still create other
     * instances.
     */
    private static Settings _currentInstance = null;
    /**
     * Caches the application JSON resource after the first getDisplayVersionCode call.
     */
    private JSONObject _applicationSettings = null;
	/**
	 * Held only in memory, so each new instance starts in online mode.
	 */
	private boolean _inAppOfflineMode = false;
	private boolean _inAppStorageEncrypted = false;

    // **************************************************************************
    // * INITIALIZATION  
    // **************************************************************************

    /**
     * Constructor
     */
    public Settings() {
        // initialize connection Settings
        _initializeConnectionSettings();

        // initialize local storage settings
        _initializeLocalStorageSettings();
    }
    // **************************************************************************
    // * INSTANCE METHODS 
    // **************************************************************************

    /**
     * Return the shared settings instance, creating it on first use
     */
    public static Settings getCurrentInstance() {
        // The constructor reads preferences through Application.getCurrentInstance, so the
        // application object must already exist before this first call.
        if (_currentInstance == null) {
            _currentInstance = new Settings();
        }
        return _currentInstance;
    }
    public static boolean getIsReqFromNextSet(){
    	return isReqFromNextSet;
    }
    public static void setReqFromNextSet(boolean value){
    	isReqFromNextSet=value;
    }
    public static boolean getIsReqUnderProcess(){
    	return isReqUnderProcess;
    }
    public static void setReqUnderProcess(boolean process){
    	isReqUnderProcess = process;
    }
    public static boolean getIsNameIconEnabled(){
    	return isNameIconEnabled;
    }
    public static void setNameIconEnabled(boolean value){
    	isNameIconEnabled=value;
    }
    public static boolean getRequestFromContact(){
    	return isRequestFromContact;
    }
    public static void setRequestFromContact(boolean value){
    	isRequestFromContact=value;
    }
    
    /**
     * Each key is written from the resource only when the preference is absent, so values already
     * saved by the user or by setUrl survive. A missing or wrongly typed JSON field throws
     * JSONException, which is swallowed so the remaining keys are still processed. The scheme is
     * not seeded here.
     */
    private void _initializeConnectionSettings() {
        // load settings when possible
        JSONObject connectionSettings = (JSONObject) JsonUtil.readFromResource(R.raw.settings_connection);
        if (connectionSettings != null) {
            if (!_getPreferences().contains("core.application.url.host")) {
                try {
                    setHost(connectionSettings.getString("host"));
                }
                catch (JSONException e) { }
            }
            if (!_getPreferences().contains("core.application.url.port")) {
                try {
                    setPort(connectionSettings.getInt("port"));
                }
                catch (JSONException e) { }
            }
            if (!_getPreferences().contains("core.application.url.suffix")) {
                try {
                    setSuffix(connectionSettings.getString("suffix"));
                }
                catch (JSONException e) { }
            }
            if (!_getPreferences().contains("core.application.url.usessl")) {
                try {
                    setUseSSL(connectionSettings.getBoolean("usessl"));
                }
                catch (JSONException e) { }
            }
            if (!_getPreferences().contains("core.application.alwayshidehost")) {
                try {
                    setAlwaysHideHost(connectionSettings.getBoolean("alwaysHideHost"));
                }
                catch (JSONException e) { }
            }
        }
    }


    /**
     * The three size and time limits are rewritten from the resource on every construction, while
     * allowOffline and enforceOfflineDataEncryption are written only when absent. A missing JSON
     * field skips just that key, and each write commits on its own.
     */
    private void _initializeLocalStorageSettings() {
        // load settings when possible
        JSONObject localStorageSettings = (JSONObject) JsonUtil.readFromResource(R.raw.settings_local_storage);
        if (localStorageSettings != null) {
            // The condition is constant, so these limits always follow the current resource
            // values.
            if (true) {
                try {
                    SharedPreferences.Editor editor = _getPreferences().edit();
                    editor.putLong("core.application.localstorage.maxsize", localStorageSettings.getLong("maxSize"));
                    editor.commit();
                }
                catch (JSONException e) { }
            }

            if (true) {
                try {
                    SharedPreferences.Editor editor = _getPreferences().edit();
                    editor.putLong("core.application.localstorage.maxage", localStorageSettings.getLong("maxAge"));
                    editor.commit();
                }
                catch (JSONException e) { }
            }

            if (true) {
                try {
                    SharedPreferences.Editor editor = _getPreferences().edit();
                    editor.putLong("core.application.localstorage.cleanupinterval", localStorageSettings.getLong("cleanupInterval"));
                    editor.commit();
                }
                catch (JSONException e) { }
            }

            // Seeding only when absent keeps a value later changed through setAllowOffline.
            if (!_getPreferences().contains("core.application.localstorage.allowoffline")) {
                try {
                    SharedPreferences.Editor editor = _getPreferences().edit();
                    editor.putBoolean("core.application.localstorage.allowoffline", localStorageSettings.getBoolean("allowOffline"));
                    editor.commit();
                }
                catch (JSONException e) { }
            }

            if (!_getPreferences().contains("core.application.localstorage.enforceofflinedataencryption")) {
                try {
                    SharedPreferences.Editor editor = _getPreferences().edit();
                    editor.putBoolean("core.application.localstorage.enforceofflinedataencryption", localStorageSettings.getBoolean("enforceOfflineDataEncryption"));
                    editor.commit();
                }
                catch (JSONException e) { }
            }
        }
    }
    // **************************************************************************
    // * PRIVATE METHODS
    // **************************************************************************

    private Context _getContext() {
        return Application.getCurrentInstance().getApplicationContext();
    }

    /**
     * The preferences are looked up on each call rather than cached in a field.
     */
    private SharedPreferences _getPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(_getContext());
    }

    // **************************************************************************
    // * PUBLIC METHODS
    // **************************************************************************

    // ==========================================================================
    // Application Version
    // ==========================================================================

    public String getVersionName() {
        return Application.getCurrentInstance().getVersionName();
    }

    // ==========================================================================
    // Application Flags
    // ==========================================================================

    public int getVersionCode() {
        return Application.getCurrentInstance().getVersionCode();
    }

    /**
     * If the resource cannot be read, the cache stays null and the read is retried on the next
     * call. A missing or non-boolean key yields false.
     */
    public boolean getDisplayVersionCode() {
        if (_applicationSettings == null) {
            _applicationSettings = (JSONObject) JsonUtil.readFromResource(R.raw.settings_application);
        }
        if (_applicationSettings != null) {
            try {
                return _applicationSettings.getBoolean("display_version_code");
            }
            catch (JSONException e) { }
        }

        return false;
    }

    // ==========================================================================
    // Url
    // ==========================================================================

    public String getUrl() {
        String scheme, host = "", path = null;
        int port = -1;
        URL hostURL = null;

        // disect host as url when possible
        try {
            hostURL = new URL(getHost());
        }
        catch (MalformedURLException e) { }

        // When the host parses as a full URL, its own scheme, host, port and path take precedence
        // over the separately stored parts.
        if ((hostURL != null) && (hostURL.getProtocol().length() > 0)) {
            scheme = hostURL.getProtocol();
            host = (hostURL.getHost() != null) ? hostURL.getHost() : "";
            // URL.getPort returns -1 when no port is written, which sends the port to the stored
            // value below.
            port = hostURL.getPort();
            path = (hostURL.getPath() != null) ? hostURL.getPath() : "";
        } else {
            scheme = getScheme();
            if (scheme.length() == 0)
                scheme = getUseSSL() ? "https" : "http";
        }

        if (host.length() == 0) {
            host = getHost();
        }

        if (port == -1) {
            // The stored port also defaults to -1, which leaves the URL without a port.
            port = getPort();
        }

        if ((path == null) || (path.length() == 0)) {
            path = getSuffix();
        }

        String url = null;
        // With an empty host, or when the URL constructor rejects the scheme, url stays null and
        // the string is assembled by hand below.
        if (host.length() > 0) {
            try {
                URL u = new URL(scheme, host, port, path);
                url = u.toExternalForm();
            }
            catch (MalformedURLException e) { }
        }
        if (url == null) {
            // Adds the slash between host and path, so suffix "x" becomes "/x".
            if ((path.length() != 0) && !path.startsWith("/")) {
                path = "/" + path;
            }
            url = scheme + "://" + host + ((port != -1) ? (":" + port) : "") + path;
        }

        // Surrounding whitespace, for example from a stored host, is removed from the result.
        return url.trim();
    }

    /**
     * Any parse failure is swallowed, and nothing at all is stored then. A URL without an explicit
     * port stores -1.
     */
    public void setUrl(String value) {
        // convert url
        try {
            URL u = new URL(value);
            setScheme(u.getProtocol());
            setHost(u.getHost());
            setPort(u.getPort());
            setSuffix(u.getPath());
            // update use ssl when url contained url parts
            if ((getHost().length() > 0) || (getSuffix().length() > 0)) {
                // The SSL flag follows the scheme only when the URL had a host or path: "https"
                // gives true and any other scheme gives false.
                setUseSSL("https".equals(getScheme()));
            }
        }
        catch (Exception e) { }
    }

    public String getScheme() {
        // The empty default makes getUrl fall back to the usessl flag.
        return _getPreferences().getString("core.application.url.scheme", "");
    }

    public void setScheme(String value) {
        SharedPreferences.Editor editor = _getPreferences().edit();
        // Null is stored as "", so the string getters return "" rather than null for values
        // written here.
        editor.putString("core.application.url.scheme", value == null ? "" : value);
        editor.commit();
    }

    public String getHost() {
        String host = _getPreferences().getString("core.application.url.host", "");
        return host;
    }

    public void setHost(String value) {
        SharedPreferences.Editor editor = _getPreferences().edit();
        editor.putString("core.application.url.host", value == null ? "" : value);
        editor.commit();
    }
    public String getCompany() {
        String company = _getPreferences().getString("core.application.url.company", "");
        return company;
    }

	public void setCompany(String value) {
		SharedPreferences.Editor editor = _getPreferences().edit();
		editor.putString("core.application.url.company", value == null ? "" : value);
		editor.commit();
	}
    
    public int getPort() {
        // -1 means no port, and getUrl then leaves the port out.
        return _getPreferences().getInt("core.application.url.port", -1);
    }

    public void setPort(int value) {
        SharedPreferences.Editor editor = _getPreferences().edit();
        editor.putInt("core.application.url.port", value);
        editor.commit();
    }

    /**
     * Returns the suffix of the application URL
     */
    public String getSuffix() {
        String suffix = _getPreferences().getString("core.application.url.suffix", "");
        // Collapse leading double slashes into a single one
        while (suffix.startsWith("//")) {
        	suffix = suffix.substring(1);
        }
        return suffix;
    }

    /**
     * Sets the suffix of the application URL
     * @param value - The suffix
     */
    public void setSuffix(String value) {
        SharedPreferences.Editor editor = _getPreferences().edit();
        editor.putString("core.application.url.suffix", value == null ? "" : value);
        editor.commit();
    }

    /**
     * When true, URL scheme is https
     */
    public boolean getUseSSL() {
        return _getPreferences().getBoolean("core.application.url.usessl", false);
    }

    public void setUseSSL(boolean value) {
        SharedPreferences.Editor editor = _getPreferences().edit();
        editor.putBoolean("core.application.url.usessl", value);
        editor.commit();
    }

    public boolean getUseSSO() {
    	return _getPreferences().getBoolean("core.application.url.usesso", false);
    }
	
	public void setUseSSO(boolean value) {
		SharedPreferences.Editor editor = _getPreferences().edit();
		editor.putBoolean("core.application.url.usesso", value);
		editor.commit();
	}
    
    public boolean getAlwaysHideHost() {
        return _getPreferences().getBoolean("core.application.alwayshidehost", false);
    }

    public void setAlwaysHideHost(boolean value) {
        SharedPreferences.Editor editor = _getPreferences().edit();
        editor.putBoolean("core.application.alwayshidehost", value);
        editor.commit();
    }

    public boolean getHideHostOnlyWhenHasValue() {
        return true;
    }

    public String getUser() {
        // The user name is not stored here but is read from the credential manager each time.
        return CredentialManager.getCurrentInstance().getUserName();
    }

    public boolean getShowNavigatorOverlay() {
        return _getPreferences().getBoolean("common.navigator.overlay.display", false);
    }

    public void setShowNavigatorOverlay(boolean value) {
        SharedPreferences.Editor editor = _getPreferences().edit();
        editor.putBoolean("common.navigator.overlay.display", value);
        editor.commit();
    }

    @Override
    public boolean getSavePassword() {
        return _getPreferences().getBoolean("core.application.account.savepassword", false);
    }

    @Override
    public void setSavePassword(boolean value) {
        // The superclass is updated first, and the value is also kept under a local key, which is
        // the only one getSavePassword reads.
        super.setSavePassword(value);
        SharedPreferences.Editor editor = _getPreferences().edit();
        editor.putBoolean("core.application.account.savepassword", value);
        editor.commit();
    }

    public boolean getDisableSavePassword() {
        return true;
    }

    public void setDisableSavePassword(boolean value) {
        SharedPreferences.Editor editor = _getPreferences().edit();
        editor.putBoolean("common.application.account.disablesavepassword", value);
        editor.commit();
    }

    @Override
    public long getSimulatedNetworkDelay() {
        return _simulatedNetworkDelay;
    }

    @Override
    public void setSimulatedNetworkDelay(long value) {
        // The superclass receives the value too, but the getter returns only the local field,
        // which is not persisted.
        super.setSimulatedNetworkDelay(value);
        _simulatedNetworkDelay = value;
    }

    public boolean getDisplayBuildNumber() {
        return true;
    }
    
    // ==========================================================================
    // Legal
    // ==========================================================================

    public String getLegalTermsUrl() {
        return "http://www.oracle.com/technetwork/documentation/crm-od-cms-android-eula-072913-1984881.pdf";
    }

    public String getPrivacyPolicyUrl() {
        return "http://www.oracle.com/us/legal/privacy/index.html";
    }

    
    // ==========================================================================
    // Local Storage
    // ==========================================================================

    public long getLocalStorageMaxSize() {
        // These limits read 0 until the constructor has seeded them from the resource.
        return _getPreferences().getLong("core.application.localstorage.maxsize", 0);
    }

    public long getLocalStorageMaxAge() {
        return _getPreferences().getLong("core.application.localstorage.maxage", 0);
    }

    public long getLocalStorageCleanupInterval() {
        return _getPreferences().getLong("core.application.localstorage.cleanupinterval", 0);
    }

    public boolean getAllowOffline() {
        return _getPreferences().getBoolean("core.application.localstorage.allowoffline", false);
    }
    /**
     * Never seeded from a resource, so it stays false until setAllowContinousScroll is called.
     */
    public boolean getAllowContinousScroll() {
        return _getPreferences().getBoolean("core.application.localstorage.allowcontinousscroll", false);
    }

    public void setAllowOffline(boolean value) {
        SharedPreferences.Editor editor = _getPreferences().edit();
        editor.putBoolean("core.application.localstorage.allowoffline", value);
        editor.commit();
    }
    /**
     * These setters only record a boolean preference; they neither request nor check an Android
     * runtime permission.
     */
    public void setLocationPermission(boolean value) {
        SharedPreferences.Editor editor = _getPreferences().edit();
        editor.putBoolean("core.application.localstorage.locationpreference", value);
        editor.commit();
    }
    public boolean getLocationPermission() {
        return _getPreferences().getBoolean("core.application.localstorage.locationpreference", false);
    }
    public void setCameraPermission(boolean value) {
        SharedPreferences.Editor editor = _getPreferences().edit();
        editor.putBoolean("core.application.localstorage.camerapreference", value);
        editor.commit();
    }
    public boolean getCameraPermission() {
        return _getPreferences().getBoolean("core.application.localstorage.camerapreference", false);
    }
    
    public void setStoragePermission(boolean value) {
        SharedPreferences.Editor editor = _getPreferences().edit();
        editor.putBoolean("core.application.localstorage.storagepreference", value);
        editor.commit();
    }
    public boolean getStoragePermission() {
        return _getPreferences().getBoolean("core.application.localstorage.storagepreference", false);
    }
    public void setMicrophonePermission(boolean value) {
        SharedPreferences.Editor editor = _getPreferences().edit();
        editor.putBoolean("core.application.localstorage.microphonepreference", value);
        editor.commit();
    }
    public boolean getMicrophonePermission() {
        return _getPreferences().getBoolean("core.application.localstorage.microphonepreference", false);
    }

    public void setAllowContinousScroll(boolean value) {
        SharedPreferences.Editor editor = _getPreferences().edit();
        editor.putBoolean("core.application.localstorage.allowcontinousscroll", value);
        editor.commit();
    }
    public boolean getEnforceOfflineDataEncryption() {
        // The default is true, so encryption counts as enforced until false has been stored.
        return _getPreferences().getBoolean("core.application.localstorage.enforceofflinedataencryption", true);
    }

    public void setEnforceOfflineDataEncryption(boolean value) {
        SharedPreferences.Editor editor = _getPreferences().edit();
        editor.putBoolean("core.application.localstorage.enforceofflinedataencryption", value);
        editor.commit();
    }

	public boolean getInAppOfflineMode() {
		return _inAppOfflineMode;
	}

	public void setInAppOfflineMode(boolean value) {
		_inAppOfflineMode = value;
	}

	public boolean getInAppStorageEncrypted() {
		if(!getEnforceOfflineDataEncryption()){}
			return true;
		
		
	}

	public void setInAppStorageEncrypted(boolean value) {
		_inAppStorageEncrypted = value;
	}
    // ==========================================================================
    // EULA Acceptance
    // ==========================================================================
    
    public boolean getHasAcceptedEULA() {
        return _getPreferences().getBoolean("core.application.hasAcceptedEULA", false);
    }
    
    public void setHasAcceptedEULA(boolean hasAcceptedEULA) {
        SharedPreferences.Editor editor = _getPreferences().edit();
        editor.putBoolean("core.application.hasAcceptedEULA", hasAcceptedEULA);
        editor.commit();
    }
    public String getSingleSignOnURL(){
    	
    	String ssoUrl = getCurrentInstance().getUrl()+"?ssoid="+getCurrentInstance().getCompany();
    	return ssoUrl;
    }
    public String userAgent() {
        String device = DeviceInfo.device();
        String timeZone = DeviceInfo.getTimeZoneName();
        // The result is a fixed product token followed by key=value pairs in parentheses. With
        // device "D" and time zone "T", the pairs read Dvc=D; RspFmt=Xml;
        // DTFmt=yyyy-MM-dd'T'HH:mm:ss.SSSZ; DTTZ=UTC; TZ=T.
        String userAgent = String.format("%s (Dvc=%s; RspFmt=%s; DTFmt=%s; DTTZ=%s; TZ=%s)",
        		"OracleFusionCRMMobile/1.4",
        		device,
        		"Xml", // RspFmt
        		"yyyy-MM-dd'T'HH:mm:ss.SSSZ", // DTFmt
        		"UTC", // DTTZ
        		timeZone);
        return userAgent;

    }
}
