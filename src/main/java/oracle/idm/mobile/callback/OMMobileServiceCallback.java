/*
 * Receives the results of setup, authentication and logout. Setup and authentication each have two
 * overloads, one of which also passes the mobile security service instance, while logout comes
 * only in that form. Each method also carries any exception raised during the operation.
 */
package oracle.idm.mobile.callback;

import oracle.idm.mobile.OMApplicationProfile;
import oracle.idm.mobile.OMAuthenticationContext;
import oracle.idm.mobile.OMMobileSecurityException;
import oracle.idm.mobile.OMMobileSecurityService;

public abstract interface OMMobileServiceCallback
{
  public abstract void processSetupResponse(OMApplicationProfile appProfile, OMMobileSecurityException exception);
  
  public abstract void processSetupResponse(OMMobileSecurityService mss, OMApplicationProfile appProfile, OMMobileSecurityException exception);
  
  public abstract void processAuthenticationResponse(OMAuthenticationContext authContext, OMMobileSecurityException exception);
  
  public abstract void processAuthenticationResponse(OMMobileSecurityService mss, OMAuthenticationContext authContext, OMMobileSecurityException exception);
  
  public abstract void processLogoutResponse(OMMobileSecurityService mss, OMMobileSecurityException exception);
}
