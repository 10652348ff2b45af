/*
 * Extends the command component with a destination attribute. setData reads the destination
 * expression and publishes it into the component context's properties. Both invoke and getDisabled
 * evaluate it and, when it yields a non-empty string, rewrite the action's expression into a
 * Page.submitUrl.execute call before deferring to the parent. Without a destination the inherited
 * action runs unchanged.
 */
package com.oracle.apps.crm.mobile.android.common.component.nav;

import com.oracle.apps.crm.mobile.android.core.component.ComponentUtil;
import com.oracle.apps.crm.mobile.android.core.component.Data;
import com.oracle.apps.crm.mobile.android.core.el.ELContext;
import com.oracle.apps.crm.mobile.android.core.el.ELUtil;
import com.oracle.apps.crm.mobile.android.core.el.ValueExpression;

/**
 * A component which supports an action, or a button/link backed by an action. With
 * Command tag, the user could specify this specifically, but with "go" takes a destination.
 */
public class GoCommandComponent extends CommandComponent {

  public static final String NAME = "goCommand";
  
  public static final String DESTINATION = "destination";
  /**
   * Holds the same key string as DESTINATION; this one names the entry placed in the component
   * context's properties.
   */
  public static final String COMPONENT_CONTEXT_PROPERTY_DESTINTION = "destination";

  @Override
  public void setData(Data data) {
    super.setData(data);
    final Class<String> stringClass = String.class;
    final ELContext ctx = getContext().getElContext();
    _destination = ComponentUtil.getValueExpression(data, DESTINATION, stringClass, ctx);
    // When the data has no destination, nothing is put, so an entry already in the context stays
    // as it was.
    if (null != _destination)
      getContext().getProperties().put(COMPONENT_CONTEXT_PROPERTY_DESTINTION, _destination);
  }

  
  /**
   * Invokes the action represented by this object.
   */
  @Override
  public Object invoke() {
    // A destination that evaluates to null or "" leaves the current action expression as it is;
    // otherwise the value goes through ELUtil.escapeLiteral before it is placed between the quotes
    // of the execute argument.
    if (null != _destination) {
      final String dest = ComponentUtil.getStringValueFromExpression(_destination, getContext().getElContext());
      if (null != dest && dest.length() > 0)
        getAction().setExpressionString("#{Page.submitUrl.execute(\"" + ELUtil.escapeLiteral(dest) + "\")}");
    }
    return super.invoke();
  }
  
  @Override
  public boolean getDisabled() {
    // Repeats the rewrite so the action expression already targets the destination when the parent
    // decides the disabled state.
    if (null != _destination) {
      final String dest = ComponentUtil.getStringValueFromExpression(_destination, getContext().getElContext());
      if (null != dest && dest.length() > 0)
        getAction().setExpressionString("#{Page.submitUrl.execute(\"" + ELUtil.escapeLiteral(dest) + "\")}");
    }
    return super.getDisabled();
  }

  private ValueExpression _destination;

}
