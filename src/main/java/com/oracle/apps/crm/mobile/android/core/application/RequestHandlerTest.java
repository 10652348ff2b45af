/*
 * Queues one HTTP request on a handler built without a view handler, so no response is shown.
 */
package com.oracle.apps.crm.mobile.android.core.application;

import com.oracle.apps.crm.mobile.android.core.net.Request;

public class RequestHandlerTest  {
	
	public void run() {
		testQueueRequest();
	}
	public void testQueueRequest() {

		Request oracleRequest = new Request("http://www.crmvendor.example");
		// A null view handler makes the task skip queueing any returned component.
		RequestHandler handler = new RequestHandler(null);
		handler.queueRequest(oracleRequest);
	}
}
