package com.oracle.apps.crm.mobile.android.common.component.input;

import com.oracle.apps.crm.mobile.android.core.component.Component;

/**
 * Input component that is not displayed.
 */
public class InputHiddenComponent extends InputComponent {

  /**
   * The name of the construct.
   */
  public static final String NAME = "inputHidden";

  /**
   * Creates a new <code>InputHiddenComponent</code> object.
   */
  public InputHiddenComponent() {
    // Nothing beyond InputComponent is configured. Only the construct name differs.
    super();
    
  }

  /**
   * Set the parent of this component
   *
   * @param theParent the parent component
   */
  public void setParent (Component theParent) {
    // Delegates unchanged to the parent class.
    super.setParent(theParent);
  }
}
