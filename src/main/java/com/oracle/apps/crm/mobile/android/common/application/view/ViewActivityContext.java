/*
 * Holds the component and view manager for a view activity in mutable fields; neither is set at
 * construction, so both getters return null until their setters run.
 */
package com.oracle.apps.crm.mobile.android.common.application.view;

import com.oracle.apps.crm.mobile.android.core.component.Component;

public class ViewActivityContext {

    private Component _component;

    private ViewManager _viewManager;

    public ViewManager getViewManager() {
        return _viewManager;
    }

    public void setViewManager(ViewManager viewManager) {
        _viewManager = viewManager;
    }

    public Component getComponent() {
        return _component;
    }

    public void setComponent(Component component) {
        _component = component;
    }
}
