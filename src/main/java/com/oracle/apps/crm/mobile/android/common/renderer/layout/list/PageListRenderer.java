/*
 * Renders a list page through the page renderer, then paints the window's page_content view with
 * the platform's light background color. The before and after hooks only delegate to the
 * superclass.
 */
package com.oracle.apps.crm.mobile.android.common.renderer.layout.list;

import android.view.ViewGroup;

import com.oracle.apps.crm.mobile.android.common.component.layout.list.PageListComponent;
import com.oracle.apps.crm.mobile.android.common.renderer.layout.page.PageRenderer;
import com.oracle.apps.crm.mobile.android.core.render.Canvas;
import com.oracle.apps.crm.mobile.android.core.render.RenderingContext;
import com.oracle.apps.crmod.mobile.android.R;

public class PageListRenderer <C extends PageListComponent> 
  extends PageRenderer<C> 
{
  public PageListRenderer() 
  {
    super();
  }

  public void beforeRender(C component, Canvas canvas, 
    RenderingContext rctx)
  {
    super.beforeRender(component, canvas, rctx);
  }

  public void render(C component, Canvas canvas,
    RenderingContext rctx)
  {
    super.render(component, canvas, rctx);

    // getRootView climbs to the top of the window's hierarchy, so page_content is found even
    // outside this canvas's own view. The cast assumes that root is a ViewGroup.
    ViewGroup layoutView = ((ViewGroup)canvas.getView().getRootView());

    int color = canvas.getContext().getResources().getColor(android.R.color.background_light);
    layoutView.findViewById(R.id.page_content).setBackgroundColor(color);
  }

  public void afterRender(C component, Canvas canvas, 
    RenderingContext rctx)
  {
    super.afterRender(component, canvas, rctx);
  }

}
