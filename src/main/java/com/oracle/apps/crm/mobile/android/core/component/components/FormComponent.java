/*
 * Describes a form: an action string, a usesUpload flag and a content array, all read in setData
 * and evaluated on each getter call. getInputs gathers every Input anywhere below the form by
 * walking the child tree recursively, so inputs nested inside groups or other inputs are included
 * too.
 */
package com.oracle.apps.crm.mobile.android.core.component.components;

import com.oracle.apps.crm.mobile.android.core.component.Component;
import com.oracle.apps.crm.mobile.android.core.component.ComponentImpl;
import com.oracle.apps.crm.mobile.android.core.component.ComponentUtil;
import com.oracle.apps.crm.mobile.android.core.component.Data;
import com.oracle.apps.crm.mobile.android.core.component.Input;
import com.oracle.apps.crm.mobile.android.core.el.ValueExpression;

import java.util.ArrayList;
import java.util.List;

/**
 * Form Component definition
 * 
 */
public class FormComponent extends ComponentImpl
{
  public static final String NAME = "form";
  public static final String ACTION = "action";
  public static final String USESUPLOAD = "usesUpload";
  public static final String CONTENT = "content";

  private ValueExpression _action = null;
  private ValueExpression _usesUpload = null;  
  private PropertyArrayComponent _content = null;
  
  public void setData(Data pData)
  {
    super.setData(pData);
    _action = ComponentUtil.getValueExpression(pData, ACTION, String.class, getContext().getElContext());
    _usesUpload = ComponentUtil.getValueExpression(pData, USESUPLOAD, Boolean.class , getContext().getElContext());
    _content = ComponentUtil.createPropertyArrayComponent(pData, CONTENT , this);
  }
  
  public List<Component> getContent()
  {
    // Returns a new empty list when no content was given, so callers never receive null.
    return _content != null ? _content.getChildren() : new ArrayList<Component>();
  }
  
  public String getAction()
  {
    return ComponentUtil.getStringValueFromExpression(_action, getContext().getElContext());
  }
  
  public boolean getUsesUpload()
  {
    return ComponentUtil.getBooleanValueFromExpression(_usesUpload, getContext().getElContext());
  }
  
  /**
   * Walks depth-first in pre-order: each child is added before its descendants, and the search
   * continues inside Input children as well. For form > group > [A, B], where A and B are Inputs,
   * the list is [A, B].
   */
  private void findInputsInComponent(Component pComponent, ArrayList<Input> pInputList)
  {
    List<Component> children = pComponent.getChildren();
    for (Component child : children)
    {
      if (child instanceof Input)
        pInputList.add((Input)child);
      findInputsInComponent(child, pInputList);
    }
  }
  
  public List<Input> getInputs()
  {
    ArrayList<Input> inputs = new ArrayList<Input>();
    // The walk starts at the form itself, which is never added; only its descendants are checked.
    findInputsInComponent(this, inputs);
    return inputs;
  }
}
