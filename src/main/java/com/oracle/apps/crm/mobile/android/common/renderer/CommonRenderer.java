package com.oracle.apps.crm.mobile.android.common.renderer;

import com.oracle.apps.crm.mobile.android.core.component.Component;
import com.oracle.apps.crm.mobile.android.core.render.Canvas;
import com.oracle.apps.crm.mobile.android.core.render.RendererImpl;
import com.oracle.apps.crm.mobile.android.core.render.RenderingContext;

/**
 * A base renderer that stores the component for a renderer.
 *
 * @param <C>
 *            A component type that is being rendered.
 */
public class CommonRenderer<C extends Component> extends RendererImpl<C> {

  private C _component = null;

  /**
   * Gets the component which is being rendered.
   *
   * @return The component.
   */
  protected C getComponent() {
    return _component;
  }

  /**
   * The component is stored after the superclass step. getComponent() returns null before the
   * first call, and afterwards the most recent component passed.
   */
  @Override
  public void beforeRender(C component, Canvas canvas,
      RenderingContext renderingContext) {
    super.beforeRender(component, canvas, renderingContext);

    _component = component;
  }

}
