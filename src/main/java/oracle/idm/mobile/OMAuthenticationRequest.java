package oracle.idm.mobile;

import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This class provides the information to the authenticationProvider during the authenticate call.
 */
public class OMAuthenticationRequest implements Serializable {
	/**
	 * Fixed serial ID so serialized requests stay readable while the class shape is unchanged;
	 * altering the field set without care breaks deserialization of stored requests.
	 */
	private static final long serialVersionUID = -4827990129497160383L;

	private URL              authenticationURL;
    
    private URL              loginHTMLURL;
    
    private URL              kbaHTMLURL;
    
    private OMAuthenticationScheme authenticationScheme;
    
    /**
     * Zero is the unset value; the setter rejects negatives, so a stored expiry is always zero or
     * more seconds.
     */
    private int              expiryTime    = 0;

    /**
     * Same rule as expiry: zero when unset, never negative through the setter.
     */
    private int              idleTime      = 0;
    
    private String           identityDomain;
    
    /**
     * AUTO is the default only for the no-arg constructor; the other constructors overwrite it
     * with the argument, which may be null.
     */
    private OMConnectivityMode connectivityMode = OMConnectivityMode.AUTO;
    
    private URL              logoutURL;
    
    /**
     * The caller's list is kept by reference, not copied, so later changes to that list show up in
     * this request.
     */
    private List<String>     requiredTokens;
    
    private boolean          collectIdentityDomain ;

    private boolean          ssoAgentRequest ;
    
    /**
     * Defaults to zero when a constructor without a timeout argument is used; unlike expiry and
     * idle time, no range check is applied.
     */
    private int              logoutTimeOutValue;
    
    private boolean          unPwdSuppliedAsInput;

    /**
     * Left null until first read; getInputParams creates it lazily so an unused request carries no
     * map.
     */
    private Map<String,String>inputParams;
    
    /**
     * These flags and the default-value flags below are protected so subclasses in the package can
     * read them directly.
     */
    protected boolean        remeberCredentialsEnabled = false;
    
    protected boolean        rememberUsernameOnlyEnabled = false;
    
    protected boolean        autoLoginEnabled = false;
    
    protected boolean        defaultValueForAutoLogin = false ;

    protected boolean        defaultValueForRememberCredentials = false ;

    protected boolean        defaultValueForRememberUsername = false ;

    private boolean forceAuthentication ;
    /**
     * WebView created for webview based authentication. This can be customized by customer to display web authentication screens.
     */
    private WebView  mCustomWebView;
    /**
     * This class implements callback methods which we can use to handle page navigation with in the WebView.
     */
    private WebViewClient mCustomWebViewClient;
    
    /**
     * This class implements various callback methods which we can use handle the rendering of web content.
     */
    private WebChromeClient mCustomWebChromeClient;

    /**
     * Null until set; callers reading scopes must handle null as well as an empty set.
     */
    private Set<String> oAuthScopes;
    /**
     * Initializes a new, empty authentication request.
     */
    public OMAuthenticationRequest() {
    }
    
    /**
     * Initializes a new authentication request with the specified data required to
     * authenticate user.
     * 
     * @param loginHTMLURL
     *            The URL of the HTML page in the webcontent that will be rendered by
     *            authentication provider.
     * @param kbaHTMLURL
     *            The URL of the kba HTML page in the webcontent that will be rendered by
     *            authentication provider.
     * @param connectivityMode
     *            The connectivity mode used to authenticate to the server.
     * @param identityDomain
     *            The identity domain name.
     */
    public OMAuthenticationRequest(URL loginHTMLURL, URL kbaHTMLURL, OMConnectivityMode connectivityMode, String identityDomain) {
        this.loginHTMLURL = loginHTMLURL;
        this.kbaHTMLURL = kbaHTMLURL;
        this.connectivityMode = connectivityMode;
        this.identityDomain = identityDomain;
    }
    
