// Stand-in for a missing part of the sign-in SDK (package oracle.idm.mobile): the base of the
// sign-in configurations. Subclasses fill the protected fields from the app's configuration map.
package oracle.idm.mobile;

import android.content.Context;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.idm.mobile.crypto.CryptoScheme;
import oracle.idm.mobile.util.OMConnectionHandler;

public abstract class OMMobileSecurityConfiguration {

	public enum BrowserMode {
		EMBEDDED;
	}

	public static class SSOConfigProfile {
		private final String applicationId;
		private final String androidPackage;
		private final String androidAppSignature;
		private final Integer ssoPriority;

		/**
		 * url and agent are not used by the stand-in.
		 */
		public SSOConfigProfile(String applicationId, String androidPackage,
				String androidAppSignature, String url, boolean agent, int ssoPriority) {
			this.applicationId = applicationId;
			this.androidPackage = androidPackage;
			this.androidAppSignature = androidAppSignature;
			this.ssoPriority = ssoPriority;
		}

		public String getApplicationId() {
			return applicationId;
		}

		public String getAndroidPackage() {
			return androidPackage;
		}

		public String getAndroidAppSignature() {
			return androidAppSignature;
		}

		public Integer getSsoPriority() {
			return ssoPriority;
		}
	}

	protected OMApplicationProfile applicationProfile;
	protected boolean offlineAuthenticationAllowed;
	protected OMAuthenticationScheme authenticationScheme;
	protected URL authenticationUrl;
	protected URL logoutUrl;
	protected boolean collectIdentityDomain;
	protected String mIdentityDomainHeaderName;
	protected boolean mIdentityDomainInHeader;
	protected List<String> requiredTokens = new ArrayList<String>();
	protected int maxFailureAttempts;
	protected boolean locationUpdateEnabled;
	protected String identityDomain;
	protected CryptoScheme cryptoScheme;

	private final Map<String, Object> configProperties;
	private final List<SSOConfigProfile> ssoConfigProfileList = new ArrayList<SSOConfigProfile>();
	private final Map<String, String> customAuthHeaders = new HashMap<String, String>();

	protected OMMobileSecurityConfiguration() {
		this(new HashMap<String, Object>());
	}

	protected OMMobileSecurityConfiguration(Map<String, Object> configProperties) {
		this.configProperties = configProperties;
	}

	public abstract void initialize(Context context, OMConnectionHandler connHandler,
			OMCredentialStore credentialStore) throws OMMobileSecurityException;

	/**
	 * "CustomAuthHeaders": headers sent with every sign-in request (the app puts its User-Agent).
	 */
	protected void parseForCustomAuthHeaders(Map<String, Object> configProperties) {
		Object headers = configProperties.get("CustomAuthHeaders");
		if (headers instanceof Map<?, ?>) {
			for (Map.Entry<?, ?> header : ((Map<?, ?>) headers).entrySet())
				customAuthHeaders.put(String.valueOf(header.getKey()), String.valueOf(header.getValue()));
		}
	}

	// The stand-in keeps no idle or session timers, sends no logout request and has no offline
	// sign-in of its own, so these settings are not read.
	protected void parseIdleTimeout(Map<String, Object> configProperties) {
	}

	protected void parseSessionTimeout(Map<String, Object> configProperties) {
	}

	protected void parseForAuthzHeaderInLogout(Map<String, Object> configProperties) {
	}

	protected void parseForSendCustomAuthHeadersInLogout(Map<String, Object> configProperties) {
	}

	protected void parseOfflinePreferences(Map<String, Object> configProperties) {
	}

	/**
	 * Set by "PresentClientCertificate".
	 */
	boolean isClientCertificateEnabled() {
		return Boolean.TRUE.equals(configProperties.get("PresentClientCertificate"));
	}

	/**
	 * True when any remember-credentials feature is switched on in the configuration.
	 */
	boolean isAnyRCFeatureEnabled() {
		return Boolean.TRUE.equals(configProperties.get("AutoLoginAllowed"))
				|| Boolean.TRUE.equals(configProperties.get("RememberCredentialsAllowed"))
				|| Boolean.TRUE.equals(configProperties.get("RememberUsernameAllowed"));
	}

	/**
	 * No other installed app acts as sign-on agent for the stand-in.
	 */
	boolean isSsoInclusion() {
		return false;
	}

	/**
	 * The stand-in collects no device claims: an empty JSON object.
	 */
	String getIdentityClaims(Context context, OMCredentialStore credentialStore) {
		return "{}";
	}

	public OMApplicationProfile getApplicationProfile() {
		return applicationProfile;
	}

	OMAuthenticationScheme getAuthenticationScheme() {
		return authenticationScheme;
	}

	public URL getAuthenticationURL() {
		return authenticationUrl;
	}

	List<String> getRequiredTokens() {
		return requiredTokens;
	}

	Map<String, String> getCustomAuthHeaders() {
		return customAuthHeaders;
	}

	/**
	 * The "CustomUserAgentHeader" setting, or null.
	 */
	String getCustomUserAgent() {
		Object userAgent = configProperties.get("CustomUserAgentHeader");
		return userAgent instanceof String ? (String) userAgent : null;
	}

	List<SSOConfigProfile> getSsoConfigProfileList() {
		return ssoConfigProfileList;
	}

	public String getServiceDomain() {
		return identityDomain;
	}

	/**
	 * scheme://host[:port] of the login URL.
	 */
	public String getServerURL() {
		return authenticationUrl.getProtocol() + "://" + authenticationUrl.getAuthority();
	}

	URL getRegistrationServiceURL() {
		return (URL) configProperties.get("RegistrationServiceURL");
	}

	public URL getUserProfileServiceURL() {
		return (URL) configProperties.get("UserProfileServiceURL");
	}
}
