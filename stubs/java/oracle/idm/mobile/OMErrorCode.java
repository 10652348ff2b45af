// Stand-in for a missing part of the sign-in SDK (package oracle.idm.mobile): error codes. The
// numbers 1, 3, 5 and 32 are the ones the app gives a meaning to (OMMSAuthUtil.getErrorMessage:
// 3 and 5 are sign-in failures, 1 and 32 the 503 and 502 texts; only 3 counts as a credential
// error). The others are free numbers the app does not interpret.
package oracle.idm.mobile;

public enum OMErrorCode {
	UNABLE_TO_CONNECT_TO_SERVER(1, "The server could not be reached or is not available."),
	UN_PWD_INVALID(3, "The user name or password is not valid."),
	REQUIRED_TOKENS_NOT_AVAILABLE(5, "The server did not return the required session tokens."),
	BAD_GATEWAY(32, "The server got a bad response from another server."),
	INTERNAL_ERROR(100, "An internal error occurred."),
	SETUP_FAILED_DEFAULT(101, "The sign-in setup failed: the application ID is missing."),
	NOT_AUTHORIZED_TO_PARTICIPATE_IN_SSO(102, "This application may not take part in single sign-on."),
	UNABLE_TO_OPEN_SSO_AUTHENTICATION_URL(103, "The single sign-on page could not be opened."),
	INVALID_CLIENT_CERTIFICATE_PASSWORD(104,
			"The certificate password is not valid, or the file is not a PKCS#12 certificate."),
	CLIENT_CERTIFICATE_IMPORT_FAILED(105, "The certificate could not be imported.");

	private final int code;
	private final String message;

	OMErrorCode(int code, String message) {
		this.code = code;
		this.message = message;
	}

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}
}
