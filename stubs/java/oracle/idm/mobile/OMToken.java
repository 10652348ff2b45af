// Stand-in for a missing part of the sign-in SDK (package oracle.idm.mobile): a named token, such
// as a session cookie, with an optional expiry.
package oracle.idm.mobile;

import java.net.HttpCookie;
import java.util.Date;

public class OMToken {

	private final String name;
	private final String value;
	private final Date expiry;

	public OMToken(String name, String value, Date expiry) {
		this.name = name;
		this.value = value;
		this.expiry = expiry;
	}

	/**
	 * A cookie without Max-Age or Expires is a session cookie: it does not expire here.
	 */
	static OMToken fromCookie(HttpCookie cookie) {
		long maxAge = cookie.getMaxAge();
		return new OMToken(cookie.getName(), cookie.getValue(), maxAge < 0 ? null : new Date(
				System.currentTimeMillis() + maxAge * 1000));
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	public boolean isTokenExpired() {
		return expiry != null && !expiry.after(new Date());
	}
}
