/*
 * Template for the input renderers. The final render method inflates R.layout.input and adds it to
 * the canvas. It shows the label unless the component has none or the rendering mode asks for no
 * labels. It then passes a Canvas that wraps the inflated layout to the subclass's renderInput,
 * and finally attaches the component's messages to that canvas through RendererUtil.
 */
package com.oracle.apps.crm.mobile.android.common.renderer.input;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oracle.apps.crm.mobile.android.common.component.input.InputComponent;
import com.oracle.apps.crm.mobile.android.common.renderer.CommonRenderer;
import com.oracle.apps.crm.mobile.android.common.renderer.CommonRenderingContextProperties;
import com.oracle.apps.crm.mobile.android.core.render.Canvas;
import com.oracle.apps.crm.mobile.android.core.render.RendererUtil;
import com.oracle.apps.crm.mobile.android.core.render.RenderingContext;
import com.oracle.apps.crmod.mobile.android.R;

public abstract class InputRenderer<C extends InputComponent> extends
  CommonRenderer<C>
{
  @Override
  public final void render(C component, Canvas canvas, RenderingContext renderingContext)
  {
    // The common renderer runs first, before the input layout is added.
    super.render(component, canvas, renderingContext);    
    LinearLayout layout = (LinearLayout) LayoutInflater.from(canvas.getContext()).inflate(R.layout.input, null);
    layout.setLayoutParams(canvas.createLayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    canvas.getView().addView(layout);
    // The property may be absent; a null mode still shows labels.
    String inputRenderMode = (String) renderingContext.getProperties().get(CommonRenderingContextProperties.input_render_mode);

    if (component.getLabel() != null && !CommonRenderingContextProperties.input_render_mode_no_labels.equals(inputRenderMode))
    {
      TextView labelView = (TextView) layout.findViewById(R.id.label);
      labelView.setText(component.getLabel());
      labelView.setVisibility(View.VISIBLE);
      
      // Required fields get a "* " prefix, so "Name" becomes "* Name".
      if (component.getRequired())
        labelView.setText("* " + labelView.getText());
    }
    
    // Subclasses add their views into the inflated input layout, not into the outer canvas.
    Canvas csCanvas = new Canvas(layout);
    renderInput(component, csCanvas, renderingContext);
    RendererUtil.setCanvas(csCanvas, component.getMessages());
  }
  
  protected abstract void renderInput(C component, Canvas canvas, RenderingContext renderingContext);
}
