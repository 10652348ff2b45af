/*
 * Builds a carousel component tree from a Data description. A carousel holds optional
 * previousSet/nextSet commands and a list of sections. Each section has a title and entries, and
 * each entry has a title, description, selection flag, image or webView items and its own primary
 * and contextual commands. Each level's setData creates the next level through ComponentUtil, and
 * getComponent on that level returns a new inner-class instance for the names it passes
 * ('commands', 'section', 'entry'). Data with no 'sections' but a flat 'items' list is first
 * rewritten by portSectionData into the sections shape and then built the same way. Title,
 * description and selection getters evaluate their stored ValueExpression against the context's
 * ELContext on every call.
 */
package com.oracle.apps.crm.mobile.android.common.component.layout.carousel;

import com.oracle.apps.crm.mobile.android.common.component.CommonComponent;
import com.oracle.apps.crm.mobile.android.common.component.nav.CommandComponent;
import com.oracle.apps.crm.mobile.android.core.component.Component;
import com.oracle.apps.crm.mobile.android.core.component.ComponentUtil;
import com.oracle.apps.crm.mobile.android.core.component.Data;
import com.oracle.apps.crm.mobile.android.core.component.components.PropertyArrayComponent;
import com.oracle.apps.crm.mobile.android.core.el.ELContext;
import com.oracle.apps.crm.mobile.android.core.el.ValueExpression;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The inner classes are non-static, so each section, entry or commands object created in a
 * getComponent call is bound to the component instance that created it.
 */
