/*
 * Builds the component tree for a sectioned list panel from its data: a query, a filter choice,
 * paging commands and an array of sections. Each section holds entries, and each entry has its own
 * commands, active flag, icon and items. On every level, setData reads that level's properties
 * through ComponentUtil, and each getComponent override maps a child type name to the nested class
 * that represents it, which the casts in setData depend on. The nested classes are inner classes,
 * so each instance belongs to an enclosing component one level up. Title and active are evaluated
 * anew through the EL context each time they are read.
 */
package com.oracle.apps.crm.mobile.android.common.component.layout.list;

import com.oracle.apps.crm.mobile.android.common.component.CommonComponent;
import com.oracle.apps.crm.mobile.android.common.component.nav.CommandComponent;
import com.oracle.apps.crm.mobile.android.common.component.output.ImageComponent;
import com.oracle.apps.crm.mobile.android.common.component.query.QueryInputComponent;
import com.oracle.apps.crm.mobile.android.core.component.Component;
import com.oracle.apps.crm.mobile.android.core.component.ComponentUtil;
import com.oracle.apps.crm.mobile.android.core.component.Data;
import com.oracle.apps.crm.mobile.android.core.component.components.PropertyArrayComponent;
import com.oracle.apps.crm.mobile.android.core.el.ValueExpression;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Top-level panel list. The query object is kept across setData calls, while filter, commands and
 * sections are rebuilt on every call.
 */
public class PanelListComponent extends CommonComponent
{
  // ===========================================================================
  // Constant(s)
  // ===========================================================================

  public static final String NAME = "panelList";
  public static final String COMMANDS = "commands";

  /**
   * Property keys read from the data. SECTION is also the child type name that getComponent turns
   * into a PanelListSection.
   */
  private static final String QUERY = "query";
  private static final String FILTER = "filter";
  private static final String SECTIONS = "sections";
  private static final String SECTION = "section";

  // ===========================================================================
  // Member(s)
  // ===========================================================================

  private Component _query;
  private PanelListFilterComponent _filter;
  private PanelListCommands _commands;
  private PropertyArrayComponent _sections;

  // ===========================================================================
  // Method(s)
  // ===========================================================================

  @Override
  public void setData(Data data)
  {
    super.setData(data);

    // Query component.
    if (_query == null)
    {
      // First binding: the query is created from whichever of the three query types the query
      // property holds.
      List<String> supportedTypes = Arrays.asList("querySimple", "query", "quickQuery");
      _query = ComponentUtil.createPropertyComponent(data, QUERY, supportedTypes, this);
    }
    else
    {
      // Rebinding: the existing query object is kept and only given fresh data, so anything
      // already holding it keeps the same instance. For example, a query property with a
      // quickQuery child yields that child's data as child.
      Data property = ComponentUtil.findFirstChildData(data, QUERY);
      Data child = null;
      if (property != null)
      {
        List<String> supportedTypes =
            Arrays.asList("querySimple", "query", "quickQuery");
        child = ComponentUtil.findFirstChildData(property, supportedTypes);
      }
      // When the data has no query property, child stays null and null is what the kept query
      // receives.
      _query.setData(child);
    }

    // Filter component.
    _filter = (PanelListFilterComponent) ComponentUtil.createPropertyComponent(data, FILTER, this);

    // Commands map.
    _commands = (PanelListCommands) ComponentUtil.createPropertyMapComponent(data, COMMANDS, this);

    // Sections array.
    _sections = ComponentUtil.createPropertyArrayComponent(data, SECTIONS, SECTION, this);
  }

  /**
   * Casts the stored query to QueryInputComponent, so the bound query type has to be one of that
   * class's subtypes.
   */
  public QueryInputComponent getQuery()
  {
    return (QueryInputComponent) _query;
  }

  public PanelListFilterComponent getFilter()
  {
    return _filter;
  }

  public PanelListCommands getCommands()
  {
    return _commands;
  }

  /**
   * _sections is assigned only in setData, so call this after binding. The list is the array's
   * children, each expected to be a PanelListSection built by getComponent.
   */
  public List<PanelListSection> getSections()
  {
    return _sections.getChildren();
  }

