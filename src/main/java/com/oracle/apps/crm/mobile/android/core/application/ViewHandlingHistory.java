package com.oracle.apps.crm.mobile.android.core.application;

/**
 * Protocol for objects that provide history based navigation functionality.
 */
public interface ViewHandlingHistory {
	/**
	 * History navigation: go to the root entry.
	 */
	void root();
	
	/**
	 * Step back one history entry.
	 */
	void back();
	
	/**
	 * Whether back() has an entry to return to.
	 */
	boolean hasBack();
}
