/*
 * Gives access to the activity currently on top of the view stack.
 */
package com.oracle.apps.crm.mobile.android.core.application;

import android.app.Activity;

public interface ViewActivityAccessor {
	public Activity getTopActivity(); 
}
