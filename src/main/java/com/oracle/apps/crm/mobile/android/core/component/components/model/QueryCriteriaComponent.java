/*
 * Holds one query attribute as an expression and evaluates it to a string in the component's EL
 * context on every getAttribute call. QueryBindingComponent reads it once while building its field
 * list.
 */
package com.oracle.apps.crm.mobile.android.core.component.components.model;

import com.oracle.apps.crm.mobile.android.common.component.CommonComponent;
import com.oracle.apps.crm.mobile.android.core.component.ComponentUtil;
import com.oracle.apps.crm.mobile.android.core.component.Data;
import com.oracle.apps.crm.mobile.android.core.el.ValueExpression;

public class QueryCriteriaComponent extends CommonComponent {
  public static final String ATTRIBUTE = "attribute";

  private ValueExpression _attribute;


  public void setData(Data data) {
    super.setData(data);

    // The expression is stored unevaluated, so getAttribute reflects the EL state at the time of
    // the call.
    _attribute = ComponentUtil.getValueExpression(data, ATTRIBUTE, String.class, getContext().getElContext());
  }

  public String getAttribute() {
    return ComponentUtil.getStringValueFromExpression(_attribute, getContext().getElContext());
  }
}
