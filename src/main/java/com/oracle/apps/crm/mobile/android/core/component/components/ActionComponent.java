/*
 * Turns component data into a clickable action by resolving an action method expression, a
 * disabled flag, navigation values and an action target, then running the action through an
 * ActionProxy. setData must run before the getters and invoke, because it builds every expression
 * field and wraps the action in the proxy. When invoked, the proxy queues the action target before
 * it calls the real expression. The target URI, entity URI and replace-history expressions are
 * also put into the component context's properties under the public COMPONENT_CONTEXT_PROPERTY
 * keys, so other code reading that context can find them.
 */
package com.oracle.apps.crm.mobile.android.core.component.components;

import com.oracle.apps.crm.mobile.android.core.component.ComponentImpl;
import com.oracle.apps.crm.mobile.android.core.component.ComponentUtil;
import com.oracle.apps.crm.mobile.android.core.component.Data;
import com.oracle.apps.crm.mobile.android.core.el.MethodExpression;
import com.oracle.apps.crm.mobile.android.core.el.ValueExpression;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Define Action Component
 * 
 */

public class ActionComponent extends ComponentImpl
{
  public static final String NAME = "action";
  public static final String ACTION = "action";
  public static final String DISABLED = "disabled";
  public static final String COMPONENT_CONTEXT_PROPERTY_TARGET_URI = "targetUri";
  public static final String COMPONENT_CONTEXT_PROPERTY_ENTITY_URI = "entityUri";
  public static final String COMPONENT_CONTEXT_PROPERTY_REPLACE_HISTORY = "replaceHistory";
  public static final String COMPONENT_CONTEXT_PROPERTY_AUTO_SUBMIT = "autoSubmit";
  public static final String RENDERING_CONTEXT_PROPERTY_NO_PRERENDER = "noPreRender";
  public static final String TARGET_TYPE = "targetType";
  public static final String TRANSITION = "transition";
  public static final String TARGET_TITLE = "targetTitle";
  private static final String _TRANSITION_TARGET = "transitionTarget";
  private static final String _TITLE = "title";
  private static final String _SUBTITLE = "subtitle";
  private static final String _WINDOW_STATE = "windowState";
  private static final String _CONTENT = "content";
  private static final String _ACTION_TARGET = "actionTarget";
  private static final String _TARGET_ID = "targetId";
  private static final String _TARGET_SUBTITLE = "targetSubtitle";
  private static final String _TARGET_WINDOW_STATE = "targetWindowState";
  private static final String _TARGET_URI = "targetUri";
  private static final String _ENTITY_URI = "entityUri";
  private static final String _REPLACE_HISTORY = "replaceHistory";

  /**
   * Set by setData to an ActionProxy, which may wrap a null expression; it is null only before
   * setData runs, which is why invoke, targetTag and getDisabled still check it.
   */
  private MethodExpression _action = null;
  private ValueExpression _disabled = null;
  private ActionTargetComponent _actionTarget = null;
  private ValueExpression _targetUri = null;
  private ValueExpression _entityUri = null;
  private ValueExpression _replaceHistory = null;

  /**
   * Builds _actionTarget from pData; when there is neither an actionTarget property nor a
   * non-empty targetType, the field ends up null.
   */
  private void setActionTargetWithData(Data pData)
  {
// first try the actionTarget property, otherwise build one from the flat target properties
    _actionTarget =
      (ActionTargetComponent) ComponentUtil.createPropertyMapComponent(pData, _ACTION_TARGET, this);
    if (null == _actionTarget)
    {
      String targetType = ComponentUtil.getLiteralValue(pData, TARGET_TYPE, String.class);
      // A null or empty targetType means no target is built from the flat properties, so
      // _actionTarget keeps the null from the lookup above.
      if (null != targetType && targetType.length() > 0)
      {
        String transition = ComponentUtil.getLiteralValue(pData, TRANSITION, String.class);
        String transitionTarget =
          ComponentUtil.getLiteralValue(pData, _TRANSITION_TARGET, String.class);
        String targetId = ComponentUtil.getLiteralValue(pData, _TARGET_ID, String.class);
        String targetTitle = ComponentUtil.getLiteralValue(pData, TARGET_TITLE, String.class);
        String targetSubtitle = ComponentUtil.getLiteralValue(pData, _TARGET_SUBTITLE, String.class);
        String targetWindowState = 
          ComponentUtil.getLiteralValue(pData, _TARGET_WINDOW_STATE, String.class);
        // The built map has the same shape as an actionTarget property: type "actionTarget", an
        // optional targetId and a content list with one item. For example, targetType "page" with
        // targetTitle "Edit" gives {type: actionTarget, content: [{type: page, title: Edit}]}.
        HashMap<String, Object> actionTargetData = new HashMap<String, Object>();
        actionTargetData.put("type", _ACTION_TARGET);
        if (null != targetId)
          actionTargetData.put(_TARGET_ID, targetId);
        List<Map<String, Object>> content = new ArrayList<Map<String, Object>>();
        actionTargetData.put(_CONTENT, content);
        // The single content item takes targetType as its type and renames the target-prefixed
        // keys to plain ones, so targetTitle becomes title and targetWindowState becomes
        // windowState; absent values are left out rather than stored as null.
        HashMap<String, Object> item = new HashMap<String, Object>();
        item.put("type", targetType);
        if (null != transition)
          item.put(TRANSITION, transition);
        if (null != transitionTarget)
          item.put(_TRANSITION_TARGET, transitionTarget);
        if (null != targetTitle)
          item.put(_TITLE, targetTitle);
        if (null != targetSubtitle)
          item.put(_SUBTITLE, targetSubtitle);
        if (null != targetWindowState)
          item.put(_WINDOW_STATE, targetWindowState);
        content.add(item);
        Data actionTargetDataObject;
        try
        {
          actionTargetDataObject = new Data(actionTargetData);
        }
        catch (Exception e)
        {
          e.printStackTrace();
          actionTargetDataObject = new Data(actionTargetData);
        }
        // The built data goes through the same creation path as a declared target, with this
        // action passed as the owner.
        _actionTarget =
          (ActionTargetComponent) ComponentUtil.createComponentFromData(actionTargetDataObject,
                                                                        _ACTION_TARGET, this);
      }
    }
  }

