/*
 * Receives collected login credentials as a key-value map, or notice that collection was
 * cancelled.
 */
package oracle.idm.mobile.callback;

import java.util.Map;

public abstract interface OMCredentialCollectorCallback
{
  public abstract void processLoginResponse(Map<String, Object> credentials);
  
  public abstract void processCancelResponse();
}
