package com.oracle.apps.crm.mobile.android.core.binding.bindings.model;

import com.oracle.apps.crm.mobile.android.core.binding.IndexedValueBinding;
import com.oracle.apps.crm.mobile.android.core.el.ELContext;
import com.oracle.apps.crm.mobile.android.core.model.View;

import java.util.Iterator;
import java.util.List;

/**
 * ViewsBinding looks up a static view by its view name uri and
 * returns a ViewBinding for it.  Values cannot be set.
 */
public class ViewsBinding implements IndexedValueBinding
{
  private boolean _enabled = false;
  private List<View> _views = null;

  /**
   * @param enabled status of the views binding
   * @param views list containing static view declarations
   */
  public ViewsBinding(boolean enabled,  List<View> views) {
    _enabled = enabled;
    _views = views;
  }

  /**
   * Deliberately left empty: writes are ignored, since views are read only.
   */
  public void setInputValue(Object key, Object value, ELContext elContext) {
  }

  public Object getInputValue(Object key, ELContext elContext) {
    Object result = null;
    // A null list or a null key gives null. The key is compared with equals, so it must be of the
    // same type as getViewNameUri's result to match.
    if (_views != null && key != null) {
      Iterator<View> items = _views.iterator();
      while(items.hasNext()) {
        View current = items.next();
        // When several views share a name uri, the first one in list order wins.
        if (key.equals(current.getViewNameUri())) {
          // A new ViewBinding is made on every lookup, so callers never share its lazily created
          // bindings.
          result = new ViewBinding(current);
          break;
        }
      }
    }
    return result;
  }

  public boolean isEnabled(ELContext elContext) {
    return _enabled;
  }

  //TODO: Provide a sensible tag system.
  public int getTag() {
    return 0;
  }
}
