/*
 * Told about a client-certificate challenge; the handler answers through the UI input callback it
 * is given.
 */
package oracle.idm.mobile.callback;

import oracle.idm.mobile.util.OMConnectionHandler;

public abstract interface OMClientCertCallback
{
  public abstract void onClientCertChallenge(OMConnectionHandler.OMClientCertChallenge challenge, OMClientCertUIInputCallback inputCallback);
}
