/*
 * Holds the attribute, the direction flag and the case flag of one sort entry as expressions read
 * in setData. Each getter evaluates its expression on every call, so IteratorBindingComponent
 * picks up the current values whenever it rebuilds its sort fields.
 */
package com.oracle.apps.crm.mobile.android.core.component.components.model;

import com.oracle.apps.crm.mobile.android.common.component.CommonComponent;
import com.oracle.apps.crm.mobile.android.core.component.ComponentUtil;
import com.oracle.apps.crm.mobile.android.core.component.Data;
import com.oracle.apps.crm.mobile.android.core.el.ValueExpression;

public class SortCriteriaComponent extends CommonComponent {
  public static final String ATTRIBUTE = "attribute";
  public static final String ASCENDING = "ascending";
  public static final String IGNORECASE = "ignoreCase";

  private ValueExpression _attribute;
  private ValueExpression _ascending;
  private ValueExpression _ignoreCase;


  @Override
  public void setData(Data data) {
    super.setData(data);

    // All three are stored unevaluated, and a missing property simply leaves its field as the
    // utility returned it.
    _attribute = ComponentUtil.getValueExpression(data, ATTRIBUTE, String.class, getContext().getElContext());
    _ascending = ComponentUtil.getValueExpression(data, ASCENDING, Boolean.class, getContext().getElContext());
    _ignoreCase = ComponentUtil.getValueExpression(data, IGNORECASE, Boolean.class, getContext().getElContext());
  }

  public String getAttribute() {
    return ComponentUtil.getStringValueFromExpression(_attribute, getContext().getElContext());
  }

  /**
   * false is passed as the fallback value, which matches the false default that
   * IteratorBindingComponent applies to a null result.
   */
  public Boolean getAscending() {
    return ComponentUtil.getBooleanValueFromExpression(_ascending, false, getContext().getElContext());
  }

  /**
   * As with ascending, false is passed as the fallback for the case-insensitivity flag.
   */
  public Boolean getIgnoreCase() {
    return ComponentUtil.getBooleanValueFromExpression(_ignoreCase, false, getContext().getElContext());
  }
}
