// Stand-in for a missing part of the sign-in SDK (package oracle.idm.mobile): what the
// authentication services reach through their manager. The stand-in service signs in by itself,
// so nothing creates a manager yet.
package oracle.idm.mobile;

import android.content.Context;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

class OMAuthenticationServiceManager {

	private final OMMobileSecurityService mss;
	private final RememberCredentialsUtil rememberCredentialsUtil = new RememberCredentialsUtil();
	private final OAuthConnUtil oAuthConnUtil = new OAuthConnUtil();
	private boolean authAlreadySuccessfull;

	OMAuthenticationServiceManager(OMMobileSecurityService mss) {
		this.mss = mss;
	}

	OMMobileSecurityService getMobileSecurityService() {
		return mss;
	}

	Context getApplicationContext() {
		return mss.getApplicationContext();
	}

	RememberCredentialsUtil getRememberCredentialsUtil() {
		return rememberCredentialsUtil;
	}

	OAuthConnUtil getOAuthConnUtil() {
		return oAuthConnUtil;
	}

	/**
	 * The stand-in stores no authentication contexts.
	 */
	OMAuthenticationContext retrieveAuthenticationContext(String credentialKey) {
		return null;
	}

	String getAppCredentialKey() {
		return mss.getMobileSecurityConfig().getApplicationProfile().getApplicationId();
	}

	void setAuthAlreadySuccessfull(boolean authAlreadySuccessfull) {
		this.authAlreadySuccessfull = authAlreadySuccessfull;
	}

	/**
	 * Remembers the last user name entered, for the next sign-in form.
	 */
	static class RememberCredentialsUtil {
		private String userName;

		void updateParamsWithRememberedCredentials(Map<String, Object> inputParams) {
			if (userName != null)
				inputParams.put("username", userName);
		}

		void storeRememberCredentialsUIPreferences(Map<String, Object> outputParams) {
			userName = (String) outputParams.get("username");
		}
	}

	/**
	 * The stand-in has no OAuth: no scopes.
	 */
	static class OAuthConnUtil {
		Set<String> getOAuthScopes() {
			return Collections.emptySet();
		}
	}
}
