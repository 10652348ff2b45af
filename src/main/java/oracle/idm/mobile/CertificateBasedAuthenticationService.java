/*
 * Authentication service for certificate-based authentication. It sends a GET to the configured
 * authentication URL through the shared connection handler. If any response object comes back, it
 * marks the context as completed by the CBA provider. Input collection passes the parameters
 * straight to the callback without showing a view, and validity is always reported as true. Logout
 * only notifies the security service when the context came from CBA and an explicit logout call is
 * requested.
 */
package oracle.idm.mobile;

import android.util.Log;

import java.util.Map;

import oracle.idm.mobile.callback.OMInputParamCallback;
import oracle.idm.mobile.util.OMConnectionHandler;
import oracle.idm.mobile.util.OMHTTPResponse;

class CertificateBasedAuthenticationService extends AuthenticationService {

	private static String TAG = CertificateBasedAuthenticationService.class
			.getName();

	CertificateBasedAuthenticationService(OMAuthenticationServiceManager asm,
			OMCredentialCollector view) {
		super(asm, view);
	}

	@Override
	public String handleAuthentication(OMAuthenticationRequest authRequest,
			OMAuthenticationContext authCtx) throws OMMobileSecurityException {

		OMConnectionHandler connectionHandler = asm.getMobileSecurityService()
				.getConnectionHandler();
		OMHTTPResponse response = connectionHandler.httpGetWithResponse(asm
				.getMobileSecurityService().getMobileSecurityConfig()
				.getAuthenticationURL(), null);

		if (response != null) {
			// Only a non-null response is checked, and the response content is not inspected
			// before the context is marked completed.
			authCtx.setAuthenticationProvider(OMAuthenticationContext.AuthenticationProvider.CBA);
			authCtx.setStatus(OMAuthenticationContext.AuthContextStatus.COMPLETED);
		}
		// No token string is produced, so callers always receive null from this service.
		return null;
	}

	@Override
	public boolean isValid(OMAuthenticationContext omacx, boolean check)
			throws OMMobileSecurityException {
		// Ignores both the context and the check flag.
		return true;
	}

	@Override
	public void collectInputParams(SDKViewFlipper viewFlipper,
			Map<String, Object> inputParams,
			final OMInputParamCallback inputCallback) {
		Log.d(TAG + "_collectInputParams", "collect input params");
		inputCallback.sendInputParam(inputParams);

	}

	@Override
	void logout(OMAuthenticationContext authCtx, boolean clearCredStore,
			boolean clearHandles, boolean reauthOnRestart, boolean logoutCall) {

		if (authCtx.getAuthenticationProvider() == OMAuthenticationContext.AuthenticationProvider.CBA) {
			// Without logoutCall, nothing is reported, so a silent logout does not trigger the
			// logout-completed callbacks.
			if (logoutCall) {
				mss.onLogoutCompleted();
				mss.getCallback().processLogoutResponse(mss, null);
			}
		}

	}

}
