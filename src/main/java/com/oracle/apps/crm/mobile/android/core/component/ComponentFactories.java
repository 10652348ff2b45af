/*
 * Keeps one shared registry of component factories, filled on first use by loading each class name
 * listed in a raw JSON resource and instantiating it. getComponent asks the registered factories
 * in turn and returns the first non-null component.
 */
package com.oracle.apps.crm.mobile.android.core.component;

import com.oracle.apps.crm.mobile.android.core.util.JsonUtil;
import com.oracle.apps.crmod.mobile.android.R;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;

public class ComponentFactories 
{
  private static ComponentFactories _currentInstance = null;
  
  private Set<ComponentFactory> _factories = null;
  
  protected ComponentFactories()
  {
    super();
    _factories = new HashSet<ComponentFactory>();
    _init();
  }
  
  private void _init()
  {
    ClassLoader classLoader = ComponentFactories.class.getClassLoader();
    
    // Each entry must name a class implementing ComponentFactory with a public no-argument
    // constructor; a failure on one entry is printed and that entry skipped while the rest still
    // load.
    JSONArray componentFactories = (JSONArray)JsonUtil.readFromResource(R.raw.component_factories);
    for(int i = 0;i < componentFactories.length();i++)
    {
      try 
      {
        String componentFactoryClassName = componentFactories.getString(i);
        Class<? extends ComponentFactory> factoryClass = classLoader.loadClass(componentFactoryClassName).asSubclass(ComponentFactory.class);
        ComponentFactory factory = factoryClass.newInstance();
        addFactory(factory);
      } 
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
  }

  /**
   * Created on the first call, which reads the resource; later calls return the same instance.
   */
  public static ComponentFactories getCurrentInstance()
  {
    if (_currentInstance == null)
      _currentInstance = new ComponentFactories();
    return _currentInstance;
  }
  
  public void addFactory(ComponentFactory factory)
  {
    _factories.add(factory);
  }
  
  public Component getComponent(String uri)
  {
    Component component = null;
    // HashSet iteration order is unspecified, so when several factories accept a uri, which one
    // answers is not fixed.
    for (ComponentFactory factory : _factories)
    {
      component = factory.getComponent(uri);
      if (component != null)
        break;
    }
    
    return component;
  }
  
}
