package com.oracle.apps.crm.mobile.android.common.component.input;

import com.oracle.apps.crm.mobile.android.core.component.ComponentUtil;
import com.oracle.apps.crm.mobile.android.core.component.Data;
import com.oracle.apps.crm.mobile.android.core.el.ValueExpression;

import java.util.Calendar;
import java.util.Date;

/**
 * Input component holding a date value.
 */
public class InputDateComponent extends InputComponent {

  /**
   * The name of the construct.
   */
  public static final String NAME = "inputDate";

  private static final String MINIMUM = "minimum";
  private static final String MAXIMUM = "maximum";
  private static final String VALUE = "value";

  private ValueExpression _minimum;
  private ValueExpression _maximum;

  /**
   * Creates a new <code>InputDateComponent</code> object.
   */
  public InputDateComponent() {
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

    // Rebinds the value expression as Date, replacing the untyped one created by the base class.
    _value = ComponentUtil.getValueExpression(data, VALUE, Date.class, this.getContext().getElContext());
    _minimum = ComponentUtil.getValueExpression(data, MINIMUM, Date.class, this.getContext().getElContext());
    _maximum = ComponentUtil.getValueExpression(data, MAXIMUM, Date.class, this.getContext().getElContext());
  }

  /**
   * Gets the minimum selectable date.
   *
   * @return The minimum date
   */
  public Date getMinimum() {
    // Null when unset, so no lower bound applies.
    return ComponentUtil.getDateValueFromExpression(_minimum, null, this.getContext().getElContext());
  }

  /**
   * Gets the maximum selectable date.
   *
   * @return The maximum date
   */
  public Date getMaximum() {
    return ComponentUtil.getDateValueFromExpression(_maximum, null, this.getContext().getElContext());
  }

  /**
   * Returns the value
   *
   * @return The value
   */
  @Override
  public Date getValue() {
    // Null when unset, rather than a default date.
    return ComponentUtil.getDateValueFromExpression(_value, null, this.getContext().getElContext());
  }

  /**
   * Sets the value of the component.
   *
   * @param theValue The value
  */
  public void setValue(Date theValue) {

    // A null value skips the calendar step and goes straight to the base change check.
    if (theValue != null) {

      // Copy the date, hour and minute of the value onto the current time.

      Calendar theValueCalendar = Calendar.getInstance();
      // This calendar holds the incoming value's fields. The other one starts at the current time.
      Calendar theCurrentCalendar = Calendar.getInstance();

      theCurrentCalendar.setTime(theValue);
      theValueCalendar.set(Calendar.MINUTE, theCurrentCalendar.get(Calendar.MINUTE));
      theValueCalendar.set(Calendar.HOUR_OF_DAY, theCurrentCalendar.get(Calendar.HOUR_OF_DAY));
      // The fields are applied from smallest to largest, each taken from the incoming value.
      theValueCalendar.set(Calendar.DAY_OF_YEAR, theCurrentCalendar.get(Calendar.DAY_OF_YEAR));
      theValueCalendar.set(Calendar.MONTH, theCurrentCalendar.get(Calendar.MONTH));
      theValueCalendar.set(Calendar.YEAR, theCurrentCalendar.get(Calendar.YEAR));

      // This modifies the caller's Date object in place before it is stored.
      theValue.setTime(theValueCalendar.getTimeInMillis());
    }
    super.setValue(theValue);
  }
}
