/*
 * Evaluates the bound value expression each time the binding is requested. When the result is
 * sortable, it pushes onto it a freshly built list of sort criteria taken from the child
 * sortCriteria components. setData must run first, because it stores the expression and the array
 * component that getValue reads. getBinding simply delegates to getValue, so every lookup through
 * a parent container re-evaluates the expression and resets the sort fields.
 */
package com.oracle.apps.crm.mobile.android.core.component.components.model;

import com.oracle.apps.crm.mobile.android.core.binding.Binding;
import com.oracle.apps.crm.mobile.android.core.binding.bindings.model.SortCriteria;
import com.oracle.apps.crm.mobile.android.core.binding.bindings.model.SortableBinding;
import com.oracle.apps.crm.mobile.android.core.component.Component;
import com.oracle.apps.crm.mobile.android.core.component.ComponentImpl;
import com.oracle.apps.crm.mobile.android.core.component.ComponentUtil;
import com.oracle.apps.crm.mobile.android.core.component.Data;
import com.oracle.apps.crm.mobile.android.core.component.components.PropertyArrayComponent;
import com.oracle.apps.crm.mobile.android.core.el.ValueExpression;

import java.util.ArrayList;
import java.util.List;

public class IteratorBindingComponent extends ComponentImpl implements BindingComponent {
  private static final String _NAME = "name";
  private static final String _VALUE = "value";
  private static final String _SORT_CRITERIA = "sortCriteria";

  public static final String NAME = "iteratorBinding";

  private String _name;
  private ValueExpression _value;
  private PropertyArrayComponent _sortCriteria;


  public void setData(Data data) {
    super.setData(data);

    _name = (String)ComponentUtil.getLiteralValue(data, _NAME, String.class);
    _value = ComponentUtil.getValueExpression(data, _VALUE, Binding.class, getContext().getElContext());
    _sortCriteria = ComponentUtil.createPropertyArrayComponent(data, _SORT_CRITERIA, this);
  }

  public Binding getValue() {
    Binding binding = null;

    if (_value != null) {
      binding = (Binding)_value.getValue(getContext().getElContext());

      // Bindings that are not sortable are returned as evaluated, without any sort handling.
      if (binding instanceof SortableBinding) {
        // setSortFields is called even when no criteria qualify, in which case it receives an
        // empty list.
        List<SortCriteria> sortCriteria = new ArrayList<SortCriteria>();
        if (_sortCriteria != null) {
          List<Component> sortCriteriaComponents = _sortCriteria.getChildren();
          for (Component component : sortCriteriaComponents) {
            // Every child must be a SortCriteriaComponent, and any other child type throws
            // ClassCastException here.
            SortCriteriaComponent sortCriteriaComponent = (SortCriteriaComponent)component;

            String attr = sortCriteriaComponent.getAttribute();
            Boolean ascending = sortCriteriaComponent.getAscending();
            Boolean ignoreCase = sortCriteriaComponent.getIgnoreCase();

            // Entries whose attribute is null or empty are skipped rather than passed on.
            if ((attr != null) && (attr.length() > 0)) {
              // Missing flags default to false, so an attribute "name" with neither flag set
              // becomes SortCriteria("name", false, false).
              sortCriteria.add(new SortCriteria(attr, (ascending != null) ? ascending.booleanValue() : false,
                                                (ignoreCase != null) ? ignoreCase.booleanValue() : false));
            }
          }
        }
        ((SortableBinding)binding).setSortFields(sortCriteria);
      }
    }

    return binding;
  }

  public Binding getBinding() {
    return getValue();
  }

  public String getName() {
    return _name;
  }

}
