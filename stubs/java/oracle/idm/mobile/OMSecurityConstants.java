// Stand-in for a missing part of the sign-in SDK (package oracle.idm.mobile): shared constants.
package oracle.idm.mobile;

public class OMSecurityConstants {

	public enum ConnectionConstants {
		CONTENT_TYPE("Content-Type"), JSON_CONTENT_TYPE("application/json"), AUTHORIZATION(
				"Authorization"), ELEMENTS("elements");

		private final String value;

		ConnectionConstants(String value) {
			this.value = value;
		}

		public String getValue() {
			return value;
		}
	}
}
