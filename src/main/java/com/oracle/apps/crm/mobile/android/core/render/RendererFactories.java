/*
 * Holds a lazily created, shared registry of RendererFactory objects loaded from class names in a
 * raw JSON resource. It finds a Renderer for a Component by asking each factory in turn until one
 * returns non-null, the same scheme the content-handler registry uses.
 */
package com.oracle.apps.crm.mobile.android.core.render;

import com.oracle.apps.crm.mobile.android.core.component.Component;
import com.oracle.apps.crm.mobile.android.core.util.JsonUtil;
import com.oracle.apps.crmod.mobile.android.R;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;

/**
 * Creates Renderer Factories
 */
public class RendererFactories
{

  private static RendererFactories _currentInstance = null;

  private Set<RendererFactory> _factories = new HashSet<RendererFactory>();

  protected RendererFactories()
  {
    _init();
  }

  private void _init()
  {
    ClassLoader classLoader = RendererFactories.class.getClassLoader();
    // Each array entry must name a RendererFactory implementation with a public no-argument
    // constructor. An entry that fails to load is logged and skipped.
    JSONArray factories = (JSONArray)JsonUtil.readFromResource(R.raw.renderer_factories);

    for (int i=0; i<factories.length(); i++)
    {
      try
      {
        String className = factories.getString(i);
        Class<? extends RendererFactory> clazz = classLoader.loadClass(className).asSubclass(RendererFactory.class);
        RendererFactory factory = clazz.newInstance();
        addFactory(factory);
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
  }

  /**
   * Returns a RendererFactories instance
   *
   * @return A RendererFactories instance
   */
  public static RendererFactories getCurrentInstance()
  {
    if (_currentInstance == null)
    {
      _currentInstance = new RendererFactories();
    }

    return _currentInstance;
  }

  /**
   * Adds a RendererFactory to this object
   *
   * @param factory A RendererFactory
   */
  public void addFactory(RendererFactory factory)
  {
    _factories.add(factory);
  }

  /**
   * Returns a Renderer for a Component
   *
   * @param component A Component
   * @return A Renderer for the Component
   */
  public <T extends Component> Renderer<T> getRenderer(T component)
  {
    Renderer<T> result = null;

    for (RendererFactory factory : _factories)
    {
      // The cast is unchecked, so a renderer built for the wrong component type only fails once
      // its methods run. HashSet order decides which factory wins when several match.
      result = (Renderer<T>)factory.getRenderer(component);

      if (result != null)
      {
        break;
      }
    }

    return result;
  }
}