public class CarouselComponent
        extends CommonComponent
{
    public static final String ENTRIES = "entries";
    public static final String ENTRY = "entry";
    public static final String ITEMS = "items";
    public static final String SELECTED = "selected";
    public static final String TITLE = "title";
    public static final String NAME = "carousel";
    public static final String COMMANDS = "commands";
    private static final String ITEM_CONTENT = "content";
    private static final String SECTION = "section";
    private static final String SECTIONS = "sections";
    /**
     * Null until setData builds sections, or until portSectionData finds a non-empty items list;
     * getSections treats null as no sections.
     */
    private PropertyArrayComponent        _sections;


    private static final String ITEM_CONTENT_LABEL = "label";
    /**
     * Built from the carousel's 'commands' property in setData, or replaced through setCommands.
     */
    private CarouselCommands _commands;

    /**
     * Converts data that has a flat "items" list into a single section
     * holding one entry per item.
     */
    public void portSectionData(Data data) {


        // Only the first "items" child is read. An absent child, a null list or an empty list
        // leaves _sections untouched, so getSections() then returns an empty list unless sections
        // were set before.
        final Data itemsData = data.getFirst(ITEMS);
        // The list comes from an unchecked generic get, so each element is taken to be Data when
        // the loop reads it.
        final List<Data> items = (itemsData != null)?itemsData.<List<Data>>get():null;

        if (items == null || items.size() == 0){
            return;
        }

        // Example: items [{selected:'true', content:{label:'A', source:'x.png'}}] becomes
        // {type:'carousel', sections:[{type:'section', entries:[{type:'entry', selected:'true',
        // label:'A', items:[{source:'x.png'}]}]}]}. Every item becomes an entry in this one
        // section.
        Map<String, Object> portedData = new HashMap<String, Object>();
        portedData.put("type", NAME);
        List<Map<String, Object>> dataSections = new ArrayList<Map<String, Object>>();
        portedData.put("sections", dataSections);
        Map<String, Object> section = new HashMap<String, Object>();
        section.put("type", SECTION);
        dataSections.add(section);

        List<Map<String, Object>> entries = new ArrayList<Map<String, Object>>();
        section.put(ENTRIES, entries);
        for (Data item :
                items) {
            Map<String, Object> entry = new HashMap<String, Object>();
            entry.put("type", ENTRY);
            entries.add(entry);

            // 'selected' is copied only when item.get returns a non-null String; otherwise the
            // entry has no 'selected' key at all.
            String selected = item.get(SELECTED, String.class);
            if (selected != null) {
                entry.put(SELECTED, selected);
            }

            // Every entry gets an "items" list, which holds the item's content when there is
            // any.
            List<Map<String, Object>> entryItems = new ArrayList<Map<String, Object>>();
            entry.put(ITEMS, entryItems);


            Data content =item.getFirst(ITEM_CONTENT);
            if(content != null){

                String label = null;
                Map<String, Object> newContent = new HashMap<String, Object>();
                // Only string-valued content properties are kept. "label" is lifted onto the entry
                // itself, and the rest is gathered into newContent, which is added to the entry's
                // items.
                for (String propertyName:content.getPropertyNames()) {
                    String propertyValue = content.get(propertyName, String.class);
                    if (propertyValue != null) {
                        if(ITEM_CONTENT_LABEL.equals(propertyName)){
                            label = propertyValue;
                        }
                        else{
                            newContent.put(propertyName, propertyValue);
                        }

                    }
                }


                if (label != null) {
                    entry.put(ITEM_CONTENT_LABEL, label);
                }
                // newContent is added even when it ends up empty, for example when the content
                // held only a label.
                entryItems.add(newContent);

            }
        }


        // The ported map is wrapped in a new Data and passed through the same factory call that
        // setData uses for real sections. This replaces any earlier _sections.
        this._sections = ComponentUtil.createPropertyArrayComponent(new Data(portedData),
                                                                    SECTIONS,
                                                                    SECTION,
                                                                    this);

    }

    /**
     * The order is super.setData, then commands, then sections. A 'sections' child takes
     * precedence, and the flat 'items' path runs only when no 'sections' child exists.
     */
    @Override
    public void setData(Data data)
    {
        super.setData(data);

        // This runs outside the try block, so an exception here propagates to the caller before
        // any sections are built.
        this._commands = (CarouselCommands) ComponentUtil.createPropertyMapComponent(data,
                                                                                   COMMANDS,
                                                                                   this);


        // An exception while building sections is printed and swallowed. _sections then keeps its
        // earlier value, possibly null, and getSections still returns a list.
        try {
            Data sections = data.getFirst(SECTIONS);

            if (sections != null) {
                this._sections = ComponentUtil.createPropertyArrayComponent(data,
                                                                            SECTIONS,
                                                                            SECTION,
                                                                            this);
            } else {
                portSectionData(data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public CarouselCommands getCommands() {
        return _commands;
    }

    public void setCommands(CarouselCommands commands) {
        this._commands = commands;
    }




    /**
     * This returns an empty list if setData found neither sections nor a non-empty items
     * list.
     */
    public List<CarouselSection> getSections()
    {
        if (this._sections == null) {
            return new ArrayList<CarouselSection>();
        }
        return this._sections.getChildren();
    }

    /**
     * Returns a fresh inner-class instance for 'commands' and 'section', the names setData passes
     * to ComponentUtil. Any other name falls back to the parent class.
     */
    @Override
    public Component getComponent(String name)
    {
        if (COMMANDS.equals(name))
        {
            return new CarouselCommands();
        }
        else
        if (SECTION.equals(name))
        {
            return new CarouselSection();
        }

        return super.getComponent(name);
    }

    /**
     * Holds the previousSet and nextSet commands read from the carousel's 'commands' data.
     */
    public class CarouselCommands extends CommonComponent {

        public static final String PREVIOUS_SET = "previousSet";
        public static final String NEXT_SET = "nextSet";
        private CommandComponent _previousSet;
        private CommandComponent _nextSet;


        @Override
        public void setData(Data data) {
            super.setData(data);

            // Both properties are given the same three accepted names, 'command', 'action' and
            // 'goCommand', and each result is cast to CommandComponent.
            _previousSet = (CommandComponent) ComponentUtil.createPropertyComponent(data,
                    PREVIOUS_SET,
                    Arrays.asList("command", "action", "goCommand"),
                    CarouselCommands.this);

            _nextSet = (CommandComponent) ComponentUtil.createPropertyComponent(data,
                    NEXT_SET,
                    Arrays.asList("command", "action", "goCommand"),
                    CarouselCommands.this);

            // Either command may be absent from the data, so each is updated only when it is
            // present.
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

        public void setPreviousSet(CommandComponent previousSet) {
            this._previousSet = previousSet;
        }

        public CommandComponent getNextSet() {
            return _nextSet;
        }

        public void setNextSet(CommandComponent nextSet) {
            this._nextSet = nextSet;
        }
    }


    /**
     * A titled group of entries. Its ENTRIES, ENTRY and TITLE constants hold the same values as
     * the outer class's constants of those names.
     */
    public class CarouselSection
            extends CommonComponent
    {
        public static final String ENTRIES = "entries";
        public static final String ENTRY = "entry";
        public static final String TITLE = "title";

        private PropertyArrayComponent _entries;

        /**
         * Stored as an expression and evaluated by getTitle on each call, so the title follows
         * later changes in the EL context.
         */
        private ValueExpression _title;


        @Override
        public void setData(Data data)
        {
            super.setData(data);

            this._title = ComponentUtil.getValueExpression(data,
                                                           TITLE,
                                                           String.class,
                                                           getContext().getElContext());


            // Entries are created under the name 'entry', which this class's getComponent maps to
            // CarouselSectionEntry.
            this._entries = ComponentUtil.createPropertyArrayComponent(data,
                                                                       ENTRIES,
                                                                       ENTRY,
                                                                       this);
        }

        public String getTitle()
        {
            return ComponentUtil.getStringValueFromExpression(this._title,
                                                              getContext().getElContext());
        }

        /**
         * Precondition: setData must have run, because _entries is assigned only there.
         */
        public List<CarouselSectionEntry> getEntries()
        {
            return this._entries.getChildren();
        }

        /**
         * Returns one title per entry in the same order as getEntries, so index i of the result
         * matches getEntries().get(i).
         */
        public List<String> getEntriesTitles()
        {
            List<CarouselSectionEntry> entries = this.getEntries();
            List<String> titles = new ArrayList<String>();

            for (CarouselSectionEntry e : entries)
            {
                titles.add(e.getTitle());
            }

            return titles;
        }

        public List<String> getEntriesSources()
        {
            List<CarouselSectionEntry> entries = this.getEntries();

            List<String> sources = new ArrayList<String>();

            for (CarouselSectionEntry e : entries)
            {
                sources.add(e.getSource());
            }

            return sources;
        }

        /**
         * Only 'entry' is mapped here; any other name falls back to the parent class.
         */
        @Override
        public Component getComponent(String name)
        {
            if (ENTRY.equals(name))
                return new CarouselSectionEntry();

            return super.getComponent(name);
        }

        /**
         * One carousel entry: title and description expressions, a Boolean selection expression,
         * image or webView items, and its own commands.
         */
        public class CarouselSectionEntry
                extends CommonComponent
        {
            public static final String DESCRIPTION = "description";
            public static final String TITLE = "title";
            public static final String WEBVIEW = "webView";
            public static final String SELECTED = "selected";
            public static final String ITEMS = "items";
            public static final String COMMANDS = "commands";

            private ValueExpression _title;

            private ValueExpression _description;
            private CarouselSectionEntryCommands _commands;

            private PropertyArrayComponent   _items;
            private ValueExpression _selected;

            private String _source;

            @Override
            public void setData(Data data)
            {
                super.setData(data);

                // The ELContext is fetched once and reused for the three value expressions below.
                ELContext elContext = getContext().getElContext();

                this._title = ComponentUtil.getValueExpression(data,
                                                               TITLE,
                                                               String.class,
                                                               elContext);

                this._description = ComponentUtil.getValueExpression(data,
                                                                     DESCRIPTION,
                                                                     String.class,
                                                                     elContext);

                // The result is cast to CarouselSectionEntryCommands, the type this entry's
                // getComponent returns for 'commands'.
                this._commands = (CarouselSectionEntryCommands) ComponentUtil.createPropertyMapComponent(data,
                                                                                     COMMANDS,
                                                                                     this);

                // "selected" is read as a Boolean expression, as getSelected() resolves it. The
                // ported data stores it as a String.
                this._selected = ComponentUtil.getValueExpression(data,
                                                                  SELECTED,
                                                                  Boolean.class,
                                                                  elContext);

                // Entry items are created only under the names 'image' and 'webView'.
                ArrayList<String> itemMatchNames = new ArrayList<String>();
                itemMatchNames.add("image");
                itemMatchNames.add(WEBVIEW);
                this._items = ComponentUtil.createPropertyArrayComponent(data, ITEMS, itemMatchNames, this);

            }

            public String getTitle()
            {
                return ComponentUtil.getStringValueFromExpression(this._title,
                                                                  getContext().getElContext());
            }

            public String getDescription()
            {
                return ComponentUtil.getStringValueFromExpression(this._description,
                                                                  getContext().getElContext());
            }

            /**
             * Evaluates the Boolean expression bound in setData each time it is called.
             */
            public Boolean getSelected()
            {
                return ComponentUtil.getBooleanValueFromExpression(this._selected,
                                                                   getContext().getElContext());
            }

            /**
             * Precondition: setData must have run, because _items is assigned only there.
             */
            public List<Component> getItems() {
                return _items.getChildren();
            }

            public CarouselSectionEntryCommands getCommands()
            {
                return this._commands;
            }

            public void setCommands(CarouselSectionEntryCommands commands)
            {
                this._commands = commands;
            }

            /**
             * 'commands' yields a new CarouselSectionEntryCommands bound to this entry; any other
             * name goes to the parent class.
             */
            @Override
            public Component getComponent(String name)
            {
                if (COMMANDS.equals(name))
                {
                    return new CarouselSectionEntryCommands();
                }

                return super.getComponent(name);
            }

            public String getSource()
            {
                return _source;
            }

            /**
             * The primary command and a list of contextual commands for one carousel entry.
             */
            public class CarouselSectionEntryCommands
                    extends CommonComponent
            {
                public static final String PRIMARY = "primary";
                public static final String CONTEXT = "context";

                private CommandComponent _primary;
                private PropertyArrayComponent _contextual;


                @Override
                public void setData(Data data)
                {
                    super.setData(data);

                    // The primary command accepts only 'command' and 'goCommand', while the
                    // contextual list also accepts 'action'.
                    this._primary = (CommandComponent)
                            ComponentUtil.createPropertyComponent(data,
                                                                  PRIMARY,
                                                                  Arrays.asList("command", "goCommand"),
                                                                  CarouselSectionEntryCommands.this);

                    this._contextual = ComponentUtil.createPropertyArrayComponent(data,
                                                                                  CONTEXT,
                                                                                  Arrays.asList("command", "action", "goCommand"),
                                                                                  this);
                }

                public CommandComponent getPrimary()
                {
                    return this._primary;
                }

                public void setPrimary(CommandComponent primary)
                {
                    this._primary = primary;
                }

                /**
                 * Precondition: setData must have run, because _contextual is assigned only there.
                 */
                public List<Component> getContextual()
                {
                    return this._contextual.getChildren();
                }
            }
        }
    }


}
