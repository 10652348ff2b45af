package oracle.idm.mobile;

import android.content.Context;

import java.net.URL;
import java.util.List;
import java.util.Map;

import oracle.idm.mobile.crypto.CryptoScheme;
import oracle.idm.mobile.util.OMConnectionHandler;

/**
 * This class defines default values to be used during mobile security service
 * initialization.
 * 
 * @see oracle.idm.mobile.OMMobileSecurityConfiguration
 */

public class OMDefaultMobileSecurityConfiguration extends OMMobileSecurityConfiguration {

  /**
   * Constructor for the specified application profile.
   * 
   * @param appProfile
   *          Application Profile
   */
  public OMDefaultMobileSecurityConfiguration(OMApplicationProfile appProfile) {
    applicationProfile = appProfile;

    // The profile-based constructors always allow offline authentication.
    offlineAuthenticationAllowed = true;

    // Must run after applicationProfile is set, since populateFields registers an SSO profile only
    // for a non-null profile.
    populateFields();
  }

  /**
   * Constructor for the specified application.
   *
   * @param applicationId
   *          the unique identifier for your application
   */
  public OMDefaultMobileSecurityConfiguration(String applicationId) {
      this.applicationProfile = new OMApplicationProfile(applicationId, null);
      offlineAuthenticationAllowed = true;
      populateFields();
  }

  /**
   * Construct a mobile security configuration.
   * 
   * @param applicationId
   *            the unique identifier for your application
   * @param configProperties
   *            a Map object containing the various configuration properties required for the
   *            specified authentication scheme
   */
  @Deprecated
  public OMDefaultMobileSecurityConfiguration(String applicationId, Map<String, Object> configProperties) {
      // Passes a null context, which the target constructor accepts.
      this(null, applicationId, configProperties);
  }
  
  /**
   * Construct a mobile security configuration.
   * 
   * @param context The application's context; may be {@code null}.
   * @param applicationId
   *            the unique identifier for your application
   * @param configProperties
   *            a Map object containing the various configuration properties required for the
   *            specified authentication scheme
   */
  OMDefaultMobileSecurityConfiguration(Context context, String applicationId, Map<String, Object> configProperties) {
      super(configProperties);
      // Every failure below, including a malformed URL or a wrong cast, is rethrown as
      // IllegalArgumentException, so callers see one exception type.
      try {
          this.applicationProfile = new OMApplicationProfile(applicationId, null);
          this.authenticationScheme = OMAuthenticationScheme.BASIC;
          // LoginURL is required and may be a URL or a string; anything else aborts construction.
          Object oUrl = configProperties.get("LoginURL");
          if (oUrl instanceof URL) {
              this.authenticationUrl = (URL)oUrl;
          }
          else if (oUrl instanceof String) {
              authenticationUrl = new URL((String)oUrl);
          }
          else {
              throw new IllegalArgumentException();
          }

          // Unlike custom basic authentication, this scheme also requires LogoutURL in URL or
          // string form.
          oUrl = configProperties.get("LogoutURL");
          if (oUrl instanceof URL) {
              this.logoutUrl = (URL)oUrl;
          }
          else if (oUrl instanceof String) {
              this.logoutUrl = new URL((String)oUrl);
          }
          else {
              throw new IllegalArgumentException();
          }

          Object oCollectIdentityDomain = configProperties.get("CollectIdentityDomain");
          // Optional keys are applied only when present with the expected type; otherwise the
          // inherited value stays.
          if (oCollectIdentityDomain != null && oCollectIdentityDomain instanceof Boolean) {
              this.collectIdentityDomain = (Boolean)oCollectIdentityDomain;
          }
          Object oIdentityDomainHeader = configProperties.get("IdentityDomainHeaderName");
          if (oIdentityDomainHeader != null && oIdentityDomainHeader instanceof String) {
              this.mIdentityDomainHeaderName = (String) oIdentityDomainHeader;
          }
          Object oIdentityDomainInHeader = configProperties.get("IdentityDomainNameInHeader");
          if (oIdentityDomainInHeader != null && oIdentityDomainInHeader instanceof Boolean) {
              this.mIdentityDomainInHeader = (Boolean)oIdentityDomainInHeader;
          }

          Object oRequiredTokens = configProperties.get("RequiredTokens");
          // Only the List type is checked; elements are assumed to be strings and are not
          // verified.
          if (oRequiredTokens != null && oRequiredTokens instanceof List<?>) {
              this.requiredTokens = (List<String>)oRequiredTokens;
          }

          Object oMaxLoginAtt = configProperties.get("MaxLoginAttempts");
          if (oMaxLoginAtt != null && oMaxLoginAtt instanceof Integer) {
              this.maxFailureAttempts = (Integer)oMaxLoginAtt;
          }

          // Sets the crypto scheme to plaintext and registers the SSO profile after the required
          // URLs have been parsed.
          populateFields();

          Object oLocationUpdateEnabled = configProperties.get("LocationUpdateEnabled");
          if (oLocationUpdateEnabled != null && oLocationUpdateEnabled instanceof Boolean) {
              this.locationUpdateEnabled = (Boolean)oLocationUpdateEnabled;
          }

          // A non-string value here throws ClassCastException, which the catch below turns into
          // IllegalArgumentException. An empty string is ignored, keeping the inherited domain.
          String sIdentityDomain= (String) configProperties.get("identityDomain");
          if (sIdentityDomain!=null && sIdentityDomain.length() != 0) {
              this.identityDomain = sIdentityDomain;
          }

          parseIdleTimeout(configProperties);
          parseSessionTimeout(configProperties);
          parseForCustomAuthHeaders(configProperties);
          parseForAuthzHeaderInLogout(configProperties);
          parseForSendCustomAuthHeadersInLogout(configProperties);

          parseOfflinePreferences(configProperties);
      }
      catch (Exception e) {
          throw new IllegalArgumentException(e);
      }
  }
  

    @Override
    public void initialize(Context context, OMConnectionHandler connHandler,
            OMCredentialStore credentialStore) throws OMMobileSecurityException {
        // A blank application ID, such as "  ", counts as missing and fails setup.
        if (applicationProfile == null || applicationProfile.getApplicationId() == null
                || applicationProfile.getApplicationId().trim().length() == 0) {
            throw new OMMobileSecurityException(OMErrorCode.SETUP_FAILED_DEFAULT, null, context);
        }
    }

  private void populateFields() {
    this.cryptoScheme = CryptoScheme.PLAINTEXT;
    // Register an SSO config profile for this application.

    if (applicationProfile != null) {
      // Adds an SSO profile keyed by the application ID with empty strings, false and -1 for the
      // remaining values.
      getSsoConfigProfileList().add(
          new SSOConfigProfile(applicationProfile.getApplicationId(), "", "", "", false, -1));
    }

  }
}
