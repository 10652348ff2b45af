package com.oracle.apps.crm.mobile.android.core.application;

/**
 * Protocol for objects that provide history based navigation functionality for view managers.
 */
public interface ViewManagingHistory {
	/**
	 * History navigation for view managers: go to the root entry.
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
