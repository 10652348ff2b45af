// Stand-in for a missing part of the sign-in SDK (package oracle.idm.mobile): the result of a
// sign-in: user name, tokens (session cookies), the URLs visited and a status.
package oracle.idm.mobile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class OMAuthenticationContext {

	public enum AuthContextStatus {
		IN_PROGRESS, SSO_IN_PROGESS, COMPLETED, BUSIAPP_CRH_IN_PROGRESS, HANDLES_FILLED;
	}

	public enum AuthenticationProvider {
		CBA;
	}

	private String userName;
	private String credentialKey;
	private AuthContextStatus status;
	private AuthenticationProvider authenticationProvider;
	private Object authenticatedMode;
	private final Map<String, OMToken> tokens = new HashMap<String, OMToken>();
	private final List<OMToken> handles = new ArrayList<OMToken>();
	private final Set<String> visitedUrls = new HashSet<String>();
	private final Map<String, Object> inputParams = new HashMap<String, Object>();

	OMAuthenticationContext(String userName) {
		this.userName = userName;
	}

	public String getUserName() {
		return userName;
	}

	public Map<String, OMToken> getTokens() {
		return tokens;
	}

	public Set<String> getVisitedUrls() {
		return visitedUrls;
	}

	Map<String, Object> getInputParams() {
		return inputParams;
	}

	List<OMToken> getHandles() {
		return handles;
	}

	String getCredentialKey() {
		return credentialKey;
	}

	AuthContextStatus getStatus() {
		return status;
	}

	void setStatus(AuthContextStatus status) {
		this.status = status;
	}

	AuthenticationProvider getAuthenticationProvider() {
		return authenticationProvider;
	}

	void setAuthenticationProvider(AuthenticationProvider authenticationProvider) {
		this.authenticationProvider = authenticationProvider;
	}

	Object getAuthenticatedMode() {
		return authenticatedMode;
	}

	void setAuthenticatedMode(Object authenticatedMode) {
		this.authenticatedMode = authenticatedMode;
	}

	/**
	 * Valid while none of its tokens has expired.
	 */
	boolean isValid() {
		for (OMToken token : tokens.values()) {
			if (token.isTokenExpired())
				return false;
		}
		return true;
	}

	/**
	 * The stand-in grants no OAuth scopes, so only token expiry is checked.
	 */
	boolean isValid(Set<String> scopes, boolean validateOnline) {
		return isValid();
	}

	void copyFromAuthContext(OMAuthenticationContext other) {
		userName = other.userName;
		credentialKey = other.credentialKey;
		status = other.status;
		authenticationProvider = other.authenticationProvider;
		authenticatedMode = other.authenticatedMode;
		tokens.putAll(other.tokens);
		handles.addAll(other.handles);
		visitedUrls.addAll(other.visitedUrls);
		inputParams.putAll(other.inputParams);
	}
}
