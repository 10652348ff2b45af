/*
 * Sends a Request through java.net's URLConnection on a background AsyncTask and keeps the outcome
 * in fields that Response and callers read back: status, message, content type, body bytes and
 * error. send() resets those fields, starts the task on a shared pool and blocks for its Response.
 * sendAsync() starts the task without resetting or waiting. The task builds the query string or
 * form body, connects, follows 300/301/302 with a new request and reads the whole body into
 * memory. A connection starts at most one task, so a later send() returns null and a later
 * sendAsync() does nothing.
 */
package com.oracle.apps.crm.mobile.android.core.net;

import android.os.AsyncTask;
import android.util.Log;

import com.oracle.apps.crm.mobile.android.common.application.Settings;
import com.oracle.apps.crm.mobile.android.core.application.Application;
import com.oracle.apps.crm.mobile.android.core.application.scheme.offline.OfflineURLConnection;
import com.oracle.apps.crm.mobile.android.core.component.InputFile;
import com.oracle.apps.crm.mobile.android.core.convert.Converter;
import com.oracle.apps.crm.mobile.android.core.net.authentication.CredentialManager;
import com.oracle.apps.crm.mobile.android.core.util.NetLogger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.Authenticator;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class UrlConnection extends ConnectionImpl
{
	
	// <editor-fold defaultstate="collapsed" desc="Variables">
	private static final String MULTI_PART_FORM_BOUNDARY = "WebKitFormBoundaryjgGSVHgy2myQiUAl";
	/**
	 * Status held until an HTTP response is read; it is below 300, so on its own it never makes
	 * getError() report a failure.
	 */
	public static final int UNKNOWN_STATUS_CODE = -1000;
	private SendTask _task = null;
	private URLConnection _urlConnection = null;
	private byte[] _data;
	private int _statusCode = UNKNOWN_STATUS_CODE;
	private String _responseMessage = null;
	private String _contentType = null;
	private Throwable _error;
	private boolean _canceled = false;
	// </editor-fold>

	public UrlConnection(Request req) {
		super(req);
		_task = null;
		_urlConnection = null;
		_statusCode = UNKNOWN_STATUS_CODE;
		_responseMessage = null;
		_contentType = null;
		_data = null;
		_error = null;
		_canceled = false;
	}

	public byte[] getData() {
		return _data;
	}

	public String getContentType() {
		return _contentType;
	}

	public int getStatusCode() {
		return _statusCode;
	}

	public String getResponseMessage() {
		return _responseMessage;
	}

	/**
	 * A stored exception takes precedence. Otherwise any status of 300 or above (for example 404,
	 * or a 303 that is not followed) becomes a new Exception whose message is the HTTP response
	 * message, or null when that can't be read.
	 */
	public Throwable getError() {
		Throwable error;
		
		if (_error != null) {
			error = _error;
		} else {
			if (getStatusCode() >= 300) {
				String responseMessage = null;
				if (_urlConnection instanceof HttpURLConnection) {
					HttpURLConnection httpConnection = (HttpURLConnection)_urlConnection;
					try {
						responseMessage = httpConnection.getResponseMessage();
					}
					catch (IOException e) {
						// Do nothing
					}
				}
				error = new Exception(responseMessage);
			} else {
				error = null;
			}
		}
		return error;
	}

	public boolean isCanceled() {
		return _canceled;
	}

	/**
	 * Clears every result field before send() starts its task; _task is left alone, which is why
	 * the guard in send() still blocks a second send.
	 */
	private void reset() {
		_urlConnection = null;
		_statusCode = UNKNOWN_STATUS_CODE;
		_responseMessage = null;
		_contentType = null;
		_data = null;
		_error = null;
		_canceled = false;
	}

	public Response send() {
		Response response = null;

		if (_task != null) { // Return null if a task was already started.
			return null;
		}

		reset();

		_task = new SendTask();

		try {
			// If the pool refuses the task (see THREAD_POOL_EXECUTOR), the exception is kept as
			// the error and null is returned.
			_task.executeOnExecutor(THREAD_POOL_EXECUTOR, this.getRequest());
		} catch (Exception err) {
			Log.d("Error", err.getMessage());
			_error = err;
			return response;
		}

		try {
			// Blocks the calling thread until doInBackground finishes; a task stopped through
			// cancel() makes get() throw, so the result is then null.
			response = _task.get();
		} catch (Exception e) {
			// Cannot get response. The task may have been interrupted
			// before it completed.
		}

		return response;
	}

	public void sendAsync() {

		if (_task != null) { // Do nothing if a task was already started.
			return;
		}

		_task = new SendTask();

		// Unlike send(), this neither resets the result fields nor catches a rejection from the
		// pool.
		_task.executeOnExecutor(THREAD_POOL_EXECUTOR, this.getRequest());

		return;
	}

	/**
	 * Sets _canceled even when no task exists yet, in which case a later send() clears it again
	 * through reset().
	 */
	public void cancel() {
		if (_task != null) {
			_task.cancelTask();
		}
		_canceled = true;
	}

	/**
	 * Shared by all connections: 5 threads stay alive, up to 10 tasks wait in the queue, and extra
	 * threads (up to 128) start only once the queue is full; idle extra threads end after 180
	 * seconds. Any further task is rejected with RejectedExecutionException.
	 */
	private static final Executor THREAD_POOL_EXECUTOR = new ThreadPoolExecutor(
	        5, 128, 180, TimeUnit.SECONDS,
	        new LinkedBlockingQueue<Runnable>(10));

	private class SendTask extends AsyncTask<Request, Void, Response>
	{
		/**
		 * Key under which this task's start and finish are reported to NetworkActivityIndicator.
		 */
		public final String taskId = UUID.randomUUID().toString();

		private static final String CONTENT_TYPE_HEADER = "Content-Type";
		private static final String USER_AGENT_HEADER = "User-Agent";
		private static final String CHARSET = "UTF-8";
		private static final String FORM_CONTENT_TYPE = "application/x-www-form-urlencoded;charset=" + CHARSET;
		private static final String MULTIPART_FORM_CONTENT_TYPE =
										"multipart/form-data; boundary="
										+ MULTI_PART_FORM_BOUNDARY;
		/**
		 * Set only by cancelTask(); checked together with AsyncTask's own isCancelled(), so a task
		 * canceled this way neither returns a Response nor reports an activity start.
		 */
		private boolean _hasCancelRequest = false;

		/**
		 * Joins key=value pairs with '&', skipping null keys, null value lists and null values. A
		 * key repeats once per value, and only the values are URL-encoded in UTF-8: if Converter
		 * renders "a b" and "c" for key q, the result is "q=a+b&q=c". An empty map gives an empty
		 * string.
		 */
		private String encodedParemeters(Request req)
		{
			StringBuilder sb = new StringBuilder();
			HashMap<String, List<Object>> param = req.getParameters();
			int paramCount = 0;
			Set<String> keys = param.keySet();
			for (String key : keys) {
				if (key == null) {
					continue; // ignore bad parameter
				}
				List<Object> values = param.get(key);
				if (values == null) {
					continue;
				}
				for (Object value : values) {
					if (value == null) {
						continue; // ignore bad parameter value
					}
					try {
						if (paramCount > 0) {
							sb.append('&');
						}
						sb.append(key).append('=')
								.append(URLEncoder.encode(Converter.toString(value), CHARSET));
						paramCount++;
					} catch (UnsupportedEncodingException e) {
						Log.d("Error", e.getMessage());
					}
				}
			}
			return sb.toString();
		}

		/**
		 * Builds the multipart body as an ordered list of Strings and raw data. It starts with an
		 * opening boundary line; then each non-null value adds its Content-Disposition header, a
		 * Content-Type for an InputFile (application/octet-stream by default), a blank line, the
		 * content and a boundary line.
		 */
		private List<Object> multiPartFormParameters(Request req) throws IOException
		{
			List<Object> list = new ArrayList<Object>();
			list.add("--" + UrlConnection.MULTI_PART_FORM_BOUNDARY +"\r\n");

			HashMap<String, List<Object>> param = req.getParameters();
			Set<String> keys = param.keySet();
			for (String key : keys) {
				List<Object> values = param.get(key);
				if (values == null) {
					continue;
				}
				for (Object value : values) {
					if (value == null) {
						continue;
					}
					if (value instanceof InputFile) {
						InputFile inputFile = (InputFile) value;
						Object data = inputFile.getData();
						String filename = inputFile.getFileName();
						String contentType = inputFile.getContentType();

						list.add("Content-Disposition: form-data; name=\"" + key +"\"; filename=\""
											+ (filename != null ? filename : "") + "\"\r\n");
						list.add("Content-Type: " + (contentType != null ? contentType : "application/octet-stream") + "\r\n\r\n");
						// File data is kept as given; setupConnection writes a byte[] unchanged
						// and casts anything else to String.
						list.add(data != null ? data : "");
					} else {
						list.add("Content-Disposition: form-data; name=\"" + key + "\"\r\n\r\n");
						String str = new String(Converter.toString(value));
						list.add(str);
					}
					list.add("\r\n--" + UrlConnection.MULTI_PART_FORM_BOUNDARY +"\r\n");
				}
			}

			return list;
		}

		/**
		 * All of this must happen before the connection opens, because getOutputStream() connects
		 * implicitly and request properties can't be changed afterwards. The later connect() in
		 * send() is then ignored.
		 */
		private void setupConnection(URLConnection urlConnection, Request req) throws IOException
		{
			String userAgent = Settings.getCurrentInstance().userAgent();
			urlConnection.setRequestProperty(USER_AGENT_HEADER, userAgent);
			// The same millisecond value bounds both the connect phase and each read.
			urlConnection.setConnectTimeout(req.getTimeout());
			urlConnection.setReadTimeout(req.getTimeout());

			if (req.getMethod().equals("POST")) {
				if (urlConnection instanceof HttpURLConnection) {
					((HttpURLConnection) urlConnection)
					.setRequestMethod("POST");
				}
				urlConnection.setDoOutput(true);

				if (req.getUsesUpload()) {
					urlConnection.setRequestProperty(CONTENT_TYPE_HEADER,
														MULTIPART_FORM_CONTENT_TYPE);
					List<Object> list = multiPartFormParameters(req);
					NetLogger.logRequest(urlConnection, list);
					if (list.size() > 0) {
						OutputStream outputS = urlConnection.getOutputStream();
						for (Object obj : list) {
							if (obj == null) {
								continue;
							} else if (obj instanceof byte[]) {
								byte[] data = (byte[]) obj;
								outputS.write(data);
							} else {
								String str = (String) obj;
								// Text parts go out as UTF-8 bytes.
								outputS.write(str.getBytes(CHARSET));
							}
						}
						outputS.close();
					}
				} else {
					urlConnection.setRequestProperty(CONTENT_TYPE_HEADER, FORM_CONTENT_TYPE);
					String poststr = encodedParemeters(req);
					List<Object> list = new ArrayList<Object>();
					list.add(poststr);
					NetLogger.logRequest(urlConnection, list);
					// An empty parameter string sends no body, although the form Content-Type
					// header has already been set.
					if (poststr != null && poststr.length() > 0) {
						OutputStream os = urlConnection.getOutputStream();
						os.write(poststr.getBytes(CHARSET));
						os.close();
					}
				}
			} else {
				NetLogger.logRequest(urlConnection, null);
			}
		}

		private URL connectionUrl(Request req) throws MalformedURLException
		{
			URL url;

			url = req.getUrl();
			if (url == null) {
				return null;
			}

			if (!req.getMethod().equals("POST")) {
				String paramstr = encodedParemeters(req);
				if (paramstr.length() > 0) {
					StringBuilder sb = new StringBuilder();
					String oldstr = url.toString();
					sb.append(oldstr);
					if (oldstr.indexOf('?') < 0) {
						sb.append('?');
					} else {
						sb.append('&');
					}
					sb.append(paramstr);
					url = new URL(sb.toString());
				}
			}
			return url;
		}
		
		private Response getResponse()
		{
			URL responseUrl = 
				(_urlConnection != null ? _urlConnection.getURL() : null);
			return new Response(UrlConnection.this, responseUrl); 
		}

		/**
		 * Reads the stream to its end in 1024-byte chunks into one array; a null stream yields
		 * null rather than an empty array.
		 */
		private byte[] getBytes(InputStream is) throws IOException
		{
			int len;
			int size = 1024;
			byte[] bytes = null;
			byte[] buf;

			if (null != is) {
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				buf = new byte[size];
				while ((len = is.read(buf, 0, size)) != -1) {
					bos.write(buf, 0, len);
				}
				bytes = bos.toByteArray();
				bos.close();
			}
			return bytes;
		}

		/**
		 * Builds a new Request from the Location header and the previous URL and runs send() on it
		 * within the same task, so the follow-up's results overwrite the shared fields.
		 */
		private Response redirect(HttpURLConnection con, Request req)
		{
			NetLogger.logResponse(con, null);

			String redirectLocation = con.getHeaderField("Location");
			Request newReq = new Request(redirectLocation, req.getUrl());
			Response response = send(newReq);
			return response;
		}

		/**
		 * Acts on the current _urlConnection field, not on its argument; a non-HTTP connection is
		 * left as it is.
		 */
		private void disconnect(URLConnection conn)
		{
			if (_urlConnection instanceof HttpURLConnection) {
				HttpURLConnection httpUrlConn = (HttpURLConnection)_urlConnection;
				try {
					httpUrlConn.disconnect();
				} catch (Throwable ex) {
					// we ignore exceptions on dismiss connections
				}
			}
		}

		/**
		 * Runs one request on the background thread and fills the outer fields. Returns null when
		 * the request is null, the task was canceled or cancelTask() was called. An exception is
		 * stored as the error unless the task was canceled, and a Response is still returned in
		 * that case.
		 */
		private Response send(Request req)
		{
			Response response = null;
			if (req == null || isCancelled()) {
				return response;
			}
			try {
				URL url = connectionUrl(req);
				_urlConnection = url.openConnection();
				HttpURLConnection httpConnection = null;
				if (_urlConnection instanceof HttpURLConnection) {
					httpConnection = (HttpURLConnection)_urlConnection;
					// Redirects are handled below instead: 300, 301 and 302 go through redirect(),
					// while any other 3xx code is recorded as the status.
					httpConnection.setInstanceFollowRedirects(false);
				}
				setupConnection(_urlConnection, req);
				Authenticator authenticator = 
				CredentialManager.getCurrentInstance().getAuthenticator();
				// Sets the process-wide default Authenticator, so it also applies to every other
				// connection the app makes afterwards.
				Authenticator.setDefault(authenticator);
				_urlConnection.connect();
				if (httpConnection != null) {
					int  responseCode = httpConnection.getResponseCode();
					if (responseCode == 301 ||
						responseCode == 302 || 
						responseCode == 300) {
						// Closes the old connection before the follow-up request replaces
						// _urlConnection.
						disconnect(_urlConnection);
						response = redirect(httpConnection, req);
						return response;
					}
					_statusCode = responseCode;
					_responseMessage = httpConnection.getResponseMessage();
				}
				_contentType = _urlConnection.getContentType();
				InputStream is = _urlConnection.getInputStream();
				_data = getBytes(is);
				// An offline connection with invalid credentials is reported as 401 with no data,
				// which getError() then turns into an error.
				if (_urlConnection instanceof OfflineURLConnection) {
					OfflineURLConnection offConn = (OfflineURLConnection)_urlConnection;
					if(!offConn.areCredentialsValid()) {
						_statusCode = HttpURLConnection.HTTP_UNAUTHORIZED;
						_data = null;
					}
				}
				// Non-HTTP schemes have no status line, so a successful read is reported as 200;
				// without data the status stays UNKNOWN_STATUS_CODE.
				if (httpConnection == null && _data != null) {
					_statusCode = HttpURLConnection.HTTP_OK;
				}
				NetLogger.logResponse(_urlConnection, _data);
			} catch (Exception e) {
            	e.printStackTrace();
				if (!isCancelled()) {
					_error = e;
				}
				NetLogger.logConnectionError(_urlConnection, e);
			}
			// Runs on every path except the redirect return, including after an exception.
			disconnect(_urlConnection);
			if (!isCancelled() && !_hasCancelRequest) {
				response = getResponse();
			}
			return response;
		}

		@Override
		protected Response doInBackground(Request... params)
		{
			Request req = null;
			// triggers onProgressUpdate to report the activity start
			publishProgress((Void[]) null);
			if (params.length > 0) {
				req = params[0];
			}
			// Optional delay in milliseconds. cancel(true) interrupts the sleep, and send() then
			// sees isCancelled() and returns null.
			long delay = Application.getCurrentInstance().getSettings().getSimulatedNetworkDelay();
			if (delay > 0) {
				try {
					Thread.sleep(delay);
				} catch (InterruptedException e) {
					// Do nothing
				}
			}
			
			Response response = null;
			try {
				response = send(req);
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}

		@Override
		protected void onProgressUpdate(Void... progress)
		{
			super.onProgressUpdate(progress);
			// Checks both the outer connection's flag and this task's cancel request, so a task
			// canceled before it gets here never reports an activity start.
			if (!isCanceled() && !_hasCancelRequest) {

				NetworkActivityIndicator.getCurrentInstance().reportActivityStart(taskId);
			}
		}

		@Override
		protected void onPostExecute(Response response)
		{
			NetworkActivityIndicator.getCurrentInstance().reportActivityFinish(
			    taskId);
		}

		@Override
		protected void onCancelled()
		{
			NetworkActivityIndicator.getCurrentInstance().reportActivityFinish(
			    taskId);
		}

		/**
		 * Marks the request, cancels the AsyncTask with thread interruption and closes the current
		 * connection. It reports the finish at once because onPostExecute does not run for a
		 * canceled task.
		 */
		public void cancelTask()
		{
			_hasCancelRequest = true;
			cancel(true);
			disconnect(_urlConnection);
			NetworkActivityIndicator.getCurrentInstance().reportActivityFinish(
				    taskId);
		}
	}
}
