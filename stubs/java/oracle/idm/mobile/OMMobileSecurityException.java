// Stand-in for a missing part of the sign-in SDK (package oracle.idm.mobile): the error the SDK
// reports, with a numeric code (see OMErrorCode) and a message.
package oracle.idm.mobile;

import android.content.Context;

public class OMMobileSecurityException extends Exception {

	private static final long serialVersionUID = 1L;

	private final int errorCode;
	private final String errorMessage;

	/**
	 * The context is taken for message lookup; the stand-in's messages are fixed texts.
	 */
	public OMMobileSecurityException(OMErrorCode error, Throwable cause, Context context) {
		this(error.getCode(), error.getMessage(), cause);
	}

	public OMMobileSecurityException(Throwable cause) {
		this(OMErrorCode.INTERNAL_ERROR.getCode(), String.valueOf(cause), cause);
	}

	/**
	 * For errors that carry a code of their own, such as an HTTP status.
	 */
	public OMMobileSecurityException(int errorCode, String errorMessage) {
		this(errorCode, errorMessage, null);
	}

	private OMMobileSecurityException(int errorCode, String errorMessage, Throwable cause) {
		super(errorCode + ": " + errorMessage, cause);
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorMessage() {
		return getMessage();
	}

	public String getErrorMessageWithoutErrorCode() {
		return errorMessage;
	}
}
