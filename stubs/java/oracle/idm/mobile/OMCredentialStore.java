// Stand-in for a missing part of the sign-in SDK (package oracle.idm.mobile): the credential store.
// The project only creates it and passes it on; the stand-in stores nothing.
package oracle.idm.mobile;

import android.content.Context;

public class OMCredentialStore {

	public OMCredentialStore(Context context) {
	}
}
