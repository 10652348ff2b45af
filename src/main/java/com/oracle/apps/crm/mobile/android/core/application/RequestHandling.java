/*
 * Lets callers queue requests, cancel the running one and reach history navigation through one
 * object.
 */
package com.oracle.apps.crm.mobile.android.core.application;

import com.oracle.apps.crm.mobile.android.core.net.Request;

public interface RequestHandling {

	public void queueRequest(Request request);
	public HistoryHandling getHistory();
	public void cancelAllRequests();
}
