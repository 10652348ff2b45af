/*
 * Static helpers for component trees: one hands a Canvas to a list of components, the other asks
 * whether any node in a subtree still needs rendering.
 */
package com.oracle.apps.crm.mobile.android.core.render;

import com.oracle.apps.crm.mobile.android.core.component.Component;

import java.util.List;

public class RendererUtil
{
  public static void setCanvas(Canvas canvas, List<? extends Component> components)
  {
    if (components != null)
    {
      for (Component component : components)
      {
        if (component != null)
        {
          component.setCanvas(canvas);
        }
      }
    }
  }

  /**
   * Searches depth-first and stops early: if the root needs no render but a grandchild does, the
   * search returns true on reaching it and skips later siblings. getChildren must not return null,
   * since its result is iterated directly.
   */
  public static boolean branchNeedsRendererForComponent(Component component)
  {
    boolean result = false;

    if (component != null)
    {
      if (component.getNeedsRender())
      {
        result = true;
      }
      else
      {
        List<? extends Component> children = component.getChildren();

        for (Component child : children)
        {
          if (child != null && branchNeedsRendererForComponent(child))
          {
            result = true;
            break;
          }
        }
      }
    }

    return result;
  }
}
