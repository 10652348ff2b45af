/*
 * Authentication service that registers a device and obtains a client registration handle.
 * collectInputParams either forwards parameters already present or shows a login view whose
 * callback frees the web view and forwards the user's output. handleAuthentication reuses
 * unexpired handles when possible. Otherwise it builds a JSON registration payload from the
 * identity claims plus either username and password or a mobile assertion token, then POSTs it to
 * the registration service URL. The response body becomes the returned handle, and custom tokens
 * from the response headers are merged into the context. Logout trims or clears the context's
 * handle list.
 */
package oracle.idm.mobile;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.idm.mobile.callback.OMCredentialCollectorCallback;
import oracle.idm.mobile.callback.OMInputParamCallback;
import oracle.idm.mobile.util.OMHTTPResponse;

import org.json.JSONException;
import org.json.JSONObject;

class DeviceAuthenticationService extends AuthenticationService {

	/**
	 * JSON payload key under which the application id is sent.
	 */
	private static final String CLIENT_ID = "clientId";
	/**
	 * Name of the handle removed on logout when handles are otherwise kept.
	 */
	private static final String OAAM_SESSION = "oaam.session";

	public DeviceAuthenticationService(OMAuthenticationServiceManager asm,
			OMCredentialCollector viewHandler) {
		super(asm, viewHandler);

	}

	@Override
	public void collectInputParams(final SDKViewFlipper viewFlipper,
			Map<String, Object> inputParams,
			final OMInputParamCallback inputCallback) {
		// send back input params back
		if (inputParams != null
				&& !inputParams.isEmpty()
				&& (inputParams.containsKey("HandlesValid") || (inputParams
						.containsKey("username") && inputParams
						.containsKey("password"))
				|| inputParams
						.containsKey("OICMobileAssertionToken"))) {
			inputCallback.sendInputParam(inputParams);
		}

		else {
			// When no username is supplied and a remember-credentials feature is on, remembered
			// values are filled in before the view is built.
			if (TextUtils.isEmpty((String) inputParams
					.get("username"))
					&& mss.getMobileSecurityConfig()
							.isAnyRCFeatureEnabled()) {
				asm.getRememberCredentialsUtil()
						.updateParamsWithRememberedCredentials(inputParams);
			}
			View authView = view.processViewRequest(inputParams,
					new OMCredentialCollectorCallback() {

						@Override
						public void processLoginResponse(
								Map<String, Object> outputParams) {
							// The login web view is released before moving on, in both the login
							// and the cancel paths.
							freeResources(viewFlipper, R.id.loginWebView);
							Context currentContext = asm
									.getApplicationContext();
							if (currentContext != null) {
								showProgressView(asm.getApplicationContext(),
										viewFlipper);
							}
							if (mss.getMobileSecurityConfig()
									.isAnyRCFeatureEnabled()) {
								// The user's remember-credentials choices are saved from the
								// view's output before it is forwarded.
								asm.getRememberCredentialsUtil()
										.storeRememberCredentialsUIPreferences(
												outputParams);
							}
							inputCallback.sendInputParam(outputParams);
						}

						@Override
						public void processCancelResponse() {
							freeResources(viewFlipper, R.id.loginWebView);
							// A null map tells the caller that the user cancelled.
							inputCallback.sendInputParam(null);
						}
					});

			// The flipper is emptied so the login view is its only child.
			viewFlipper.removeAllViews();
			viewFlipper.addView(authView);
		}
	}

