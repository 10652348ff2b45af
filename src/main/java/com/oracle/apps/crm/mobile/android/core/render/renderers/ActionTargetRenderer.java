/*
 * Renders an action target by swapping its content into the view. With a target id, the content
 * replaces the component that has that id. When the rendering context's partiallyRender property
 * is true, the live root is patched and rendered again; otherwise a new root is rebuilt from a
 * copy of its Data and queued. Without a target id, the content itself is queued. The inserted
 * content or rebuilt root is flagged with an IsActionTarget context property.
 */
package com.oracle.apps.crm.mobile.android.core.render.renderers;

import com.oracle.apps.crm.mobile.android.core.application.ViewHandling;
import com.oracle.apps.crm.mobile.android.core.component.Component;
import com.oracle.apps.crm.mobile.android.core.component.ComponentUtil;
import com.oracle.apps.crm.mobile.android.core.component.Data;
import com.oracle.apps.crm.mobile.android.core.component.components.ActionTargetComponent;
import com.oracle.apps.crm.mobile.android.core.render.Canvas;
import com.oracle.apps.crm.mobile.android.core.render.RendererImpl;
import com.oracle.apps.crm.mobile.android.core.render.RenderingContext;

public class ActionTargetRenderer<C extends ActionTargetComponent> extends RendererImpl<C>
{
  /**
   * Key read from the component's rendering context properties. A missing or false value selects
   * the full-refresh path.
   */
  public final static String RENDERING_CONTEXT_PROPERTY_PARTIALLY_RENDER = "partiallyRender";

  public ActionTargetRenderer()
  {
    super();
  }

  /**
   * Reports that this renderer handles the component's children itself, since render moves the
   * content elsewhere instead of drawing it in place.
   */
  @Override
  public boolean rendersChildren()
  {
    return true;
  }

  /**
   * Clears uri on this Data and, recursively, on every child Data.
   */
  private void _removeUriAttributes(Data data)
  {
    if (data != null)
    {
      data.set("uri", null);

      for (Data child : data.get())
      {
        _removeUriAttributes(child);
      }
    }
  }

  private void _renderFullRefreshForTargetedComponent(C component)
  {
    ViewHandling viewHandler = component.getContext().getViewHandler();
    Component rootComponent = viewHandler.getRootComponent();

    if (rootComponent != null)
    {
      Data rootData = rootComponent.getData();

      if (rootData != null)
      {
        // Works on rootData.clone() and builds a separate component tree from it, so the
        // replacement is made there rather than in rootComponent.
        Data newRootData = rootData.clone();
        _removeUriAttributes(newRootData);

        Component newRootComponent = ComponentUtil.createComponentFromData(newRootData, null);

        Component targetComponent = newRootComponent.findComponentWithId(component.getTargetId());

        if (targetComponent != null)
        {
          Component content = component.getContent();

          if (content != null)
          {
            Data actionTargetData = content.getData();
            // The content takes over the target's id, so a later action aimed at the same id finds
            // the replacement.
            actionTargetData.set("id", component.getTargetId());

            Component actionTarget = ComponentUtil.createComponentFromData(actionTargetData, content.getParent());

            Component parent = targetComponent.getParent();

            if (parent != null)
            {
              parent.replaceChild(targetComponent, actionTarget);
            }

            // The new root gets the live root's request handler, view handler and base URL, so it
            // can serve as the shown view once queued.
            newRootComponent.getContext().setRequestHandler(rootComponent.getContext().getRequestHandler());
            newRootComponent.getContext().setViewHandler(rootComponent.getContext().getViewHandler());
            newRootComponent.getContext().setBaseUrl(rootComponent.getContext().getBaseUrl());

            newRootComponent.getContext().getProperties().put("IsActionTarget", Boolean.TRUE);

            viewHandler.queueComponent(newRootComponent, false);
          }
        }
      }
    }
  }

  private void _renderPartialForTargetedComponent(C component)
  {
    ViewHandling viewHandler = component.getContext().getViewHandler();
    Component rootComponent = viewHandler.getRootComponent();

    if (rootComponent != null)
    {
      Component targetComponent = rootComponent.findComponentWithId(component.getTargetId());

      if (targetComponent != null)
      {
        Component content = component.getContent();

        if (content != null)
        {
          Data actionTargetData = content.getData();
          actionTargetData.set("id", component.getTargetId());
          // Unlike the full refresh, only the inserted content loses its uri attributes here; the
          // rest of the live tree keeps them.
          _removeUriAttributes(actionTargetData);

          Component actionTarget = ComponentUtil.createComponentFromData(actionTargetData, null);
          actionTarget.getContext().getProperties().put("IsActionTarget", Boolean.TRUE);

          Component parent = targetComponent.getParent();

          if (parent != null)
          {
            parent.replaceChild(targetComponent, actionTarget);
          }

          // Renders the live root again now that it holds the replacement. This still runs when
          // the target had no parent and nothing was swapped.
          rootComponent.renderIfNeeded();
        }
      }
    }
  }

  @Override
  public void render(C component, Canvas canvas, RenderingContext renderingContext)
  {
    super.render(component, canvas, renderingContext);

    if (component != null)
    {
      String targetId = component.getTargetId();

      if (targetId != null)
      {
        boolean partiallyRender = false;

        // The flag comes from the component's own rendering context, not from the renderingContext
        // argument.
        Boolean partiallyRenderBoolean = (Boolean)component.getRenderingContext().getProperties().get(RENDERING_CONTEXT_PROPERTY_PARTIALLY_RENDER);

        if (partiallyRenderBoolean != null)
        {
          partiallyRender = (boolean)partiallyRenderBoolean;
        }

        if (partiallyRender)
        {
          _renderPartialForTargetedComponent(component);
        }
        else
        {
          _renderFullRefreshForTargetedComponent(component);
        }
      }
      else
      {
        // With no target id, the content is queued as a view on its own.
        Component content = component.getContent();

        if (content != null)
        {
          content.getContext().getProperties().put("IsActionTarget", Boolean.TRUE);
        }

        ViewHandling viewHandler = component.getContext().getViewHandler();
        viewHandler.queueComponent(component.getContent(), false);
      }
    }
  }
}
