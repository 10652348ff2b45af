package oracle.idm.mobile;

import android.content.Context;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

import oracle.idm.mobile.util.OMConnectionHandler;

/**
 * This class defines mobile security configuration for Custom Basic Authentication.
 * 
 * @see OMMobileSecurityConfiguration
 */
class OMCBAMobileSecurityConfiguration extends OMMobileSecurityConfiguration {

    /**
     * Construct a custom basic authentication mobile security configuration.
     * @param applicationId the unique identifier for your application
     * @param configProperties a Map object containing the various configuration properties required for the specified authentication scheme
     */
    public OMCBAMobileSecurityConfiguration(String applicationId, Map<String, Object> configProperties) {
        // The parent constructor runs first, so this class's fields are set afterwards and may
        // override what it set.
        super(configProperties);
        this.applicationProfile = new OMApplicationProfile(applicationId, null);
        this.authenticationScheme = OMAuthenticationScheme.CCBA;
        // LoginURL is mandatory and may be a URL or a string; any other type, including absence,
        // throws.
        Object oUrl = configProperties.get("LoginURL");
        if (oUrl instanceof URL) {
            this.authenticationUrl = (URL) oUrl;
        } else if (oUrl instanceof String) {
            try {
                this.authenticationUrl = new URL((String) oUrl);
            } catch (MalformedURLException e) {
                throw new IllegalArgumentException(e);
            }
        } else {
            throw new IllegalArgumentException("Invalid login URL.");
        }

        parseIdleTimeout(configProperties);
        parseSessionTimeout(configProperties);
    }

    /**
     * Custom basic authentication always reports client certificates as enabled regardless of
     * configuration.
     */
    @Override
    boolean isClientCertificateEnabled() {
        return true;
    }

    /**
     * Nothing to set up for this scheme; initialization succeeds without checks.
     */
    @Override
    public void initialize(Context context, OMConnectionHandler connHandler,
            OMCredentialStore credentialStore) throws OMMobileSecurityException {

    }

}
