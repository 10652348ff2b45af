// Stand-in for a missing part of the sign-in SDK (package oracle.idm.mobile): byte helpers.
package oracle.idm.mobile.util;

import java.nio.ByteBuffer;

public class ByteUtils {

	/**
	 * The 8 big-endian bytes of the value, the counter form RFC 4226 hashes.
	 */
	public static byte[] getBytes(long value) {
		return ByteBuffer.allocate(8).putLong(value).array();
	}
}
