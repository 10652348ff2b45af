/*
 * Builds a name-keyed container from the child binding components declared under "executables" and
 * then under "bindings", and returns that container as its own binding. Parents or
 * ActionBindingComponent can then fetch a child's binding by name. Because the children are
 * registered in that order, an entry under "bindings" replaces an entry under "executables" with
 * the same name. Each lookup calls the child's getBinding at that moment, so the container holds
 * components, not resolved bindings.
 */
package com.oracle.apps.crm.mobile.android.core.component.components.model;

import com.oracle.apps.crm.mobile.android.core.binding.Binding;
import com.oracle.apps.crm.mobile.android.core.binding.BindingContainer;
import com.oracle.apps.crm.mobile.android.core.component.Component;
import com.oracle.apps.crm.mobile.android.core.component.ComponentImpl;
import com.oracle.apps.crm.mobile.android.core.component.ComponentUtil;
import com.oracle.apps.crm.mobile.android.core.component.Data;
import com.oracle.apps.crm.mobile.android.core.component.components.PropertyArrayComponent;
import com.oracle.apps.crm.mobile.android.core.el.ELContext;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BindingsComponent extends ComponentImpl implements BindingComponent {
  private static final String _NAME = "name";
  private static final String _BINDINGS = "bindings";
  private static final String _EXECUTABLES = "executables";

  public static final String NAME = "bindings";

  private String _name;
  private Bindings _bindings;


  public void setData(Data data) {
    super.setData(data);

    _name = (String)ComponentUtil.getLiteralValue(data, _NAME, String.class);

    // A new container on each setData call means that children registered by an earlier call are
    // dropped.
    _bindings = new Bindings();
    PropertyArrayComponent bindingsArrayComp = ComponentUtil.createPropertyArrayComponent(data, _EXECUTABLES, this);
    if (bindingsArrayComp != null) {
      List<Component> components = bindingsArrayComp.getChildren();
      for (Component component : components) {
        // Children that do not implement BindingComponent are skipped without any error.
        if (component instanceof BindingComponent) {
          BindingComponent bindingComponent = (BindingComponent)component;
          _bindings.putBindingComponent(bindingComponent, bindingComponent.getName());
        }
      }
    }

    bindingsArrayComp = ComponentUtil.createPropertyArrayComponent(data, _BINDINGS, this);
    if (bindingsArrayComp != null) {
      List<Component> components = bindingsArrayComp.getChildren();
      for (Component component : components) {
        if (component instanceof BindingComponent) {
          BindingComponent bindingComponent = (BindingComponent)component;
          _bindings.putBindingComponent(bindingComponent, bindingComponent.getName());
        }
      }
    }
  }

  public Binding getBinding() {
    return _bindings;
  }

  public String getName() {
    return _name;
  }


  public static class Bindings implements BindingContainer {
    /**
     * Keyed by each child's declared name, and a later entry with the same name overwrites an
     * earlier one.
     */
    private Map<String, BindingComponent> _bindings;

    public Bindings() {
      super();
      _bindings = new HashMap<String, BindingComponent>();
    }

    @Override
    public int getTag() {
      return 0;
    }

    /**
     * An unknown name gives null, and so does a known child whose own getBinding returns null.
     */
    public Binding getBinding(String name) {
      BindingComponent bindingComponent = _bindings.get(name);
      return (bindingComponent != null) ? bindingComponent.getBinding() : null;
    }

    public void putBindingComponent(BindingComponent bindingComponent, String name) {
      // A null component or a null name is ignored, so children without a name cannot be looked
      // up.
      if ((bindingComponent != null) && (name != null)) {
        _bindings.put(name, bindingComponent);
      }
    }

    /**
     * Always reports the container as disabled, whatever the context.
     */
    @Override
    public boolean isEnabled(ELContext elContext) {
      return false;
    }
  }
}
