package com.oracle.apps.crm.mobile.android.common.component.input;

/**
 * Multi-line input component for rich text.
 */
public class InputRichTextAreaComponent extends InputTextAreaComponent {

  /**
   * The name of the construct.
   */
  public static final String NAME = "inputRichTextArea";
  
  /**
   * Creates a new <code>InputRichTextAreaComponent</code> object.
   */
  public InputRichTextAreaComponent() {
    // All text-area behaviour is inherited. Only the construct name differs.
    super();
  }
}
