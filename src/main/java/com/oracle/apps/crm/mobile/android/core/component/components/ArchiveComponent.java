/*
 * Reads an archive from component data: a payload array of child components and a view expected to
 * be a FormComponent, both built in setData. When no payload was given, getPayload returns an
 * empty list.
 */
package com.oracle.apps.crm.mobile.android.core.component.components;

import com.oracle.apps.crm.mobile.android.core.component.Component;
import com.oracle.apps.crm.mobile.android.core.component.ComponentImpl;
import com.oracle.apps.crm.mobile.android.core.component.ComponentUtil;
import com.oracle.apps.crm.mobile.android.core.component.Data;

import java.util.ArrayList;
import java.util.List;

/**
 * Archive Component definition
 * 
 */
public class ArchiveComponent extends ComponentImpl
{
  public static final String NAME = "archive";
  public static final String PAYLOAD = "payload";
  public static final String VIEW = "view";

  private PropertyArrayComponent _payload = null;
  private FormComponent _view = null;  
  
  public void setData(Data pData)
  {
    super.setData(pData);
    _payload = ComponentUtil.createPropertyArrayComponent(pData, PAYLOAD, this);
    // The cast throws ClassCastException if the view property builds a non-null component of
    // another type.
    _view = (FormComponent)ComponentUtil.createPropertyComponent(pData, VIEW, this);
  }
  
  public void renderIfNeeded() 
  {
  }
  
  public List<Component> getPayload()
  {
    // A new empty list is returned each time there is no payload, so adding to it does not change
    // the archive.
    return _payload != null ? _payload.getChildren() : new ArrayList<Component>();
  }
  
  public FormComponent getView()
  {
    return _view;
  }
  
}
