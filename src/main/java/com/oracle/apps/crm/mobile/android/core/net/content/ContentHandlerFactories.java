/*
 * Keeps a lazily created, shared registry of ContentHandlerFactory objects, filled at construction
 * from class names listed in a raw JSON resource. A caller asks it for a handler for a Response,
 * and it polls the factories until one returns a non-null handler. More factories can be added at
 * runtime through addFactory.
 */
package com.oracle.apps.crm.mobile.android.core.net.content;

import com.oracle.apps.crm.mobile.android.core.net.Response;
import com.oracle.apps.crm.mobile.android.core.util.JsonUtil;
import com.oracle.apps.crmod.mobile.android.R;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;

/**
 * Creates ContentHandlers
 */
public class ContentHandlerFactories
{

  private static ContentHandlerFactories _currentInstance = null;

  private Set<ContentHandlerFactory> _factories = new HashSet<ContentHandlerFactory>();

  protected ContentHandlerFactories()
  {
    _init();
  }

  private void _init()
  {
    ClassLoader classLoader = ContentHandlerFactories.class.getClassLoader();
    // The resource must hold a JSON array of fully qualified class names. Each class needs a
    // public no-argument constructor and must implement ContentHandlerFactory.
    JSONArray factories = (JSONArray)JsonUtil.readFromResource(R.raw.content_handler_factories);

    for (int i=0; i<factories.length(); i++)
    {
      try
      {
        String className = factories.getString(i);
        Class<? extends ContentHandlerFactory> clazz = classLoader.loadClass(className).asSubclass(ContentHandlerFactory.class);
        ContentHandlerFactory factory = clazz.newInstance();
        addFactory(factory);
      }
      catch (Exception e)
      {
        // A bad entry is only logged, so the remaining classes still load.
        e.printStackTrace();
      }
    }
  }

  /**
   * Returns a ContentHandlerFactories instance
   *
   * @return A ContentHandlerFactories instance
   */
  public static ContentHandlerFactories getCurrentInstance()
  {
    if (_currentInstance == null)
    {
      _currentInstance = new ContentHandlerFactories();
    }

    return _currentInstance;
  }

  /**
   * Adds a ContentHandlerFactory to this object
   *
   * @param factory A ContentHandlerFactory
   */
  public void addFactory(ContentHandlerFactory factory)
  {
    _factories.add(factory);
  }

  /**
   * Returns a ContentHandler for a Response
   *
   * @param response A Response
   * @return A ContentHandler for the Response
   */
  public ContentHandler getContentHandler(Response response)
  {
    ContentHandler result = null;

    // Iteration follows HashSet order, not the order in the resource, so when several factories
    // accept a response, which one wins is not fixed. Null comes back when none accepts it.
    for (ContentHandlerFactory factory : _factories)
    {
      result = factory.getContentHandler(response);

      if (result != null)
      {
        break;
      }
    }

    return result;
  }
}
