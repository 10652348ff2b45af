// Stand-in for a missing part of the sign-in SDK (package oracle.idm.mobile): an HTTP response
// (status, body, headers) as the stand-in connection handler returns it.
package oracle.idm.mobile.util;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class OMHTTPResponse {

	private final int responseCode;
	private final String response;
	private final Map<String, List<String>> responseHeaders = new TreeMap<String, List<String>>(
			String.CASE_INSENSITIVE_ORDER);

	/**
	 * Header names are matched without regard to case; the status line (null key) is left out.
	 */
	OMHTTPResponse(int responseCode, String response, Map<String, List<String>> headers) {
		this.responseCode = responseCode;
		this.response = response;
		for (Map.Entry<String, List<String>> header : headers.entrySet()) {
			if (header.getKey() != null)
				responseHeaders.put(header.getKey(), header.getValue());
		}
	}

	public int getResponseCode() {
		return responseCode;
	}

	/**
	 * The response body.
	 */
	public String getReponse() {
		return response;
	}

	public Map<String, List<String>> getResponseHeaders() {
		return responseHeaders;
	}
}
