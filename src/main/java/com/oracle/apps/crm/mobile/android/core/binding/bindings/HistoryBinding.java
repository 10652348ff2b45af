/*
 * Exposes the navigation history's top and back actions as a binding container. getBinding matches
 * "top" or "back" case-insensitively and returns a cached ActionBinding whose execute and
 * isEnabled call this object's top/back and topEnabled/backEnabled, which consult the request
 * handler's history. With no request handler set, both actions do nothing and report disabled.
 */
package com.oracle.apps.crm.mobile.android.core.binding.bindings;

import com.oracle.apps.crm.mobile.android.core.application.RequestHandling;
import com.oracle.apps.crm.mobile.android.core.binding.ActionBinding;
import com.oracle.apps.crm.mobile.android.core.binding.Binding;
import com.oracle.apps.crm.mobile.android.core.binding.BindingContainer;
import com.oracle.apps.crm.mobile.android.core.el.ELContext;

public class HistoryBinding
  implements BindingContainer
{
  public static final String NAME = "History";
  private static final String BACK_BINDING = "back";
  private static final String TOP_BINDING = "top";

  /**
   * Returned by getTag of the top and back action bindings; the container itself returns 0.
   */
  public static final int TOP_BINDING_TAG = 20001;
  public static final int BACK_BINDING_TAG = 20002;

  private RequestHandling _requestHandler = null;
  private ActionBinding _top = null;
  private ActionBinding _back = null;

  public HistoryBinding(RequestHandling requestHandler)
  {
    _requestHandler = requestHandler;
  }

  public static HistoryBinding historyBinding(RequestHandling requestHandler)
  {
    return new HistoryBinding(requestHandler);
  }

  public void setRequestHandling(RequestHandling requestHandler)
  {
    _requestHandler = requestHandler;
  }

  public RequestHandling getRequestHandling()
  {
    return _requestHandler;
  }

  public boolean isEnabled(ELContext elContext)
  {
    return true;
  }

  /**
   * Moves to the top only when a handler exists and its history reports a top entry; otherwise
   * nothing happens.
   */
  public void top(ELContext elContext)
  {
    if ((_requestHandler != null) && (_requestHandler.getHistory().hasTop()))
    {
      _requestHandler.getHistory().top();
    }
  }

  /**
   * Overload called by the action binding; the parameter is accepted but unused and the result is
   * always null.
   */
  public Object top(String topParam,
                    ELContext elContext)
  {
    top(elContext);
    return null;
  }

  /**
   * Returns false rather than failing when no request handler is set.
   */
  public Boolean topEnabled(ELContext elContext)
  {
    return (_requestHandler != null) ? _requestHandler.getHistory().hasTop() : false;
  }

  /**
   * Mirrors top: navigates back only when the history reports a back entry.
   */
  public void back(ELContext elContext)
  {
    if ((_requestHandler != null) && (_requestHandler.getHistory().hasBack()))
    {
      _requestHandler.getHistory().back();
    }
  }

  public Object back(String backParam,
                     ELContext elContext)
  {
    back(elContext);
    return null;
  }

  public Boolean backEnabled(ELContext elContext)
  {
    return (_requestHandler != null) ? _requestHandler.getHistory().hasBack() : false;
  }

  private ActionBinding _getTop()
  {
    // Built once and cached in _top, so repeated getBinding calls return the same instance.
    if (_top == null)
    {
      class Binding
        implements ActionBinding
      {
        public Object execute(Object[] args,
                              ELContext elContext)
        {
          // args must be non-null; a first argument that is not a String fails the cast, and an
          // empty array passes null.
          top((args.length > 0) ? (String) args[0] : null, elContext);
          return null;
        }

        public boolean isEnabled(ELContext elContext)
        {
          // Enablement is re-read from the history on each call, not cached.
          return topEnabled(elContext);
        }

        public int getTag()
        {
          return TOP_BINDING_TAG;
        }
      }
      _top = new Binding();
    }
    return _top;
  }

  private ActionBinding _getBack()
  {
    // Same lazy caching as _getTop, stored in _back.
    if (_back == null)
    {
      class Binding
        implements ActionBinding
      {
        public Object execute(Object[] args,
                              ELContext elContext)
        {
          back((args.length > 0) ? (String) args[0] : null, elContext);
          return null;
        }

        public boolean isEnabled(ELContext elContext)
        {
          return backEnabled(elContext);
        }

        public int getTag()
        {
          return BACK_BINDING_TAG;
        }
      }
      _back = new Binding();
    }
    return _back;
  }

  /**
   * Any other name, including null, yields null.
   */
  public Binding getBinding(String propertyName)
  {
    Binding binding = null;
    if (TOP_BINDING.equalsIgnoreCase(propertyName))
    {
      binding = _getTop();
    }
    else if (BACK_BINDING.equalsIgnoreCase(propertyName))
    {
      binding = _getBack();
    }
    return binding;
  }

  @Override public int getTag()
  {
    return 0;
  }
}
