package com.oracle.apps.crm.mobile.android.common.component.output;

import com.oracle.apps.crm.mobile.android.core.component.ComponentUtil;
import com.oracle.apps.crm.mobile.android.core.component.Data;
import com.oracle.apps.crm.mobile.android.core.el.ValueExpression;

/**
 * Client implementation of the OutputText component.
 */
public class OutputTextComponent extends OutputComponent
{
  /**
   * Component type name under which this class is registered.
   */
  public static final String NAME = "outputText";

  /** the property name for the text value. */
  private static final String VALUE = "value";
  /** the property name for the wrap. */
  private static final String WRAP = "wrap";

  // property values
  private ValueExpression _value;
  /**
   * Parsed in setData; the value expression is instead resolved on first use in getValue.
   */
  private ValueExpression _wrap;

  @Override
  public void setData(Data data)
  {
    // The superclass is set up first so that getContext and getData are ready for the lookups
    // below.
    super.setData(data);
    _value = null;
    // parse wrap
    _wrap = ComponentUtil.getValueExpression(data, WRAP, Boolean.class, this.getContext().getElContext());
  }

  /**
   * @return whether the text wraps, false by default
   */
  public Boolean getWrap()
  {
    // Evaluates to false when the wrap expression is absent.
    return ComponentUtil.getBooleanValueFromExpression(_wrap, false, this.getContext().getElContext());
  }

  @Override
  public String getValue()
  {
    // Resolved once from the current data and cached; later calls reuse the same expression.
    if (_value == null)
      _value = ComponentUtil.getValueExpression(this.getData(), VALUE, Object.class, this.getContext().getElContext());
    return ComponentUtil.getStringValueFromExpression(_value, this.getContext().getElContext());
  }
}
