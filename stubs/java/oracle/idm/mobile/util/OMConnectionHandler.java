// Stand-in for a missing part of the sign-in SDK (package oracle.idm.mobile): plain HTTP through
// HttpURLConnection. Cookies go through the platform's default java.net.CookieHandler (the app
// installs a java.net.CookieManager), so a session cookie set here is sent by the app's own
// requests too.
package oracle.idm.mobile.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import oracle.idm.mobile.OMErrorCode;
import oracle.idm.mobile.OMMobileSecurityException;

public class OMConnectionHandler {

	/**
	 * A server's request for a client certificate; the stand-in raises none.
	 */
	public static class OMClientCertChallenge {
	}

	public OMHTTPResponse httpGetWithResponse(URL url, Map<String, String> headers)
			throws OMMobileSecurityException {
		return send("GET", url, headers, null, null);
	}

	public OMHTTPResponse httpPostWithCompleteResponseBack(URL url, Map<String, String> headers,
			String body, String contentType) throws OMMobileSecurityException {
		return send("POST", url, headers, body, contentType);
	}

	public String httpGet(URL url, Map<String, String> headers) throws OMMobileSecurityException {
		return bodyOf(send("GET", url, headers, null, null));
	}

	public String httpPost(URL url, Map<String, String> headers, String body, String contentType)
			throws OMMobileSecurityException {
		return bodyOf(send("POST", url, headers, body, contentType));
	}

	public String httpPut(URL url, Map<String, String> headers, String body, String contentType)
			throws OMMobileSecurityException {
		return bodyOf(send("PUT", url, headers, body, contentType));
	}

	public boolean httpDelete(URL url, Map<String, String> headers, String body, String contentType)
			throws OMMobileSecurityException {
		bodyOf(send("DELETE", url, headers, body, contentType));
		return true;
	}

	/**
	 * The error for a response status of 300 or more: 401 is a refused user name or password, 502
	 * and 503 get the codes of OMErrorCode, any other status is its own code.
	 */
	public OMMobileSecurityException httpError(OMHTTPResponse response) {
		switch (response.getResponseCode()) {
		case HttpURLConnection.HTTP_UNAUTHORIZED:
			return new OMMobileSecurityException(OMErrorCode.UN_PWD_INVALID, null, null);
		case HttpURLConnection.HTTP_BAD_GATEWAY:
			return new OMMobileSecurityException(OMErrorCode.BAD_GATEWAY, null, null);
		case HttpURLConnection.HTTP_UNAVAILABLE:
			return new OMMobileSecurityException(OMErrorCode.UNABLE_TO_CONNECT_TO_SERVER, null, null);
		default:
			return new OMMobileSecurityException(response.getResponseCode(), "HTTP status "
					+ response.getResponseCode());
		}
	}

	private String bodyOf(OMHTTPResponse response) throws OMMobileSecurityException {
		if (response.getResponseCode() >= 300)
			throw httpError(response);
		return response.getReponse();
	}

	/**
	 * A host that cannot be reached, or any other I/O failure, is UNABLE_TO_CONNECT_TO_SERVER.
	 */
	private OMHTTPResponse send(String method, URL url, Map<String, String> headers, String body,
			String contentType) throws OMMobileSecurityException {
		try {
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			try {
				connection.setRequestMethod(method);
				if (headers != null) {
					for (Map.Entry<String, String> header : headers.entrySet())
						connection.setRequestProperty(header.getKey(), header.getValue());
				}
				if (body != null) {
					connection.setDoOutput(true);
					if (contentType != null)
						connection.setRequestProperty("Content-Type", contentType);
					OutputStream out = connection.getOutputStream();
					out.write(body.getBytes("UTF-8"));
					out.close();
				}
				int code = connection.getResponseCode();
				InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
				return new OMHTTPResponse(code, in == null ? null : read(in), connection.getHeaderFields());
			} finally {
				connection.disconnect();
			}
		} catch (IOException e) {
			throw new OMMobileSecurityException(OMErrorCode.UNABLE_TO_CONNECT_TO_SERVER, e, null);
		}
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) != -1;)
			bytes.write(buffer, 0, n);
		in.close();
		return bytes.toString("UTF-8");
	}
}