    /**
     * Initializes a new authentication request with the specified data required to
     * authenticate user.
     * 
     * @param loginHTMLURL
     *            The URL of the HTML page in the webcontent that will be rendered by
     *            authentication provider.
     * @param kbaHTMLURL
     *            The URL of the kba HTML page in the webcontent that will be rendered by
     *            authentication provider.
     * @param connectivityMode
     *            The connectivity mode used to authenticate to the server.
     * @param identityDomain
     *            The identity domain name.
     * @param logoutTimeOutValue
     *            timeout value for setting timeout for requests which will be sent by
     *            authentication provider during logout flow          
     */
    public OMAuthenticationRequest(URL loginHTMLURL, URL kbaHTMLURL, OMConnectivityMode connectivityMode, String identityDomain, int logoutTimeOutValue) {
        this.loginHTMLURL = loginHTMLURL;
        this.kbaHTMLURL = kbaHTMLURL;
        this.connectivityMode = connectivityMode;
        this.identityDomain = identityDomain;
        this.logoutTimeOutValue = logoutTimeOutValue;
    }

    /**
     * Initializes a new authentication request the specified data required by authentication
     * provider to authenticate user.
     * 
     * @param authUrl
     *            application server URL that will be used by authentication provider to
     *            authenticate user with application server.
     * @param authScheme
     *            authentication scheme that will be used by authentication provider to
     *            authenticate user with application server.
     * @param expiryInSecs
     *            The number in seconds after which the authenticated session would expire.
     * @param idleTime The number in seconds after which the session would log out if inactive
     * @param connectivityMode
     *            The connectivity mode used to authenticate to the server.
     * @param logoutUrl
     *            The logout URL of the application server or identity provider.
     * @param requiredTokens
     *            The required tokens list of the application server or identity provider.
     * @param collectIdentityDomain
     *            If true the lib will collect identity domain from end-user via login UI.
     * @param loginHTMLURL
     *            The URL of the HTML page in the webcontent that will be rendered by
     *            authentication provider.
     * @param kbaHTMLURL
     *            The URL of the kba HTML page in the webcontent that will be rendered by
     *            authentication provider.
     * @param identityDomain
     *            The identity domain name.
     * @param logoutTimeOutValue
     *            timeout value for setting timeout for requests which will be sent by authentication provider during logout flow
     * @see oracle.idm.mobile.OMAuthenticationScheme
     * @see oracle.idm.mobile.OMAuthenticationRequest#getRequiredTokens()
     */
    OMAuthenticationRequest(URL authUrl, OMAuthenticationScheme authScheme, int expiryInSecs, int idleTime, 
    		OMConnectivityMode connectivityMode, URL logoutUrl, List<String> requiredTokens, boolean collectIdentityDomain,
    		URL loginHTMLURL, URL kbaHTMLURL, String identityDomain, int logoutTimeOutValue) {
        // Values are stored as given with no validation; unlike the setters, a negative expiry or
        // idle time passes through here unchecked.
        this.authenticationURL = authUrl;
        this.authenticationScheme = authScheme;
        this.expiryTime = expiryInSecs;
        this.idleTime = idleTime;
        this.connectivityMode = connectivityMode;
        this.logoutURL = logoutUrl;
        this.requiredTokens = requiredTokens;
        this.collectIdentityDomain = collectIdentityDomain;
        this.loginHTMLURL = loginHTMLURL;
        this.kbaHTMLURL = kbaHTMLURL;
        this.identityDomain = identityDomain;
        this.logoutTimeOutValue = logoutTimeOutValue;
    }

    URL getAuthenticationURL() {
        return authenticationURL;
    }

    /**
     * Converts the text to a URL; a malformed string becomes an unchecked IllegalArgumentException
     * so callers need not declare MalformedURLException. A failed parse leaves the previous URL in
     * place.
     */
    void setAuthenticationURL(String authenticationUrl) {
        try {
            this.authenticationURL = new URL(authenticationUrl);
        } catch (MalformedURLException e) {
            throw new IllegalArgumentException(e);
        }
    }

    OMAuthenticationScheme getAuthenticationScheme() {
        return authenticationScheme;
    }

    void setAuthenticationScheme(OMAuthenticationScheme authenticationScheme) {
        this.authenticationScheme = authenticationScheme;
    }

    List<String> getRequiredTokens() {
        return requiredTokens;
    }

    void setRequiredTokens(List<String> requiredTokens) {
        this.requiredTokens = requiredTokens;
    }

    int getExpiryTime() {
        return expiryTime;
    }

