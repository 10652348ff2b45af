/*
 * Builds a list-of-values component from data: a simple query, paging commands, and entries that
 * each hold a name, value, disabled and selected flags, display items and their own commands.
 * setData creates each part through ComponentUtil factories, with this component as parent. The
 * casts there assume the factory yields the inner classes that getComponent supplies for the
 * "entry" and "commands" type names. The inner classes are not static, so each entry or command
 * set is tied to the outer instance that created it.
 */
package com.oracle.apps.crm.mobile.android.common.component.lov;

import com.oracle.apps.crm.mobile.android.common.component.CommonComponent;
import com.oracle.apps.crm.mobile.android.common.component.nav.CommandComponent;
import com.oracle.apps.crm.mobile.android.common.component.output.OutputTextComponent;
import com.oracle.apps.crm.mobile.android.common.component.query.QuerySimpleComponent;
import com.oracle.apps.crm.mobile.android.core.component.Component;
import com.oracle.apps.crm.mobile.android.core.component.ComponentUtil;
import com.oracle.apps.crm.mobile.android.core.component.Data;
import com.oracle.apps.crm.mobile.android.core.component.NullableInput;
import com.oracle.apps.crm.mobile.android.core.component.components.PropertyArrayComponent;
import com.oracle.apps.crm.mobile.android.core.el.ELContext;
import com.oracle.apps.crm.mobile.android.core.el.ValueExpression;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SelectOneListOfValuesComponent extends CommonComponent {
    public static final String NAME = "selectOneListOfValues";

    private static final String QUERY_SIMPLE = "querySimple";
    private static final String QUERY = "query";
    private static final String COMMANDS = "commands";
    private static final String CLICKABLE = "clickable";

    /**
     * Stays null until setData runs; getClickable then falls back to false.
     */
    private ValueExpression _clickable = null;

    @Override
    public void setData(Data data) {
        super.setData(data);

        ELContext context = getContext().getElContext();

        // The "query" property is built as a "querySimple" component and stored through setQuery.
        setQuery((QuerySimpleComponent) ComponentUtil.createPropertyComponent(data, QUERY, QUERY_SIMPLE, this));
        // The cast relies on getComponent returning SelectOneListOfValuesCommands for the
        // "commands" type.
        setCommands((SelectOneListOfValuesCommands) ComponentUtil.createPropertyMapComponent(data, COMMANDS, this));

        // Assigned directly to the field declared further down; field order in the class does not
        // affect this.
        _entries = ComponentUtil.createPropertyArrayComponent(data, ENTRIES, this);

        _clickable  = ComponentUtil.getValueExpression(data, CLICKABLE, Number.class, context);
    }

    public Component componentWithName(String name) {
        // Matches "entry" without regard to case, unlike getComponent. Every other name goes to
        // the superclass lookup, so "commands" is not handled by this method.
        return ENTRY.equalsIgnoreCase(name) ? new SelectOneListOfValuesEntry() : super.getComponent(name);
    }

    private static final String ENTRIES = "entries";
    private static final String ENTRY = "entry";

    /**
     * Acts as a nullable input: an entry reports a value only while it is selected.
     */
    public class SelectOneListOfValuesEntry extends CommonComponent implements NullableInput {
        public static final String NAME = "name";
        public static final String VALUE = "value";
        public static final String DISABLED = "disabled";
        public static final String SELECTED = "selected";
        public static final String ITEMS = "items";
        public static final String COMMANDS = "commands";

        private String _name = null;

        private ValueExpression _value = null;
        private ValueExpression _disabled = null;
        private ValueExpression _selected = null;
        private PropertyArrayComponent _items = null;
        private SelectOneListOfValuesEntryCommands _commands;

        @Override
        public void setData(Data data) {
            super.setData(data);

            ELContext context = getContext().getElContext();

            // These three types are the only item kinds an entry passes to the factory.
            List<String> itemTypes = new ArrayList<String>();
            itemTypes.add("outputText");
            itemTypes.add("inputHidden");
            itemTypes.add("selectOneChoice");

            // The cast depends on this entry's getComponent returning
            // SelectOneListOfValuesEntryCommands for the "commands" type.
            _commands = (SelectOneListOfValuesEntryCommands) ComponentUtil.createPropertyMapComponent(data, COMMANDS, this);

            // The name is read once as a literal, not as an expression, so it does not follow
            // later data changes.
            _name  = ComponentUtil.getLiteralValue(data, NAME, String.class);
            // The value expression has no expected type, so getValue returns whatever the
            // expression evaluates to.
            _value  = ComponentUtil.getValueExpression(data, VALUE, context);
            _disabled  = ComponentUtil.getValueExpression(data, DISABLED, Number.class, context);
            _selected  = ComponentUtil.getValueExpression(data, SELECTED, Number.class, context);
            _items = ComponentUtil.createPropertyArrayComponent(data, ITEMS, itemTypes, this);
        }

        @Override
        public String getName() {
            return _name;
        }

        @Override
        public Object getValue() {
            // An unselected entry yields null, so reading all entries gives values only from the
            // selected ones.
            return getSelected()? ComponentUtil.getValueFromExpression(_value, getContext().getElContext()) : null;
        }

        @Override
        public boolean getDisabled() {
            // An entry with no disabled expression counts as enabled.
            return ComponentUtil.getBooleanValueFromExpression(_disabled, Boolean.valueOf(false), getContext().getElContext());
        }

        public boolean getSelected() {
            return ComponentUtil.getBooleanValueFromExpression(_selected, Boolean.valueOf(false), getContext().getElContext());
        }

        public void setSelected(boolean value) {
            // Writes through the bound expression, so the entry's data must have supplied a
            // "selected" expression; otherwise _selected is null.
            _selected.setValue(getContext().getElContext(), value);
        }

        public List<OutputTextComponent> getItems() {
            return _items.getChildren();
        }

        public SelectOneListOfValuesEntryCommands getCommands() {
            return _commands;
        }

        @Override
        public Component getComponent(String type) {
            // Only the exact, case-sensitive name "commands" yields an entry command set; other
            // types go to the superclass.
            return COMMANDS.equals(type)?
                    new SelectOneListOfValuesEntryCommands() :
                    super.getComponent(type);
        }

        /**
         * Holds one primary command and a list of contextual commands for a single entry.
         */
        public class SelectOneListOfValuesEntryCommands extends CommonComponent {
            public static final String PRIMARY = "primary";
            public static final String CONTEXT = "context";

            private CommandComponent _primary;
            private PropertyArrayComponent _contextual;

            @Override
            public void setData(Data data) {
                super.setData(data);

                List<String> types;

                types = Arrays.asList("command", "goCommand");
                // The primary command may be only a command or goCommand.
                _primary = (CommandComponent) ComponentUtil.createPropertyComponent(data, PRIMARY, types, this);

                List<String> contextualTypes = new ArrayList<String>();
                contextualTypes.add("command");
                contextualTypes.add("action");

                // Contextual commands also accept action and goAction, so this list is wider than
                // the primary one.
                types = Arrays.asList("command", "action", "goCommand", "goAction");
                _contextual = ComponentUtil.createPropertyArrayComponent(data, CONTEXT, types, this);
            }

            public CommandComponent getPrimary() {
                return _primary;
            }

            public List<CommandComponent> getContextual() {
                // Returns the holder's child list, so setData must have run first.
                return _contextual.getChildren();
            }
        }
    }

    private PropertyArrayComponent _entries;

    public List<SelectOneListOfValuesEntry> getEntries() {
        return _entries.getChildren();
    }

    private QuerySimpleComponent _query;

    public QuerySimpleComponent getQuery() {
        return _query;
    }

    public void setQuery(QuerySimpleComponent query) {
        _query = query;
    }

    private SelectOneListOfValuesCommands _commands;

    public SelectOneListOfValuesCommands getCommands() {
        return _commands;
    }

    public void setCommands(SelectOneListOfValuesCommands commands) {
        _commands = commands;
    }

    /**
     * Holds the commands that page to the previous or next set of entries.
     */
    public class SelectOneListOfValuesCommands extends CommonComponent {
        public static final String PREVIOUS_SET = "previousSet";
        public static final String NEXT_SET = "nextSet";

        private CommandComponent _previousSet;
        private CommandComponent _nextSet;

        @Override
        public void setData(Data data) {
            super.setData(data);

            List<String> types;

            types = Arrays.asList("command", "goCommand");
            _previousSet = (CommandComponent) ComponentUtil.createPropertyComponent(data, PREVIOUS_SET, types, this);
            // Both commands accept the same two types and are read from separate properties.
            _nextSet = (CommandComponent) ComponentUtil.createPropertyComponent(data, NEXT_SET, types, this);

            // Either command may be absent from data, as on a first or last page.
            if (_previousSet != null) {
                _previousSet.setActionTarget(null);
            }
            if (_nextSet != null) {
                _nextSet.setActionTarget(null);
            }
        }

        public CommandComponent getPreviousSet() {
            return _previousSet;
        }

        public CommandComponent getNextSet() {
            return _nextSet;
        }
    }

    public boolean getClickable() 
    {
        // Clickable is false when no expression was given or when it evaluates to false.
        return ComponentUtil.getBooleanValueFromExpression(_clickable, Boolean.valueOf(false), getContext().getElContext());
    }

    @Override
    public Component getComponent(String type) {
        // Entries and command sets are created by exact, case-sensitive type name. Anything else
        // falls through to the superclass.
        return ENTRY.equals(type)?
                new SelectOneListOfValuesEntry() :
                COMMANDS.equals(type)?
                        new SelectOneListOfValuesCommands() :
                        super.getComponent(type);
    }
}
