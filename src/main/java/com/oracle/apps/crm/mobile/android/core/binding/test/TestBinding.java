/*
 * Binding that reports itself enabled for every EL context it is asked about and always returns a
 * tag of zero.
 */
package com.oracle.apps.crm.mobile.android.core.binding.test;

import com.oracle.apps.crm.mobile.android.core.binding.Binding;
import com.oracle.apps.crm.mobile.android.core.el.ELContext;

public class TestBinding implements Binding
{

  public TestBinding()
  {
    super();
  }

  public boolean isEnabled(ELContext elContext)
  {
    return true;
  }

  public int getTag() 
  {
    return 0;
  }

}