  @Override
  public Component getComponent(String name)
  {
    // Maps a child type name to the class that represents it here. setData casts the filter result
    // to PanelListFilterComponent and the commands result to PanelListCommands, so these names
    // must stay in step with what those properties contain.
    if (SECTION.equals(name))
    {
      return new PanelListSection();
    }
    else if (COMMANDS.equals(name))
    {
      return new PanelListCommands();
    }
    else if ("selectOneChoice".equals(name))
    {
      // A selectOneChoice child becomes the list filter rather than a plain single choice.
      return new PanelListFilterComponent();
    }
    else
    {
      // Any other name is left to the superclass.
      return super.getComponent(name);
    }
  }

  // ===========================================================================
  // Classe(s)
  // ===========================================================================

  public class PanelListCommands extends CommonComponent
  {
    // =========================================================================
    // Constant(s)
    // =========================================================================

    public static final String NEXT_SET = "nextSet";
    public static final String PREVIOUS_SET = "previousSet";

    // =========================================================================
    // Member(s)
    // =========================================================================

    private CommandComponent _nextSet;
    private CommandComponent _previousSet;

    // =========================================================================
    // Method(s)
    // =========================================================================

    @Override
    public void setData(Data data)
    {
      // Builds the paging commands for moving between sets of list results, each allowed to be a
      // command or goCommand.
      super.setData(data);

      // Previous set component.
      List<String> supportedTypes = Arrays.asList("command", "goCommand");
      // previousSet or nextSet may be absent from the data, as on a first or last page; the
      // action targets of those present are cleared right after creation.
      _previousSet =
          (CommandComponent) ComponentUtil.createPropertyComponent(data, PREVIOUS_SET,
              supportedTypes, this);

      // Next set component.
      supportedTypes = Arrays.asList("command", "goCommand");
      // Accepts the same two types as previousSet.
      _nextSet =
          (CommandComponent) ComponentUtil.createPropertyComponent(data, NEXT_SET, supportedTypes,
              this);

      // Both commands get no action target.
      if (_previousSet != null)
        _previousSet.setActionTarget(null);
      if (_nextSet != null)
        _nextSet.setActionTarget(null);
    }

    public CommandComponent getPreviousSet()
    {
      return _previousSet;
    }

    public CommandComponent getNextSet()
    {
      return _nextSet;
    }

  }

  /**
   * One titled group of entries inside the panel list, created for each section child through the
   * enclosing getComponent.
   */
  public class PanelListSection extends CommonComponent
  {
    // =========================================================================
    // Constant(s)
    // =========================================================================

    public static final String TITLE = "title";
    /**
     * ENTRY is both the type name of the entries array's children and the name getComponent maps
     * to PanelListSectionEntry.
     */
    public static final String ENTRY = "entry";
    public static final String ENTRIES = "entries";

    // =========================================================================
    // Member(s)
    // =========================================================================

    private ValueExpression _title;
    private PropertyArrayComponent _entries;

    // =========================================================================
    // Method(s)
    // =========================================================================

    @Override
    public void setData(Data data)
    {
      super.setData(data);

      // Title text.
      _title = ComponentUtil.getValueExpression(data, TITLE, String.class, getContext().getElContext());

      // Entries array.
      _entries = ComponentUtil.createPropertyArrayComponent(data, ENTRIES, ENTRY, this);
    }

    /**
     * Evaluates the title expression on every call against the current EL context, so the text
     * reflects the context at read time rather than at setData time.
     */
    public String getTitle()
    {
      return ComponentUtil.getStringValueFromExpression(_title, getContext().getElContext());
    }

    /**
     * Needs setData to have run first. Returns the array's children, each expected to be a
     * PanelListSectionEntry built by getComponent below.
     */
    public List<PanelListSectionEntry> getEntries()
    {
      return _entries.getChildren();
    }

    @Override
    public Component getComponent(String name)
    {
      // Only entry gets a custom class here; every other name goes to the superclass.
      if (ENTRY.equals(name))
      {
        return new PanelListSectionEntry();
      }
      else
      {
        return super.getComponent(name);
      }
    }

    // =========================================================================
    // Classe(s)
    // =========================================================================

    public class PanelListSectionEntry extends CommonComponent
    {
      // =======================================================================
      // Constant(s)
      // =======================================================================