    /**
     * Rejects negatives so zero is the smallest stored value; the field is left unchanged when the
     * exception is thrown.
     */
    void setExpiryTime(int expiryInSecs) {
        if (expiryInSecs < 0)
        	throw new IllegalArgumentException("can not set negative value for expiry time");
        this.expiryTime = expiryInSecs;
    }
    
    int getIdleTime()
    {
    	return idleTime;
    }
    
    /**
     * Same check as setExpiryTime: a negative value throws before assignment.
     */
    void setIdleTime(int idleTimeInSecs)
    {
        if (idleTimeInSecs < 0)
        	throw new IllegalArgumentException("can not set negative value for idle time");
        this.idleTime = idleTimeInSecs;    	
    }
    
    /**
     * @return the connectivityMode
     */
    public OMConnectivityMode getConnectivityMode() {
        return connectivityMode;
    }

    /**
     * @param connectivityMode the connectivityMode to set
     */
    public void setConnectivityMode(OMConnectivityMode connectivityMode) {
        this.connectivityMode = connectivityMode;
    }

    URL getLogoutURL() {
        return logoutURL;
    }
    
    void setLogoutURL(URL logoutUrl) {
        this.logoutURL = logoutUrl;
    }

    /**
     * String form of setLogoutURL; a malformed value throws IllegalArgumentException and keeps the
     * old URL.
     */
    void setLogoutURL(String logoutUrl) {
        try {
            this.logoutURL = new URL(logoutUrl);
        } catch (MalformedURLException e) {
            throw new IllegalArgumentException(e);
        }
    }

    boolean isCollectIdentityDomain() {
        return collectIdentityDomain;
    }

    /**
     * A identity domain is a logical grouping of users, groups, roles, policies, resources, and
     * access permissions. Each identity domain is self-contained. So, if you have users in more
     * than one identity domain, you need to manage policies separately for each domain.
     * 
     * @return The identity domain name where the profile resides.
     */
    public String getIdentityDomain() {
        return identityDomain;
    }

    /**
     * Sets the identity domain from where the profile is configured.
     * 
     * @param identityDomain
     *            identity domain name
     */
    public void setIdentityDomain(String identityDomain) {
        this.identityDomain = identityDomain;
    }
    
    /**
     * Set loginHTML URL to be passed to auth provider
     * @param loginHTMLURL login page HTML
     */
    public void setLoginHTMLURL( URL loginHTMLURL)
    {
        this.loginHTMLURL = loginHTMLURL; 
    }

    /**
     * Set kbaHTML URL to be passed to auth provider
     * @param kbaHTMLURL kba page HTML
     */
    public void setKbaHTMLURL( URL kbaHTMLURL)
    {
        this.kbaHTMLURL = kbaHTMLURL; 
    }
    
    /**
     * Returns login HTML URL passed by mobile app
     * @return login HTML URL
     */
    public URL getLoginHTMLURL()
    {
        return this.loginHTMLURL; 
    }
    

    /**
     * Returns kba HTML URL passed by mobile app
     * @return kba HTML URL
     */
    public URL getKbaHTMLURL()
    {
        return this.kbaHTMLURL; 
    }

    
    /**
     * Gets the timeout value which will be used as a timeout to perform the logout server request
     * @return the logoutTimeOutValue
     */
    public int getLogoutTimeOutValue() {
        return logoutTimeOutValue;
    }

    /**
     * Sets the timeout value which will be used as a timeout to perform the logout server request
     * @param logoutTimeOutValue the logoutTimeOutValue to set
     */
    public void setLogoutTimeOutValue(int logoutTimeOutValue) {
        this.logoutTimeOutValue = logoutTimeOutValue;
    }
    
    boolean isSsoAgentRequest() {
        return ssoAgentRequest;
    }

    void setSsoAgentRequest(boolean ssoAgentRequest) {
        this.ssoAgentRequest = ssoAgentRequest;
    }

    /**
     * Gets the mutable map of input params, creating it on first use.
     * 
     */
    Map<String,String> getInputParams() {
        // Creating the map on first call means the same instance is returned each time, so entries
        // put by one caller are seen by the next.
        if (inputParams == null) {
            inputParams = new HashMap<String, String>();
        }
        return inputParams;
    }
    
    boolean isUnPwdSuppliedAsInput() {
        return unPwdSuppliedAsInput;
    }

