/*
 * Builds a page whose 'content' property holds form panels. setData creates them through
 * ComponentUtil under a temporary holder. It then moves each panel under the content container
 * inherited from PageComponent and detaches the holder, leaving the forms as that container's
 * children.
 */
package com.oracle.apps.crm.mobile.android.common.component.layout.form;

import com.oracle.apps.crm.mobile.android.common.component.layout.PageComponent;
import com.oracle.apps.crm.mobile.android.core.component.Component;
import com.oracle.apps.crm.mobile.android.core.component.ComponentUtil;
import com.oracle.apps.crm.mobile.android.core.component.Data;
import com.oracle.apps.crm.mobile.android.core.component.components.PropertyArrayComponent;

public class PageFormComponent
        extends PageComponent
{
    public static final String NAME = "pageForm";
    public static final String CONTENT = "content";


    @Override
    public void setData(Data data)
    {
        super.setData(data);

        // Each element of 'content' is created under the panelForm name defined by
        // PanelFormComponent.
        PropertyArrayComponent pageContent = ComponentUtil.createPropertyArrayComponent(data,
                                                                                        CONTENT,
                                                                                        PanelFormComponent.NAME,
                                                                                        this);
        // Move the created forms under the page content and detach the temporary holder.
        for (Component component : new java.util.ArrayList<Component>(pageContent.getChildren()))
        {
            // Iterating over a copy keeps the loop off pageContent's own child list while each
            // panel changes parent.
            component.setParent(this._content);
        }

        pageContent.setParent(null);
    }
}
