/*
 * Contract for a node in a tree of UI components: each holds its Data, links to one parent and an
 * ordered list of children, carries a ComponentContext, and can render onto a Canvas. Lookups such
 * as the root, the enclosing form and a component by id walk this tree, and renderIfNeeded drives
 * rendering through it.
 */
package com.oracle.apps.crm.mobile.android.core.component;

import com.oracle.apps.crm.mobile.android.core.component.components.FormComponent;
import com.oracle.apps.crm.mobile.android.core.render.Canvas;
import com.oracle.apps.crm.mobile.android.core.render.RenderingContext;

import java.util.Date;
import java.util.List;

public interface Component
{

  public Data getData();

  public void setData(Data data);
  
  public String getUri();

  public Date getLastUpdated();

  public boolean getOffline();

  
  public Component getRoot();
  
  public FormComponent getFormComponent();

  public Component getParent();

  public void setParent(Component parent);

  /**
   * The generic return lets callers receive the child list typed as their own subtype without a
   * cast.
   */
  public <T extends Component> List<T> getChildren();

  public void insertChild(Component component,int index);
  
  public void addChild(Component component);
  
  public void removeChild(Component component);
  
  public void replaceChild(Component component,Component withComponent);

  public ComponentContext getContext();

  public void setContext(ComponentContext context);

  public String getComponentId();

  public Component findComponentWithId(String id);

  public Canvas getCanvas();

  public void setCanvas(Canvas canvas);

  public RenderingContext getRenderingContext();

  public boolean getNeedsRender();

  public void renderIfNeeded();
}
