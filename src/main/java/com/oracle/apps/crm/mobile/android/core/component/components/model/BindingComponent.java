/*
 * Contract for components that expose a named binding to a parent container.
 */
package com.oracle.apps.crm.mobile.android.core.component.components.model;

import com.oracle.apps.crm.mobile.android.core.binding.Binding;

public interface BindingComponent {
  String getName();

  Binding getBinding();
}
