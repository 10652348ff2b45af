/*
 * Returns a component for the given tag, or null to decline it.
 */
package com.oracle.apps.crm.mobile.android.core.component;

public interface ComponentFactory 
{

  public Component getComponent(String tag);
  
}
