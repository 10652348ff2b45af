/*
 * Renders a form by drawing nothing for the form itself and handing the same canvas to each
 * non-null component in its content, so those components draw into the form's view group.
 */
package com.oracle.apps.crm.mobile.android.core.render.renderers;

import com.oracle.apps.crm.mobile.android.core.component.components.FormComponent;
import com.oracle.apps.crm.mobile.android.core.render.Canvas;
import com.oracle.apps.crm.mobile.android.core.render.RendererImpl;
import com.oracle.apps.crm.mobile.android.core.render.RendererUtil;
import com.oracle.apps.crm.mobile.android.core.render.RenderingContext;

public class FormRenderer<C extends FormComponent> extends RendererImpl<C>
{
  @Override
  public void render(C component, Canvas canvas, RenderingContext renderingContext)
  {
    super.render(component, canvas, renderingContext);

    RendererUtil.setCanvas(canvas, component.getContent());
  }
}
