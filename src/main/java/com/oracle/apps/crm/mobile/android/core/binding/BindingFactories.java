/*
 * Keeps one lazily created registry of binding factories, filled at construction from a JSON array
 * of class names in a raw resource. getBinding asks each registered factory in turn and returns
 * the first non-null binding, or null when none matches or the set is empty. The factories sit in
 * a HashSet, so the order they are asked in is unspecified, and two factories that both accept an
 * expression may not resolve the same way each run.
 */
package com.oracle.apps.crm.mobile.android.core.binding;

import com.oracle.apps.crm.mobile.android.core.util.JsonUtil;
import com.oracle.apps.crmod.mobile.android.R;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;

public class BindingFactories
{
  private static BindingFactories _currentInstance = null;

  private Set<BindingFactory> _factories = new HashSet<BindingFactory>();

  protected BindingFactories()
  {
    _init();
  }

  // Instantiates every factory class listed in the binding_factories raw resource
  private void _init()
  {
    ClassLoader classLoader = BindingFactories.class.getClassLoader();
    JSONArray factories = (JSONArray) JsonUtil.readFromResource(R.raw.binding_factories);
    for (int i = 0; i < factories.length(); i++)
    {
      try
      {
        String className = factories.getString(i);
        Class<? extends BindingFactory> clazz = classLoader.loadClass(className).asSubclass(BindingFactory.class);
        BindingFactory factory = clazz.newInstance();
        addFactory(factory);
      }
      catch (Exception e)
      {
        // A class that fails to load, is not a BindingFactory, or cannot be instantiated is
        // skipped, so the remaining entries still register.
        e.printStackTrace();
      }
    }
  }

  public static BindingFactories getCurrentInstance()
  {
    if (_currentInstance == null)
    {
      _currentInstance = new BindingFactories();
    }
    return _currentInstance;
  }

  public void addFactory(BindingFactory factory)
  {
    _factories.add(factory);
  }

  public Binding getBinding(String elExpression)
  {
    Binding binding = null;
    for (BindingFactory factory : _factories)
    {
      binding = factory.getBinding(elExpression);
      if (binding != null)
        break;
    }
    return binding;
  }
}
