package com.oracle.apps.crm.mobile.android.common.component.output;

/**
 * A component which outputs or displays a value to the user as rich text
 */
public class OutputRichTextComponent extends OutputTextComponent
{
  /**
   * Tag name for this component; all behavior is inherited from OutputTextComponent.
   */
  public static final String NAME = "outputRichText";
}
