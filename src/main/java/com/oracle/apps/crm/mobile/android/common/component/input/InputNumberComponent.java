package com.oracle.apps.crm.mobile.android.common.component.input;

import com.oracle.apps.crm.mobile.android.core.component.ComponentUtil;
import com.oracle.apps.crm.mobile.android.core.component.Data;
import com.oracle.apps.crm.mobile.android.core.el.ELContext;
import com.oracle.apps.crm.mobile.android.core.el.ValueExpression;

/**
 * Input component holding a numeric value.
 */
public class InputNumberComponent extends InputComponent {

  /**
   * The name of the construct.
   */
  public static final String NAME = "inputNumber";

  private static final String MAXIMUM = "maximum";
  private static final String MINIMUM = "minimum";
  private static final String VALUE = "value";

  private ValueExpression _minimum;
  private ValueExpression _maximum;
  private Boolean _needsFocus;

  /**
   * Creates a new <code>InputNumberComponent</code> object.
   */
  public InputNumberComponent() {
    super();
  }

  /**
   * Configures the component data
   *
   * @param data The element data
   *
   */
  @Override
  public void setData(Data data) {
    super.setData(data);

    ELContext elContext = this.getContext().getElContext();

    // Rebinds the value as Number, replacing the untyped base expression.
    _value = ComponentUtil.getValueExpression(data, VALUE, Number.class, elContext);
    _minimum = ComponentUtil.getValueExpression(data, MINIMUM, Number.class, elContext);
    _maximum = ComponentUtil.getValueExpression(data, MAXIMUM, Number.class, elContext);
  }

  /**
   * Gets the minimum allowed value.
   *
   * @return The minimum value
   */
  public Integer getMinimum() {
    return ComponentUtil.getIntegerValueFromExpression(_minimum, Integer.MIN_VALUE, this.getContext().getElContext());
  }

  /**
   * Gets the maximum allowed value.
   *
   * @return The maximum allowed value
   */
  public Integer getMaximum() {
    return ComponentUtil.getIntegerValueFromExpression(_maximum, Integer.MAX_VALUE, this.getContext().getElContext());
  }

  /**
   * Returns the value
   *
   * @return The value
   */
  @Override
  public String getValue() {
    // The number is read as a string, and it is null when unset.
    return ComponentUtil.getStringValueFromExpression(_value, null, this.getContext().getElContext());
  }

  /**
   * Sets the value of the component.
   *
   * @param theValue The value
  */
  public void setValue(String theValue) {
    // Stored as a string, so "1" and "1.0" count as different values in the change check.
    super.setValue(theValue);
  }

  /**
   * Null until set. It is held here for the view and never read by this class.
   */
  public Boolean getNeedsFocus() {
    return _needsFocus;
  }

  public void setNeedsFocus(Boolean needsFocus){
    _needsFocus = needsFocus;
  }
  
  /**
   * Indicates if this component can be focused.
   *
   * @return <code>true</code> if focusable, <code>false</code> otherwise
   */
  public Boolean focusable() {
    // Focusable only when the field is neither disabled nor read-only. Both default to false, so
    // an unconfigured field is focusable.
    return !getDisabled() && !getReadOnly();
  }
}
