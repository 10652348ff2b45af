/*
 * Builds a query model from Data. setData creates the query and reset commands, the conjunction
 * and saved-search choices, a text state field, a label expression and an array of criteria. Each
 * criterion carries an operator choice, a label and value inputs. Getters hand out these child
 * components, while the getLabel methods evaluate their expressions on each call. getComponent
 * returns the non-static inner classes, tied to this query, for the type names "commands" and
 * "criterion", and passes other types to the superclass. setData must run before the getters are
 * used.
 */
package com.oracle.apps.crm.mobile.android.common.component.query;

import com.oracle.apps.crm.mobile.android.common.component.CommonComponent;
import com.oracle.apps.crm.mobile.android.common.component.input.InputComponent;
import com.oracle.apps.crm.mobile.android.common.component.input.InputTextComponent;
import com.oracle.apps.crm.mobile.android.common.component.input.SelectOneChoiceComponent;
import com.oracle.apps.crm.mobile.android.common.component.nav.CommandComponent;
import com.oracle.apps.crm.mobile.android.core.component.Component;
import com.oracle.apps.crm.mobile.android.core.component.ComponentUtil;
import com.oracle.apps.crm.mobile.android.core.component.Data;
import com.oracle.apps.crm.mobile.android.core.component.components.PropertyArrayComponent;
import com.oracle.apps.crm.mobile.android.core.el.ValueExpression;

import java.util.ArrayList;
import java.util.List;

/**
 * The query client component.
 * The structure of the query is as follows:
 *  query
 *      commands
 *      criteria
 *          criterion
 *              operator
 *              value(s)
 *      conjunction
 *      savedSearches
 *      state
 */
public class QueryComponent extends QueryInputComponent
{

  /**
   * Holds the query and reset commands; both are created with the type "command", and the casts
   * require the results to be CommandComponents.
   */
  public class QueryCommands extends CommonComponent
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
      _query = (CommandComponent) ComponentUtil.createPropertyComponent(data, QUERY_COMMANDS_QUERY,
          "command", this);
      _reset = (CommandComponent) ComponentUtil.createPropertyComponent(data, QUERY_COMMANDS_RESET,
          "command", this);
    }

  }

  /**
   * One element of the criteria array: an operator choice, a label expression and a list of value
   * inputs, all parsed in setData after the superclass has taken the data.
   */
  public class QueryCriterion extends QueryInputComponent
  {

    private static final String LABEL = "label";

    private static final String OPERATOR = "operator";

    private static final String VALUES = "values";

    private ValueExpression _label;
    private SelectOneChoiceComponent _operator;
    private PropertyArrayComponent _values;

    @Override
    public void setData(Data data)
    {
      super.setData(data);

      // Only these six input types are accepted for the elements of the values array.
      List<String> inputTypes = new ArrayList<String>();
      inputTypes.add("inputBoolean");
      inputTypes.add("inputNumber");
      inputTypes.add("inputText");
      inputTypes.add("inputDate");
      inputTypes.add("selectOneChoice");
      inputTypes.add("selectManyChoice");
      _values = ComponentUtil.createPropertyArrayComponent(data, VALUES,
          inputTypes, this);

      _label = ComponentUtil.getValueExpression(
          data, LABEL, String.class,
          this.getContext().getElContext());

      // Unlike the commands, no type is named here, so the cast requires whatever component is
      // created for the operator to be a SelectOneChoiceComponent.
      _operator = (SelectOneChoiceComponent) ComponentUtil.createPropertyComponent(data, OPERATOR, this);
    }

    /**
     * @return the values
     */
    public List<InputComponent> getValues()
    {
      // Returns the children of the values array; setData must have run first, since _values is
      // only assigned there.
      return _values.getChildren();
    }

    @Override
    public String getLabel()
    {
      // The label is evaluated on every call, so it follows changes in the EL context instead of
      // being cached.
      return ComponentUtil.getStringValueFromExpression(_label, this
          .getContext().getElContext());
    }

    public SelectOneChoiceComponent getOperator()
    {
      return _operator;
    }

  }

  public static final String NAME = "query";
  /**
   * This is the type name for each element of the criteria array, and the key getComponent matches
   * to create a QueryCriterion.
   */
  private static final String CRITERION = "criterion";

  private static final String STATE = "state";
  private static final String SAVED_SEARCHES = "savedSearches";
  private static final String CONJUNCTION = "conjunction";
  private static final String LABEL = "label";

  private static final String COMMANDS = "commands";
  private static final String CRITERIA = "criteria";

  private QueryCommands _commands;
  private SelectOneChoiceComponent _conjunction;
  private SelectOneChoiceComponent _savedSearch;
  private InputTextComponent _state;
  private PropertyArrayComponent _criteria;
  private ValueExpression _label;

  @Override
  public void setData(Data data)
  {
    super.setData(data);
    // Commands is built as a map property; the cast relies on getComponent returning a
    // QueryCommands for this name.
    _commands = (QueryCommands) ComponentUtil.createPropertyMapComponent(data, COMMANDS, this);
    _conjunction = (SelectOneChoiceComponent) ComponentUtil.createPropertyComponent(data, CONJUNCTION, this);
    _savedSearch = (SelectOneChoiceComponent) ComponentUtil.createPropertyComponent(data, SAVED_SEARCHES, this);
    // The cast requires the state property to yield an InputTextComponent, which setState later
    // writes through.
    _state = (InputTextComponent) ComponentUtil.createPropertyComponent(data, STATE, this);

    _label = ComponentUtil.getValueExpression(
        data, LABEL, String.class,
        this.getContext().getElContext());

    // parse criteria
    _criteria = ComponentUtil.createPropertyArrayComponent(data, CRITERIA,
        QueryComponent.CRITERION, this);
  }

  /**
   * @return the commands
   */
  public QueryCommands getCommands()
  {
    return _commands;
  }

  /**
   * @return the conjunction
   */
  public SelectOneChoiceComponent getConjunction()
  {
    return _conjunction;
  }

  /**
   * @return the saved search
   */
  public SelectOneChoiceComponent getSavedSearchComponent()
  {
    return _savedSearch;
  }

  /**
   * @return the state
   */
  public InputTextComponent getState()
  {
    return _state;
  }

  /**
   * @param state
   */
  public void setState(String state)
  {
    // Stores the text on the state input component; setData must have created that component
    // first.
    _state.setValue(state);
  }

  @Override
  public String getLabel()
  {
    return ComponentUtil.getStringValueFromExpression(_label, this
        .getContext().getElContext());
  }

  /**
   * @return the criteria
   */
  public List<QueryCriterion> getCriterias()
  {
    // Returns the criteria array's children typed as QueryCriterion; setData builds these elements
    // with the criterion type.
    return _criteria.getChildren();
  }

  /**
   * Returns a new instance tied to this query for "commands" or "criterion". For example,
   * getComponent("criterion") gives a fresh QueryCriterion, while getComponent("inputText") goes
   * to the superclass.
   */
  @Override
  public Component getComponent(String type)
  {
    // create the commands component
    if (COMMANDS.equals(type))
      return new QueryCommands();
    else if (CRITERION.equals(type))
      return new QueryCriterion();

    // not a supported type, call super
    else
      return super.getComponent(type);
  }
}
