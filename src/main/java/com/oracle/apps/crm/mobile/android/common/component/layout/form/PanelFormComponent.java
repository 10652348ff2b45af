/*
 * Builds a form panel tree from Data. The panel holds sections, each section has a title and
 * entries, and each entry has optional commands, an icon image and a list of input or output
 * items. Each level's setData creates the next level through ComponentUtil, and getComponent
 * returns a new inner-class instance for the name that level passes ('section', 'entry' or
 * 'commands'). The list getters return the children of the PropertyArrayComponent built in
 * setData, so setData must run before they are called.
 */
package com.oracle.apps.crm.mobile.android.common.component.layout.form;

import com.oracle.apps.crm.mobile.android.common.component.CommonComponent;
import com.oracle.apps.crm.mobile.android.common.component.nav.CommandComponent;
import com.oracle.apps.crm.mobile.android.common.component.output.ImageComponent;
import com.oracle.apps.crm.mobile.android.core.component.Component;
import com.oracle.apps.crm.mobile.android.core.component.ComponentUtil;
import com.oracle.apps.crm.mobile.android.core.component.Data;
import com.oracle.apps.crm.mobile.android.core.component.components.PropertyArrayComponent;
import com.oracle.apps.crm.mobile.android.core.el.ValueExpression;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The inner classes are non-static, so each section, entry and commands object is tied to the
 * instance whose getComponent created it.
 */
public class PanelFormComponent
        extends CommonComponent
{
    public static final String NAME = "panelForm";
    private static final String SECTION = "section";
    private static final String SECTIONS = "sections";
    /**
     * Assigned only in setData, which must run before getSections is called.
     */
    private PropertyArrayComponent _sections;

    @Override
    public void setData(Data data)
    {
        super.setData(data);

        this._sections = ComponentUtil.createPropertyArrayComponent(data,
                                                                    SECTIONS,
                                                                    SECTION,
                                                                    this);
    }

    public List<PanelFormSection> getSections()
    {
        return this._sections.getChildren();
    }

    /**
     * Only 'section' is mapped here; any other name goes to the parent class.
     */
    @Override
    public Component getComponent(String name)
    {
        if (SECTION.equals(name))
            return new PanelFormSection();

        return super.getComponent(name);
    }

    /**
     * A titled group of form entries. The title is kept as an expression and evaluated on each
     * getTitle call.
     */
    public class PanelFormSection
            extends CommonComponent
    {
        public static final String ENTRIES = "entries";
        public static final String ENTRY = "entry";
        public static final String TITLE = "title";

        private PropertyArrayComponent _entries;

        private ValueExpression _title;


        @Override
        public void setData(Data data)
        {
            super.setData(data);

            this._title = ComponentUtil.getValueExpression(data,
                                                           TITLE,
                                                           String.class,
                                                           getContext().getElContext());


            // Entries are created under the name 'entry', which this section's getComponent maps
            // to PanelFormSectionEntry.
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
        public List<PanelFormSectionEntry> getEntries()
        {
            return this._entries.getChildren();
        }

        @Override
        public Component getComponent(String name)
        {
            if (ENTRY.equals(name))
                return new PanelFormSectionEntry();

            return super.getComponent(name);
        }

        /**
         * One form row whose commands, icon and items each come from their own property of the
         * entry's data.
         */
        public class PanelFormSectionEntry
                extends CommonComponent
        {
            public static final String COMMANDS = "commands";
            public static final String ICON = "icon";
            public static final String ITEMS = "items";

            private PanelFormSectionEntryCommands _commands;
            private ImageComponent _icon;
            private PropertyArrayComponent _items;

            @Override
            public void setData(Data data)
            {
                super.setData(data);

                // The result is cast to PanelFormSectionEntryCommands, the type this entry's
                // getComponent returns for 'commands'.
                this._commands = (PanelFormSectionEntryCommands) ComponentUtil.createPropertyMapComponent(data, COMMANDS, this);

                // The icon property is created under the single name 'image', and the result is
                // cast to ImageComponent.
                this._icon = (ImageComponent) ComponentUtil.createPropertyComponent(data, ICON, "image", this);

                // Items may use any of these sixteen component names, ranging from read-only text
                // and images to text, number, boolean, date, media, file and choice inputs.
                ArrayList<String> itemMatchNames = new ArrayList<String>();
                itemMatchNames.add("outputText");
                itemMatchNames.add("outputRichText");
                itemMatchNames.add("image");
                itemMatchNames.add("inputText");
                itemMatchNames.add("inputTextArea");
                itemMatchNames.add("inputRichText");
                itemMatchNames.add("inputRichTextArea");
                itemMatchNames.add("inputNumber");
                itemMatchNames.add("inputBoolean");
                itemMatchNames.add("inputDate");
                itemMatchNames.add("inputDateTime");
                itemMatchNames.add("inputImage");
                itemMatchNames.add("inputAudio");
                itemMatchNames.add("inputFile");
                itemMatchNames.add("selectOneChoice");
                itemMatchNames.add("selectManyChoice");
                this._items = ComponentUtil.createPropertyArrayComponent(data,
                                                                         ITEMS,
                                                                         itemMatchNames,
                                                                         this);
            }

            public PanelFormSectionEntryCommands getCommands()
            {
                return this._commands;
            }

            public void setCommands(PanelFormSectionEntryCommands commands)
            {
                this._commands = commands;
            }

            public ImageComponent getIcon()
            {
                return this._icon;
            }

            public void setIcon(ImageComponent icon)
            {
                this._icon = icon;
            }

            /**
             * Precondition: setData must have run, because _items is assigned only there.
             */
            public List<Component> getItems()
            {
                return this._items.getChildren();
            }

            @Override
            public Component getComponent(String name)
            {
                // 'commands' yields a new PanelFormSectionEntryCommands bound to this entry; any
                // other name goes to the parent class.
                if (COMMANDS.equals(name))
                {
                    return new PanelFormSectionEntryCommands();
                }

                return super.getComponent(name);
            }

            /**
             * The primary command and a list of contextual commands for one form entry.
             */
            public class PanelFormSectionEntryCommands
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

                    // Primary accepts 'command' and 'goCommand'. The contextual list also accepts
                    // 'action' and 'goAction', one more name than the carousel entry's contextual
                    // list takes.
                    this._primary = (CommandComponent)
                            ComponentUtil.createPropertyComponent(data,
                                                                  PRIMARY,
                                                                  Arrays.asList("command", "goCommand"),
                                                                  PanelFormSectionEntryCommands.this);

                    this._contextual = ComponentUtil.createPropertyArrayComponent(data,
                                                                                  CONTEXT,
                                                                                  Arrays.asList("command", "action", "goCommand", "goAction"),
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
