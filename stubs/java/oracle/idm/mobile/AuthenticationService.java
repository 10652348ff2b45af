// Stand-in for a missing part of the sign-in SDK (package oracle.idm.mobile): the base of the
// authentication services and the helpers they share.
package oracle.idm.mobile;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import java.net.HttpCookie;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.idm.mobile.callback.OMInputParamCallback;

abstract class AuthenticationService {

	protected OMAuthenticationServiceManager asm;
	protected OMMobileSecurityService mss;
	protected OMCredentialCollector view;

	protected AuthenticationService(OMAuthenticationServiceManager asm, OMCredentialCollector view) {
		this.asm = asm;
		this.mss = asm.getMobileSecurityService();
		this.view = view;
	}

	public abstract void collectInputParams(SDKViewFlipper viewFlipper,
			Map<String, Object> inputParams, OMInputParamCallback inputCallback);

	public abstract String handleAuthentication(OMAuthenticationRequest authRequest,
			OMAuthenticationContext authCtx) throws OMMobileSecurityException;

	public abstract boolean isValid(OMAuthenticationContext authCtx, boolean validateOnline)
			throws OMMobileSecurityException;

	abstract void logout(OMAuthenticationContext authCtx, boolean clearCredStore,
			boolean clearHandles, boolean reauthOnRestart, boolean logoutCall);

	void freeResources(SDKViewFlipper viewFlipper, int viewId) {
		View v = viewFlipper.findViewById(viewId);
		if (v != null)
			viewFlipper.removeView(v);
	}

	void showProgressView(Context context, SDKViewFlipper viewFlipper) {
		viewFlipper.removeAllViews();
		viewFlipper.addView(new ProgressBar(context));
	}

	/**
	 * A user name and a password must have been entered.
	 */
	void validateInput(OMAuthenticationRequest authRequest, OMAuthenticationContext authCtx)
			throws OMMobileSecurityException {
		Map<String, Object> params = authCtx.getInputParams();
		if (TextUtils.isEmpty((String) params.get("username"))
				|| TextUtils.isEmpty((String) params.get("password")))
			throw new OMMobileSecurityException(OMErrorCode.UN_PWD_INVALID, null,
					asm.getApplicationContext());
	}

	/**
	 * The cookies a response sets, as tokens by name.
	 */
	Map<String, OMToken> filterCustomTokens(Map<String, List<String>> headers) {
		Map<String, OMToken> tokens = new HashMap<String, OMToken>();
		List<String> setCookies = headers.get("Set-Cookie");
		if (setCookies != null) {
			for (String header : setCookies) {
				for (HttpCookie cookie : HttpCookie.parse(header))
					tokens.put(cookie.getName(), OMToken.fromCookie(cookie));
			}
		}
		return tokens;
	}
}
