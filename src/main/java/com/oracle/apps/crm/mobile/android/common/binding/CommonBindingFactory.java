/*
 * Turns binding names into Binding objects: a JSON table, read once from a raw resource when the
 * factory is built, maps each name to a class name, and getBinding instantiates that class by
 * reflection.
 */
package com.oracle.apps.crm.mobile.android.common.binding;

import com.oracle.apps.crm.mobile.android.core.binding.Binding;
import com.oracle.apps.crm.mobile.android.core.binding.BindingFactory;
import com.oracle.apps.crm.mobile.android.core.util.JsonUtil;
import com.oracle.apps.crmod.mobile.android.R;

import org.json.JSONObject;

public class CommonBindingFactory implements BindingFactory
{
  private JSONObject _bindings = null;
  
  public CommonBindingFactory()
  {
    _bindings = (JSONObject) JsonUtil.readFromResource(R.raw.common_bindings);   
  }
  
  @Override
  public Binding getBinding(String name)
  {
    String className = JsonUtil.getString(_bindings, name);
    if (className != null)
    {
      try
      {
        Class<?> theBinding = Class.forName(className);
        // The class needs a public no-argument constructor, and every call makes a new instance. A
        // missing entry, a failed load or a class that is not a Binding all end in null.
        Object binding = theBinding.newInstance();
        if (binding instanceof Binding)
        {
          return (Binding)binding;
        }
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
    return null;
  }
}
