/*
 * Keeps a mutable string-keyed map of untyped property values.
 */
package com.oracle.apps.crm.mobile.android.core.application;

import java.util.HashMap;

public class ApplicationContext {
	
	private HashMap<String, Object> _properties = new HashMap<String, Object>();

	/**
	 * Returns the map itself, so callers' changes alter this context.
	 */
	public HashMap<String, Object> getProperties() {
		return _properties;
	}
	
}
