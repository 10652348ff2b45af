// Stand-in for a missing part of the sign-in SDK (package oracle.idm.mobile): the container the
// authentication services put their views in.
package oracle.idm.mobile;

import android.content.Context;
import android.widget.ViewFlipper;

public class SDKViewFlipper extends ViewFlipper {

	public SDKViewFlipper(Context context) {
		super(context);
	}
}
