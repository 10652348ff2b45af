/*
 * Base for services that authorize an HTTP request against an authentication context and share the
 * mobile security service passed in at construction. Subclasses supply two forms. One is
 * synchronous and may throw. The other also takes an OMHTTPRequest and a callback and does not
 * declare the security exception.
 */
package oracle.idm.mobile;

import oracle.idm.mobile.callback.OMHTTPRequestCallback;

import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;

abstract class AuthorizationService {

	protected OMMobileSecurityService mss;

	protected AuthorizationService(OMMobileSecurityService mss) {
		this.mss = mss;

	}

	protected abstract HttpResponse handleAuthorization(HttpRequest request,
			OMAuthenticationContext authCtx) throws OMMobileSecurityException;

	protected abstract HttpResponse handleAuthorization(HttpRequest request,
			OMAuthenticationContext authCtx, OMHTTPRequest omRequest,
			OMHTTPRequestCallback requestCallback);

}
