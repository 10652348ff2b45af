/*
 * Binds a page whose content property holds list-style children. setData lets the base page bind
 * first and gathers the content entries into a temporary property array. It then moves each child
 * under the page's _content and detaches the array itself.
 */
package com.oracle.apps.crm.mobile.android.common.component.layout.list;

import com.oracle.apps.crm.mobile.android.common.component.layout.PageComponent;
import com.oracle.apps.crm.mobile.android.core.component.Component;
import com.oracle.apps.crm.mobile.android.core.component.ComponentUtil;
import com.oracle.apps.crm.mobile.android.core.component.Data;
import com.oracle.apps.crm.mobile.android.core.component.components.PropertyArrayComponent;

import java.util.ArrayList;
import java.util.List;

public class PageListComponent extends PageComponent
{
  // ===========================================================================
  // Constant(s)
  // ===========================================================================

  public static final String NAME = "pageList";

  public static final String CONTENT = "content";

  // ===========================================================================
  // Method(s)
  // ===========================================================================

  @Override
  public void setData(Data data)
  {
    super.setData(data);

    // Content array.
    List<String> supportedTypes = new ArrayList<String>();
    // Only these three child types are taken from the content property, and panel lists are
    // matched through PanelListComponent's own name constant.
    supportedTypes.add(PanelListComponent.NAME);
    supportedTypes.add("selectOneListOfValues");
    supportedTypes.add("selectManyListOfValues");

    PropertyArrayComponent pageContent = ComponentUtil.createPropertyArrayComponent(data,
        CONTENT, supportedTypes, this);
    // Walks a copy of the child list, because reparenting a child may change the array's own
    // children while the loop runs.
    for (Component component : new ArrayList<Component>(pageContent.getChildren()))
    {
      component.setParent(_content);
    }
    // Detaches the wrapper array from this page, since its children already hang from _content.
    pageContent.setParent(null);
  }

}
