// Stand-in for a missing part of the sign-in SDK (package oracle.idm.mobile): authentication schemes.
package oracle.idm.mobile;

public enum OMAuthenticationScheme {
	BASIC, CCBA, OAUTH20;
}
