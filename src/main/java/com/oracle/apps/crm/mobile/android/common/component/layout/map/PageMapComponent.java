/*
 * Binds a page whose content property holds maps. After the base page binds, setData gathers the
 * map children in a temporary property array, moves each one under the page's _content and then
 * detaches the array.
 */
package com.oracle.apps.crm.mobile.android.common.component.layout.map;

import com.oracle.apps.crm.mobile.android.common.component.layout.PageComponent;
import com.oracle.apps.crm.mobile.android.core.component.Component;
import com.oracle.apps.crm.mobile.android.core.component.ComponentUtil;
import com.oracle.apps.crm.mobile.android.core.component.Data;
import com.oracle.apps.crm.mobile.android.core.component.components.PropertyArrayComponent;

import java.util.ArrayList;
import java.util.List;

public class PageMapComponent extends PageComponent
{
  // ===========================================================================
  // Constant(s)
  // ===========================================================================

  public static final String NAME = "pageMap";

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
    // Only map children are taken from the content property, matched by MapComponent's name
    // constant.
    supportedTypes.add(MapComponent.NAME);


    PropertyArrayComponent pageContent = ComponentUtil.createPropertyArrayComponent(data,
        CONTENT, supportedTypes, this);
    // Iterates a copy, because reparenting a child may alter the array's child list during the
    // loop.
    for (Component component : new ArrayList<Component>(pageContent.getChildren()))
    {
      component.setParent(_content);
    }
    // Detaches the wrapper array, leaving the maps attached to _content.
    pageContent.setParent(null);
  }

}
