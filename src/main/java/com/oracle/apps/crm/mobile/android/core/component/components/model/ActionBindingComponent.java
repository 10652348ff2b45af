/*
 * Reads a name, an action key and a bound expression from component data, and on request looks up
 * the binding that the action key names inside whatever the expression evaluates to. setData must
 * run before getBinding, because getBinding reads the fields that setData fills and evaluates the
 * expression in the component's EL context.
 */
package com.oracle.apps.crm.mobile.android.core.component.components.model;

import com.oracle.apps.crm.mobile.android.core.binding.Binding;
import com.oracle.apps.crm.mobile.android.core.binding.BindingContainer;
import com.oracle.apps.crm.mobile.android.core.binding.bindings.model.EntitiesBinding;
import com.oracle.apps.crm.mobile.android.core.component.ComponentImpl;
import com.oracle.apps.crm.mobile.android.core.component.ComponentUtil;
import com.oracle.apps.crm.mobile.android.core.component.Data;
import com.oracle.apps.crm.mobile.android.core.el.ValueExpression;

public class ActionBindingComponent extends ComponentImpl implements BindingComponent {
  private static final String _NAME = "name";
  private static final String _ACTION = "action";
  private static final String _BINDS = "binds";

  public static final String NAME = "actionBinding";

  private String _name;
  private String _action;
  private ValueExpression _binds;


  public void setData(Data data) {
    super.setData(data);

    _name = (String)ComponentUtil.getLiteralValue(data, _NAME, String.class);
    _action = (String)ComponentUtil.getLiteralValue(data, _ACTION, String.class);
    // The expression is kept unevaluated, so each getBinding call resolves it again against the
    // current EL state.
    _binds = ComponentUtil.getValueExpression(data, _BINDS, Binding.class, getContext().getElContext());
  }

  public String getAction() {
    return _action;
  }

  public Binding getBinding() {
    Binding binding = null;

    // The result is null when the expression or the action is missing, or when the evaluated value
    // is neither a BindingContainer nor an EntitiesBinding.
    if ((_binds != null) && (_action != null)) {
      Binding intBinding = (Binding)_binds.getValue(getContext().getElContext());
      if (intBinding instanceof BindingContainer) {
        binding = ((BindingContainer)intBinding).getBinding(_action);
      }
      else if (intBinding instanceof EntitiesBinding) {
        binding = ((EntitiesBinding)intBinding).getBinding(_action);
      }
    }

    return binding;
  }

  public String getName() {
    return _name;
  }

}
