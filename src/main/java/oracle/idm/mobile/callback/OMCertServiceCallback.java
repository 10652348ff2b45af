/*
 * Receives the result of importing a client certificate, with its certificate info and any
 * exception.
 */
package oracle.idm.mobile.callback;

import oracle.idm.mobile.OMMobileSecurityException;
import oracle.idm.mobile.util.OMCertInfo;

public abstract interface OMCertServiceCallback
{
  public abstract void processClientCertifcateImportResponse(OMCertInfo certInfo, OMMobileSecurityException exception);
}
