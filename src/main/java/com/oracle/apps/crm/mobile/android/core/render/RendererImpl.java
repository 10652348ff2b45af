package com.oracle.apps.crm.mobile.android.core.render;

import com.oracle.apps.crm.mobile.android.core.component.Component;

/**
 * Base class whose hooks all do nothing and which renders no children. Subclasses override only
 * the steps they need.
 */
public abstract class RendererImpl<C extends Component> implements Renderer<C>
{

  /**
   * Returns whether this Renderer renders the children of a Component
   *
   * @return Whether children are rendered
   */
  @Override
  public boolean rendersChildren()
  {
    // Subclasses that draw their own children must return true.
    return false;
  }

  /**
   * Called before a Component is rendered
   *
   * @param component The Component to render
   * @param canvas The Canvas which contains the View for the Component
   * @param renderingContext The RenderingContext for the rendering pass
   */
  @Override
  public void beforeRender(C component, Canvas canvas, RenderingContext renderingContext)
  {
  }

  /**
   * Renders a Component
   *
   * @param component The Component to render
   * @param canvas The Canvas which contains the View for the Component
   * @param renderingContext The RenderingContext for the rendering pass
   */
  @Override
  public void render(C component, Canvas canvas, RenderingContext renderingContext)
  {
  }

  /**
   * Called after a Component is rendered
   *
   * @param component The Component to render
   * @param canvas The Canvas which contains the View for the Component
   * @param renderingContext The RenderingContext for the rendering pass
   */
  @Override
  public void afterRender(C component, Canvas canvas, RenderingContext renderingContext)
  {
  }
}
