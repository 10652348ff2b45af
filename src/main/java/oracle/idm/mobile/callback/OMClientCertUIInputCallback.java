/*
 * Carries the answer to a client-certificate challenge back as an alias and a credential storage.
 */
package oracle.idm.mobile.callback;

import oracle.idm.mobile.util.CredentialStorage;

public abstract interface OMClientCertUIInputCallback
{
  public abstract void processClientCertChallengeResponse(String alias, CredentialStorage credentialStorage);
}