	@Override
	public String handleAuthentication(OMAuthenticationRequest authRequest,
			OMAuthenticationContext authCtx) throws OMMobileSecurityException {
		String regHandle = null;
		boolean isValid = false;
		// Existing handles are checked only when the context has handles and a status other than
		// BUSIAPP_CRH_IN_PROGRESS, so that status always forces a new registration.
		if (authCtx.getHandles() != null && !authCtx.getHandles().isEmpty()
				&& authCtx.getStatus() != null
				&& authCtx.getStatus() != OMAuthenticationContext.AuthContextStatus.BUSIAPP_CRH_IN_PROGRESS) {
			isValid = isValid(authCtx, true);
		}
		if (!isValid) {
			// try authenticating with the authRequest/auth Context input
			// params.
			Map<String, Object> inputParams = authCtx.getInputParams();
			// Input validation is skipped when a mobile assertion token is present.
			if (inputParams == null || inputParams.isEmpty()
					|| !inputParams.containsKey("OICMobileAssertionToken"))
				validateInput(authRequest, authCtx);

			OMMobileSecurityConfiguration mssConfig = mss
					.getMobileSecurityConfig();
			// The identity claims JSON forms the base of the registration payload, and the subject
			// fields are added to it.
			String identityCtxJson = mssConfig.getIdentityClaims(
					mss.getApplicationContext(),
					mss.getCredentialStoreService());
			String appId = mssConfig.getApplicationProfile().getApplicationId();
			String userName = (String) inputParams.get("username");
			String password = (String) inputParams.get("password");
			String mobileAssertion = (String) inputParams
					.get("OICMobileAssertionToken");
			String ssoRegHandle = (String) inputParams
					.get("CLIENTREGHANDLE");
			try {
				// token registration request to the server
				Map<String, String> additionalHeaders = new HashMap<String, String>();
				additionalHeaders
						.put(OMSecurityConstants.ConnectionConstants.CONTENT_TYPE.getValue(),
								OMSecurityConstants.ConnectionConstants.JSON_CONTENT_TYPE.getValue());
				additionalHeaders.put("X-IDAAS-SERVICEDOMAIN",
						mssConfig.getServiceDomain());
				JSONObject identityJSON = new JSONObject(identityCtxJson);
				// Username and password are sent only when both exist; otherwise the subject type
				// is TOKEN, and the assertion value is added only if present.
				if (userName != null && password != null) {
					identityJSON.put(
							"X-Idaas-Rest-Subject-Type",
							"USERCREDENTIAL");
					identityJSON.put(
							"X-Idaas-Rest-Subject-Username",
							userName);
					identityJSON.put(
							"X-Idaas-Rest-Subject-Password",
							password);
				} else {
					identityJSON.put(
							"X-Idaas-Rest-Subject-Type",
							"TOKEN");
					if (mobileAssertion != null)
						identityJSON.put(
								"X-Idaas-Rest-Subject-Value",
								mobileAssertion);
				}

				// The authorization header is built from the profile's application id before any
				// calling application id replaces it. With appId "a" and handle "h", the header
				// value is UIDPASSWORD cred="<Base64 of a:h>", and only the payload clientId would
				// change.
				if (ssoRegHandle != null) {
					// sending the sso reg handle as authorization credentials
					String deviceRegistrationAuthCreds = appId + ":"
							+ ssoRegHandle;
					// a calling application id replaces the client id sent in the payload
					String clientAppId = (String) inputParams.get("applicationId");
					if (clientAppId != null)
						appId = clientAppId;
					additionalHeaders.put(
							"X-IDAAS-REST-AUTHORIZATION",
							"UIDPASSWORD"
									+ " cred=\""
									+ Base64
											.encodeToString(
													deviceRegistrationAuthCreds
															.getBytes("UTF-8"),
													Base64.NO_WRAP) + "\"");
				}
				identityJSON.put(CLIENT_ID, appId);
				identityJSON.put(
						"X-Idaas-Rest-New-Token-Type-To-Create",
						"CLIENTREGHANDLE");

				// The JSON payload is POSTed with a JSON content type and the service domain
				// header.
				OMHTTPResponse response = mss
						.getConnectionHandler()
						.httpPostWithCompleteResponseBack(
								mssConfig.getRegistrationServiceURL(),
								additionalHeaders, identityJSON.toString(),
								OMSecurityConstants.ConnectionConstants.JSON_CONTENT_TYPE
										.getValue());
				// The raw response body is returned as the registration handle.
				regHandle = response.getReponse();
				// Custom tokens found in the response headers are added to the context's token
				// map.
				Map<String, OMToken> customOmTokenHandles = filterCustomTokens(response
						.getResponseHeaders());
				if (customOmTokenHandles != null
						&& !customOmTokenHandles.isEmpty())
					authCtx.getTokens().putAll(customOmTokenHandles);

			} catch (JSONException e) {
				// JSON and encoding failures are wrapped so callers see a single security
				// exception type.
				throw new OMMobileSecurityException(e);
			} catch (UnsupportedEncodingException uee) {
				throw new OMMobileSecurityException(uee);
			}

		} else {
			// Reusing valid handles returns null and only updates the status to HANDLES_FILLED.
			authCtx.setStatus(OMAuthenticationContext.AuthContextStatus.HANDLES_FILLED);
		}
		return regHandle;
	}

	@Override
	public boolean isValid(OMAuthenticationContext authCtx, boolean check)
			throws OMMobileSecurityException {
		// The check flag is ignored; validity depends only on the expiry of the context's handles.
		return isHandlesValid(authCtx.getHandles());
	}

	@Override
	void logout(OMAuthenticationContext authCtx, boolean clearCredStore,
			boolean clearHandles, boolean reauthOnRestart, boolean logoutCall) {
		List<OMToken> handles = authCtx.getHandles();
		if (handles != null && !handles.isEmpty()) {
			// When handles are kept, only the first handle named oaam.session is removed and the
			// others stay.
			if (!clearHandles) {
				Iterator<OMToken> iterator = handles.iterator();
				OMToken omToken;
				loop: while (iterator.hasNext()) {
					omToken = iterator.next();
					if (omToken.getName().equals(OAAM_SESSION)) {
						iterator.remove();
						break loop;

					}
				}

			} else {
				handles.clear();
			}
		}

	}

	/**
	 * A null or empty list counts as valid; one expired handle makes the whole list invalid.
	 */
	private boolean isHandlesValid(List<OMToken> handles) {
		if (handles != null && handles.size() > 0) {
			for (OMToken handle : handles) {
				if (handle.isTokenExpired())
					return false;
			}
		}
		return true;
	}
}
