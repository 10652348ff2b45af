/*
 * Page springboard renderer with no behaviour of its own: beforeRender, render and afterRender
 * each forward their arguments unchanged to PageRenderer, so a springboard component is drawn
 * exactly as a page would be. The generic bound limits it to PageSpringboardComponent and its
 * subclasses.
 */
package com.oracle.apps.crm.mobile.android.common.renderer.layout.springboard;

import com.oracle.apps.crm.mobile.android.common.component.layout.springboard.PageSpringboardComponent;
import com.oracle.apps.crm.mobile.android.common.renderer.layout.page.PageRenderer;
import com.oracle.apps.crm.mobile.android.core.render.Canvas;
import com.oracle.apps.crm.mobile.android.core.render.RenderingContext;

/**
 * Renders a page springboard by delegating to the page renderer.
 */
public class PageSpringBoardRenderer<C extends PageSpringboardComponent> extends PageRenderer<C>
{

  
  public PageSpringBoardRenderer()
  {
    super();
  }

  @Override
  public void beforeRender(C component, Canvas canvas, RenderingContext renderingContext)
  {
    super.beforeRender(component, canvas, renderingContext);
  }

  /**
   * Passes the same canvas and context to PageRenderer.render, so any change to page rendering
   * shows up here too.
   */
  @Override
  public void render(C component, Canvas canvas, RenderingContext renderingContext)
  {
    super.render(component, canvas, renderingContext);
  }

  @Override
  public void afterRender(C component, Canvas canvas, RenderingContext renderingContext)
  {
    super.afterRender(component, canvas, renderingContext);
  }
 
}
