/*
 * Declares a binding that runs an action from arguments and an EL context.
 */
package com.oracle.apps.crm.mobile.android.core.binding;

import com.oracle.apps.crm.mobile.android.core.el.ELContext;

public interface ActionBinding
  extends Binding
{
  public Object execute(Object[] args,
                        ELContext elContext);
}
