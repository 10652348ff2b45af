/*
 * Renders a multi-select field as a tappable row whose text lists the selected labels, joined by
 * commas. Tapping the row opens a PopupMenu of checkable items. Toggles made while the menu is
 * open are collected in a local list. When the menu is dismissed, the selected values, in item
 * order, are stored on the component and the row text is refreshed. _displayPopup carries a toggle
 * from the click listener to the dismiss listener, so the menu reopens after each toggle unless
 * the component has auto-submit set.
 */
package com.oracle.apps.crm.mobile.android.common.renderer.input;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.oracle.apps.crm.mobile.android.common.component.input.SelectManyChoiceComponent;
import com.oracle.apps.crm.mobile.android.common.component.input.SelectOneChoiceComponent.SelectItem;
import com.oracle.apps.crm.mobile.android.core.render.Canvas;
import com.oracle.apps.crm.mobile.android.core.render.RenderingContext;
import com.oracle.apps.crmod.mobile.android.R;

import java.util.ArrayList;
import java.util.List;

public class SelectManyChoiceRenderer<C extends SelectManyChoiceComponent>
    extends InputRenderer<C>
{

  /**
   * The text view from the most recent render; the dismiss listener updates it.
   */
  private TextView _selectManyChoiceTextView;
  /**
   * Set by a menu click, then read and cleared in the dismiss listener.
   */
  private boolean _displayPopup = false;

  @Override
  protected void renderInput(final C component, Canvas canvas, RenderingContext renderingContext)
  {
    final Context context = canvas.getContext();

    final LinearLayout selectManyChoiceItemsLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.select_many_choice, null);
    selectManyChoiceItemsLayout.setLayoutParams(canvas.createLayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                                                          LinearLayout.LayoutParams.WRAP_CONTENT));

    _selectManyChoiceTextView = (TextView) selectManyChoiceItemsLayout.findViewById(R.id.item);

    List<String> selectedLabels = new ArrayList<String>();
    for (SelectItem item : component.getItems())
    {
      if (item.getSelected())
      {
        selectedLabels.add(item.getLabel());

      }
    }

    // With nothing selected, the text from the inflated layout is left as it is.
    if (selectedLabels.size() > 0)
      _selectManyChoiceTextView.setText(_getFormattedSelectedLabels(selectedLabels));

    selectManyChoiceItemsLayout.setEnabled(!component.getDisabled()
                                             && !component.getReadOnly());
    selectManyChoiceItemsLayout.setOnClickListener(new View.OnClickListener()
    {

      @Override
      public void onClick(View v)
      {
        _showSelectItemsDialog(component, context, selectManyChoiceItemsLayout);
      }
    });

    canvas.getView().addView(selectManyChoiceItemsLayout);
  }

  private void _showSelectItemsDialog(final C component, final Context context, View anchor)
  {
    // Reads the items from the renderer's current component.
    final SelectManyChoiceComponent selectManyComponent = (SelectManyChoiceComponent) getComponent();
    final List<SelectItem> allItems = selectManyComponent.getItems();

    final List<SelectItem> selectedItems = new ArrayList<SelectItem>();

    final PopupMenu popup = new PopupMenu(context, anchor);
    Menu menu = popup.getMenu();

    int i = 0;
    for (SelectItem item : allItems)
    {
      // Each menu item's id is its index in allItems, which lets the click listener map a menu
      // item back to its SelectItem.
      MenuItem menuItem = menu.add(Menu.NONE, i, i, item.getLabel());
      menuItem.setCheckable(true);
      boolean checked = item.getSelected();
      menuItem.setChecked(checked);
      if (checked)
      {
        // The list starts with the current selections, so unchecking one removes it.
        selectedItems.add(item);
      }
      i++;
    }

    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener()
    {
      @Override
      public boolean onMenuItemClick(MenuItem item)
      {
        // The check mark is flipped here in code.
        boolean checked = (!item.isChecked());
        item.setChecked(checked);

        SelectItem clickedItem = (SelectItem) allItems.get(item.getItemId());
        if (checked)
          selectedItems.add(clickedItem);
        else
          selectedItems.remove(clickedItem);

        _displayPopup = true;

        return true;
      }
    });

    popup.setOnDismissListener(new PopupMenu.OnDismissListener()
    {

      @Override
      public void onDismiss(PopupMenu menu)
      {
        List<String> labels = new ArrayList<String>();
        List<String> values = new ArrayList<String>();
 
        // Walking allItems keeps the values in menu order, not click order. For example, clicking
        // C and then A gives A, C.
        for (SelectItem item : allItems)
        {
          if (selectedItems.contains(item))
          {
            labels.add(item.getLabel());
            values.add(item.getValue());
          }
        }

        // The value is replaced on every dismiss, even when nothing was toggled.
        selectManyComponent.setValue(values);

        _selectManyChoiceTextView.setText(_getFormattedSelectedLabels(labels));

        // Reopen the menu after a selection change so several items can be toggled
        if (_displayPopup && component.getAutoSubmit() == null)
          popup.show();

        // Cleared so that a dismiss without a toggle, such as a tap outside the menu, closes the
        // menu for good.
        _displayPopup = false;
      }
    });

    // Makes the group checkable and non-exclusive, so several items can show a check at once.
    menu.setGroupCheckable(Menu.NONE, true, false);
    popup.show();
  }

  private String _getFormattedSelectedLabels(List<String> labels)
  {
    // Joins the labels with ", " between them. For example, A, B and C give "A, B, C", and an
    // empty list gives "".
    StringBuilder sb = new StringBuilder();

    for (int i = 0; i < labels.size(); ++i)
    {
      sb.append(labels.get(i));
      if (i < labels.size() - 1)
        sb.append(", ");
    }

    return sb.toString();
  }
}
