/*
 * Base component that stores its Data, resolves uri, lastUpdated and offline as EL value
 * expressions, and keeps an ordered child list with a back-link to its parent. Setting data also
 * stores a copy in local storage under the resolved uri and, when the offline settings allow it,
 * records view and entity links in the model. Parent and child links are kept in step: setParent
 * and the child-list methods call each other, each guarded so the mutual calls stop after one
 * round. Rendering walks the tree depth-first through a renderer fetched lazily from the renderer
 * factories.
 */
package com.oracle.apps.crm.mobile.android.core.component;

import com.oracle.apps.crm.mobile.android.common.application.Settings;
import com.oracle.apps.crm.mobile.android.core.application.LocalStorage;
import com.oracle.apps.crm.mobile.android.core.component.components.FormComponent;
import com.oracle.apps.crm.mobile.android.core.convert.Converter;
import com.oracle.apps.crm.mobile.android.core.el.ValueExpression;
import com.oracle.apps.crm.mobile.android.core.model.Model;
import com.oracle.apps.crm.mobile.android.core.render.Canvas;
import com.oracle.apps.crm.mobile.android.core.render.Renderer;
import com.oracle.apps.crm.mobile.android.core.render.RendererFactories;
import com.oracle.apps.crm.mobile.android.core.render.RenderingContext;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ComponentImpl implements Component,ComponentFactory 
{
  /**
   * Keys into the component's Data; uri, lastUpdated and offline are read as EL expressions, and
   * the last three keys drive offline model recording.
   */
  public static final String TYPE = "type";
  public static final String ID = "id";
  private static final String URI = "uri";
  private static final String LAST_UPDATED = "lastUpdated";
  private static final String OFFLINE = "offline";
  public static final String RENDERED = "rendered";
  private static final String COLLECTION_URIS = "collectionUris";
  private static final String VIEW_NAME_URI = "viewNameUri";
  private static final String ENTITY_URI = "entityUri";
  
  private ComponentContext _context = null;
  private Data _data = null;
  private String _id = null;
  private Component _parent = null;
  private List<Component> _children = null;
  private Canvas _canvas = null;
  private Renderer<Component> _renderer = null;
  private RenderingContext _renderingContext = null;
  /**
   * Set by setData and setCanvas, cleared at the end of renderIfNeeded.
   */
  private boolean _needsRender = false;

  private ValueExpression _uri;
  private ValueExpression _lastUpdated;
  private ValueExpression _offline;

  public ComponentImpl() 
  {
    // The context is given this instance so its getters can fall back to the parent's context.
    _context = new ComponentContext(this);
    _renderingContext = new RenderingContext();
    _children = new ArrayList<Component>();
  }
  
  public Data getData() 
  {
    return _data;
  }

  /**
   * Records links in the model only when in-app offline mode is off and both the allow-offline and
   * encrypted-storage settings are on.
   */
  private void _recordOfflineModel()
  {
    // offline model recording is only applicable when in app offline mode is not active
    if (!Settings.getCurrentInstance().getInAppOfflineMode())
    {
      if (Settings.getCurrentInstance().getAllowOffline() && Settings.getCurrentInstance().getInAppStorageEncrypted())
      {
        Model model = Model.getCurrentInstance();
        
        // offline views for collections
        ValueExpression offlineCollectionUriExpression = ComponentUtil.getValueExpression(_data,COLLECTION_URIS,String.class,getContext().getElContext());
        final String offlineCollectionUrisValue = ComponentUtil.getStringValueFromExpression(offlineCollectionUriExpression,getContext().getElContext());
        // Splitting on whitespace can yield an empty first item, e.g. " a b" gives ["", "a", "b"],
        // which is why each item's length is checked before use.
        final String[] offlineCollectionUriValues = offlineCollectionUrisValue != null ? offlineCollectionUrisValue.split("\\s+") : null;
        ValueExpression offlineViewNameUriExpression = ComponentUtil.getValueExpression(_data,VIEW_NAME_URI,String.class,getContext().getElContext());
        final String offlineViewNameUriValue = ComponentUtil.getStringValueFromExpression(offlineViewNameUriExpression,getContext().getElContext());
        ValueExpression offlineEntityUriExpression = ComponentUtil.getValueExpression(_data,ENTITY_URI,String.class,getContext().getElContext());
        final String offlineEntityUriValue = ComponentUtil.getStringValueFromExpression(offlineEntityUriExpression,getContext().getElContext());
        final String uri = ComponentUtil.getStringValueFromExpression(_uri,getContext().getElContext());
        // View-to-collection links need a uri, a view name and no entity uri; when an entity uri
        // is present the view is tied to the entity instead.
        if (uri != null && uri.length() > 0 && offlineCollectionUriValues != null && offlineCollectionUriValues.length > 0 && offlineViewNameUriValue != null && offlineViewNameUriValue.length() > 0 && (offlineEntityUriValue == null || offlineEntityUriValue.length() == 0))
        {
          for (String offlineCollectionUri : offlineCollectionUriValues)
          {
            if (offlineCollectionUri.length() > 0)
              model.addViewToCollection(uri, offlineCollectionUri, offlineViewNameUriValue);
          }
        }

        // offline views for entities
        if (uri != null && uri.length() > 0 && offlineEntityUriValue != null && offlineEntityUriValue.length() > 0 && offlineViewNameUriValue != null && offlineViewNameUriValue.length() > 0)
          model.addViewToEntity(uri, offlineEntityUriValue, offlineViewNameUriValue);
        
        // offline entities for collections
        if (offlineEntityUriValue != null && offlineEntityUriValue.length() > 0 && offlineCollectionUriValues != null && offlineCollectionUriValues.length > 0)
          for (String offlineCollectionUri : offlineCollectionUriValues)
          {
            // Entity-to-collection links need no uri of this component, only the entity uri and
            // the collection uris.
            if (offlineCollectionUri.length() > 0)
              model.addEntityToCollection(offlineEntityUriValue, offlineCollectionUri);
          }
      }
    }
  }
  
  /**
   * Always clears the child list and marks the component for rendering, even for null data; the
   * cleared children's own parent links are left as they are.
   */
  public void setData(Data data) 
  {
    _data = data;
    
    if (_data != null)
    {
      // The id is read as a plain string, not as an EL expression.
      _id = _data.get(ID,String.class);
      
      _uri = ComponentUtil.getValueExpression(_data,URI,String.class,getContext().getElContext());
      final String uri = _uri != null ? ComponentUtil.getStringValueFromExpression(_uri,getContext().getElContext()) : null;

      // when uri is resolvable, store a copy of the data marked as offline with the current date,
      // so that the respective model is available offline
      if (uri != null && uri.length() > 0)
      {
        // The offline flag and the current time are set on the clone, which is then stored under
        // the resolved uri; this happens on every setData whose uri resolves to a non-empty
        // string.
        Data modifiedData = _data.clone();
        modifiedData.set(OFFLINE,Boolean.toString(true));
        modifiedData.set(LAST_UPDATED,Converter.toString(new Date()));
        LocalStorage.getCurrentInstance().storeData(modifiedData, uri);
      }      
      
      _lastUpdated = ComponentUtil.getValueExpression(_data,LAST_UPDATED,Date.class,getContext().getElContext());
      _offline = ComponentUtil.getValueExpression(_data,OFFLINE,Boolean.class,getContext().getElContext());

      // Must run after _uri is assigned, because recording resolves it.
      _recordOfflineModel();
    }
    else
       _id = null;
       
    _children.clear();
    _needsRender = true;
  }

  /**
   * As a ComponentFactory this class declines every tag.
   */
  public Component getComponent(String tag) 
  {
    return null;
  }

  public String getUri() 
  {
    return ComponentUtil.getStringValueFromExpression(_uri,getContext().getElContext());
  }

  public Date getLastUpdated() 
  {
    // Returns null when no date resolves.
    return ComponentUtil.getDateValueFromExpression(_lastUpdated,null,getContext().getElContext());
  }

  public boolean getOffline() 
  {
    // Defaults to false when no value resolves.
    return ComponentUtil.getBooleanValueFromExpression(_offline,false,getContext().getElContext());
  }

  public Component getRoot() 
  {
    Component parent = getParent();
    // Recurses upward until it reaches the component with no parent.
    return parent != null ? parent.getRoot() : this;
  }
  
  public FormComponent getFormComponent() 
  {
    // Returns this component if it is a form, otherwise the nearest form ancestor, or null when
    // there is none.
    FormComponent formComponent = this instanceof FormComponent ? (FormComponent)this : getParent() != null ? getParent().getFormComponent() : null;
    return formComponent;
  }
  
  public Component getParent()
  {
    return _parent;
  }

  public void setParent(Component parent) 
  {
    // The inequality guard ends the mutual recursion: addChild calls setParent(this) back, finds
    // the parent already set and returns. Removing from the old parent calls setParent(null) back,
    // which clears _parent briefly before it is set to the new one.
    if (_parent != parent)
    {
      if (_parent != null)
        _parent.removeChild(this);
      
      _parent = parent;
      
      if (_parent != null)
      {
        _parent.addChild(this);
        // Handlers resolved through the new parent's ancestors are copied here as local values, so
        // they no longer follow later changes to the parent.
        getContext().setRequestHandler(_parent.getContext().getRequestHandler());
        getContext().setViewHandler(_parent.getContext().getViewHandler());
      }
    }
  }

  @SuppressWarnings("unchecked")
  public <T extends Component> List<T> getChildren() 
  {
    // Casts through the raw List and returns the list itself, so callers can change the children
    // directly; element types are unchecked.
    return (List<T>)(List)_children;
  }

  public ComponentContext getContext() 
  {
    return _context;
  }

  public void setContext(ComponentContext context) 
  {
    _context = context;
  }

  public String getComponentId() 
  {
    return _id;
  }

  public Canvas getCanvas() 
  {
    return _canvas;
  }

  public void setCanvas(Canvas canvas) 
  {
    _canvas = canvas;
    // A new canvas means the component must be drawn again.
    _needsRender = true;
  }
  
  public RenderingContext getRenderingContext() 
  {
    return _renderingContext;
  }
  
  public boolean getNeedsRender() 
  {
    return _needsRender;
  }

  
  public Renderer<Component> getRenderer() 
  {
    // Looked up once and cached; a null from the factories is not cached, so the lookup repeats on
    // each call.
    if (_renderer == null)
      _renderer = RendererFactories.getCurrentInstance().getRenderer(this);
    return _renderer;
  }

  /**
   * beforeRender and afterRender run on every call while render runs only when flagged. Children
   * are visited here unless the renderer draws them itself, and each visited child runs its own
   * hooks even if it needs no render. The flag is cleared even when there is no renderer.
   */
  public void renderIfNeeded() 
  {
    Renderer<Component> renderer = getRenderer();

    if (renderer != null)
      renderer.beforeRender(this, getCanvas(), getRenderingContext());
    
    if (renderer != null && getNeedsRender())
      renderer.render(this, getCanvas(), getRenderingContext());
    
    if (renderer == null || !renderer.rendersChildren())
      for (Component child : getChildren()) 
        child.renderIfNeeded();
    
    if (renderer != null)
      renderer.afterRender(this, getCanvas(), getRenderingContext());
    
    _needsRender = false;
  }

  public Component findComponentWithId(String id) 
  {
    // A null id matches nothing; otherwise a depth-first search returns this component or the
    // first matching descendant in child order.
    Component component = id == null ? null : this;
    
    if (id != null)
    {
      String componentId = getComponentId();
      if (componentId == null || !componentId.equals(id))
      {
        component = null;
        for (Component child : getChildren()) 
        {
          component = child.findComponentWithId(id);
          if (component != null)
            break;
        }
      }
    }

    return component;
  }

  public void insertChild(Component component,int index)
  {
    //add a child at the given location. if the child is already present (indicated by indexOf) it is moved there,
    //with the index kept within the bounds of the list
    int currentIndex = _children.indexOf(component);
    if (currentIndex < 0)
    {
      // A new child needs an index from 0 to size, or add throws IndexOutOfBoundsException.
      _children.add(index, component);
      // setParent sees a different parent, detaches the child from any old parent, then calls
      // addChild here, which finds it already listed and does nothing.
      component.setParent(this);
    }
    else if (currentIndex != index)
    {
      _children.remove(currentIndex);
      // After removal the list is one shorter, so with [A,B,C] and A moved to index 5 the index is
      // clamped to 2 and the result is [B,C,A].
      _children.add(Math.max(0, Math.min(index, _children.size())), component);
      component.setParent(this);
    }
  }
  
  
  public void addChild(Component component) 
  {
    // Duplicates are ignored, using equals through indexOf.
    if (_children.indexOf(component) < 0)
    {
      _children.add(component);
      component.setParent(this);
    }
  }

  public void removeChild(Component component) 
  {
    // A component not in the list is ignored; otherwise its parent link is cleared too.
    if (_children.indexOf(component) >= 0)
    {
      _children.remove(component);
      component.setParent(null);
    }
  }

  public void replaceChild(Component oldChild, Component newChild) 
  {
    //replace oldChild with newChild at the same position
    int currentIndex = _children.indexOf(oldChild);
    // Does nothing when oldChild is not a child.
    if (currentIndex >= 0)
    {
      // Adding at the index pushes oldChild to index+1, which is then removed: [A,B,C] with B
      // replaced by X becomes [A,X,B,C], then [A,X,C].
      _children.add(currentIndex, newChild);
      _children.remove(currentIndex + 1);
      
      // oldChild is already out of the list, so the removeChild that its setParent(null) calls
      // here finds nothing and returns.
      oldChild.setParent(null);

      //can now set parent
      newChild.setParent(this);
  
      //canvas needs to be updated as well
      newChild.setCanvas(oldChild.getCanvas());
    }
  }
}
