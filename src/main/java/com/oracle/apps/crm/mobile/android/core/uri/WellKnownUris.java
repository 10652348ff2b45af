/*
 * Named URI strings for the application home, its offline-enabled query, and moving back or to the
 * top of navigation history.
 */
package com.oracle.apps.crm.mobile.android.core.uri;

public class WellKnownUris {
  public static final String APPLICATION_HOME = "application://home" ;
  public static final String APPLICATION_IS_OFFLINE_ENABLED = "application://isOfflineEnabled" ;
  public static final String HISTORY_BACK = "history://back" ;
  public static final String HISTORY_TOP = "history://top" ;
}
