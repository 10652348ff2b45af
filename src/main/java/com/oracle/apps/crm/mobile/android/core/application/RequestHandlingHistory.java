/*
 * Declares a check for a top page and a move to it.
 */
package com.oracle.apps.crm.mobile.android.core.application;

public interface RequestHandlingHistory {
	public boolean hasTop();
	public void top();
}
