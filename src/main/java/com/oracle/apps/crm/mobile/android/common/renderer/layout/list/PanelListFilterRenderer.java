/*
 * Renders a list filter as a tappable panel that shows the current choice and, on tap, opens a
 * popup menu listing every choice. render clears the canvas, inflates the panel layout, wires the
 * click listener and shows the starting selection found by _getSelectedIndex. Picking a menu entry
 * updates the shown label through _displaySelectedItem and passes the choice's value to the
 * component.
 */
package com.oracle.apps.crm.mobile.android.common.renderer.layout.list;

import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.oracle.apps.crm.mobile.android.common.component.input.SelectOneChoiceComponent.SelectItem;
import com.oracle.apps.crm.mobile.android.common.component.layout.list.PanelListFilterComponent;
import com.oracle.apps.crm.mobile.android.common.renderer.CommonRenderer;
import com.oracle.apps.crm.mobile.android.core.render.Canvas;
import com.oracle.apps.crm.mobile.android.core.render.RenderingContext;
import com.oracle.apps.crmod.mobile.android.R;

import java.util.List;

public class PanelListFilterRenderer<C extends PanelListFilterComponent> 
  extends CommonRenderer<C>
{
  public void render(final C component, Canvas canvas,
    RenderingContext rctx)
  {
    super.render(component, canvas, rctx);

    // The canvas is cleared first so that a repeated render leaves one filter panel instead of
    // adding another copy.
    canvas.getView().removeAllViews();

    final Canvas canvasf = canvas;
    final View filter = 
      LayoutInflater.from(canvas.getContext()).inflate(
        R.layout.panel_list_filter, null);
    View filterPanel = filter.findViewById(R.id.selected_item);

    final List<SelectItem> items = getComponent().getItems();

    filterPanel.setOnClickListener(
      new View.OnClickListener() 
      {
        public void onClick(View v) 
        {
          // A new popup is built on each tap and anchored to the content view.
          PopupMenu popup =
            new PopupMenu(canvasf.getContext(), 
              filter.findViewById(R.id.content));

          // add popup menu items
          for(int i = 0; i < items.size(); i++)
            popup.getMenu().add(0,i,i,items.get(i).getLabel());

          popup.setOnMenuItemClickListener(
            new PopupMenu.OnMenuItemClickListener() 
            {
              public boolean onMenuItemClick(MenuItem item) 
              {
                // Menu item ids were set to list indexes, so the id maps straight back to its
                // SelectItem.
                SelectItem sitem = items.get(item.getItemId());
                _displaySelectedItem(sitem);
                
                component.setValue(sitem.getValue());

                return true; 
              }
            }
          );
          popup.show();
        }
      }
    );

    canvas.getView().addView(filter);
    // The item list must be non-empty, because index 0 is read even when no item is flagged as
    // selected.
    _displaySelectedItem(items.get(_getSelectedIndex()));
  }

  private void _displaySelectedItem(SelectItem item)
  {
    Canvas canvas = getComponent().getCanvas();

    TextView textView = (TextView)canvas.getView().findViewById(R.id.text);
    textView.setText(item.getLabel());

    canvas.getView().requestLayout();
  }

  /**
   * Returns the index of the first item flagged as selected, or 0 if none is. For flags false,
   * true, true it returns 1.
   */
  private int _getSelectedIndex()
  {
    int sidx = 0;

    List<SelectItem> items = getComponent().getItems();
    for(int i = 0; i < items.size(); i++)
    {
      SelectItem sitem = items.get(i);
      if (sitem.getSelected())
      {
        sidx = i;
        break;
      }
    }

    return sidx;
  }
}
