package com.oracle.apps.crm.mobile.android.common.component.input;

import com.oracle.apps.crm.mobile.android.core.component.ComponentUtil;
import com.oracle.apps.crm.mobile.android.core.component.Data;
import com.oracle.apps.crm.mobile.android.core.el.ValueExpression;

/**
 * Single-line text input component.
 */
public class InputTextComponent extends InputComponent {

  /**
   * The name of the construct.
   */
  public static final String NAME = "inputText";

  private static final String SECRET = "secret";
  private static final String MAXIMUM_LENGTH = "maximumLength";

  private ValueExpression _secret;
  private ValueExpression _maximumLength;
  private Boolean _needsFocus;

  /**
   * Creates a new <code>InputTextComponent</code> object.
   */
  public InputTextComponent() {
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

    // Bound as a Number and read back as a boolean by getSecret.
    _secret = ComponentUtil.getValueExpression(data, SECRET, Number.class, this.getContext().getElContext());
    _maximumLength =
        ComponentUtil.getValueExpression(data, MAXIMUM_LENGTH, Number.class, this.getContext().getElContext());
  }

  /**
   * Indicates if the value is secret, such as a password.
   *
   * @return <code>true</code> if the value is secret, <code>false</code> otherwise
   */
  public Boolean getSecret() {
    // False when unset, so values are shown in plain text by default.
    return ComponentUtil.getBooleanValueFromExpression(_secret, false, this.getContext().getElContext());
  }

  /**
   * Gets the maximum number of input characters.
   *
   * @return The maximum number of input characters.
   */
  public Integer getMaximumLength() {
    // Integer.MAX_VALUE when unset, which effectively means unlimited.
    return ComponentUtil.getIntegerValueFromExpression(_maximumLength, Integer.MAX_VALUE, this.getContext().getElContext());
  }

  /**
   * Returns the value
   *
   * @return The value
   */
  @Override
  public String getValue() {
    // Null when unset. Callers must handle null rather than an empty string.
    return ComponentUtil.getStringValueFromExpression(_value, null, this.getContext().getElContext());
  }

  /**
   * Sets the value of the component.
   *
   * @param theValue The value
  */
  public void setValue(String theValue) {
    // Goes through the base change check, so setting the same string again does not trigger
    // auto-submit.
    super.setValue(theValue);
  }

  /**
   * A plain field, not an expression. It is null until setNeedsFocus is called.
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
    // Disabled and read-only each block focus independently.
    return !getDisabled() && !getReadOnly();
  }
}
