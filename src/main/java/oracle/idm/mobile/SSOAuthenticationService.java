/*
 * Decides whether a login should be handed to another installed app that takes part in single
 * sign-on, or go ahead in this app, and if it goes ahead, tries to reuse a stored authentication
 * context. handleAuthentication reads the SSO profiles from the configuration and records the
 * result only as a status on the passed context (SSO_IN_PROGESS, IN_PROGRESS or COMPLETED). When a
 * handoff is chosen, the chosen app's package and class names go into the context's input params.
 * collectInputParams passes parameters straight back, isValid accepts any context and logout does
 * nothing.
 */
package oracle.idm.mobile;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.util.List;
import java.util.Map;

import oracle.idm.mobile.callback.OMInputParamCallback;

class SSOAuthenticationService
  extends AuthenticationService
{
  protected SSOAuthenticationService(OMAuthenticationServiceManager serviceManager, OMCredentialCollector credentialCollector)
  {
    super(serviceManager, credentialCollector);
  }
  
  /**
   * Shows no UI: the given params are handed back unchanged through the callback.
   */
  @Override
  public void collectInputParams(SDKViewFlipper viewFlipper, Map<String, Object> inputParams, OMInputParamCallback inputCallback)
  {
    inputCallback.sendInputParam(inputParams);
  }
  
  @Override
  public String handleAuthentication(OMAuthenticationRequest authRequest, OMAuthenticationContext authContext)
    throws OMMobileSecurityException
  {
    OMMobileSecurityConfiguration config = this.mss.getMobileSecurityConfig();
    List<OMMobileSecurityConfiguration.SSOConfigProfile> ssoProfiles = config.getSsoConfigProfileList();
    // Stays -1 unless this app's id appears in the profile list; the inclusion checks further down
    // rely on that.
    int ssoPriority = -1;
    if ((ssoProfiles != null) && (!ssoProfiles.isEmpty()))
    {
      String applicationId = config.getApplicationProfile().getApplicationId();
      for (OMMobileSecurityConfiguration.SSOConfigProfile ssoProfile : ssoProfiles)
      {
        if (applicationId.equals(ssoProfile.getApplicationId()))
        {
          ssoPriority = ssoProfile.getSsoPriority();
          break;
        }
      }
      // With SSO inclusion off, an app that is listed in the profiles may not authenticate on its
      // own.
      if (!config.isSsoInclusion())
      {
        if (ssoPriority != -1) {
          throw new OMMobileSecurityException(OMErrorCode.NOT_AUTHORIZED_TO_PARTICIPATE_IN_SSO, null, this.asm.getApplicationContext());
        }
        authContext.setStatus(OMAuthenticationContext.AuthContextStatus.IN_PROGRESS);
      }
      else
      {
        for (OMMobileSecurityConfiguration.SSOConfigProfile ssoProfile : ssoProfiles)
        {
          // A priority of -1 ends the search, so profiles at or after it are never offered for a
          // handoff.
          if (ssoProfile.getSsoPriority().intValue() == -1) {
            break;
          }
          // Reaching this app's own entry before any usable SSO app means this app authenticates
          // for itself.
          if (applicationId.equals(ssoProfile.getApplicationId()))
          {
            authContext.setStatus(OMAuthenticationContext.AuthContextStatus.IN_PROGRESS);
            break;
          }
          String ssoAndroidPackage = ssoProfile.getAndroidPackage();
          String ssoAndroidAppSign = ssoProfile.getAndroidAppSignature();
          // The configured value is split at its last dot; for example "a.b.c.Login" gives package
          // "a.b.c", and the full string is kept as the class name.
          int lastDotIndex = ssoAndroidPackage.lastIndexOf('.');
          if (lastDotIndex != -1)
          {
            String ssoPackageName = ssoAndroidPackage.substring(0, lastDotIndex);
            try
            {
              PackageManager packageManager = this.asm.getApplicationContext().getPackageManager();
              // The flag asks for the package's signatures so the loop below can read them.
              PackageInfo packageInfo = packageManager.getPackageInfo(ssoPackageName, 64);
              String ssoAppSigFromDevice = null;
              // the installed SSO app's signature must match the configured one
              for (Signature signature : packageInfo.signatures) {
                // Only the last signature's string is kept; an empty array leaves it null, and
                // then the check below cannot match.
                ssoAppSigFromDevice = signature.toCharsString();
              }
              if ((ssoAppSigFromDevice != null) && (ssoAndroidAppSign != null) && (ssoAppSigFromDevice.equals(ssoAndroidAppSign)))
              {
                Map<String, Object> inputParams = authContext.getInputParams();
                inputParams.put("SSOPackageName", ssoPackageName);
                inputParams.put("SSOClassName", ssoAndroidPackage);
                authContext.setStatus(OMAuthenticationContext.AuthContextStatus.SSO_IN_PROGESS);
                break;
              }
              // A signature mismatch does not end the loop; the next profile is still tried.
              authContext.setStatus(OMAuthenticationContext.AuthContextStatus.IN_PROGRESS);
            }
            catch (PackageManager.NameNotFoundException e)
            {
              authContext.setStatus(OMAuthenticationContext.AuthContextStatus.IN_PROGRESS);
            }
          }
        }
      }
    }
    // Also reached with the status unchanged when there are no profiles, or when the first
    // profile's priority is -1.
    if ((authContext.getStatus() == null) || (authContext.getStatus() == OMAuthenticationContext.AuthContextStatus.IN_PROGRESS))
    {
      // SSO inclusion is on but this app has no profile entry, so it cannot take part.
      if ((config.isSsoInclusion()) && (ssoPriority == -1)) {
        throw new OMMobileSecurityException(OMErrorCode.UNABLE_TO_OPEN_SSO_AUTHENTICATION_URL, null, this.asm.getApplicationContext());
      }
      authContext.setStatus(OMAuthenticationContext.AuthContextStatus.IN_PROGRESS);
      if ((!authRequest.isForceAuthentication()) && ((authContext.getStatus() == null) || (authContext.getStatus() == OMAuthenticationContext.AuthContextStatus.IN_PROGRESS)))
      {
        // Looks up the stored context by the context's own credential key, or by the app's key
        // when the context has none.
        OMAuthenticationContext authContextFromStore = this.asm.retrieveAuthenticationContext(authContext.getCredentialKey() != null ? authContext.getCredentialKey() : this.asm.getAppCredentialKey());
        if (authContextFromStore != null)
        {
          authContext.copyFromAuthContext(authContextFromStore);
          // For OAuth 2.0 the stored context must be valid for the configured scopes; other
          // schemes need it to be valid and to hold at least one token.
          if (config.getAuthenticationScheme() == OMAuthenticationScheme.OAUTH20)
          {
            if (((authContext.getStatus() == null) || (authContext.getStatus() == OMAuthenticationContext.AuthContextStatus.IN_PROGRESS)) && (authContextFromStore != null))
            {
              boolean isValid = authContextFromStore.isValid(this.asm.getOAuthConnUtil().getOAuthScopes(), true);
              if (isValid)
              {
                authContext.setAuthenticatedMode(authContextFromStore.getAuthenticatedMode());
                // Records on the manager that authentication has already succeeded, besides
                // marking the context COMPLETED.
                this.asm.setAuthAlreadySuccessfull(true);
                authContext.setStatus(OMAuthenticationContext.AuthContextStatus.COMPLETED);
              }
            }
          }
          else if ((authContextFromStore.isValid()) && (!authContextFromStore.getTokens().isEmpty()))
          {
            authContext.setAuthenticatedMode(authContextFromStore.getAuthenticatedMode());
            this.asm.setAuthAlreadySuccessfull(true);
            authContext.setStatus(OMAuthenticationContext.AuthContextStatus.COMPLETED);
          }
        }
      }
    }
    // Callers read the outcome from the context's status, because the return value is always null.
    return null;
  }
  
  /**
   * Always reports the context as valid, whatever the arguments.
   */
  @Override
  public boolean isValid(OMAuthenticationContext authContext, boolean validateOnline)
    throws OMMobileSecurityException
  {
    return true;
  }
  
  void logout(OMAuthenticationContext authContext, boolean isDeleteUnPwd, boolean isDeleteHandles, boolean isDeleteTokens, boolean isLogoutCall) {}
}
