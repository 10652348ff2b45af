// Stand-in for a missing part of the sign-in SDK (package oracle.idm.mobile): HMAC through
// javax.crypto.
package oracle.idm.mobile.crypto;

import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import oracle.idm.mobile.OMCredentialStore;

public class OMCryptoService {

	/**
	 * No key is kept in the store by the stand-in; the caller hands each key in.
	 */
	public OMCryptoService(OMCredentialStore credentialStore) {
	}

	/**
	 * HMAC of data with key; the scheme names the hash, e.g. SHA1 gives HmacSHA1. A scheme that is
	 * not a hash (PLAINTEXT, AES) fails with CryptoException.
	 */
	public byte[] computeHashMAC(byte[] data, byte[] key, CryptoScheme scheme) throws CryptoException {
		try {
			String algorithm = "Hmac" + scheme.name();
			Mac mac = Mac.getInstance(algorithm);
			mac.init(new SecretKeySpec(key, algorithm));
			return mac.doFinal(data);
		} catch (GeneralSecurityException e) {
			throw new CryptoException(e);
		}
	}
}
