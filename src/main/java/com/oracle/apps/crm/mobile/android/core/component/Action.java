package com.oracle.apps.crm.mobile.android.core.component;

/**
 * Action
 *
 * Definition for an action on a button, or other component
 *
 */
public interface Action 
{
  /**
   * Runs the action; the interface defines no return value and declares no checked exceptions.
   */
  public void invoke();
}
