/*
 * Receives the result of validating an authentication context: the context, whether it is valid,
 * the owning service and any exception.
 */
package oracle.idm.mobile.callback;

import oracle.idm.mobile.OMAuthenticationContext;
import oracle.idm.mobile.OMMobileSecurityException;
import oracle.idm.mobile.OMMobileSecurityService;

public abstract interface OMAuthenticationContextCallback
{
  public abstract void processValidationResponse(OMAuthenticationContext authContext, boolean isValid, OMMobileSecurityService mss, OMMobileSecurityException exception);
}
