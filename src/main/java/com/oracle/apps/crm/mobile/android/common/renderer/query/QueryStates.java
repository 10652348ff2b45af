/*
 * Holds the state strings that the renderer sets on a query component and compares.
 */
package com.oracle.apps.crm.mobile.android.common.renderer.query;

public class QueryStates
{
  public static final String ACTIVE = "active";
  public static final String INACTIVE = "inactive";
}
