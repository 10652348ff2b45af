/*
 * Single-choice input whose options are SelectItem children built from the "items" array of the
 * component data, each exposing label, value, selected and autoExecute through EL expressions.
 * setData must run first: it builds the items and the bound value expression, and unless this is a
 * SelectManyChoiceComponent it leaves the first item selected when none was. The current value
 * comes from the bound expression, falling back to the selected item, and setValue rewrites every
 * item's selected flag before handing new and prior values to InputComponent.
 */
package com.oracle.apps.crm.mobile.android.common.component.input;

import com.oracle.apps.crm.mobile.android.common.component.CommonComponent;
import com.oracle.apps.crm.mobile.android.core.component.Component;
import com.oracle.apps.crm.mobile.android.core.component.ComponentUtil;
import com.oracle.apps.crm.mobile.android.core.component.Data;
import com.oracle.apps.crm.mobile.android.core.component.components.PropertyArrayComponent;
import com.oracle.apps.crm.mobile.android.core.el.ELContext;
import com.oracle.apps.crm.mobile.android.core.el.ValueExpression;

import java.util.List;

public class SelectOneChoiceComponent extends InputComponent
{
    public static final String NAME = "selectOneChoice";
    private static final String ITEMS = "items";

    private PropertyArrayComponent _items;

    private final static String VALUE = "value";

    /**
     * One option; as an inner class each instance belongs to an enclosing choice component, and
     * each getter re-evaluates its expression against the current EL context instead of caching a
     * result.
     */
    public class SelectItem extends CommonComponent
    {
        private final static String SELECTITEM_VALUE = VALUE;
        private final static String SELECTITEM_LABEL = "label";
        private final static String SELECTITEM_SELECTED = "selected";
        private final static String SELECTITEM_AUTOEXECUTE = "autoExecute";
        private final static String SELECTITEM_NAME = "item";
        private ValueExpression _label;
        private ValueExpression _value;
        private ValueExpression _selected;
        private ValueExpression _autoExecute;

        public SelectItem()
        {
            super();
        }

        @Override
        public void setData(Data data)
        {
            super.setData(data);
            Class <String> stringType = String.class;
            ELContext elContext = this.getContext().getElContext();
            _label = ComponentUtil.getValueExpression(data, SELECTITEM_LABEL, stringType, elContext);
            _value = ComponentUtil.getValueExpression(data, SELECTITEM_VALUE, stringType, elContext);
            // Selected and autoExecute are typed as Number here yet read back through
            // getBooleanValueFromExpression, with false as the default.
            _selected = ComponentUtil.getValueExpression(data, SELECTITEM_SELECTED, Number.class, elContext);
            _autoExecute = ComponentUtil.getValueExpression(data, SELECTITEM_AUTOEXECUTE, Number.class, elContext);
        }

        public String getValue()
        {
            return ComponentUtil.getStringValueFromExpression(_value, null, this.getContext().getElContext());
        }

        public String getLabel()
        {
            return ComponentUtil.getStringValueFromExpression(_label, null, this.getContext().getElContext());
        }

        public Boolean getSelected()
        {
            return ComponentUtil.getBooleanValueFromExpression(_selected, false, this.getContext().getElContext());
        }

        public void setSelected(Boolean isSelected)
        {
            // Writes through the expression, so the flag lands in the bound data rather than in a
            // field of this object.
            _selected.setValue(this.getContext().getElContext(), isSelected);
        }

        public Boolean getAutoExecute()
        {
            return ComponentUtil.getBooleanValueFromExpression(_autoExecute, false, this.getContext().getElContext());
        }

        public String getNAME()
        {
            return SELECTITEM_NAME;
        }
    }

    @Override
    public void setData(Data data)
    {
        super.setData(data);
        ELContext elContext = this.getContext().getElContext();
        _items = ComponentUtil.createPropertyArrayComponent(data, ITEMS, this);
        _value = ComponentUtil.getValueExpression(data, VALUE, String.class, elContext);

        // Without a selected item, the first item becomes the selection and the bound value; a
        // select many choice may stay with nothing selected
        if (this instanceof SelectManyChoiceComponent)
        {
            return;
        }
        // selectedItem() itself marks the first item selected when none is, so after this call a
        // non-empty list always has a selection.
        SelectItem selectedItem = selectedItem();
        if (selectedItem == null)
        {
            List <SelectItem> items = this.getItems();
            if (items != null && items.size() > 0)
            {
                selectedItem = items.get(0);
                selectedItem.setSelected(true);
                this._value.setValue(this.getContext().getElContext(), selectedItem.getValue());
            }
        }
    }

    public List<SelectItem> getItems()
    {
        return _items.getChildren();
    }

    /**
     * Returns the first item flagged selected; with A unselected and B and C selected it returns
     * B. When none is flagged it marks the first item selected as a side effect and returns it, so
     * null comes back only for an empty list.
     */
    public SelectItem selectedItem()
    {
        SelectItem selectedItem = null;
        List <SelectItem> items = getItems();
        for (SelectItem item : items)
        {
            if (item.getSelected())
            {
                selectedItem = item;
                break;
            }
        }
        if (selectedItem == null)
        {
            if (items.size() > 0)
            {
                selectedItem = items.get(0);
                selectedItem.setSelected(true);
            }
        }

        return selectedItem;
    }

    /**
     * A non-null bound value is returned even if it matches no item; only a null value falls back
     * to the selected item, which may mark the first item selected.
     */
    @Override
    public Object getValue()
    {
        String valueString = ComponentUtil.getStringValueFromExpression(_value, getContext().getElContext());
        if (valueString == null)
        {
            SelectItem selected = selectedItem();
            if (selected != null)
            {
                valueString = selected.getValue();
            }
        }

        return valueString;
    }

    public void setValue(String theValue)
    {
        String val = theValue;
        // Captured before the loop so the reported prior value reflects the old flags; afterwards
        // exactly the items whose value equals theValue are selected, and a value matching none
        // leaves all unselected.
        Object previousValue = getValue();
        for (SelectItem item : getItems())
        {
            item.setSelected(item.getValue().equals(val));
        }
        super.setValue(val, previousValue);
    }

    public static String getNAME()
    {
        return NAME;
    }

    /**
     * A name equal to "item" in any letter case yields a new SelectItem bound to this instance;
     * any other name goes to InputComponent.
     */
    @Override
    public Component getComponent(String name)
    {
        return "item".equalsIgnoreCase(name) ? new SelectItem() : super.getComponent(name);
    }
}
