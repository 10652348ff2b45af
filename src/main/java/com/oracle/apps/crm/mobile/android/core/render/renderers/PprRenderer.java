/*
 * Applies a partial page response to the view being shown. A redirect with a URL becomes a new
 * request resolved against the context's base URL. Otherwise, the content entries of each
 * PprFragment replace the Data of live components with matching ids, and the live root renders
 * again once at least one match is found.
 */
package com.oracle.apps.crm.mobile.android.core.render.renderers;

import com.oracle.apps.crm.mobile.android.core.component.Component;
import com.oracle.apps.crm.mobile.android.core.component.components.PprComponent;
import com.oracle.apps.crm.mobile.android.core.component.components.PprFragment;
import com.oracle.apps.crm.mobile.android.core.component.components.PprRedirect;
import com.oracle.apps.crm.mobile.android.core.net.Request;
import com.oracle.apps.crm.mobile.android.core.render.Canvas;
import com.oracle.apps.crm.mobile.android.core.render.RendererImpl;
import com.oracle.apps.crm.mobile.android.core.render.RenderingContext;

public class PprRenderer<C extends PprComponent> extends RendererImpl<C>
{

  public void renderFragments(C component, Canvas canvas, RenderingContext renderingContext)
  {
    Component rootComponent = component.getContext().getViewHandler().getRootComponent();

    if (rootComponent != null)
    {
      boolean needsRender = false;

      // Content that is not a PprFragment is skipped.
      for (Component child : component.getContent())
      {
        if (child instanceof PprFragment)
        {
          PprFragment fragment = (PprFragment)child;

          for (Component content : fragment.getContent())
          {
            // Entries whose id matches nothing in the current tree are dropped without error.
            Component targetComponent = rootComponent.findComponentWithId(content.getComponentId());

            if (targetComponent != null)
            {
              targetComponent.setData(content.getData());
              needsRender = true;
            }
          }
        }
      }

      if (needsRender)
      {
        // One render of the root covers all fragments, instead of one render per matched
        // component.
        rootComponent.renderIfNeeded();
      }
    }
  }

  @Override
  public void render(C component, Canvas canvas, RenderingContext renderingContext)
  {
    super.render(component, canvas, renderingContext);

    // A null canvas skips the whole response, redirect included.
    if (component != null && canvas != null)
    {
      PprRedirect redirect = component.getRedirect();

      if (redirect != null && redirect.getUrl() != null)
      {
        Request request = new Request(redirect.getUrl(), component.getContext().getBaseUrl());
        component.getContext().getRequestHandler().queueRequest(request);
      }
      else
      {
        renderFragments(component, canvas, renderingContext);
      }
    }
  }
}
