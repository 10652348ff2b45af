/*
 * Declares a binding that hands out child bindings looked up by property name.
 */
package com.oracle.apps.crm.mobile.android.core.binding;

public interface BindingContainer
  extends Binding
{
  public Binding getBinding(String propertyName);
}
