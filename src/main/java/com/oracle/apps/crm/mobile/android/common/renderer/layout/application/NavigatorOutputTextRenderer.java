/*
 * Renders a navigator text component as a vertical, content-sized, vertically centered
 * LinearLayout holding one medium TextView with the component's value. The importance property in
 * the rendering context picks the styling: secondary switches to the secondary navigator color and
 * shrinks the text, while primary, any other value or no value keeps the primary color. The wrap
 * flag chooses between multi-line text and one line ellipsized at the end.
 */
package com.oracle.apps.crm.mobile.android.common.renderer.layout.application;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oracle.apps.crm.mobile.android.common.component.application.NavigatorOutputTextComponent;
import com.oracle.apps.crm.mobile.android.common.renderer.CommonRenderer;
import com.oracle.apps.crm.mobile.android.common.renderer.CommonRenderingContextProperties;
import com.oracle.apps.crm.mobile.android.core.render.Canvas;
import com.oracle.apps.crm.mobile.android.core.render.RenderingContext;
import com.oracle.apps.crmod.mobile.android.R;

public class NavigatorOutputTextRenderer<C extends NavigatorOutputTextComponent> extends CommonRenderer<C>
{
  
  @Override
  public void beforeRender(C component, Canvas canvas, RenderingContext renderingContext)
  {
    super.beforeRender(component, canvas, renderingContext);
  }
  
  @Override
  public void render(C component, Canvas canvas, RenderingContext renderingContext)
  {
    super.render(component, canvas, renderingContext);
    
    // With no canvas nothing is drawn.
    if (canvas != null)
    {      
      // The canvas is emptied first, so a re-render replaces the old text rather than adding to
      // it.
      canvas.getView().removeAllViews();
      
      final LinearLayout layout = new LinearLayout(canvas.getView().getContext());
      final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
      params.gravity = Gravity.CENTER_VERTICAL;
      layout.setLayoutParams(params);
      layout.setOrientation(LinearLayout.VERTICAL);
      canvas.getView().addView(layout);

      final String value = component.getValue();
      // A null value leaves just the empty layout in the canvas.
      if (value != null)
      {
        final TextView textView = new TextView(canvas.getContext());
        final LayoutParams layoutParams = canvas.createLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        textView.setLayoutParams(layoutParams);   
        textView.setTextAppearance(canvas.getContext(), android.R.style.TextAppearance_Medium);
        textView.setTextColor(canvas.getContext().getResources().getColor(R.color.navigator_primary_text_color));
        
        // The importance is read as a String, and an absent value leaves the default primary
        // styling.
        final String importance = (String)renderingContext.getProperties().get(CommonRenderingContextProperties.importance_key);
        if (importance != null ? importance.equals(CommonRenderingContextProperties.importance_value_primary) : false)
        {
          // Primary text keeps the default appearance.
        }
        else if (importance != null ? importance.equals(CommonRenderingContextProperties.importance_value_secondary) : false)
        {
          textView.setTextColor(canvas.getContext().getResources().getColor(R.color.navigator_secondary_text_color));
          // The size read back in pixels is scaled by 0.85, so 20px text becomes 17px.
          textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.getTextSize() * 0.85F);
        }
        
        // With wrap on, the text uses as many lines as it needs; otherwise it stays on one line
        // cut with an ellipsis.
        if (component.getWrap() == true)
        {
          textView.setSingleLine(false);
        }
        else
        {
          textView.setSingleLine(true);
          textView.setEllipsize(TextUtils.TruncateAt.END);  
        }
        
        textView.setText(value);    
        layout.addView(textView);
      }      
    }
  }
  @Override
  public void afterRender(C component, Canvas canvas, RenderingContext renderingContext)
  {
    super.afterRender(component, canvas, renderingContext);
  }
  
}
