// Stand-in for a missing part of the sign-in SDK (package oracle.idm.mobile): the service the app
// signs in through. Basic sign-in asks the configured LoginURL with HTTP Basic; SSO sign-in is an
// embedded WebView on LoginURL that completes once the RequiredTokens cookies are set. Results
// reach the callback on the main thread.
package oracle.idm.mobile;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.IOException;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpCookie;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.idm.mobile.callback.OMMobileServiceCallback;
import oracle.idm.mobile.util.OMConnectionHandler;
import oracle.idm.mobile.util.OMHTTPResponse;

public class OMMobileSecurityService {

	public enum AuthServerType {
		HTTPBasicAuth, FederatedAuth;
	}

	private final Context applicationContext;
	private final OMMobileSecurityConfiguration config;
	private final OMConnectionHandler connectionHandler = new OMConnectionHandler();
	private final OMCredentialStore credentialStore;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private OMMobileServiceCallback callback;
	private Activity activity;

	/**
	 * configProperties: "ApplicationName", "LoginURL", "LogoutURL", "RequiredTokens",
	 * "CustomAuthHeaders" and "CustomUserAgentHeader" are used. callback may be null.
	 */
	public OMMobileSecurityService(Context context, Map<String, Object> configProperties,
			OMMobileServiceCallback callback) {
		this.applicationContext = context;
		this.callback = callback;
		this.credentialStore = new OMCredentialStore(context);
		this.config = new OMDefaultMobileSecurityConfiguration(context,
				(String) configProperties.get("ApplicationName"), configProperties);
	}

	public void registerCallback(OMMobileServiceCallback callback) {
		this.callback = callback;
	}

	public void registerActivity(Activity activity) {
		this.activity = activity;
	}

	public void deregisterActivity() {
		this.activity = null;
	}

	/**
	 * Checks the configuration and answers processSetupResponse at once (call it on the main
	 * thread).
	 */
	public void setup() {
		OMMobileSecurityException error = null;
		try {
			config.initialize(applicationContext, connectionHandler, credentialStore);
		} catch (OMMobileSecurityException e) {
			error = e;
		}
		if (callback != null)
			callback.processSetupResponse(this, error == null ? config.getApplicationProfile() : null, error);
	}

	/**
	 * Basic sign-in: a GET of LoginURL with "Authorization: Basic" and the custom headers, off the
	 * main thread. Success is a status below 300 with every RequiredTokens cookie set; the
	 * context then holds those cookies as tokens. A refused user name or password (401) is
	 * UN_PWD_INVALID (3); see OMConnectionHandler for the other codes. extra is not used. Every
	 * failure comes through the callback; nothing is thrown here.
	 */
	public void authenticate(final String userName, String password,
			OMAuthenticationRequest authRequest, Object extra) throws OMMobileSecurityException {
		final Map<String, String> headers = new HashMap<String, String>(config.getCustomAuthHeaders());
		headers.put(OMSecurityConstants.ConnectionConstants.AUTHORIZATION.getValue(), "Basic "
				+ Base64.encodeToString((userName + ":" + password).getBytes(StandardCharsets.UTF_8),
						Base64.NO_WRAP));
		new Thread(new Runnable() {
			@Override
			public void run() {
				URL loginUrl = config.getAuthenticationURL();
				OMAuthenticationContext authContext = new OMAuthenticationContext(userName);
				OMMobileSecurityException error = null;
				try {
					OMHTTPResponse response = connectionHandler.httpGetWithResponse(loginUrl, headers);
					if (response.getResponseCode() >= 300)
						throw connectionHandler.httpError(response);
					List<HttpCookie> cookies = new ArrayList<HttpCookie>();
					List<String> setCookies = response.getResponseHeaders().get("Set-Cookie");
					if (setCookies != null) {
						// With a cookie handler installed, HttpOnly cookies come through here as empty values.
						for (String header : setCookies)
							if (header.length() > 0)
								cookies.addAll(HttpCookie.parse(header));
					}
					// Cookies set on the way through a redirect are only in the cookie store.
					if (CookieHandler.getDefault() instanceof CookieManager)
						cookies.addAll(((CookieManager) CookieHandler.getDefault()).getCookieStore().get(
								loginUrl.toURI()));
					for (HttpCookie cookie : cookies) {
						if (config.getRequiredTokens().contains(cookie.getName()))
							authContext.getTokens().put(cookie.getName(), OMToken.fromCookie(cookie));
					}
					if (!authContext.getTokens().keySet().containsAll(config.getRequiredTokens()))
						throw new OMMobileSecurityException(OMErrorCode.REQUIRED_TOKENS_NOT_AVAILABLE, null,
								applicationContext);
					authContext.getVisitedUrls().add(loginUrl.toString());
					authContext.setStatus(OMAuthenticationContext.AuthContextStatus.COMPLETED);
				} catch (OMMobileSecurityException e) {
					error = e;
				} catch (URISyntaxException e) {
					error = new OMMobileSecurityException(e);
				}
				deliverAuthentication(error == null ? authContext : null, error);
			}
		}).start();
	}

