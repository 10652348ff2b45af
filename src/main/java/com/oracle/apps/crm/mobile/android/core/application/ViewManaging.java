package com.oracle.apps.crm.mobile.android.core.application;

import com.oracle.apps.crm.mobile.android.core.component.Component;
import com.oracle.apps.crm.mobile.android.core.render.Canvas;

/**
 * Protocol for objects creating canvases and managing the view history using those canvases.
 */
public interface ViewManaging {
	/**
	 * The root component being managed, if any.
	 * @return A component is managed, otherwise null.
	 */
	Component getRootComponent();
	
	/**
	 * History manager associated the view manager.
	 * @return The history manager.
	 */
	HistoryHandling getHistory();
	
	/**
	 * Navigates to the root component. ViewHandler.root() forwards here directly, without queuing.
	 */
	void root();
	
	/**
	 * Check if the root component has been specified, or determined.
	 * @return True if a root component has been specified, otherwise false.
	 */
	boolean hasRoot();
	
	/**
	 * Create a canvas for a requested component.
	 * @param component The component that the canvas is being created for.
	 * @return A canvas for use with the specified component.
	 */
	Canvas createCanvas(Component component);
	
	/**
	 * View manager should add a component canvas for a given component using the specified history attributes.
	 * @param component The component to make a canvas for.
	 * @param replaceHistory If true the history is replaced with the canvas.
	 */
	void addComponent(Component component, boolean replaceHistory);
}
