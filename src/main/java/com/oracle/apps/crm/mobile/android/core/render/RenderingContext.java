/*
 * Carries a per-pass map of named properties. getProperties returns the live map, so callers edit
 * it in place.
 */
package com.oracle.apps.crm.mobile.android.core.render;

import java.util.HashMap;

public class RenderingContext
{

  private HashMap<String, Object> _properties = new HashMap<String, Object>();

  public RenderingContext()
  {
    super();
  }

  public HashMap<String, Object> getProperties()
  {
    return _properties;
  }
}
