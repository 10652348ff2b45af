/*
 * Looks up localized string resources through the current application instance, either by numeric
 * id or by a resource name that is first resolved to an id in the app's own package.
 */
package com.oracle.apps.crm.mobile.android.core.util;

import com.oracle.apps.crm.mobile.android.core.application.Application;

public class StringUtil {
  public static String getString(int resId) {
    String retVal = null ;
    try {
      retVal = Application.getCurrentInstance().getString(resId) ;
    } catch (Throwable th) {}
    return retVal ;
  }

  public static String getString(String resId) {
    Application application = Application.getCurrentInstance() ;
    // getIdentifier returns 0 for an unknown name, so that lookup then fails and returns null.
    int resIdInt = application.getResources().getIdentifier(resId, "string", application.getPackageName());
    return getString(resIdInt);
  }
}
