/*
 * Declares a value binding that adds a setter to the readable value.
 */
package com.oracle.apps.crm.mobile.android.core.binding;

public interface ValueBinding
  extends ReadOnlyValueBinding
{
  public void setInputValue(Object value);
}
