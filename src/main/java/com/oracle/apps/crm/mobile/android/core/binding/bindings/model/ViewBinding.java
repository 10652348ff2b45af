package com.oracle.apps.crm.mobile.android.core.binding.bindings.model;

import com.oracle.apps.crm.mobile.android.core.binding.Binding;
import com.oracle.apps.crm.mobile.android.core.binding.BindingContainer;
import com.oracle.apps.crm.mobile.android.core.binding.ReadOnlyValueBinding;
import com.oracle.apps.crm.mobile.android.core.el.ELContext;
import com.oracle.apps.crm.mobile.android.core.model.View;

/**
 * ViewBinding is a read only container whose attributes contain state
 * associated with an underlying view.
 *
 * Currently ViewBinding provides read only access to the underlying views uri ("uri")
 * and url ("url").
 */
public class ViewBinding implements BindingContainer
{

  private static final String URI_BINDING = "uri";
  private static final String URL_BINDING = "url";
  /**
   * Created lazily in getBinding and reused afterwards, so repeated lookups return the same
   * instance.
   */
  private ReadOnlyValueBinding _uri;
  private ReadOnlyValueBinding _url;
  private View _view;

  /**
   * @param view instance defining underlying static view
   */
  public ViewBinding(View view) {
    _view = view;
  }
  
  private String _getUri() {
    // A null view gives null rather than an exception; the value is read on each call, so it
    // reflects the view's current state.
    return (_view  != null ) ? _view.getUri() : null;
  }

  private String _getUrl() {
    return (_view  != null ) ? _view.getUrl() : null;
  }

  public boolean isEnabled(ELContext elContext) {
    return true;
  }

  //TODO: Provide a sensible tag system.
  public int getTag() {
    return 0;
  }

  public Binding getBinding(String name) {
    //By default do nothing.
    Binding result = null;
    // Names match without regard to case; any name other than "uri" or "url" gives null.
    if (ViewBinding.URI_BINDING.equalsIgnoreCase(name)) {
      //Lazy instantiate the uri.
      if (_uri == null) {
        // The binding reads through to the view whenever it is asked for a value, so caching the
        // instance never returns stale data.
        _uri = new ReadOnlyValueBinding() {
          public boolean isEnabled(ELContext elContext) {
            return true;
          }
  
          public int getTag() {
            return 0;
          }
  
          public Object getInputValue() {
            return ViewBinding.this._getUri();
          }
        };
      }
      result = _uri;
    } else if (ViewBinding.URL_BINDING.equalsIgnoreCase(name)) {
      //Lazy instantiate the url.
      if (_url == null) {
        _url = new ReadOnlyValueBinding() {
          public boolean isEnabled(ELContext elContext) {
            return true;
          }

          public int getTag() {
            return 0;
          }

          public Object getInputValue() {
            return ViewBinding.this._getUrl();
          }
        };
      }
      result = _url;
    }
    return result;
  }
}
