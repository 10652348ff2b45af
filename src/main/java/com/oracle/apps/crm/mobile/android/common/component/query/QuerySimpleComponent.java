package com.oracle.apps.crm.mobile.android.common.component.query;

import com.oracle.apps.crm.mobile.android.common.component.CommonComponent;
import com.oracle.apps.crm.mobile.android.common.component.input.InputTextComponent;
import com.oracle.apps.crm.mobile.android.common.component.nav.CommandComponent;
import com.oracle.apps.crm.mobile.android.core.component.Component;
import com.oracle.apps.crm.mobile.android.core.component.ComponentUtil;
import com.oracle.apps.crm.mobile.android.core.component.Data;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Simple query component model
 */
public class QuerySimpleComponent extends QueryInputComponent
{

  /**
   * Query and reset commands; each may be either a "command" or a "goCommand".
   */
  public class QuerySimpleCommands extends CommonComponent
  {
    private static final String QUERY_COMMANDS_QUERY = "query";
    private static final String QUERY_COMMANDS_RESET = "reset";

    private CommandComponent _query;
    private CommandComponent _reset;

    public CommandComponent getQuery()
    {
      return _query;
    }

    public CommandComponent getReset()
    {
      return _reset;
    }

    @Override
    public void setData(Data data)
    {
      super.setData(data);
      _query = (CommandComponent) ComponentUtil.createPropertyComponent(data, QUERY_COMMANDS_QUERY, Arrays.asList("command", "goCommand"), this);
      _reset = (CommandComponent) ComponentUtil.createPropertyComponent(data, QUERY_COMMANDS_RESET, Arrays.asList("command", "goCommand"), this);
    }
  }
  
  /**
   * Component type name under which this class is registered.
   */
  public static final String NAME = "querySimple";
  
  private static final String QUERY_COMMANDS = "commands";
  private static final String STATE = "state";
  
  // the componenet for the simple query
  private QuerySimpleCommands _commands;
  private InputTextComponent _state;

  @Override
  public void setData(Data data)
  {
    // Must run first; the property lookups below use the data and context it sets up.
    super.setData(data);
    // parse the commands
    _commands = (QuerySimpleCommands) ComponentUtil.createPropertyMapComponent(data, QUERY_COMMANDS, this);
    // parse the input text component, we do not use default createPropertyComponent because we wnat is to be returned as a InputTextComponent, and default will instnatiate the component that is pushed by data
    _state = (InputTextComponent) ComponentUtil.createPropertyComponent(data, STATE, "inputText", this);
  }

  /**
   * @return the commands
   */
  public QuerySimpleCommands getCommands()
  {
    return _commands;  
  }
  
  /**
   * @param commands the commands
   */
  public void setCommands(QuerySimpleCommands commands)
  {
    _commands = commands;
  }
  
  /**
   * @return the criterion value
   */
  @Override
  public String getValue()
  {
    // Evaluates the _value expression inherited from the superclass.
    return ComponentUtil.getStringValueFromExpression(_value, this.getContext().getElContext());
  }
  
  /**
   * @param value the criterion value
   */
  public void setValue(String value)
  {
    super.setValue(value);
  }
  
  /**
   * @return the state
   */
  public String getState()
  {
    // Gives null when no state component was created.
    return _state != null? _state.getValue() : null;
  }

  /**
   * @param state the state
   */
  public void setState(String state)
  {
    // Does nothing when no state entry was parsed.
    if (_state != null)
    {
      _state.setValue(state);
      // update also the apps to reflect the saved state, find only the first
      Data stateData = ComponentUtil.findFirstChildData(this.getData(), STATE);
      if (stateData != null)
      {
        List<String> types = new ArrayList<String>();
        types.add("inputText");
        Data stateIntputTextData = ComponentUtil.findFirstChildData(stateData, types);
        if (stateIntputTextData != null)
          stateIntputTextData.set("value", state);
      }
    }
  }

  @Override
  public Component getComponent(String type)
  {
    // create the commands component
    if (QUERY_COMMANDS.equals(type))
      return new QuerySimpleCommands();
    else 
      // return default
      return super.getComponent(type);
  }

}