	/**
	 * SSO sign-in: a WebView (to be shown by the caller) that loads LoginURL. Once a page has
	 * loaded with every RequiredTokens cookie set in android.webkit.CookieManager, the
	 * authentication completes with those cookies as tokens and the pages visited; a page that
	 * fails to load is UNABLE_TO_CONNECT_TO_SERVER, through the callback; nothing is thrown here.
	 * The user name is not known to the stand-in.
	 */
	public View authenticate() throws OMMobileSecurityException {
		final OMAuthenticationContext authContext = new OMAuthenticationContext(null);
		WebView webView = new WebView(activity != null ? activity : applicationContext);
		webView.setId(R.id.loginWebView);
		webView.getSettings().setJavaScriptEnabled(true);
		if (config.getCustomUserAgent() != null)
			webView.getSettings().setUserAgentString(config.getCustomUserAgent());
		android.webkit.CookieManager.getInstance().setAcceptCookie(true);
		webView.setWebViewClient(new WebViewClient() {
			private boolean done;

			@Override
			public void onPageFinished(WebView view, String url) {
				authContext.getVisitedUrls().add(url);
				String cookies = android.webkit.CookieManager.getInstance().getCookie(url);
				if (done || cookies == null)
					return;
				for (String cookie : cookies.split(";")) {
					String[] nameValue = cookie.trim().split("=", 2);
					if (config.getRequiredTokens().contains(nameValue[0]))
						authContext.getTokens().put(nameValue[0],
								new OMToken(nameValue[0], nameValue.length > 1 ? nameValue[1] : "", null));
				}
				if (authContext.getTokens().keySet().containsAll(config.getRequiredTokens())) {
					done = true;
					authContext.setStatus(OMAuthenticationContext.AuthContextStatus.COMPLETED);
					deliverAuthentication(authContext, null);
				}
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				if (!done) {
					done = true;
					deliverAuthentication(null, new OMMobileSecurityException(
							OMErrorCode.UNABLE_TO_CONNECT_TO_SERVER, null, applicationContext));
				}
			}
		});
		webView.loadUrl(config.getAuthenticationURL().toString());
		return webView;
	}

	/**
	 * "n1=v1; n2=v2": the cookies the default java.net.CookieHandler sends to url ("" if none).
	 */
	public String getCookies(String url) {
		if (CookieHandler.getDefault() == null)
			return "";
		try {
			Map<String, List<String>> cookies = CookieHandler.getDefault().get(new URI(url),
					new HashMap<String, List<String>>());
			List<String> cookie = cookies.get("Cookie");
			return cookie == null ? "" : TextUtils.join("; ", cookie);
		} catch (IOException e) {
			return "";
		} catch (URISyntaxException e) {
			return "";
		}
	}

	/**
	 * Ends the session on this device (see onLogoutCompleted); no request goes to the server. The
	 * stand-in keeps no stored credentials, so there is nothing more to forget.
	 */
	public void logout(boolean forgetCredentials) {
		onLogoutCompleted();
		if (callback != null)
			callback.processLogoutResponse(this, null);
	}

	/**
	 * Drops the cookies that carry the session, in java.net and in the WebView.
	 */
	void onLogoutCompleted() {
		if (CookieHandler.getDefault() instanceof CookieManager)
			((CookieManager) CookieHandler.getDefault()).getCookieStore().removeAll();
		android.webkit.CookieManager.getInstance().removeAllCookie();
	}

	private void deliverAuthentication(final OMAuthenticationContext authContext,
			final OMMobileSecurityException error) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (callback != null)
					callback.processAuthenticationResponse(OMMobileSecurityService.this, authContext, error);
			}
		});
	}

	public OMMobileSecurityConfiguration getMobileSecurityConfig() {
		return config;
	}

	public OMConnectionHandler getConnectionHandler() {
		return connectionHandler;
	}

	public Context getApplicationContext() {
		return applicationContext;
	}

	OMCredentialStore getCredentialStoreService() {
		return credentialStore;
	}

	OMMobileServiceCallback getCallback() {
		return callback;
	}
}
