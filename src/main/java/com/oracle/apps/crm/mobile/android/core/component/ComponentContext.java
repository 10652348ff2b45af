/*
 * Per-component context holding request and view handlers, a base URL, a property table and a
 * lazily built EL context. The handler and URL getters fall back to the parent component's context
 * when no local value is set, so a value set high in the tree is seen by every descendant that
 * sets none of its own. The EL context chains to the parent's EL context through a decorator and
 * registers this context, a page binding and a history binding under fixed names.
 */
package com.oracle.apps.crm.mobile.android.core.component;

import android.content.Context;
import android.view.View;

import com.oracle.apps.crm.mobile.android.core.application.RequestHandling;
import com.oracle.apps.crm.mobile.android.core.application.ViewHandling;
import com.oracle.apps.crm.mobile.android.core.binding.bindings.HistoryBinding;
import com.oracle.apps.crm.mobile.android.core.binding.bindings.PageBinding;
import com.oracle.apps.crm.mobile.android.core.el.ELContext;
import com.oracle.apps.crm.mobile.android.core.render.Canvas;

import java.net.URL;
import java.util.Hashtable;

public class ComponentContext
{

  /**
   * Name under which this context registers itself in its own EL context.
   */
  public static final String ELCONTEXT_NAME = "ComponentContext";
  public static final String IS_ACTION_TARGET = "IsActionTarget";

  private Component _component = null;

  private RequestHandling _requestHandler = null;

  private ViewHandling _viewHandler = null;
  
  private URL _baseUrl = null;
  
  private Hashtable<String, Object> _properties = null;
  
  private ELContext _elContext = null;
  
  public ComponentContext(Component component) 
  {
    _component = component;
    _properties = new Hashtable<String, Object>();
  }

  public RequestHandling getRequestHandler() 
  {
    // The parent lookup recurses, so the nearest ancestor with a handler wins; a root with no
    // handler returns null.
    return _requestHandler == null && _component.getParent() != null ? _component.getParent().getContext().getRequestHandler() : _requestHandler;
  }

  public void setRequestHandler(RequestHandling requestHandler) 
  {
    _requestHandler = requestHandler;
  }

  public ViewHandling getViewHandler() 
  {
    return _viewHandler == null && _component.getParent() != null ? _component.getParent().getContext().getViewHandler() : _viewHandler;
  }

  public void setViewHandler(ViewHandling viewHandler) 
  {
    _viewHandler = viewHandler;
  }
  
  public URL getBaseUrl() 
  {
    return _baseUrl == null && _component.getParent() != null ? _component.getParent().getContext().getBaseUrl() : _baseUrl;
  }

  public void setBaseUrl(URL baseUrl) 
  {
    _baseUrl = baseUrl;
  }  

  /**
   * Walks up from the given component to the first one that has a canvas; returns null if none is
   * found up to the root.
   */
  private Canvas _getCanvas(Component component) 
  {
    return component == null ? null : component.getCanvas() != null ? component.getCanvas() : _getCanvas(component.getParent());
  }
  
  /**
   * Returns the Android context of the nearest canvas's view, or null when there is no canvas or
   * the canvas has no view.
   */
  public Context getActivityContext()
  {
    Canvas canvas = _getCanvas(_component);
    View view = canvas != null ? canvas.getView() : null;
    return view != null ? view.getContext() : null;
  }
  
  public ELContext getElContext() 
  {
    // Built once on the first call; later calls reuse the same EL context.
    if (_elContext == null)
    {
      // The parent's EL context is used only when a parent with a context exists; otherwise the
      // decorator has no delegate and lookups stop here.
      ELContext parentContext = _component != null && _component.getParent() != null ? _component.getParent().getContext() != null ? _component.getParent().getContext().getElContext() : null : null;
      _elContext = new ELContextDecorator(parentContext);
      _elContext.putContext(ELCONTEXT_NAME, this);
    
      PageBinding pageBinding = new PageBinding(_component.getFormComponent());
      _elContext.putContext("Page", pageBinding);

      // The history binding gets whatever request handler resolves at this moment, which is null
      // if none is set yet on this context or its ancestors.
      HistoryBinding historyBinding = HistoryBinding.historyBinding(getRequestHandler());
      _elContext.putContext("History", historyBinding);
    }
    
    // Checked on every call, so a history binding created before any request handler could be
    // resolved receives one as soon as it can.
    HistoryBinding historyBinding = _elContext.getContext("History");
    if (historyBinding != null && historyBinding.getRequestHandling() == null)
      historyBinding.setRequestHandling(getRequestHandler());
    
    return _elContext;
  }

  /**
   * Returns the field itself, so changes made by a caller are seen by every holder of this
   * context; Hashtable rejects null keys and values.
   */
  public Hashtable<String,Object> getProperties()
  {
    return _properties;
  }

  
  /**
   * EL context that looks names up locally first and asks the parent's EL context only when the
   * local value is null, so names put at a lower level shadow the same names above.
   */
  private class ELContextDecorator extends ELContext 
  {
    private ELContext _delegate;
    
    public ELContextDecorator(ELContext delegate)
    {
      super();
      _delegate = delegate;
    }
    
    @Override
    public <T> T getContext(String name) 
    {
      T value = super.getContext(name);
      return value == null && _delegate != null ? _delegate.<T>getContext(name) : value;
    }    
  }
  
}
