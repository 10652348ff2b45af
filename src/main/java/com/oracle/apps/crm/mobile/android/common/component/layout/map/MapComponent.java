/*
 * Builds a map view's component tree from its data: a simple query, paging commands and an array
 * of entries. Each entry carries a latitude, a longitude, its own primary command and an array of
 * content items. On every level, setData reads that level's properties through ComponentUtil, and
 * getComponent overrides decide which nested class a child type name becomes, which the casts in
 * setData rely on. Nested classes are inner classes, so each instance belongs to an enclosing
 * component one level up. The setters let callers swap a built child afterwards, though the next
 * setData call assigns each field again.
 */
package com.oracle.apps.crm.mobile.android.common.component.layout.map;

import com.oracle.apps.crm.mobile.android.common.component.CommonComponent;
import com.oracle.apps.crm.mobile.android.common.component.nav.CommandComponent;
import com.oracle.apps.crm.mobile.android.common.component.output.OutputComponent;
import com.oracle.apps.crm.mobile.android.common.component.query.QuerySimpleComponent;
import com.oracle.apps.crm.mobile.android.core.component.Component;
import com.oracle.apps.crm.mobile.android.core.component.ComponentUtil;
import com.oracle.apps.crm.mobile.android.core.component.Data;
import com.oracle.apps.crm.mobile.android.core.component.components.PropertyArrayComponent;
import com.oracle.apps.crm.mobile.android.core.convert.Converter;
import com.oracle.apps.crm.mobile.android.core.el.ELContext;
import com.oracle.apps.crm.mobile.android.core.el.ValueExpression;

import java.util.Arrays;
import java.util.List;

/**
 * Top-level map component. Every setData call rebuilds query, commands and entries from the given
 * data.
 */
public class MapComponent extends CommonComponent
{
  // ===========================================================================
  // Constant(s)
  // ===========================================================================

  public static final String NAME = "map";

  /**
   * Keys of the map's own properties. COMMANDS is also the child type name that getComponent maps
   * to MapCommands.
   */
  private static final String QUERY = "query";
  private static final String COMMANDS = "commands";
  private static final String ENTRIES = "entries";

  /**
   * ENTRY is the child type name for the entries array, which getComponent turns into MapEntry.
   */
  private static final String ENTRY = "entry";

  /**
   * The only query type accepted for the query property, which is why the result is cast to
   * QuerySimpleComponent.
   */
  private static final String QUERY_SIMPLE = "querySimple";

  // ===========================================================================
  // Member(s)
  // ===========================================================================

  private QuerySimpleComponent _query;
  private PropertyArrayComponent _entries;
  private MapCommands _commands;

  // ===========================================================================
  // Method(s)
  // ===========================================================================

  @Override
  public void setData(Data data)
  {
    super.setData(data);

    // Query component.
    _query = (QuerySimpleComponent) ComponentUtil.createPropertyComponent(data, QUERY,
        QUERY_SIMPLE, this);

    // Commands component.
    _commands = (MapCommands) ComponentUtil.createPropertyMapComponent(data, COMMANDS, this);

    // Entries array.
    _entries = ComponentUtil.createPropertyArrayComponent(data, ENTRIES, ENTRY, this);
  }

  public QuerySimpleComponent getQuery()
  {
    return _query;
  }

  /**
   * Replaces the query only until the next setData call, which assigns it again from the data.
   */
  public void setQuery(QuerySimpleComponent query)
  {
    _query = query;
  }

  public MapCommands getCommands()
  {
    return _commands;
  }

  /**
   * Like setQuery, the replacement lasts until setData rebuilds the commands.
   */
  public void setCommands(MapCommands commands)
  {
    _commands = commands;
  }

  /**
   * Requires setData to have run. Returns the entries array's children, each expected to be a
   * MapEntry built by getComponent.
   */
  public List<MapEntry> getEntries()
  {
    return _entries.getChildren();
  }

  @Override
  public Component getComponent(String name)
  {
    // Maps entry and commands to the nested classes that setData and getEntries expect; any other
    // name goes to the superclass.
    if (ENTRY.equals(name))
    {
      return new MapEntry();
    }
    else if (COMMANDS.equals(name))
    {
      return new MapCommands();
    }
    else
    {
      return super.getComponent(name);
    }
  }

  // ===========================================================================
  // Classe(s)
  // ===========================================================================

  public class MapCommands extends CommonComponent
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
      // Previous and next paging commands each accept command or goCommand. Unlike
      // PanelListCommands, their action targets are left exactly as built.
      super.setData(data);

      // Previous set component.
      List<String> supportedTypes = Arrays.asList("command", "goCommand");
      _previousSet =
          (CommandComponent) ComponentUtil.createPropertyComponent(data, PREVIOUS_SET,
              supportedTypes, this);

