/*
 * Holds one fragment of a partial page response as a content array built in setData, and returns a
 * new empty list from getContent when no content was given.
 */
package com.oracle.apps.crm.mobile.android.core.component.components;

import com.oracle.apps.crm.mobile.android.core.component.Component;
import com.oracle.apps.crm.mobile.android.core.component.ComponentImpl;
import com.oracle.apps.crm.mobile.android.core.component.ComponentUtil;
import com.oracle.apps.crm.mobile.android.core.component.Data;

import java.util.ArrayList;
import java.util.List;

/**
 * PprFragment Component definition
 * 
 */
public class PprFragment extends ComponentImpl
{
  private static final String _CONTENT = "content";

  private PropertyArrayComponent _content;
  
  public void setData(Data pData)
  {
    super.setData(pData);
    _content = ComponentUtil.createPropertyArrayComponent(pData, _CONTENT, this);    
  }
  
  public List<Component> getContent()
  {
    return _content != null ? _content.getChildren() : new ArrayList<Component>();
  }
}
