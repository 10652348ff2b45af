/*
 * Holds a redirect's url expression, read in setData and evaluated against the EL context on each
 * call to getUrl.
 */
package com.oracle.apps.crm.mobile.android.core.component.components;

import com.oracle.apps.crm.mobile.android.core.component.ComponentImpl;
import com.oracle.apps.crm.mobile.android.core.component.ComponentUtil;
import com.oracle.apps.crm.mobile.android.core.component.Data;
import com.oracle.apps.crm.mobile.android.core.el.ValueExpression;

/**
 * PprRedirect Component definition
 * 
 */
public class PprRedirect extends ComponentImpl
{
  private static final String _URL = "url";

  private ValueExpression _url;
  
  public void setData(Data pData)
  {
    super.setData(pData);
    _url = ComponentUtil.getValueExpression(pData, _URL, String.class, getContext().getElContext());
  }
  
  public String getUrl()
  {
    return ComponentUtil.getStringValueFromExpression(_url, getContext().getElContext());
  }
  
}
