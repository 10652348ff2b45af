package com.oracle.apps.crm.mobile.android.core.component.components;

import com.oracle.apps.crm.mobile.android.core.binding.Binding;
import com.oracle.apps.crm.mobile.android.core.binding.bindings.model.IterableBinding;
import com.oracle.apps.crm.mobile.android.core.component.Component;
import com.oracle.apps.crm.mobile.android.core.component.ComponentImpl;
import com.oracle.apps.crm.mobile.android.core.component.ComponentUtil;
import com.oracle.apps.crm.mobile.android.core.component.Data;
import com.oracle.apps.crm.mobile.android.core.el.ValueExpression;

/**
 * ForEach Component definition
 * 
 */
public class ForEachComponent extends ComponentImpl
{
  public static final String NAME = "forEach";
  public static final String _ITEMS = "items";
  public static final String _VAR = "var";
  public static final String _CONTENT = "content";

  private ValueExpression _items;
  private ValueExpression _var;
  private PropertyArrayComponent _content;

  /**
   * Children of content are cloned once per item and created under this component's parent, each
   * with var bound to that item. Afterwards the forEach detaches itself.
   */
  public void setData(Data data)
  {
    super.setData(data);
    _items = ComponentUtil.getValueExpression(data, _ITEMS, Object.class, getContext().getElContext());
    _var = ComponentUtil.getValueExpression(data, _VAR, Object.class , getContext().getElContext());
    _content = ComponentUtil.createPropertyArrayComponent(data, _CONTENT , this);

    // Unroll the loop if we aren't contained in an archive.  If we are
    // contained in an archive, it's too early to unroll.
    if (!isContainedInAnArchive())
    {
      // Walk through each item of the iterable binding, and unroll the
      // loop into the parent
      IterableBinding value = getValue();
      String var = getVar();
      if (_content != null && value != null && var != null)
      {
        while (value.hasNext())
        {
          Binding contextObject = value.next();
          // Get the list of components that were specifed as children of this
          // loop.  When unrolling, we don't want to put in the original list,
          // but rather a copy so that each execution iteration only sees one
          // instance of the object.
          for (Component child : _content.getChildren())
          {
            // The data is cloned so that each iteration's components own separate data and the
            // template children stay unchanged.
            Data copiedData = child.getData().clone();
            Component copiedChild = ComponentUtil.createComponentFromData(copiedData, getParent());
            copiedChild.getContext().getElContext().putContext(var, contextObject);
          }
        }
      }
    }
    // This runs after unrolling because isContainedInAnArchive and the unroll both depend on the
    // parent set before it.
    setParent(null);
  }

  public IterableBinding getValue()
  {
    if (_items == null)
      return null;
    Object value = _items.getValue(getContext().getElContext());
    // Any value other than an IterableBinding is treated as no items.
    return value instanceof IterableBinding ? (IterableBinding)value : null;
  }

  public String getVar()
  {
    // A var value that is not a String throws ClassCastException.
    return _var == null ? null : (String)_var.getValue(getContext().getElContext());
  }

  private boolean isContainedInAnArchive()
  {
    Component parent = getParent();
    while (parent != null)
    {
      if (parent instanceof ArchiveComponent)
      {
        return true;
      }
      parent = parent.getParent();
    }
    return false;
  }

}
