/*
 * An application id paired with a string map of configuration parameters, read through
 * getPropertyValue and replaceable as a whole.
 */
package oracle.idm.mobile;

import java.util.HashMap;
import java.util.Map;

public class OMApplicationProfile {

	private String applicationId;
	private Map<String, String> applicationConfig;

	public OMApplicationProfile(String applicationId,
			Map<String, String> omApplicationConfig) {

		this.applicationId = applicationId;
		this.applicationConfig = omApplicationConfig;
	}

	/**
	 * The copy gets its own HashMap, so later edits to either profile's map do not affect the
	 * other; the other profile's map must not be null here.
	 */
	OMApplicationProfile(OMApplicationProfile anotherProfile) {
		this.applicationId = anotherProfile.applicationId;
		this.applicationConfig = new HashMap<String, String>(
				anotherProfile.applicationConfig);
	}

	public String getPropertyValue(String key) {
		// Never fails on a missing map, because getApplicationParameters creates an empty one; an
		// absent key gives null.
		return this.getApplicationParameters().get(key);
	}

	public Map<String, String> getApplicationParameters() {
		// Lazily creates an empty map and returns the live map itself, so a caller's edits change
		// this profile.
		if (this.applicationConfig == null) {
			this.applicationConfig = new HashMap<String, String>();
		}
		return this.applicationConfig;
	}

	public void setApplicationParameters(Map<String, String> applicationParams) {
		// Stores the given map by reference, and null is allowed because the getter recreates an
		// empty map.
		this.applicationConfig = applicationParams;
	}

	public String getApplicationId() {
		return applicationId;
	}

	public void setApplicationId(String applicationId) {
		this.applicationId = applicationId;
	}

}
