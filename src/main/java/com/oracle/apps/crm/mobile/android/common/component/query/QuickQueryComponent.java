/*
 * Models a quick query. From Data, setData builds a commands pair, a criteria-item choice, a
 * single criterion value input, a saved-search choice and a numeric state. getValue and setValue
 * route through the criterion value input when one was created, and use the superclass's own value
 * otherwise, so callers see one value either way. getComponent returns QuickQueryCommands for the
 * "commands" type.
 */
package com.oracle.apps.crm.mobile.android.common.component.query;

import com.oracle.apps.crm.mobile.android.common.component.CommonComponent;
import com.oracle.apps.crm.mobile.android.common.component.input.InputComponent;
import com.oracle.apps.crm.mobile.android.common.component.input.InputNumberComponent;
import com.oracle.apps.crm.mobile.android.common.component.input.SelectOneChoiceComponent;
import com.oracle.apps.crm.mobile.android.common.component.nav.CommandComponent;
import com.oracle.apps.crm.mobile.android.core.component.Component;
import com.oracle.apps.crm.mobile.android.core.component.ComponentUtil;
import com.oracle.apps.crm.mobile.android.core.component.Data;

import java.util.ArrayList;
import java.util.List;

public class QuickQueryComponent extends QueryInputComponent
{

  /**
   * Holds the query and reset commands, each created with the type "command" and cast to
   * CommandComponent.
   */
  public class QuickQueryCommands extends CommonComponent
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
      _query = (CommandComponent) ComponentUtil.createPropertyComponent(data, QUERY_COMMANDS_QUERY, "command", this);
      _reset = (CommandComponent) ComponentUtil.createPropertyComponent(data, QUERY_COMMANDS_RESET, "command", this);
    }

  }
  
  
  private static final String QUERY_COMMANDS = "commands";
  private static final String CRITERIA_ITEMS = "criteriaItems";
  private static final String SAVED_SEARCHES = "savedSearches";
  private static final String CRITERION_VALUE = "criterionValue";
  private static final String STATE = "state";
  
  private QuickQueryCommands _commands;
  private SelectOneChoiceComponent _criteriaItems;
  private SelectOneChoiceComponent _savedSearch;
  private InputComponent _criteriaValue;
  private InputNumberComponent _state;

  @Override
  public void setData(Data data)
  {
    super.setData(data);
    
    // The cast depends on getComponent returning QuickQueryCommands for the "commands" name.
    _commands = (QuickQueryCommands) ComponentUtil.createPropertyMapComponent(data, QUERY_COMMANDS, this);
    _criteriaItems = (SelectOneChoiceComponent) ComponentUtil.createPropertyComponent(data, CRITERIA_ITEMS, this);

    // The criterion value may be any of these five input types, so the result is kept as the
    // general InputComponent.
    List<String> inputTypes = new ArrayList<String>();
    inputTypes.add("inputBoolean");
    inputTypes.add("inputNumber");
    inputTypes.add("inputText");
    inputTypes.add("inputDate");
    inputTypes.add("selectOneChoice");
    _criteriaValue = (InputComponent) ComponentUtil.createPropertyComponent(data, CRITERION_VALUE, inputTypes, this);
    _savedSearch = (SelectOneChoiceComponent) ComponentUtil.createPropertyComponent(data, SAVED_SEARCHES, this);
    // State is cast to InputNumberComponent here, whereas the full query casts its state to a text
    // input.
    _state = (InputNumberComponent) ComponentUtil.createPropertyComponent(data, STATE, this);
  }

  /**
   * @return the commands
   */
  public QuickQueryCommands getCommands()
  {
    return _commands;  
  }

  /**
   * @return the criteria
   */
  public SelectOneChoiceComponent getCriteriaItemsComponent()
  {
    return _criteriaItems;
  }

  /**
   * @return the saved search
   */
  public SelectOneChoiceComponent getSavedSearchComponent()
  {
    return _savedSearch;
  }

  /**
   * @return the criterionValue
   */
  public InputComponent getCriteriaValue()
  {
    return _criteriaValue; 
  }
  
  /**
   * @return the criterion value
   */
  @Override
  public Object getValue()
  {
    // For example, with an inputText criterion value holding "abc", this returns "abc"; with no
    // criterion value component, it returns the superclass's value.
    return _criteriaValue != null? _criteriaValue.getValue() : super.getValue();
  }

  
  /**
   * @param value the criterion value
   */
  @Override
  public void setValue(Object value)
  {
    // Mirrors getValue, so a value written here is read back from the same component.
    if (_criteriaValue != null)
      _criteriaValue.setValue(value);
    else
      super.setValue(value);
  }
  
  /**
   * @return the state
   */
  public InputNumberComponent getState()
  {
    return _state;
  }
  
  /**
   * Any other type, such as "criterion", goes to the superclass.
   */
  @Override
  public Component getComponent(String type)
  {
    // create the commands component
    if (QUERY_COMMANDS.equals(type))
      return new QuickQueryCommands();
    // not a supported type, call super
    else
      return super.getComponent(type);
  }

}
