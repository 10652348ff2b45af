/*
 * Builds a page whose 'content' property holds carousel components. setData creates them through
 * ComponentUtil with this page as a temporary parent. It then moves each one under the content
 * container inherited from PageComponent and detaches the holder, so the carousels end up as
 * children of that container.
 */
package com.oracle.apps.crm.mobile.android.common.component.layout.carousel;

import com.oracle.apps.crm.mobile.android.common.component.layout.PageComponent;
import com.oracle.apps.crm.mobile.android.core.component.Component;
import com.oracle.apps.crm.mobile.android.core.component.ComponentUtil;
import com.oracle.apps.crm.mobile.android.core.component.Data;
import com.oracle.apps.crm.mobile.android.core.component.components.PropertyArrayComponent;

public class PageCarouselComponent
        extends PageComponent
{
    public static final String NAME = "pageCarousel";
    public static final String CONTENT = "content";


    @Override
    public void setData(Data data)
    {
        super.setData(data);

        // Each element of 'content' is created under the carousel name, so getComponent on the
        // page side decides which component is built.
        PropertyArrayComponent pageContent = ComponentUtil.createPropertyArrayComponent(data,
                                                                                        CONTENT,
                                                                                        CarouselComponent.NAME,
                                                                                        this);
        // Move the created carousels under the page content and detach the temporary holder.
        for (Component component : new java.util.ArrayList<Component>(pageContent.getChildren()))
        {
            // Iterating over a copy keeps the loop off pageContent's own child list while each
            // child changes parent.
            component.setParent(this._content);
        }

        pageContent.setParent(null);
    }
}
