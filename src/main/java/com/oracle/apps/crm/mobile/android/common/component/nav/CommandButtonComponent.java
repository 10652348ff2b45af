package com.oracle.apps.crm.mobile.android.common.component.nav;

/**
 * A button backed by a command.
 */
public class CommandButtonComponent extends CommandComponent
{
  /**
   * Tag name for this component; all behavior is inherited from CommandComponent.
   */
  public static final String NAME = "commandButton";
}
