/*
 * Declares a source that maps an EL expression to a binding, or to null.
 */
package com.oracle.apps.crm.mobile.android.core.binding;

public interface BindingFactory
{
  public Binding getBinding(String elExpression);
}