      public static final String COMMANDS = "commands";
      /**
       * Property keys of one entry. COMMANDS also names the child type that getComponent maps to
       * PanelListSectionEntryCommands.
       */
      public static final String ACTIVE = "active";
      public static final String ICON = "icon";
      public static final String ITEMS = "items";

      // =======================================================================
      // Member(s)
      // =======================================================================

      private PanelListSectionEntryCommands _commands;
      /**
       * _active is created with no expected type, and getActive converts its value to Boolean on
       * each read.
       */
      private ValueExpression _active;
      private ImageComponent _icon;
      private PropertyArrayComponent _items;

      // =======================================================================
      // Method(s)
      // =======================================================================

      @Override
      public void setData(Data data)
      {
        // Each binding replaces commands, active, icon and items outright, with nothing kept from
        // an earlier call.
        super.setData(data);

        // Commands map.
        _commands =
            (PanelListSectionEntryCommands) ComponentUtil.createPropertyMapComponent(data, COMMANDS,
                this);

        // Active property.
        _active = ComponentUtil.getValueExpression(data, ACTIVE,
            getContext().getElContext());

        // Icon component.
        _icon = (ImageComponent) ComponentUtil.createPropertyComponent(data, ICON,
            "image", this);

        // Items array.
        List<String> supportedTypes = new ArrayList<String>();
        // Items may be plain or rich text, an image, a date-time input or a single choice; this
        // list is the type filter for the items array.
        supportedTypes.add("outputText");
        supportedTypes.add("outputRichText");
        supportedTypes.add("image");
        supportedTypes.add("inputDateTime");
        supportedTypes.add("selectOneChoice");
        _items = ComponentUtil.createPropertyArrayComponent(data, ITEMS, supportedTypes, this);
      }

      /**
       * Evaluated on every call, so the flag follows the EL context at the moment of reading.
       */
      public Boolean getActive()
      {
        return ComponentUtil.getBooleanValueFromExpression(_active, getContext().getElContext());
      }

      public PanelListSectionEntryCommands getCommands()
      {
        return _commands;
      }

      public ImageComponent getIcon()
      {
        return _icon;
      }

      /**
       * Requires setData to have assigned _items first.
       */
      public List<Component> getItems()
      {
        return _items.getChildren();
      }

      @Override
      public Component getComponent(String name)
      {
        // commands becomes PanelListSectionEntryCommands, the type setData casts the commands map
        // to.
        if (COMMANDS.equals(name))
        {
          return new PanelListSectionEntryCommands();
        }
        else
        {
          return super.getComponent(name);
        }
      }

      // =======================================================================
      // Classe(s)
      // =======================================================================

      public class PanelListSectionEntryCommands extends CommonComponent
      {
        // ===================================================================
        // Constant(s)
        // ===================================================================

        public static final String PRIMARY = "primary";
        public static final String CONTEXT = "context";

        // ===================================================================
        // Member(s)
        // ===================================================================

        private CommandComponent _primary;
        /**
         * Holds the entry's secondary commands read from the context property.
         */
        private PropertyArrayComponent _contextual;

        // ===================================================================
        // Method(s)
        // ===================================================================

        @Override
        public void setData(Data data)
        {
          super.setData(data);

          // Primary.
          List<String> supportedTypes = Arrays.asList("command", "goCommand");
          // The primary command is a single command or goCommand child of the primary property.
          _primary =
              (CommandComponent) ComponentUtil.createPropertyComponent(data, PRIMARY,
                  supportedTypes, this);

          // Contextual.
          supportedTypes = new ArrayList<String>();
          supportedTypes.add("command");
          supportedTypes.add("action");
          supportedTypes = Arrays.asList("command", "action",
              "goCommand", "goAction");
          // Contextual children may be command, action, goCommand or goAction components under the
          // context key.
          _contextual =
              ComponentUtil.createPropertyArrayComponent(data, CONTEXT, supportedTypes, this);
        }

        public CommandComponent getPrimary()
        {
          return _primary;
        }

        public List<CommandComponent> getContextual()
        {
          // Requires setData first, and returns the array's children as a list.
          return _contextual.getChildren();
        }
      }
    }
  }

}
