/*
 * Multi-select choice whose value is the list of selected item values; setting a list rewrites
 * each item's selected flag by exact string match.
 */
package com.oracle.apps.crm.mobile.android.common.component.input;

import java.util.ArrayList;
import java.util.List;

public class SelectManyChoiceComponent extends SelectOneChoiceComponent
{
    public final static String NAME = "selectManyChoice";

    /**
     * Builds a new list in item order on each call; it is empty, not null, when nothing is
     * selected.
     */
    @Override
    public Object getValue()
    {
        ArrayList <String> values = new ArrayList <>();
        for (SelectItem item : getItems())
        {
            if (item.getSelected())
            {
                values.add(item.getValue());
            }
        }

        return values;
    }

    public void setValue(List <String> value)
    {
        // Read before the loop, because getValue reads the very flags the loop rewrites.
        List <String> previousValue = (List <String>) getValue();
        for (SelectItem item : getItems())
        {
            Boolean selected = value.contains(item.getValue());
            item.setSelected(selected);
        }

        super.setValue(value, previousValue);
    }
}
