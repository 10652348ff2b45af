package oracle.idm.mobile;

import android.view.View;

import java.util.Map;

import oracle.idm.mobile.callback.OMCredentialCollectorCallback;

/**
 * Classes that collect credentials from end-users must implement this interface.
 */
public interface OMCredentialCollector {

    /**
     * Processes a view request for collecting credentials.
     * 
     * @param properties
     *            The properties required to process the view request.
     * @param callback
     *            An instance of the callback interface to submit data back to the library.
     * @return A {@code View} object to display to the user.
     */
    public View processViewRequest(Map<String, Object> properties,
            OMCredentialCollectorCallback callback);
}
