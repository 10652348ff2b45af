/*
 * Holds an action's target: a targetId read once in setData, and a content component built from
 * the stored data on first request and then cached. The parent is kept in a field of this class
 * rather than left to the base class.
 */
package com.oracle.apps.crm.mobile.android.core.component.components;

import com.oracle.apps.crm.mobile.android.core.component.Component;
import com.oracle.apps.crm.mobile.android.core.component.ComponentImpl;
import com.oracle.apps.crm.mobile.android.core.component.ComponentUtil;
import com.oracle.apps.crm.mobile.android.core.component.Data;

/**
 * ActionTarget Component definition
 * 
 */
public class ActionTargetComponent extends ComponentImpl
{
  public static final String TARGET_ID = "targetId"; 
  
  private static final String _CONTENT = "content";

  private String _targetId = null;
  private Component _content = null;
  private Component _detachedParent = null;

  public void setData(Data data)
  {
    super.setData(data);
    _targetId = ComponentUtil.getLiteralValue(data, TARGET_ID , String.class);
  }
  
  /**
   * getParent returns whatever was last set here, including null.
   */
  public void setParent(Component pParent)
  {
    _detachedParent = pParent;
  }

  public Component getParent()
  {
    return _detachedParent;
  }

  public String getTargetId()
  {
    return _targetId;
  }
  
  /**
   * Created lazily on first call; if creation yields null, it is tried again on each later call.
   */
  public Component getContent()
  {
    if (_content == null)
      _content = ComponentUtil.createPropertyComponent(this.getData(), _CONTENT, this);
    return _content;
  }
}
