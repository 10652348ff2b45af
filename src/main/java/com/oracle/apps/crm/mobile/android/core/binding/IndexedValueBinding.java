/*
 * Declares a read-write binding whose values are addressed by an index under an EL context.
 */
package com.oracle.apps.crm.mobile.android.core.binding;

import com.oracle.apps.crm.mobile.android.core.el.ELContext;

public interface IndexedValueBinding extends Binding
{
  public Object getInputValue(Object index, ELContext elConext);
  public void setInputValue(Object index, Object value, ELContext elContext);
}
