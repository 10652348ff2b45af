/*
 * Adds only a public name to ComponentImpl; the other components use it as a container whose
 * children they read through getChildren.
 */
package com.oracle.apps.crm.mobile.android.core.component.components;

import com.oracle.apps.crm.mobile.android.core.component.ComponentImpl;

/**
 * PropertyArray Component definition
 * 
 */
public class PropertyArrayComponent extends ComponentImpl
{
  public static final String NAME = "propertyArray"; 
}
