/*
 * Converts an input component's current value into display text. A null component or value gives
 * "". Booleans give "True" or "False", multi-choice gives the selected labels joined, single
 * choice gives the selected label, and dates are formatted. Anything else is returned as its
 * String value.
 */
package com.oracle.apps.crm.mobile.android.common.renderer.query;

import com.oracle.apps.crm.mobile.android.common.component.input.InputBooleanComponent;
import com.oracle.apps.crm.mobile.android.common.component.input.InputComponent;
import com.oracle.apps.crm.mobile.android.common.component.input.InputDateComponent;
import com.oracle.apps.crm.mobile.android.common.component.input.SelectManyChoiceComponent;
import com.oracle.apps.crm.mobile.android.common.component.input.SelectOneChoiceComponent;
import com.oracle.apps.crm.mobile.android.common.component.input.SelectOneChoiceComponent.SelectItem;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class QueryUtil
{
  /**
   * Checks the value for null before the type, so a choice component with a null value gives ""
   * even if items are marked selected. The final cast requires any other component's value to be a
   * String, and the boolean branch requires a Boolean.
   */
  public static String getValueString(InputComponent _inputItem)
  {
    if (_inputItem == null)
    {
      return "";
    }
    
    Object itemValue = _inputItem.getValue();
    
    if (itemValue == null)
    {
      return "";
    }
    
    if (_inputItem instanceof InputBooleanComponent)
    {
      return ((Boolean)itemValue) ? "True": "False";
    }
    
    if (_inputItem instanceof SelectManyChoiceComponent)
    {
      SelectManyChoiceComponent selectManyItem = (SelectManyChoiceComponent) _inputItem;
      List<String> selectedLabels = new ArrayList<String>();
      
      for (SelectItem selectItem: selectManyItem.getItems())
      {
        if (selectItem.getSelected())
        {
          selectedLabels.add(selectItem.getLabel());
        }
      }

      return getFormattedSelectedLabels(selectedLabels);
    }

    if (_inputItem instanceof SelectOneChoiceComponent)
    {
      SelectOneChoiceComponent selectOneItem = (SelectOneChoiceComponent) _inputItem;

      List<SelectItem> selectItems = selectOneItem.getItems();

      String label = "";
      // The first selected item wins; if none is selected the result is "".
      for(int i = 0 ; i < selectItems.size() ;i++)
      {
        SelectOneChoiceComponent.SelectItem selectedItem = selectItems.get(i);

        if (selectedItem.getSelected())
        {
          label = selectedItem.getLabel();
          break;
        }
      }

      return label;
    }

    if (_inputItem instanceof InputDateComponent)
    {
      Date date = (Date)itemValue;
      
      return _formatDate(date);
    }

    return (String) _inputItem.getValue();
  }
  
  private static String _formatDate(Date date)
  {
    // Uses the FULL date style of the default locale, so the text changes with the device locale.
    return DateFormat.getDateInstance(DateFormat.FULL).format(date);
  }
  
  /**
   * Puts ", " only between entries, so ["A","B","C"] gives "A, B, C", one entry gives just that
   * entry, and an empty list gives "".
   */
  public static String getFormattedSelectedLabels(List<String> selectedLabels)
  {
    StringBuilder builder = new StringBuilder();
    for (int i = 0; i < selectedLabels.size(); i++)
    {
      builder.append(selectedLabels.get(i));
      if(i < selectedLabels.size() -1)
        builder.append(", ");
    }
    
    return builder.toString();
  }
}
