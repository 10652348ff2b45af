package com.oracle.apps.crm.mobile.android.common.component.layout;

/**
 * Implemented by components that support the transition property.
 */
public interface TransitionableComponent {
  public enum TransitionableComponentTransition {
    undefined,
    none,
    push,
    pop,
    open,
    close,
    openModal,
    closeModal;
    
    /**
     * Returns the opposite transition for going back, for example push gives pop and openModal
     * gives closeModal; undefined and none both give none.
     */
    public TransitionableComponentTransition reverse() {
      switch (this) {
      case none:
        return none;
      case push:
        return pop;
      case pop:
        return push;
      case open:
        return close;
      case close:
        return open;
      case openModal:
        return closeModal;
      case closeModal:
        return openModal;
      }
      
      return none;
    }
  }
  
  /**
   * Rendering context property constant for disabling transitions.
   */
  public static final String RENDERING_CONTEXT_PROPERTY_NO_TRANSITION = "noTransition";

  /**
   * Get component transition property.
   * 
   * @return the transition of the component
   */
  TransitionableComponentTransition getTransition();
  
  /**
   * Set component transition property.
   * 
   * @param transition The transition of the component.
   */
  void setTransition(TransitionableComponentTransition transition);
}
