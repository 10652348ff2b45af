package com.oracle.apps.crm.mobile.android.core.component;

/**
 * A component whose value is submitted with its form under its name.
 */
public interface Input
{
  public String getName();

  /**
   * A null value is submitted as an empty string unless the input is a NullableInput.
   */
  public Object getValue();

  public boolean getDisabled();
}
