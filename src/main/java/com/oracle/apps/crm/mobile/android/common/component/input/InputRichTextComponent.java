package com.oracle.apps.crm.mobile.android.common.component.input;

/**
 * Input component for rich text.
 */
public class InputRichTextComponent extends InputTextComponent {

  /**
   * The name of the construct.
   */
  public static final String NAME = "inputRichText";
  
  /**
   * Creates a new <code>InputRichTextComponent</code> object.
   */
  public InputRichTextComponent() {
    // All single-line text behaviour is inherited. Only the construct name differs.
    super();
  }
}
