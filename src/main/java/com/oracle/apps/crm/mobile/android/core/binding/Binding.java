/*
 * Base binding contract: an enabled check evaluated against an EL context, plus an integer tag.
 */
package com.oracle.apps.crm.mobile.android.core.binding;

import com.oracle.apps.crm.mobile.android.core.el.ELContext;

public interface Binding
{
  public boolean isEnabled(ELContext elContext);

  public int getTag();
}
