// Stand-in for a missing part of the sign-in SDK (package oracle.idm.mobile): a user of the
// user-profile service. The project only creates it; the stand-in keeps no user attributes.
package oracle.idm.mobile.ids;

import java.net.URL;

import oracle.idm.mobile.OMMobileSecurityService;
import oracle.idm.mobile.OMToken;

import org.json.JSONObject;

public class OMUser extends OMEntity {

	private static final long serialVersionUID = 1L;

	public OMUser(OMMobileSecurityService mss, URL url, OMToken token, JSONObject jObj) {
		super(mss, url, token);
	}
}
