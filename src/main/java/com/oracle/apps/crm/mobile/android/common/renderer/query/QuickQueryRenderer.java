package com.oracle.apps.crm.mobile.android.common.renderer.query;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oracle.apps.crm.mobile.android.common.application.view.ViewActivity;
import com.oracle.apps.crm.mobile.android.common.component.input.InputBooleanComponent;
import com.oracle.apps.crm.mobile.android.common.component.input.InputComponent;
import com.oracle.apps.crm.mobile.android.common.component.input.InputDateComponent;
import com.oracle.apps.crm.mobile.android.common.component.input.InputNumberComponent;
import com.oracle.apps.crm.mobile.android.common.component.input.InputTextComponent;
import com.oracle.apps.crm.mobile.android.common.component.input.SelectOneChoiceComponent;
import com.oracle.apps.crm.mobile.android.common.component.input.SelectOneChoiceComponent.SelectItem;
import com.oracle.apps.crm.mobile.android.common.component.nav.CommandComponent;
import com.oracle.apps.crm.mobile.android.common.component.query.QuickQueryComponent;
import com.oracle.apps.crm.mobile.android.common.renderer.CommonRenderer;
import com.oracle.apps.crm.mobile.android.common.renderer.util.DisplayUtil;
import com.oracle.apps.crm.mobile.android.core.render.Canvas;
import com.oracle.apps.crm.mobile.android.core.render.RenderingContext;
import com.oracle.apps.crm.mobile.android.core.util.StringUtil;
import com.oracle.apps.crmod.mobile.android.R;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Renderer class responsible for rendering Query components and output the view using Android components.
 *
 * @param <C> The type of component.
 */
public class QuickQueryRenderer<C extends QuickQueryComponent> extends CommonRenderer<C>
{
  /**
   * Quick query states, stored as text in the component's state input. Every state other than
   * STATE_INACTIVE makes the search view visible on render.
   */
  private static final int STATE_INACTIVE = 0;
  private static final int STATE_ACTIVE = 1;
  private static final int STATE_ACTIVE_CRITERIA_ITEMS = 2;
  private static final int STATE_ACTIVE_CRITERIA_ITEMS_FOCUS = 3;

  private RelativeLayout _quickQueryView;
  private EditText _searchEditTextView;
  private DatePickerDialog _datePickerDialog = null;
  private DateSetListener _dateSetListener = null;
  private boolean _datePickerDone = false;
  private AlertDialog _inputBooleanAlertDialog = null;
  private AlertDialog _selectOneChoiceBooleanAlertDialog = null;
  private boolean _quickQueryViewDisplayStatus = false;

  @Override
  public boolean rendersChildren()
  {
    return true;
  }

  @Override
  public void render(final C component, Canvas canvas, RenderingContext context)
  {
    super.render(component, canvas, context);

    Context appContext = canvas.getContext();

    // Each render rebuilds the view from scratch, so the members that point at views are replaced
    // on every call.
    canvas.getView().removeAllViews();

    _quickQueryView = (RelativeLayout) LayoutInflater.from(appContext).inflate(R.layout.quick_query, null);
    _quickQueryView.setLayoutParams(canvas.createLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

    LinearLayout savedSearch = (LinearLayout) _quickQueryView.findViewById(R.id.saved_search);
    LinearLayout criteriaSelection = (LinearLayout) _quickQueryView.findViewById(R.id.criteria_selection);
    final TextView criteriaSelectionTextView = (TextView) criteriaSelection.findViewById(R.id.criteria_selected_item_text);
    final EditText searchEditTextView = (EditText) _quickQueryView.findViewById(R.id.search_text);
    LinearLayout searchCloseBtn = (LinearLayout) _quickQueryView.findViewById(R.id.search_close_btn);

    // Set member variable
    _searchEditTextView = searchEditTextView;

    boolean optInSavedSearch = false;
    SelectOneChoiceComponent savedSearchComponent = component.getSavedSearchComponent();

    // Saved search is offered only when there is at least one item; criteria selection below needs
    // more than one item, since a single criterion leaves nothing to choose.
    if (savedSearchComponent != null && savedSearchComponent.getItems() != null && savedSearchComponent.getItems().size() > 0)
    {
      savedSearch.setVisibility(View.VISIBLE);
      savedSearch.setPadding(DisplayUtil.dipToPx(appContext, 16), 0, DisplayUtil.dipToPx(appContext, 4), 0);

      // Display the saved searches in a popup menu on click on the saved search button
      savedSearch.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View v)
        {
          _displaySavedSearch(v);
        }
      });

