/*
 * Key strings under which the main screen stores its view manager, view handler and request
 * handler in the Application property context for lookup elsewhere.
 */
package com.oracle.apps.crm.mobile.android.common.application;

public class ApplicationContextProperties
{
    public static final String VIEW_MANAGER = "common.application.context.properties.viewmanager";
    public static final String VIEW_HANDLER = "common.application.context.properties.viewhandler";
    public static final String REQUEST_HANDLER = "common.application.context.properties.requesthandler";
}
