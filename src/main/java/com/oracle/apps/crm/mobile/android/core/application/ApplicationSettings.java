/*
 * Reports fixed settings: no simulated network delay and no saved password. Every setter discards
 * its argument, so these values never change.
 */
package com.oracle.apps.crm.mobile.android.core.application;

public class ApplicationSettings {
	
	public long getSimulatedNetworkDelay() {
		return 0;
	}

	public void setSimulatedNetworkDelay(long simulatedNetworkDelay) {
		// do nothing
	}

	public boolean getSavePassword() {
		return false;
	}

	public void setSavePassword(boolean savePassword) {
		 // do nothing
	}

	public void setSavePasssword() {
		// do nothing
	}

}
