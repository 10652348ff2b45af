/*
 * Maps the exact name "TestBinding" to a fresh TestBinding and any other name to null.
 */
package com.oracle.apps.crm.mobile.android.core.binding.test;

import com.oracle.apps.crm.mobile.android.core.binding.Binding;
import com.oracle.apps.crm.mobile.android.core.binding.BindingFactory;

public class TestBindingFactory implements BindingFactory 
{

  public TestBindingFactory()
  {
    super();
  }

  public Binding getBinding(String name) 
  {
    // A null name throws NullPointerException, since equals is called on it.
    return name.equals("TestBinding") ? new TestBinding() : null;
  }

}
