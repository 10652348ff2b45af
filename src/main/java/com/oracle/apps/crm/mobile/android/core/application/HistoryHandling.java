package com.oracle.apps.crm.mobile.android.core.application;

/**
 * Navigation history that can move back one step or jump to the top.
 */
public interface HistoryHandling {

	public void top();
	
	public boolean hasTop();

	/**
	 * Navigates back in history if possible.
	 */
	public void back();

	/**
	 * @return Returns true, if history can handle one more back request.
	 */
	public boolean hasBack();

	/**
	 * Removes all history entries.
	 */
	public void clear();
	
}
