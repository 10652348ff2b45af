package com.oracle.apps.crm.mobile.android.common.component.input;

import com.oracle.apps.crm.mobile.android.core.component.ComponentUtil;
import com.oracle.apps.crm.mobile.android.core.component.Data;
import com.oracle.apps.crm.mobile.android.core.el.ValueExpression;

/**
 * Multi-line text input component.
 */
public class InputTextAreaComponent extends InputComponent {

  /**
   * The name of the construct.
   */
  public static final String NAME = "inputTextArea";

  /**
   * Shares the key name with InputTextComponent but is declared separately, since these classes
   * are siblings.
   */
  private static final String MAXIMUM_LENGTH = "maximumLength";

  private ValueExpression _maximumLength;
  private Boolean _needsFocus;

  /**
   * Creates a new <code>InputTextAreaComponent</code> object.
   */
  public InputTextAreaComponent() {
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

    // Read as a Number expression and converted to an Integer when fetched.
    _maximumLength = ComponentUtil.getValueExpression(data, MAXIMUM_LENGTH, Number.class, this.getContext().getElContext());
  }

  /**
   * Gets the maximum number of input characters.
   *
   * @return The maximum number of input characters.
   */
  public Integer getMaximumLength() {
    // Integer.MAX_VALUE when unset, meaning no practical length limit.
    return ComponentUtil.getIntegerValueFromExpression(_maximumLength, Integer.MAX_VALUE, this.getContext().getElContext());
  }

  /**
   * Returns the value
   *
   * @return The value
   */
  @Override
  public String getValue() {
    // Null when unset, not an empty string.
    return ComponentUtil.getStringValueFromExpression(_value, null, this.getContext().getElContext());
  }

  /**
   * Sets the value of the component.
   *
   * @param theValue The value
  */
  public void setValue(String theValue) {
    super.setValue(theValue);
  }

  /**
   * Null until the view sets it. This class never reads it.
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
    // The same rule as the other text inputs: a field that is neither disabled nor read-only can
    // take focus.
    return !getDisabled() && !getReadOnly();
  }
}
