/*
 * Turns a query operator label and the values the user entered into one criteria string. It adds
 * "*" before or after the value for the text-matching operators, wraps negated forms as "-(...)",
 * puts comparison signs such as "<" or ">=" in front of the value, and uses a pair of double
 * quotes for blank. The operator constants are the labels matched here; any other label passes the
 * first value through unchanged.
 */
package com.oracle.apps.crm.mobile.android.common.renderer.query;

import java.util.List;

public class QueryOperators
{
  public static final String CONTAINS = "Contains";
  public static final String DOES_NOT_CONTAIN = "Does not contain";
  public static final String ENDS_WITH = "Ends with";
  public static final String EQUALS = "Equals";
  public static final String DOES_NOT_EQUAL = "Does not equal";
  public static final String IS_BLANK = "Is blank";
  public static final String IS_NOT_BLANK = "Is not blank";
  public static final String STARTS_WITH = "Starts with";
  
  public static final String LESS_THAN = "Less than";
  public static final String LESS_THAN_OR_EQUAL_TO = "Less than or equal to";
  public static final String GREATER_THAN = "Greater than";
  public static final String GREATER_THAN_OR_EQUAL_TO = "Greater than or equal to";
  public static final String BETWEEN = "Between";
  public static final String NOT_BETWEEN = "Not between";
  
  public static final String BEFORE = "Before";
  public static final String AFTER = "After";
  public static final String ON_OR_BEFORE = "On or before";
  public static final String ON_OR_AFTER = "On or after";
  
  /**
   * Tests the operator against each constant in turn with equalsIgnoreCase, so "contains" matches
   * Contains, and a null operator matches nothing and reaches the final branch. Every branch
   * except the two blank ones reads values.get(0), so values needs at least one element. Between
   * and Not between also read get(1) when hasMultipleItems is true. Values are joined in as they
   * are, with no escaping.
   */
  public static String getCriteriaValue(String operator, List<String> values, boolean hasMultipleItems)
  {
    String result;
    
    if (QueryOperators.STARTS_WITH.equalsIgnoreCase(operator))
    {
      result = values.get(0) + "*";
    }
    else if (QueryOperators.ENDS_WITH.equalsIgnoreCase(operator))
    {
      result = "*" + values.get(0);
    }
    else if (QueryOperators.EQUALS.equalsIgnoreCase(operator))
    {
      result = values.get(0);
    }
    else if (QueryOperators.DOES_NOT_EQUAL.equalsIgnoreCase(operator))
    {
      // For "x" this gives "-(x)". Does not contain and Is not blank use the same "-(...)"
      // wrapping around their positive forms.
      result = "-" + "(" + values.get(0) + ")";
    }
    else if (QueryOperators.CONTAINS.equalsIgnoreCase(operator))
    {
      result = "*" + values.get(0) + "*";
    }
    else if (QueryOperators.DOES_NOT_CONTAIN.equalsIgnoreCase(operator))
    {
      result = "-" + "(" + "*" + values.get(0) + "*" + ")";
    }
    else if (QueryOperators.IS_BLANK.equalsIgnoreCase(operator))
    {
      // Is blank ignores values entirely, so an empty list is accepted only here and for Is not
      // blank.
      result = "\"" + "\"";
    }
    else if (QueryOperators.IS_NOT_BLANK.equalsIgnoreCase(operator))
    {
      result = "-"+ "(" + "\"" + "\"" + ")" ;
    }
    else if (QueryOperators.LESS_THAN.equalsIgnoreCase(operator))
    {
      result =  "<" +  values.get(0) ;
    }
    else if (QueryOperators.LESS_THAN_OR_EQUAL_TO.equalsIgnoreCase(operator))
    {
      result =  "<=" +  values.get(0) ;
    }
    else if (QueryOperators.GREATER_THAN.equalsIgnoreCase(operator))
    {
      result =   ">" +  values.get(0) ;
    }
    else if (QueryOperators.GREATER_THAN_OR_EQUAL_TO.equalsIgnoreCase(operator))
    {
      result =   ">=" +  values.get(0) ;
    }
    else if (QueryOperators.BETWEEN.equalsIgnoreCase(operator))
    {
      // With two values the range is written "low - high", e.g. "10 - 20"; with one value the
      // value itself is matched, as with Equals.
      if(hasMultipleItems)
      {
        result = values.get(0) + " - " +  values.get(1);
      }
      else
        result = values.get(0);
    }
    else if (QueryOperators.NOT_BETWEEN.equalsIgnoreCase(operator))
    {
      if(hasMultipleItems)
      {
        // For "10" and "20" this gives "-(10 - 20)"; with a single value "10" it gives "-(10)".
        result = "-" + "(" + values.get(0) + " - " +  values.get(1) + ")";
      }
      else
        result = "-" + "(" + values.get(0) + ")";
    }
    else if (QueryOperators.BEFORE.equalsIgnoreCase(operator))
    {
      // The date operators reuse the numeric signs: Before gives "<", After ">", On or before "<="
      // and On or after ">=".
      result = "<" +  values.get(0);
    }
    else if (QueryOperators.AFTER.equalsIgnoreCase(operator))
    {
      result = ">" +  values.get(0);
    }
    else if (QueryOperators.ON_OR_BEFORE.equalsIgnoreCase(operator))
    {
      result = "<=" +  values.get(0);
    }
    else if (QueryOperators.ON_OR_AFTER.equalsIgnoreCase(operator))
    {
      result = ">=" +  values.get(0);
    }
    
    else 
    {
      // Unknown or null operators give the bare first value, the same result as Equals.
      result = values.get(0);
    }
    
    return result;
  }
}
