package com.oracle.apps.crm.mobile.android.common.component.input;

import com.oracle.apps.crm.mobile.android.core.component.ComponentUtil;
import com.oracle.apps.crm.mobile.android.core.component.Data;

/**
 * Input component holding a boolean value.
 */
public class InputBooleanComponent extends InputComponent {

  /**
   * The name of the construct.
   */
  public static final String NAME = "inputBoolean";
  /**
   * This hides the base constant of the same text so that this class can rebind the value as a
   * Boolean.
   */
  private static final String VALUE = "value";

  /**
   * Creates a new <code>InputBooleanComponent</code> object.
   */
  public InputBooleanComponent() {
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

    // Replaces the untyped expression made by super.setData with one typed to Boolean.
    _value = ComponentUtil.getValueExpression(data, VALUE, Boolean.class, this.getContext().getElContext());
  }

  /**
   * Returns the value
   *
   * @return The value
   */
  @Override
  public Boolean getValue() {
      // An unset or unresolvable expression reads as false, never null.
      return ComponentUtil.getBooleanValueFromExpression(_value, false, this.getContext().getElContext());
  }

  /**
   * Sets the value of the component.
   *
   * @param theValue The value
  */
  public void setValue(Boolean theValue) {
    super.setValue(theValue);
  }
}
