/*
 * Wraps an ActionComponent's method expression so that each invoke can first queue the action's
 * target for rendering and then run the wrapped expression. Every accessor forwards to the wrapped
 * expression and falls back to null, false or 0 when there is none, which lets ActionComponent
 * always hold a proxy.
 */
package com.oracle.apps.crm.mobile.android.core.component.components;

import com.oracle.apps.crm.mobile.android.common.application.Settings;
import com.oracle.apps.crm.mobile.android.core.el.ELContext;
import com.oracle.apps.crm.mobile.android.core.el.MethodExpression;

/**
 * Proxy for ActionComponent's method expression.
 * This proxy shim will perform some pre-invoke actions (queuing the action target for rendering unless
 * noPreRender is set) before calling the actual methodExpression passed in.
 * 
 */
class ActionProxy extends MethodExpression
{
  private MethodExpression _methodExpression = null;
  private ActionComponent _action = null;

  public ActionProxy(MethodExpression pMethodExpression, ActionComponent pAction)
  {
    // The superclass gets the wrapped expression's string and return type, or nulls when no
    // expression was given; later reads of the string go through the overrides below.
    super(pMethodExpression != null ? pMethodExpression.getExpressionString() : null,
          pMethodExpression != null ? pMethodExpression.getExpectedReturnType() : null);
    _methodExpression = pMethodExpression;
    _action = pAction;
  }
  
  /**
   * Forwards to the wrapped expression, so rewrites made here change what invoke runs; with no
   * wrapped expression the call does nothing.
   */
  public void setExpressionString(String value)
  {
    if (null != _methodExpression)
      _methodExpression.setExpressionString(value);
  }

  public String getExpressionString()
  {
    return null != _methodExpression ? _methodExpression.getExpressionString() : null;
  }
  
  public boolean isLiteralText()
  {
    return null != _methodExpression ? _methodExpression.isLiteralText() : false;
  }

  public boolean isEnabled(ELContext pContext)
  {
    return null != _methodExpression ? _methodExpression.isEnabled(pContext) : false;
  }
  
  /**
   * A noPreRender flag in the action's rendering context skips queuing the target; the wrapped
   * expression still runs afterwards.
   */
  public Object invoke(ELContext pContext)
  {
    boolean noPreRender = false;
    if (_action != null)
    {
      Boolean noPreRenderBoolean = (Boolean)_action.getRenderingContext().getProperties().get(ActionComponent.RENDERING_CONTEXT_PROPERTY_NO_PRERENDER);
      if (noPreRenderBoolean != null)
        noPreRender = noPreRenderBoolean.booleanValue();
    }
    
    if (!noPreRender && (!Settings.getCurrentInstance().getInAppOfflineMode() || _action != null && !"history://back".equals(_action.getTargetUri())))
    {
// pass the action's noTransition setting on to the action target
      Boolean noTransitionBoolean = (Boolean)_action.getRenderingContext().getProperties().get("noTransition");
      boolean noTransition = noTransitionBoolean != null ? noTransitionBoolean.booleanValue() : false;
      ActionTargetComponent actionTargetComponent = _action.getActionTarget();
      if (actionTargetComponent != null)
      {
        // A missing noTransition is copied as false, so each invoke overwrites whatever value the
        // target held before.
        actionTargetComponent.getRenderingContext().getProperties().put("noTransition", noTransition);
// now queue the content of the actionTarget side
        actionTargetComponent.getContext().getViewHandler().queueComponent(actionTargetComponent,false);
      }
    }      

    // Returns null when there is no wrapped expression.
    return null != _methodExpression ? _methodExpression.invoke(pContext) : null;
  }

  public int getTagetTag(ELContext pContext)
  {
    return null != _methodExpression ? _methodExpression.getTagetTag(pContext) : 0;
  }

}
