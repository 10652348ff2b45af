/*
 * Holds one springboard panel whose items come from the "items" array in its data, limited to
 * command, commandButton and goCommand types. getItems returns the children of that array holder,
 * so it works only after setData has run.
 */
package com.oracle.apps.crm.mobile.android.common.component.layout.springboard;

import com.oracle.apps.crm.mobile.android.common.component.CommonComponent;
import com.oracle.apps.crm.mobile.android.core.component.Component;
import com.oracle.apps.crm.mobile.android.core.component.ComponentUtil;
import com.oracle.apps.crm.mobile.android.core.component.Data;
import com.oracle.apps.crm.mobile.android.core.component.components.PropertyArrayComponent;

import java.util.Arrays;
import java.util.List;

public class PanelSpringboardComponent extends CommonComponent {
    public static final String NAME = "panelSpringboard";

    private static final String ITEMS = "items";

    private PropertyArrayComponent _items;

    @Override
    public void setData(Data data) {
        super.setData(data);
        // Item types other than these three are passed to the factory as not allowed; the list is
        // fixed-size, since it comes from Arrays.asList.
        List<String> itemTypes = Arrays.asList("command", "commandButton", "goCommand");
        _items = ComponentUtil.createPropertyArrayComponent(data, ITEMS, itemTypes, this);
    }

    public List<Component> getItems() {
        // Returns the holder's live child list rather than a copy.
        return _items.getChildren();
    }
}
