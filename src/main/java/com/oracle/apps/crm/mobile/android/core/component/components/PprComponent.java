/*
 * Represents a partial page response made of an action string, an optional redirect and a content
 * array of components, all read in setData. getComponent maps the names "redirect" and "fragment"
 * to new PprRedirect and PprFragment instances and leaves every other name to the base class.
 */
package com.oracle.apps.crm.mobile.android.core.component.components;

import com.oracle.apps.crm.mobile.android.core.component.Component;
import com.oracle.apps.crm.mobile.android.core.component.ComponentImpl;
import com.oracle.apps.crm.mobile.android.core.component.ComponentUtil;
import com.oracle.apps.crm.mobile.android.core.component.Data;
import com.oracle.apps.crm.mobile.android.core.el.ValueExpression;

import java.util.ArrayList;
import java.util.List;

/**
 * Ppr Component definition
 * 
 */
public class PprComponent extends ComponentImpl
{
  public static final String NAME = "ppr";
  private static final String _ACTION = "action";
  private static final String _REDIRECT = "redirect";
  private static final String _FRAGMENT = "fragment";
  private static final String _CONTENT = "content";

  private ValueExpression _action;
  private PprRedirect _redirect;
  private PropertyArrayComponent _content;
  
  public void setData(Data pData)
  {
    super.setData(pData);
    _action = ComponentUtil.getValueExpression(pData, _ACTION, String.class, getContext().getElContext());
    // The cast throws ClassCastException if the redirect property yields a non-null component of
    // another type.
    _redirect = (PprRedirect)ComponentUtil.createPropertyMapComponent(pData, _REDIRECT, this);
    _content = ComponentUtil.createPropertyArrayComponent(pData, _CONTENT, this);    
  }
  
  public String getAction()
  {
    return ComponentUtil.getStringValueFromExpression(_action, getContext().getElContext());
  }
  
  public PprRedirect getRedirect()
  {
    return _redirect;
  }
  
  public List<Component> getContent()
  {
    // Returns a new empty list when there is no content.
    return  _content != null ? _content.getChildren() : new ArrayList<Component>();
  }
 
  /**
   * Each matching call returns a fresh instance; any other name, including null, goes to the
   * superclass.
   */
  public Component getComponent(String pName)
  {
    if (_REDIRECT.equals(pName))
      return new PprRedirect();
    if (_FRAGMENT.equals(pName))
      return new PprFragment();
    return super.getComponent(pName);
  }
}
