/*
 * Collects the non-empty attribute strings of its queryCriteria children once, in setData, and
 * wraps them together with the iterator expression in a QueryBinding. That QueryBinding is what
 * getBinding returns. The attributes are evaluated only at setData time, so later changes to their
 * expressions do not reach the stored field list.
 */
package com.oracle.apps.crm.mobile.android.core.component.components.model;

import com.oracle.apps.crm.mobile.android.core.binding.Binding;
import com.oracle.apps.crm.mobile.android.core.binding.bindings.model.QueryBinding;
import com.oracle.apps.crm.mobile.android.core.component.Component;
import com.oracle.apps.crm.mobile.android.core.component.ComponentImpl;
import com.oracle.apps.crm.mobile.android.core.component.ComponentUtil;
import com.oracle.apps.crm.mobile.android.core.component.Data;
import com.oracle.apps.crm.mobile.android.core.component.components.PropertyArrayComponent;
import com.oracle.apps.crm.mobile.android.core.el.ValueExpression;

import java.util.ArrayList;
import java.util.List;

public class QueryBindingComponent extends ComponentImpl implements BindingComponent {
  private static final String _NAME = "name";
  private static final String _ITERATOR = "iterator";
  private static final String _QUERY_CRITERIA = "queryCriteria";

  public static final String NAME = "queryBinding";

  private String _name;
  private ValueExpression _iterator;
  private QueryBinding _queryBinding;


  public void setData(Data data) {
    super.setData(data);

    _name = (String)ComponentUtil.getLiteralValue(data, _NAME, String.class);
    _iterator = ComponentUtil.getValueExpression(data, _ITERATOR, Binding.class, getContext().getElContext());

    // Without a queryCriteria array, the QueryBinding is still built, with an empty field list.
    PropertyArrayComponent queryCriteriaCompArray = ComponentUtil.createPropertyArrayComponent(data, _QUERY_CRITERIA, this);
    List<String> queryFields = new ArrayList<String>();
    if (queryCriteriaCompArray != null) {
      List<Component> queryCriteriaComps = queryCriteriaCompArray.getChildren();
      for (Component component : queryCriteriaComps) {
        // Every child must be a QueryCriteriaComponent, otherwise the cast throws
        // ClassCastException.
        QueryCriteriaComponent queryCriteriaComponent = (QueryCriteriaComponent)component;
        String attributeUri = queryCriteriaComponent.getAttribute();
        if ((attributeUri != null) && (attributeUri.length() > 0)) {
          queryFields.add(attributeUri);
        }
      }
    }

    // The iterator is passed as the unevaluated expression, not as the binding that getIterator
    // resolves.
    _queryBinding = new QueryBinding(queryFields, _iterator);
  }

  public Binding getIterator() {
    Binding binding = null;

    // Evaluated again on each call, and null when no iterator expression was given.
    if (_iterator != null) {
      binding = (Binding)_iterator.getValue(getContext().getElContext());
    }

    return binding;
  }

  public Binding getBinding() {
    return _queryBinding;
  }

  public String getName() {
    return _name;
  }

}
