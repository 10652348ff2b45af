package com.oracle.apps.crm.mobile.android.common.component.input;

/**
 * Input component holding a date and time value.
 */
public class InputDateTimeComponent extends InputDateComponent {

  /**
   * The name of the construct.
   */
  public static final String NAME = "inputDateTime";

  /**
   * Returns the name of the construct.
   *
   * @return The name of the construct
   */
  public static String getNAME() {
    // Returns this class's constant, which hides the inherited one with the same name.
    return NAME;
  }

  /**
   * Creates a new <code>InputDateTimeComponent</code> object.
   */
  public InputDateTimeComponent() {
    // All date binding and handling is inherited from InputDateComponent.
    super();
  }
}
