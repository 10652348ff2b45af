// Stand-in for a missing part of the sign-in SDK (package oracle.idm.mobile): crypto schemes.
package oracle.idm.mobile.crypto;

public enum CryptoScheme {
	PLAINTEXT, SHA1, AES;
}
