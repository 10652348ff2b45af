package com.oracle.apps.crm.mobile.android.core.application;

import com.oracle.apps.crm.mobile.android.core.component.Component;

/**
 * Protocol for objects that provide functionality to navigate between
 * different views of an application.
 */
public interface ViewHandling {
	/**
	 * Access the history manager associated with the view handler
	 * @return the history manager.
	 */
	HistoryHandling getHistory();
	
	/**
	 * The root component displayed by the view handler, if any.
	 * @return A root component or null.
	 */
	Component getRootComponent();
	
	/**
	 * Check if a root component has been specified.
	 * @return True if a root component has been specified, otherwise false.
	 */
	boolean hasRoot();
	
	/**
	 * Set Component as the root component.
	 */
	void root();
	
	/**
	 * Get the next component queued for display by the view handler.
	 * @return The next component to be shown by the view handler, if any, otherwise null.
	 */
	Component getQueuedComponent();
	
	/**
	 * View handler should add a component to the view queue to render the component into a component canvas.
	 * @param component - Component that is to be added to the queue.
	 * @param replaceHistory - True if the history should be replaced upon rendering the component.
	 */
	void queueComponent(Component component, boolean replaceHistory);
}