      // Set flag to indicate user has opted in for this feature
      optInSavedSearch = true;
    }
    else
    {
      savedSearch.setVisibility(View.GONE);
    }

    boolean displayCritieriaItemsSelection = false;
    SelectOneChoiceComponent criteriaItemsComponent = component.getCriteriaItemsComponent();

    // Set criteriaItemsSelection to true if the criteria items has more than one item
    if (criteriaItemsComponent != null && criteriaItemsComponent.getItems().size() > 1)
    {
      displayCritieriaItemsSelection = true;

      // Apply the wider left padding to the criteria selection button if saved search is not set
      if (optInSavedSearch == false)
      {
        criteriaSelection.setPadding(DisplayUtil.dipToPx(appContext, 16), 0, DisplayUtil.dipToPx(appContext, 4), 0);
      }
      // Otherwise, apply a 4dp left padding only
      else
      {
        criteriaSelection.setPadding(DisplayUtil.dipToPx(appContext, 4), 0, 0, 0);
      }

      criteriaSelection.setVisibility(View.VISIBLE);

      // Display the criteria items in a popup menu on click on the criteria selection button
      criteriaSelection.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View v)
        {
          _displayCriteriaItems(v, criteriaSelectionTextView);
        }
      });

      // Show the label of the selected criteria item
      List<SelectItem> selectItems = criteriaItemsComponent.getItems();
      // Falls back to index 0 when no item is marked selected; the enclosing check guarantees at
      // least two items, so this get cannot go out of range.
      int index = _getSelectedCriterialItemIndex();
      SelectItem selectItem = selectItems.get(index);

      criteriaSelectionTextView.setText(selectItem.getLabel());
    }
    else
    {
      criteriaSelection.setVisibility(View.GONE);
    }

    // Apply padding for search edit text based on existence of the saved search and criteria selection components
    if (optInSavedSearch == true || displayCritieriaItemsSelection == true)
    {
      LinearLayout.LayoutParams searchEditTextViewlayoutParams = (LinearLayout.LayoutParams) searchEditTextView.getLayoutParams();
      searchEditTextViewlayoutParams.leftMargin = DisplayUtil.dipToPx(appContext, 4);
      searchEditTextView.requestLayout();
    }
    else
    {
      LinearLayout.LayoutParams searchEditTextViewlayoutParams = (LinearLayout.LayoutParams) searchEditTextView.getLayoutParams();
      searchEditTextViewlayoutParams.leftMargin = DisplayUtil.dipToPx(appContext, 16);
      searchEditTextView.requestLayout();
    }

    // Set the hint of the search edit text based on the value of the label
    searchEditTextView.setHint(component.getLabel());

    // Trigger query command on editor action and set state to STATE_ACTIVE_CRITERIA_ITEMS
    searchEditTextView.setOnEditorActionListener(new TextView.OnEditorActionListener()
    {
      @Override
      public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
      {
        // Set state to STATE_ACTIVE_CRITERIA_ITEMS
        _setState(STATE_ACTIVE_CRITERIA_ITEMS);

        // Copy the content of the text srarch into the criteria value
        InputComponent criteriaValue = component.getCriteriaValue();
        // The typed text is copied into the criteria value only when the user submits, not while
        // typing.
        criteriaValue.setValue(v.getText());

        // Trigger the query command
        CommandComponent queryCommand = component.getCommands().getQuery();
        queryCommand.invoke();

        // Hide keyboard
        _hideSearchEditTextViewKeyboard();

        // Set the return value of the listener to true
        return true;
      }
    });

    // Determine if text search is required
    if (_isTextSearch())
    {
      searchEditTextView.setInputType(InputType.TYPE_CLASS_TEXT);

      // Remove default input control on click behavior
      searchEditTextView.setOnClickListener(null);

      // Set focusable to true for text search
      searchEditTextView.setFocusable(true);
    }
    else
    {
      searchEditTextView.setInputType(InputType.TYPE_NULL);

      // Prevent the keyboard from showing on focus
      searchEditTextView.setFocusable(false);

      // Replace content of edit text view by a control displaying the list of value/choices...
      searchEditTextView.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View v)
        {
          _displayActionSearchInputControl();
        }
      });
    }

    searchCloseBtn.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        // Set state to STATE_INACTIVE
        _setState(STATE_INACTIVE);

        // Reset criteria value
        CommandComponent resetCommand = component.getCommands().getReset();

        // A missing reset command is allowed; the view is still marked inactive.
        if (resetCommand != null)
        {
          resetCommand.invoke();
        }

        // Hide keyboard
        _hideSearchEditTextViewKeyboard();
      }
    });

    // Render the view based on the state
    int state = _getState();

    // The three active states all render the same way; they differ only in what the stored state
    // means for later renders.
    if (state == STATE_ACTIVE)
    {
      _quickQueryView.setVisibility(View.VISIBLE);
      _quickQueryViewDisplayStatus = true;
    }
    else if (state == STATE_ACTIVE_CRITERIA_ITEMS)
    {
      _quickQueryView.setVisibility(View.VISIBLE);
      _quickQueryViewDisplayStatus = true;
    }
    else if (state == STATE_ACTIVE_CRITERIA_ITEMS_FOCUS)
    {
      _quickQueryView.setVisibility(View.VISIBLE);
      _quickQueryViewDisplayStatus = true;
    }
    else
    {
      _quickQueryView.setVisibility(View.GONE);
      _quickQueryViewDisplayStatus = false;
    }

    // Add view to main canvas
    canvas.getView().addView(_quickQueryView);

    // Add command menu item to display the search view
    ViewActivity.OptionCommand optionCommand = new ViewActivity.OptionCommand(null, 2);

    // Set listener
    optionCommand.setOnMenuItemClickListenner(new MenuItem.OnMenuItemClickListener()
    {
      @Override
      public boolean onMenuItemClick(MenuItem item)
      {
        // Toggle flag status
        _quickQueryViewDisplayStatus = !_quickQueryViewDisplayStatus;

        // Render view GONE or VISIBLE based on the flag status
        _quickQueryView.setVisibility(_quickQueryViewDisplayStatus ? View.VISIBLE : View.GONE);

        return true;
      }
    });

    optionCommand.setText(StringUtil.getString(R.string.command_search));
    optionCommand.setIcon(canvas.getContext().getResources()
        .getDrawable(com.google.android.gms.R.drawable.common_plus_signin_btn_text_light));

    // Add option command
    canvas.getActivity().getOptionCommands().add(0, optionCommand);
  }

  // ********************************************************************************
  // *                                                                              *
  // *                                Private Methods                               *
  // *                                                                              *
  // ********************************************************************************

  /**
   * Determine if the criteria input component is a text input component
   *
   * @return true if component is a search component, false otherwise.
   */
  private boolean _isTextSearch()
  {
    InputComponent criteriaValue =  ((QuickQueryComponent) getComponent()).getCriteriaValue();

    if(criteriaValue == null)
    {
      return false;
    }

    // Only text and number criteria are typed into the field directly; every other type, or no
    // criteria value, opens a picker on click instead.
    return (criteriaValue instanceof InputTextComponent) || (criteriaValue instanceof InputNumberComponent);
  }

  /**
   * Display popup window containing the list of saved search
   *
   * @param view    Android view associated with the view.
   */
  private void _displaySavedSearch(final View view)
  {
    Context context = ((QuickQueryComponent) getComponent()).getCanvas().getContext();
    final PopupMenu popup = new PopupMenu(context, view);

    // Add the list of choice
    final SelectOneChoiceComponent component = ((QuickQueryComponent) getComponent()).getSavedSearchComponent();
    final List<SelectItem> choiceItems = component.getItems();

    for (int i = 0; i < choiceItems.size(); i++)
    {
      SelectItem selectItem = choiceItems.get(i);
      // The item id is the list index, so the click handler can map the menu item back to
      // choiceItems.
      MenuItem menuItem = popup.getMenu().add(Menu.NONE, i, i, selectItem.getLabel());

      if (selectItem.getSelected() == true)
      {
        menuItem.setChecked(true);
      }
    }

    // Make the group single-choice checkable
    popup.getMenu().setGroupCheckable(0, true, true);

    // Add listeners
    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener()
    {
      @Override
      public boolean onMenuItemClick(MenuItem item)
      {
        // Make it checkable (for radio function)
        item.setCheckable(true);

        // Make sure it is in the active mode (not inactive mode)
        int state = _getState();
        // Picking a saved search leaves any active state as it is and only lifts an inactive view
        // to STATE_ACTIVE.
        if (state == STATE_INACTIVE)
        {
          _setState(STATE_ACTIVE);
        }

        // Get the selected value
        SelectItem selectedItem = choiceItems.get(item.getItemId());
        component.setValue(selectedItem.getValue());

        // Hide keyboard
        _hideSearchEditTextViewKeyboard();

        return true;
      }
    });

    // Show the menu
    popup.show();
  }

  /**
   * Display popup window containing the list of criteria items
   *
   * @param view    Android view associated with the criteria selection component.
   */
  private void _displayCriteriaItems(final View view, TextView selectionTextView)
  {
    SelectOneChoiceComponent component = ((QuickQueryComponent) getComponent()).getCriteriaItemsComponent();

    if (component == null)
    {
      return;
    }

    final TextView selectedItemTextView = selectionTextView;
    final List<SelectItem> items = component.getItems();

    if (items == null || items.size() == 0)
    {
      return;
    }

    PopupMenu popup = new PopupMenu(view.getContext(), view);

    for (int i = 0; i < items.size(); i++)
    {
      // Item id and order equal the list index, which the click handler uses to look up the chosen
      // item.
      popup.getMenu().add(Menu.NONE, i, i, items.get(i).getLabel());
    }

    final SelectOneChoiceComponent criterialItemsComponent = component;

    // Add listeners
    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener()
    {
      @Override
      public boolean onMenuItemClick(MenuItem item)
      {
        // Set state to STATE_ACTIVE_CRITERIA_ITEMS_FOCUS
        _setState(STATE_ACTIVE_CRITERIA_ITEMS_FOCUS);

        // Get the selected item
        SelectItem selectedItem = items.get(item.getItemId());

        selectedItemTextView.setText(selectedItem.getLabel());
        criterialItemsComponent.setValue(selectedItem.getValue());

        // Hide keyboard
        _hideSearchEditTextViewKeyboard();

        return true;
      }
    });

    // Show the menu
    popup.show();
  }

  /**
   * Get the index of the selected item
   *
   * @return The index of the selected item, 0 if no selected item exists.
   */
  private int _getSelectedCriterialItemIndex()
  {
    int selectedIndex = 0;
    QuickQueryComponent component = ((QuickQueryComponent) getComponent());
    SelectOneChoiceComponent selectOneComponent = component.getCriteriaItemsComponent();

    // Callers must first make sure the criteria items component is non-null; this method does not
    // check it.
    List<SelectItem> items = selectOneComponent.getItems();

    for (int i = 0; i < items.size(); i++)
    {
      SelectItem item = items.get(i);

      // The first selected item wins if more than one is marked.
      if (item.getSelected() == true)
      {
        selectedIndex = i;
        break;
      }
    }

    return selectedIndex;
  }

  /**
   * Display input control according to type when user clicks on the search edit text view
   */
  private void _displayActionSearchInputControl()
  {
    QuickQueryComponent component = (QuickQueryComponent) getComponent();

    InputComponent criteriaValue = component.getCriteriaValue();

    if (criteriaValue == null)
    {
      return;
    }

    Context context = component.getCanvas().getContext();

    // Determine type of criteria value
    if (criteriaValue instanceof InputBooleanComponent)
    {
      final InputBooleanComponent inputBoolean = (InputBooleanComponent) criteriaValue;
      AlertDialog.Builder builder = new AlertDialog.Builder(context);

      builder.setTitle(criteriaValue.getLabel());

      // -1 tells the dialog to show no item checked; index 0 means true and 1 means false,
      // matching the labels array.
      int selected = -1;
      String[] arrayBooleanItems = {"True", "False"};

      Boolean value = inputBoolean.getValue();

      if (value != null)
      {
        // A null value leaves nothing checked.
        selected = value ? 0 : 1;
      }

      builder.setSingleChoiceItems(arrayBooleanItems, selected, new DialogInterface.OnClickListener()
      {
        public void onClick(DialogInterface dialog, int which)
        {
          // Index 0 maps to true and any other index to false.
          inputBoolean.setValue(which == 0 ? true : false);
          TextView text = (TextView) _quickQueryView.findViewById(R.id.search_text);
          text.setText(_getValueString());
        }
      });

      builder.setPositiveButton(StringUtil.getString(R.string.command_search), new DialogInterface.OnClickListener()
      {
        public void onClick(DialogInterface dialog, int id)
        {
          // Set state to STATE_ACTIVE_CRITERIA_ITEMS
          _setState(STATE_ACTIVE_CRITERIA_ITEMS);

          CommandComponent queryCommand = ((QuickQueryComponent) getComponent()).getCommands().getQuery();

          if (queryCommand != null)
          {
            queryCommand.invoke();
          }
        }
      });

      builder.setNegativeButton(StringUtil.getString(R.string.command_cancel), new DialogInterface.OnClickListener()
      {
        public void onClick(DialogInterface dialog, int id)
        {
          dialog.dismiss();
        }
      });

      // Clear previous one
      if (_inputBooleanAlertDialog != null)
      {
        _inputBooleanAlertDialog.dismiss();
      }

      _inputBooleanAlertDialog = builder.create();
      _inputBooleanAlertDialog.show();
    }
    else
    {
      if (criteriaValue instanceof SelectOneChoiceComponent)
      {
        final SelectOneChoiceComponent selectOneChoice = (SelectOneChoiceComponent) criteriaValue;
        List<SelectItem> choiceItems = selectOneChoice.getItems();

        int selected = -1;
        String[] arrayBooleanItems = new String[choiceItems.size()];

        for (int i = 0; i < choiceItems.size(); i++)
        {
          SelectItem selectItem = choiceItems.get(i);

          arrayBooleanItems[i] = selectItem.getLabel();
          // If several items are marked selected, the last one is checked.
          if (selectItem.getSelected() == true)
          {
            selected = i;
          }
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setTitle(criteriaValue.getLabel());

        builder.setSingleChoiceItems(arrayBooleanItems, selected, new DialogInterface.OnClickListener()
        {
          public void onClick(DialogInterface dialog, int which)
          {
            // Only single value for now so just replace old value with new value
            SelectItem selectItem = selectOneChoice.getItems().get(which);
            selectOneChoice.setValue(selectItem.getValue());

            // Update display
            TextView text = (TextView) _quickQueryView.findViewById(R.id.search_text);
            text.setText(_getValueString());
          }
        });

        builder.setPositiveButton(StringUtil.getString(R.string.command_search), new DialogInterface.OnClickListener()
        {
          public void onClick(DialogInterface dialog, int id)
          {
            // Set state to STATE_ACTIVE_CRITERIA_ITEMS
            _setState(STATE_ACTIVE_CRITERIA_ITEMS);

            CommandComponent queryCommand = ((QuickQueryComponent) getComponent()).getCommands().getQuery();
            if (queryCommand != null)
            {
              queryCommand.invoke();
            }
          }
        });

        builder.setNegativeButton(StringUtil.getString(R.string.command_cancel), new DialogInterface.OnClickListener()
        {
          public void onClick(DialogInterface dialog, int id)
          {
            dialog.dismiss();
          }
        });

        // Clear previous one
        if (_selectOneChoiceBooleanAlertDialog != null)
        {
          _selectOneChoiceBooleanAlertDialog.dismiss();
        }

        _selectOneChoiceBooleanAlertDialog = builder.create();
        _selectOneChoiceBooleanAlertDialog.show();
      }
      else if (criteriaValue instanceof InputDateComponent)
      {
        InputDateComponent inputDate = (InputDateComponent) criteriaValue;

        Date date = inputDate.getValue();

        // With no date yet, the picker opens on today's date.
        if (date == null)
        {
          date = new Date();
        }

        Calendar calendar = Calendar.getInstance();

        calendar.setTime(date);

        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based (January is 0), the same numbering DatePickerDialog and
        // onDateSet use, so the value is passed through unchanged.
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        // The dialog is built once and reused; later openings only move it to the current date
        // through updateDate instead of creating a new dialog.
        if (_datePickerDialog == null)
        {
          _dateSetListener = new DateSetListener();
          _datePickerDialog = new DatePickerDialog(((QuickQueryComponent) getComponent()).getCanvas().getView().getContext(),
                                                   _dateSetListener, year, month, day);

          _datePickerDialog.setButton(DialogInterface.BUTTON_POSITIVE, StringUtil.getString(R.string.command_search),
                                      new DialogInterface.OnClickListener()
          {
            public void onClick(DialogInterface arg0, int arg1)
            {
              // Set state to STATE_ACTIVE_CRITERIA_ITEMS
              _setState(STATE_ACTIVE_CRITERIA_ITEMS);

              // Set date picked
              _datePickerDone = true;

              // Write the picked date into the criteria value
              DatePicker picker = _datePickerDialog.getDatePicker();
              _dateSetListener.onDateSet(picker, picker.getYear(), picker.getMonth(), picker.getDayOfMonth());

              CommandComponent queryCommand = ((QuickQueryComponent) getComponent()).getCommands().getQuery();

              if (queryCommand != null)
              {
                queryCommand.invoke();
              }
            }
          });
          _datePickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE, StringUtil.getString(R.string.command_cancel),
                                      new DialogInterface.OnClickListener()
          {
            public void onClick(DialogInterface arg0, int arg1)
            {
              _datePickerDialog.dismiss();
            }
          });
        }
        else
        {
          _datePickerDialog.updateDate(year, month, day);
        }

        // Reset original set flag to false
        _dateSetListener.reset();
        _datePickerDone = false;

        _datePickerDialog.show();
      }
    }
  }

  /**
   * Hide search edit text view keyboard
   */
  private void _hideSearchEditTextViewKeyboard()
  {
    // Clear focus
    _searchEditTextView.clearFocus();

    // Hide keyboard
    InputMethodManager imm = (InputMethodManager) _searchEditTextView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

    // getSystemService may return null, so the hide call is skipped in that case.
    if (imm != null)
    {
      imm.hideSoftInputFromWindow(_searchEditTextView.getWindowToken(), 0);
    }
  }

  /**
   * Get string representation of criteria value component
   *
   * @return The string representation, empty string if component has no value.
   */
  private String _getValueString()
  {
    QuickQueryComponent quickQueryComp = (QuickQueryComponent) getComponent();
    InputComponent criteriaValue = quickQueryComp.getCriteriaValue();

    if (criteriaValue == null)
    {
      return "";
    }

    // Determine type of the value
    Object value = criteriaValue.getValue();

    // A null value gives an empty string for every component type.
    if (value == null)
    {
      return "";
    }
    else if (criteriaValue instanceof InputBooleanComponent)
    {
      // Boolean object
      Boolean booleanVal = (Boolean) value;

      return booleanVal ? "True" : "False";
    }
    else if (criteriaValue instanceof SelectOneChoiceComponent)
    {
      SelectOneChoiceComponent selectOneChoice = (SelectOneChoiceComponent) criteriaValue;
      List<SelectItem> choiceItems = selectOneChoice.getItems();

      for (int i = 0; i < choiceItems.size(); i++)
      {
        SelectItem selectItem = choiceItems.get(i);

        // Shows the label of the item marked selected, not the raw value. If no item is marked, an
        // empty string is returned.
        if (selectItem.getSelected() == true)
        {
          return selectItem.getLabel();
        }
      }

      return "";
    }
    else if (criteriaValue instanceof InputDateComponent)
    {
      // Date object
      Date dateVal = (Date) value;

      return _formatDate(dateVal);
    }

    // The remaining types are cast to String, so text and number criteria are expected to hold
    // string values.
    return (String) criteriaValue.getValue();
  }

  /**
   * Format a date object into a string
   *
   * @param date   date object
   *
   * @return The date string value in full date format.
   */
  private String _formatDate(Date date)
  {
    // Uses the device's default locale and the full style, which includes the weekday name.
    DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.FULL);
    String dateStr = dateFormat.format(date);

    return dateStr;
  }

  /**
   * Get the current state of the quick query component.
   *
   * @return State of the quick query component
   */
  private int _getState()
  {
    // Any state text that fails to parse, such as null or non-numeric text, leaves the state at 0,
    // which is STATE_INACTIVE.
    int state = 0;
    InputNumberComponent inputState = ((QuickQueryComponent) getComponent()).getState();

    try
    {
      state = Integer.parseInt(inputState.getValue());

    }
    catch (Exception e)
    {}

    // A stored inactive state is promoted to STATE_ACTIVE when the criteria value holds something,
    // so a view with a non-empty search value is never hidden on render. An empty string does not
    // count; a non-string value of any kind does.
    if (state == STATE_INACTIVE)
    {
      InputComponent criteriaValue = ((QuickQueryComponent) getComponent()).getCriteriaValue();

      if (criteriaValue != null)
      {
        Object value = criteriaValue.getValue();

        if (value != null)
        {
          // Make sure the criteria value has length > 0
          if (value instanceof String && ((String) value).length() <= 0)
          {
            state = STATE_INACTIVE;
          }
          else
          {
            state = STATE_ACTIVE;
          }
        }
      }
    }

    return state;
  }

  /**
   * Set the current state of the quick query component.
   *
   * @param state  State of the quick query component
   */
  private void _setState(int state)
  {
    InputNumberComponent inputState = ((QuickQueryComponent) getComponent()).getState();
    // The state is kept as decimal text in the component's number input, so it survives
    // re-rendering; _getState parses it back.
    inputState.setValue(Integer.toString(state));
  }

  // ********************************************************************************
  // *                                                                              *
  // *                           Inner Class                                        *
  // *                                                                              *
  // ********************************************************************************

  /**
   * Listener for triggered event on a given input date component
   */
  private class DateSetListener implements DatePickerDialog.OnDateSetListener
  {
    /**
     * Set by the first onDateSet after reset(), so a single showing of the picker writes the
     * criteria value at most once even if the callback fires again.
     */
    private boolean _set = false;

    /**
     * Set original flag to false to accept new picked date
     */
    public void reset()
    {
      _set = false;
    }

    /**
     * On Date picked
     */
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
    {
      if (_set == true)
      {
        // Prevent from updating the value multiple times
        return;
      }

      _set = true;

      Calendar cal = Calendar.getInstance();
      InputDateComponent input = (InputDateComponent) ((QuickQueryComponent) getComponent()).getCriteriaValue();
      Date date = input.getValue();

      if (date != null)
      {
        // then change the date field only
        cal.setTime(date);
        // Only year, month and day come from the picker; hour, minute and second are kept from the
        // existing value. For example, 9:30:15 on the old date stays 9:30:15 on the new one.
        cal.set(year, monthOfYear, dayOfMonth, cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), cal.get(Calendar.SECOND));
      }
      else
      {
        // keep the current time of day
        cal.set(year, monthOfYear, dayOfMonth, cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), cal.get(Calendar.SECOND));
      }

      // Do not update if the date picker has not been confirmed by the user
      if (_datePickerDone == true)
      {
        input.setValue(cal.getTime());

        // Update display
        TextView text = (TextView) _quickQueryView.findViewById(R.id.search_text);
        text.setText(_getValueString());
      }
    }
  }
}
