/*
 * Delivers the result of an HTTP request: the request itself, the Apache HttpClient response and
 * any exception.
 */
package oracle.idm.mobile.callback;

import oracle.idm.mobile.OMHTTPRequest;
import oracle.idm.mobile.OMMobileSecurityException;

import org.apache.http.HttpResponse;

public abstract interface OMHTTPRequestCallback
{
  public abstract void processHTTPResponse(OMHTTPRequest request, HttpResponse response, OMMobileSecurityException exception);
}
