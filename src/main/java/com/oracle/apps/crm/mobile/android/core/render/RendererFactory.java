package com.oracle.apps.crm.mobile.android.core.render;

import com.oracle.apps.crm.mobile.android.core.component.Component;

/**
 * Creates a Renderer
 */
public interface RendererFactory
{

  /**
   * Returns a Renderer for a Component
   *
   * @param component A Component
   * @return A Renderer for the Component
   */
  Renderer<?> getRenderer(Component component);
}
