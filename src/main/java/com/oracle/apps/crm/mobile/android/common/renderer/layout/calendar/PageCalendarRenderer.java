/*
 * Renders a calendar page through the common page renderer, then replaces the background of the
 * page_content view with the platform's light background color, so the calendar page uses that
 * color in place of the page renderer's.
 */
package com.oracle.apps.crm.mobile.android.common.renderer.layout.calendar;

import android.view.ViewGroup;

import com.oracle.apps.crm.mobile.android.common.component.layout.calendar.PageCalendarComponent;
import com.oracle.apps.crm.mobile.android.common.renderer.layout.page.PageRenderer;
import com.oracle.apps.crm.mobile.android.core.render.Canvas;
import com.oracle.apps.crm.mobile.android.core.render.RenderingContext;
import com.oracle.apps.crmod.mobile.android.R;

public class PageCalendarRenderer<C extends PageCalendarComponent> extends PageRenderer<C>
{
  @Override
  public void beforeRender(C component, Canvas canvas, RenderingContext renderingContext)
  {
    super.beforeRender(component, canvas, renderingContext);
  }
  
  @Override
  public void render(final C component, final Canvas canvas, RenderingContext renderingContext)
  {
    super.render(component, canvas, renderingContext);

    // Override page background color
    ViewGroup rootView = (ViewGroup)canvas.getView().getRootView();
    int backgroundColor = canvas.getContext().getResources().getColor(android.R.color.background_light);
    rootView.findViewById(R.id.page_content).setBackgroundColor(backgroundColor);
  }

  @Override
  public void afterRender(C component, Canvas canvas, RenderingContext renderingContext)
  {
    super.afterRender(component, canvas, renderingContext);
  }
}
