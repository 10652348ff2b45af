/*
 * Hands a map of collected input parameters back to whoever asked for them.
 */
package oracle.idm.mobile.callback;

import java.util.Map;

public abstract interface OMInputParamCallback
{
  public abstract void sendInputParam(Map<String, Object> inputParams);
}
