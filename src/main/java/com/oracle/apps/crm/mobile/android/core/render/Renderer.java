package com.oracle.apps.crm.mobile.android.core.render;

import com.oracle.apps.crm.mobile.android.core.component.Component;

/**
 * Drives rendering of one Component. A rendering pass calls beforeRender, then render, then
 * afterRender, each with the same Canvas and RenderingContext.
 */
public interface Renderer<C extends Component>
{

  /**
   * Returns whether this Renderer renders the children of a Component
   *
   * @return Whether children are rendered
   */
  boolean rendersChildren();

  /**
   * Called before a Component is rendered
   *
   * @param component The Component to render
   * @param canvas The Canvas which contains the View for the Component
   * @param renderingContext The RenderingContext for the rendering pass
   */
  void beforeRender(C component, Canvas canvas, RenderingContext renderingContext);

  /**
   * Renders a Component
   *
   * @param component The Component to render
   * @param canvas The Canvas which contains the View for the Component
   * @param renderingContext The RenderingContext for the rendering pass
   */
  void render(C component, Canvas canvas, RenderingContext renderingContext);

  /**
   * Called after a Component is rendered
   *
   * @param component The Component to render
   * @param canvas The Canvas which contains the View for the Component
   * @param renderingContext The RenderingContext for the rendering pass
   */
  void afterRender(C component, Canvas canvas, RenderingContext renderingContext);
}