  /**
   * super.setData runs first because every later line reads getContext() and its EL context.
   */
  public void setData(Data pData)
  {
    super.setData(pData);
    setActionTargetWithData(pData);
    MethodExpression action =
      ComponentUtil.getMethodExpression(pData, ACTION, getContext().getElContext());
    if (null != action)
    {
      // A literal action string is treated as a URL to submit, so "orders" becomes
      // #{Page.submitUrl.execute("orders")}; expressions that are not literal text, and empty
      // strings, stay as written.
      if (action.isLiteralText())
      {
        String expressionString = action.getExpressionString();
        if (null != expressionString && expressionString.length() > 0)
          action.setExpressionString(String.format("#{Page.submitUrl.execute(\"%s\")}", expressionString));
      }
    }
    // The proxy is created even when no action expression was found, so after setData _action is
    // never null; with nothing wrapped, the proxy reports not enabled and invoke returns null.
    this._action = new ActionProxy(action, this);
    _disabled =
      ComponentUtil.getValueExpression(pData, DISABLED, Boolean.class, getContext().getElContext());
    _targetUri =
      ComponentUtil.getValueExpression(pData, _TARGET_URI, String.class, getContext().getElContext());
    _entityUri =
      ComponentUtil.getValueExpression(pData, _ENTITY_URI, String.class, getContext().getElContext());
    _replaceHistory =
      ComponentUtil.getValueExpression(pData, _REPLACE_HISTORY, Boolean.class, getContext().getElContext());
    // Only expressions that are present are written into the context properties, so an absent one
    // leaves any existing entry under that key as it was.
    if (null != _targetUri)
      getContext().getProperties().put(COMPONENT_CONTEXT_PROPERTY_TARGET_URI, _targetUri);
    if (null != _entityUri)
      getContext().getProperties().put(COMPONENT_CONTEXT_PROPERTY_ENTITY_URI, _entityUri);
    if (null != _replaceHistory)
      getContext().getProperties().put(COMPONENT_CONTEXT_PROPERTY_REPLACE_HISTORY, _replaceHistory);
  }
  
  /**
   * True when the disabled expression evaluates true, and an absent expression counts as false;
   * otherwise the action decides. With no action property the proxy wraps null, isEnabled returns
   * false, and the result is true.
   */
  public boolean getDisabled()
  {
    boolean disabled = 
      ComponentUtil.getBooleanValueFromExpression(_disabled, Boolean.valueOf(false), getContext().getElContext());
    if (!disabled)
    {
      if (_action != null)
      {
        disabled = _action.isEnabled(getContext().getElContext()) ? false : true;
      }
      else
      {
        disabled = true;
      }
    }

    return disabled;
  }
  
  public String getTargetUri()
  {
    return ComponentUtil.getStringValueFromExpression(_targetUri, getContext().getElContext());
  }

  /**
   * Defaults to false when no replaceHistory expression was given.
   */
  public boolean getReplaceHistory()
  {
    return ComponentUtil.getBooleanValueFromExpression(_replaceHistory, Boolean.valueOf(false), getContext().getElContext());
  }

  public ActionTargetComponent getActionTarget()
  {
    return _actionTarget;
  }
  
  public void setActionTarget(ActionTargetComponent pActionTarget)
  {
    _actionTarget = pActionTarget;
  }
  
  protected MethodExpression getAction()
  {
    return this._action;
  }
  
  /**
   * Delegates to the proxy, which may queue the action target before it runs the real expression;
   * returns null before setData has run.
   */
  public Object invoke()
  {
    return _action != null ? _action.invoke(this.getContext().getElContext()) : null;
  }

  /**
   * Returns the tag from the wrapped expression through getTagetTag, or 0 when there is no action.
   */
  public int targetTag()
  {
    return _action != null ? _action.getTagetTag(this.getContext().getElContext()): 0;
  }

}
