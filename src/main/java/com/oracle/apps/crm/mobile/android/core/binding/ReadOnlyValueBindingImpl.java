/*
 * Holds a fixed value and enabled flag given at construction; isEnabled ignores its EL context.
 */
package com.oracle.apps.crm.mobile.android.core.binding;

import com.oracle.apps.crm.mobile.android.core.el.ELContext;

public class ReadOnlyValueBindingImpl
  implements ReadOnlyValueBinding
{
  private Object _inputValue = null;
  private boolean _enabled = false;

  public ReadOnlyValueBindingImpl(Object inputValue, boolean enabled)
  {
    _inputValue = inputValue;
    _enabled = enabled;
  }

  public Object getInputValue()
  {
    return _inputValue;
  }

  public boolean isEnabled(ELContext elContext)
  {
    return _enabled;
  }

  public int getTag()
  {
    // The tag is always 0; no distinct tag is assigned.
    return 0;
  }
}