      // Next set component.
      supportedTypes = Arrays.asList("command", "goCommand");
      _nextSet =
          (CommandComponent) ComponentUtil.createPropertyComponent(data, NEXT_SET, supportedTypes,
              this);
    }

    public CommandComponent getPreviousSet()
    {
      return _previousSet;
    }

    /**
     * Replaces the command until the next setData call.
     */
    public void setPreviousSet(CommandComponent previousSet)
    {
      _previousSet = previousSet;
    }

    public CommandComponent getNextSet()
    {
      return _nextSet;
    }

    public void setNextSet(CommandComponent nextSet)
    {
      _nextSet = nextSet;
    }

  }

  /**
   * One marker on the map, with coordinates, a primary command and content items read from its
   * entry data.
   */
  public class MapEntry extends CommonComponent
  {
    // =========================================================================
    // Constant(s)
    // =========================================================================

    private static final String LATITUDE = "latitude";
    private static final String LONGITUDE = "longitude";
    private static final String ITEMS = "items";
    /**
     * ITEM is the child type name getComponent turns into MapEntryItem.
     */
    private static final String ITEM = "item";
    /**
     * Names both the entry's commands property and the child type mapped to MapEntryCommands.
     */
    private static final String ENTRY_COMMANDS = "commands";

    // =========================================================================
    // Member(s)
    // =========================================================================

    private ValueExpression _latitude;
    private ValueExpression _longitude;
    private MapEntryCommands _commands;
    private PropertyArrayComponent _items;

    // =========================================================================
    // Method(s)
    // =========================================================================

    @Override
    public void setData(Data data)
    {
      super.setData(data);

      // Latitude property.
      ELContext elContext = getContext().getElContext();
      // Coordinates are kept as Number-typed expressions and evaluated only when read. The EL
      // context is fetched once above and shared by both lookups.
      _latitude = ComponentUtil.getValueExpression(data,
    		  LATITUDE, Number.class, elContext);

      // Longitude property.
      _longitude = ComponentUtil.getValueExpression(data,
    		  LONGITUDE, Number.class, elContext);

      // Commands component.
      _commands =
          (MapEntryCommands) ComponentUtil.createPropertyMapComponent(data, ENTRY_COMMANDS, this);

      // Items array.
      _items = ComponentUtil.createPropertyArrayComponent(data, ITEMS, this);
    }

    public Number getLatitude()
    {
      // Evaluates the expression to a string and converts that to Double, so an Integer 48 from
      // the expression becomes "48" and comes back as the Double 48.0.
      return Converter.convert(ComponentUtil.getStringValueFromExpression(_latitude, getContext().getElContext()), Double.class);
    }

    /**
     * Follows the same string-then-Double path as latitude, evaluated afresh on each call.
     */
    public Number getLongitude()
    {
      return Converter.convert(ComponentUtil.getStringValueFromExpression(_longitude, getContext().getElContext()), Double.class);
    }

    public MapEntryCommands getCommands()
    {
      return _commands;
    }

    /**
     * Replaces the commands until the next setData call.
     */
    public void setCommands(MapEntryCommands commands)
    {
      _commands = commands;
    }

    /**
     * Requires setData first. The items array is built with no type filter, and its children are
     * expected to be MapEntryItem objects from getComponent.
     */
    public List<MapEntryItem> getItems()
    {
      return _items.getChildren();
    }

    @Override
    public Component getComponent(String name)
    {
      if (ITEM.equals(name))
      {
        return new MapEntryItem();
      }
      else if (ENTRY_COMMANDS.equals(name))
      {
        return new MapEntryCommands();
      }
      else
      {
        return super.getComponent(name);
      }
    }

    // =========================================================================
    // Classe(s)
    // =========================================================================

    public class MapEntryCommands extends CommonComponent
    {
      // =======================================================================
      // Constant(s)
      // =======================================================================

      private static final String PRIMARY = "primary";

      // =======================================================================
      // Member(s)
      // =======================================================================

      private CommandComponent _primary;

      // =======================================================================
      // Method(s)
      // =======================================================================

      @Override
      public void setData(Data data)
      {
        super.setData(data);

        // Primary.
        List<String> supportedTypes = Arrays.asList("command", "goCommand");
        // The primary command accepts command or goCommand under the primary key.
        _primary =
            (CommandComponent) ComponentUtil.createPropertyComponent(data, PRIMARY,
                supportedTypes, this);
      }

      public CommandComponent getPrimary()
      {
        return _primary;
      }

      public void setPrimary(CommandComponent primary)
      {
        _primary = primary;
      }

    }

    /**
     * Wraps one piece of a map entry's content, built from its content property.
     */
    public class MapEntryItem extends CommonComponent
    {
      // =======================================================================
      // Constant(s)
      // =======================================================================

      private static final String MAP_ENTRY_ITEM_CONTENT = "content";

      // =======================================================================
      // Member(s)
      // =======================================================================

      private OutputComponent _content;

      // =======================================================================
      // Method(s)
      // =======================================================================

      @Override
      public void setData(Data data)
      {
        // The content property is read with outputText as its only accepted type, then cast to
        // OutputComponent.
        super.setData(data);

        // Content.
        _content =
            (OutputComponent) ComponentUtil.createPropertyComponent(data, MAP_ENTRY_ITEM_CONTENT,
                "outputText", this);
      }

      public OutputComponent getContent()
      {
        return _content;
      }

      /**
       * Replaces the content until the next setData call.
       */
      public void setContent(OutputComponent content)
      {
        _content = content;
      }
    }

  }
}
