package com.oracle.apps.crm.mobile.android.core.component;

import java.util.Observable;

/**
 * Implemented by an activity that notifies the returned observable after it hides the soft
 * keyboard, so that editors can commit their text.
 */
public interface EndEditing
{
  /**
   * Editors observe the returned object to learn when to commit their text.
   */
  public Observable hideKeyboard();
}