    void setUnPwdSuppliedAsInput(boolean unPwdSuppliedAsInput) {
        this.unPwdSuppliedAsInput = unPwdSuppliedAsInput;
    }

    /**
     * Enables autologin
     *          
     * @param autoLogin
     */    
    void setAutoLoginEnabled (boolean autoLogin) {
    	this.autoLoginEnabled = autoLogin ;
    }
    
    /**
     * Enables remember credentials
     *          
     * @param remeberCredentials
     */    
    void setRememberCredentialsEnabled (boolean remeberCredentials) {
    	this.remeberCredentialsEnabled = remeberCredentials ;
    }
    
    /**
     * Sets remember username only
     *          
     * @param rememberUsernameOnly
     */    
    void setRememberUsernameEnabled (boolean rememberUsernameOnly) {
    	this.rememberUsernameOnlyEnabled = rememberUsernameOnly ;
    }
    
    boolean isAutoLoginEnabled()
    {
    	return this.autoLoginEnabled ;
    }

    boolean isRememberCredentialsEnabled()
    {
    	return this.remeberCredentialsEnabled ;
    }
    
    boolean isRememberUsernameEnabled()
    {
    	return this.rememberUsernameOnlyEnabled ;
    }
    
    void setDefaultValueForAutoLogin (boolean value)
    {
    	this.defaultValueForAutoLogin = value ;
    }
    
    void setDefaultValueForRememberCredentials (boolean value)
    {
    	this.defaultValueForRememberCredentials = value ;
    }
    
    void setDefaultValueForRememberUsername (boolean value)
    {
    	this.defaultValueForRememberUsername = value ;
    }
    
    boolean getDefaultValueForAutoLogin ()
    {
    	return this.defaultValueForAutoLogin ;
    }
    
    boolean getDefaultValueForRememberCredentials ()
    {
    	return this.defaultValueForRememberCredentials ;
    }
    
    boolean getDefaultValueForRememberUsername ()
    {
    	return this.defaultValueForRememberUsername ;
    }

    /**
     * gets oAuth scopes requested
     */
    public Set<String> getOAuthScopes() {
    		// Returns the stored set itself, so changes made through it alter this request.
    		return oAuthScopes;
    }

    /**
     * sets oAuth scopes requested
     */
    public void setOAuthScopes(Set<String> scopes)
    {
    	this.oAuthScopes = scopes;
    }

    /**
     * WebView created for webview based authentication. This can be customized by customer to display web authentication screens.
     * @return {@link WebView} custom WebView
     */
	public WebView getCustomWebView() {
		return mCustomWebView;
	}

	/** Sets the custom WebView
     * @param webView custom {@link WebView}
     * @return {@link OMAuthenticationRequest}
     */
	public OMAuthenticationRequest setCustomWebView(WebView webView) {
		// Returns this so the custom WebView and its clients can be set in one chained expression.
		this.mCustomWebView = webView;
		return this;
	}

	/**
	 * This class implements callback methods which we can use to handle page navigation with in the WebView.
	 * @return {@link WebViewClient}
	 */
	public WebViewClient getCustomWebViewClient() {
		return mCustomWebViewClient;
	}

    /**
     * This class implements callback methods which we can use handle display of web content.
     * @param webViewClient WebViewClient that needs to be set
     */
	public OMAuthenticationRequest setCustomWebViewClient(WebViewClient webViewClient) {
		this.mCustomWebViewClient = webViewClient;
		return this;
	}
	
	/**
	 * This class implements various callback methods which we can use handle the rendering of web content.
	 * @return {@link WebChromeClient}
	 */
	public WebChromeClient getCustomWebChromeClient() {
		return mCustomWebChromeClient;
	}

    /**
     * This class implements various callback methods which we can use handle the rendering of web content.
     * @param webChromeClient WebChromeClient that needs to be set
     */
	public OMAuthenticationRequest setCustomWebChromeClient(WebChromeClient webChromeClient) {
		this.mCustomWebChromeClient = webChromeClient;
		return this;
	}

    public boolean isForceAuthentication() {
        return forceAuthentication;
    }

    public void setForceAuthentication(boolean forceAuthentication) {
        this.forceAuthentication = forceAuthentication;
    }
	
}
