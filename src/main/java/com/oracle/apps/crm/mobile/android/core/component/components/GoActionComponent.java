/*
 * An ActionComponent whose action comes from a destination expression. Each time the action is
 * invoked or its disabled state is checked, the destination is evaluated again and turned into a
 * submit-URL expression. The destination expression is also stored in the component context under
 * the destination key.
 */
package com.oracle.apps.crm.mobile.android.core.component.components;

import com.oracle.apps.crm.mobile.android.core.component.ComponentUtil;
import com.oracle.apps.crm.mobile.android.core.component.Data;
import com.oracle.apps.crm.mobile.android.core.el.ELUtil;
import com.oracle.apps.crm.mobile.android.core.el.ValueExpression;

/**
 * Define GoAction Component
 * 
 */

public class GoActionComponent extends ActionComponent
{
  public static final String NAME = "goAction";
  public static final String DESTINATION = "destination";
  public static final String COMPONENT_CONTEXT_PROPERTY_DESTINTION = "destination";

  private ValueExpression _destination;

  public void setData(Data pData)
  {
    // super.setData runs first because it creates the proxy that getAction() returns, and the
    // rewrites below depend on that proxy.
    super.setData(pData);
    _destination =
      ComponentUtil.getValueExpression(pData, DESTINATION, String.class, this.getContext().getElContext());
    if (null != _destination)
      getContext().getProperties().put(COMPONENT_CONTEXT_PROPERTY_DESTINTION, _destination);
  }

  public Object invoke()
  {
    // Rewrites the proxy's expression from the current destination value, escaped with
    // ELUtil.escapeLiteral, so a destination "detail" becomes #{Page.submitUrl.execute("detail")}.
    // A null or empty value leaves the expression that was last set in place.
    if (null != _destination)
    {
      String expressionString =
        ComponentUtil.getStringValueFromExpression(_destination, getContext().getElContext());
      if (null != expressionString && expressionString.length() > 0)
      {
        expressionString = String.format("#{Page.submitUrl.execute(\"%s\")}", ELUtil.escapeLiteral(expressionString));
        getAction().setExpressionString(expressionString);
      }
    }
    return super.invoke();
  }


  /**
   * The same rewrite runs here so the enabled check in super.getDisabled looks at the current
   * destination rather than an earlier one.
   */
  public boolean getDisabled()
  {
    if (null != _destination)
    {
      String expressionString =
        ComponentUtil.getStringValueFromExpression(_destination, getContext().getElContext());
      if (null != expressionString && expressionString.length() > 0)
      {
        expressionString = String.format("#{Page.submitUrl.execute(\"%s\")}", ELUtil.escapeLiteral(expressionString));
        getAction().setExpressionString(expressionString);
      }
    }
    return super.getDisabled();
  }
}
