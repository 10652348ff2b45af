/*
 * Renders a single-choice input into the canvas in one of three forms. When the rendering context
 * has an importance property, it shows the selected label as a styled read-only text view.
 * Otherwise it shows a spinner for 25 or fewer items, or, for more items, a tappable text view
 * that opens a dialog with a sorted, searchable, letter-indexed list. Labels come from the
 * component's items in order, and a pick writes back the value of the item at the matching index.
 * The pop-up path keeps the sorted labels, list view and dialog in fields, and the list's click
 * handler dismisses the dialog through the field.
 */
package com.oracle.apps.crm.mobile.android.common.renderer.input;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.SearchView.OnQueryTextListener;
import android.widget.SectionIndexer;
import android.widget.Spinner;
import android.widget.TextView;

import com.oracle.apps.crm.mobile.android.common.component.input.SelectOneChoiceComponent;
import com.oracle.apps.crm.mobile.android.common.component.input.SelectOneChoiceComponent.SelectItem;
import com.oracle.apps.crm.mobile.android.common.renderer.CommonRenderingContextProperties;
import com.oracle.apps.crm.mobile.android.core.render.Canvas;
import com.oracle.apps.crm.mobile.android.core.render.RenderingContext;
import com.oracle.apps.crmod.mobile.android.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class SelectOneChoiceRenderer<C extends SelectOneChoiceComponent> extends InputRenderer<C>
{
    /**
     * Sorted copy of the labels that backs the rolodex list; rebuilt each time the dialog is
     * opened.
     */
    private ArrayList<String> _elements;
    /**
     * List view inside the most recently built rolodex dialog.
     */
    private ListView _rolodexView;
    /**
     * Assigned on every tap of the pop-up text view; the item click handler dismisses whatever
     * dialog this field holds at click time.
     */
    private AlertDialog _alert;

    @Override
    protected void renderInput(C component, Canvas canvas, RenderingContext renderingContext)
    {
        // The size of this list decides between the spinner and the rolodex below.
        List<SelectItem> choiceItems = ((SelectOneChoiceComponent) getComponent()).getItems();

        // Any non-null value takes the read-only path, even one matching none of the four styles
        // below; such a value keeps the default color and size with normal weight.
        String importance = (String) (renderingContext.getProperties()
          .get(CommonRenderingContextProperties.importance_key));

        //if there is an importance attribute then it means that a Textview should be displayed.
        if (importance != null)
        {
            TextView textView = new TextView(canvas.getContext());
            textView.setLayoutParams(canvas.createLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            textView.setTextColor(canvas.getContext().getResources()
              .getColorStateList(R.color.primary_text_color_selector));
            // Size is copied in pixels from a default EditText so the read-only text matches an
            // editable field.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, _getTextSize(canvas.getContext()));

            // No break: if several items are flagged selected the last label wins, and with none
            // selected the text stays empty.
            for (SelectItem choiceItem : choiceItems)
            {
                if (choiceItem.getSelected())
                {
                    textView.setText(choiceItem.getLabel());
                }
            }
            if ((importance != null) &&
              (importance.equals(CommonRenderingContextProperties.importance_value_primary)))
            {
                textView.setTypeface(null, Typeface.BOLD);
            }

            else if ((importance != null) &&
              (importance.equals(CommonRenderingContextProperties.importance_value_secondary)))
            {
                
                textView.setTextColor(canvas.getContext().getResources()
                  .getColorStateList(R.color.secondary_text_color_selector));
                // Shrinks to 85% of the current pixel size, e.g. 40px becomes 34px.
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.getTextSize() * .85f);
            }
            else if ((importance != null) && (importance
              .equals(CommonRenderingContextProperties.importance_value_primary_disabled)))
            {
                textView.setTextColor(canvas.getContext().getResources()
                  .getColorStateList(R.color.primary_text_disabled_color_selector));
                textView.setTypeface(null, Typeface.BOLD);
            }
            else if ((importance != null) && (importance
              .equals(CommonRenderingContextProperties.importance_value_secondary_disabled)))
            {
                textView.setTextColor(canvas.getContext().getResources()
                  .getColorStateList(R.color.secondary_text_disabled_color_selector));
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.getTextSize() * .85f);
            }
            canvas.getView().addView(textView);
        }

        else
        {
            // Exactly 25 items still gives a spinner; 26 switches to the rolodex pop-up.
            if (choiceItems.size() <= 25)
            {
                //if the set number of items is less than or equal to 25, render select one choice as spinner 
               _renderSpinner(component, canvas, renderingContext);
            }
            else
            {
                //if set number of items is greater than 25, render the rolodex
                _renderPopUp(component, canvas, renderingContext);
            }
        }
    }

    /**
     * Builds the adapter from labels in item order, so a spinner position equals an item index in
     * the component's list.
     */
    private void _renderSpinner(final C component, Canvas canvas, RenderingContext renderingContext)
    {
        Spinner spinner = new Spinner(canvas.getView().getContext());

        ArrayAdapter<String> adapter =
          new ArrayAdapter<String>(canvas.getView().getContext(), android.R.layout.simple_spinner_item, _getItems());

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spinner.setAdapter(adapter);

        int selectedIndex = _getSelectedIndex();
        // Preselects the first item flagged selected, or position 0 when none is; this happens
        // before the listener below is attached.
        spinner.setSelection(selectedIndex);

        // Disabled and read-only both turn the spinner off, so neither lets the user change the
        // value.
        boolean isDisabled = (component.getDisabled() || component.getReadOnly());

        spinner.setEnabled(!isDisabled);
        final SelectOneChoiceComponent selectOneChoice = component;
        spinner.setOnItemSelectedListener(new OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                // Works only because the adapter labels were built in the same order as
                // getItems(), so position n is item n.
                selectOneChoice.setValue(
                  ((SelectItem) (selectOneChoice.getItems().get(position))).getValue());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {
            }
        });

        canvas.getView().addView(spinner);
    }

    /**
     * Shows the current label in an inflated row; each tap builds a fresh list and dialog from the
     * current items.
     */
    private void _renderPopUp(final C component, final Canvas canvas, RenderingContext renderingContext)
    {
        LinearLayout selectItemView =
            (LinearLayout) LayoutInflater.from(canvas.getContext()).inflate(R.layout.select_one_choice_item, null);

        final TextView selectOneChoiceTextView = (TextView) selectItemView.findViewById(R.id.item);

        List<SelectItem> allItems = component.getItems();

        //displaying the item which is selected by default
        for (SelectItem selectedItem : allItems)
        {
            if (selectedItem.getSelected())
            {
                selectOneChoiceTextView.setText(selectedItem.getLabel());
            }
        }

        selectOneChoiceTextView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                AlertDialog.Builder builder = new Builder(canvas.getContext());
                // _alert still holds the previous dialog (null on the first tap) when passed here,
                // because it is reassigned on the next line; the list's click handler reads the
                // field, so it dismisses the new dialog.
                builder.setView(_displayRolodex(component, canvas, selectOneChoiceTextView, _alert));
                _alert = builder.create();
                _alert.show();
            }

        });
        
        canvas.getView().addView(selectItemView);
    }

    /**
     * Keeps two label lists: a sorted one for display and an unsorted one whose indexes match the
     * component's items.
     */
    private View _displayRolodex(final C component, Canvas canvas, final TextView selectOneChoiceTextView, final AlertDialog alert)
    {
        _elements = _getItemsList();
        final ArrayList<String> _undortedElements = _getItemsList();
        Collections.sort(_elements);
        final LinearLayout rolodexLayout = (LinearLayout) LayoutInflater.from(canvas.getContext()).inflate(R.layout.select_one_choice_list, null);
        
        _rolodexView = (ListView) rolodexLayout.findViewById(R.id.rolodex_list_view);

        final RolodexAdapter<String> adapter = new RolodexAdapter<String>(canvas.getContext(), android.R.layout.simple_list_item_1, _elements);
            
        _rolodexView.setAdapter(adapter);
               
        final SelectOneChoiceComponent selectOneChoice = component;
        _rolodexView.setOnItemClickListener (new OnItemClickListener()
        {
            @SuppressWarnings("rawtypes")
            @Override
            public void onItemClick(AdapterView parent, View view, int position, long id)
            {
                // Looks up the clicked text rather than using position, since sorting and search
                // filtering move rows; e.g. items "Beta","Alpha" show as "Alpha","Beta", and
                // tapping "Alpha" maps to index 1. Duplicate labels resolve to the earliest item
                // with that text.
                int actualPosition = _undortedElements.indexOf(((TextView) view).getText());
                               
                selectOneChoiceTextView.setText(((SelectItem)(selectOneChoice.getItems().get(actualPosition))).getLabel());
                selectOneChoice.setValue(((SelectItem)(selectOneChoice.getItems().get(actualPosition))).getValue());
                
                // Closes the dialog held in the field at click time, which is the one this list
                // was shown in.
                _alert.dismiss();
            }
            
        });

        SearchView searchView = (SearchView) rolodexLayout.findViewById(R.id.rolodex_list_view_search);
        // Filters the list on every keystroke and on submit with the adapter's default filter; the
        // section index below is built once from the full list and is not rebuilt by filtering.
        searchView.setOnQueryTextListener(new OnQueryTextListener()
        {  
          @Override  
          public boolean onQueryTextSubmit(String s)
          {  
            adapter.getFilter().filter(s); 
            return true;  
          }  
          
          @Override  
          public boolean onQueryTextChange(String s)
          {  
            adapter.getFilter().filter(s);  
            return true;  
          }  
        }  
        );
        
        return rolodexLayout;
    }
    
    
    /**
     * Label array in item order for the spinner adapter; empty when there are no items.
     */
    private String[] _getItems()
    {
        List<SelectItem> choiceItems = ((SelectOneChoiceComponent) getComponent()).getItems();

        String[] items = new String[choiceItems.size()];
      
        for (int i = 0; i < items.length; i++)
        {
            items[i] = choiceItems.get(i).getLabel();
        }

        return items;
    }
    
    /**
     * Returns a new mutable list on each call, so one copy can be sorted while the other keeps
     * item order for index lookups.
     */
    private ArrayList<String> _getItemsList()
    {
        List<SelectItem> choiceItems = ((SelectOneChoiceComponent) getComponent()).getItems();

        ArrayList<String> items = new ArrayList<String> ();
        
        for (int i = 0; i < choiceItems.size(); i++)
        {
            items.add(choiceItems.get(i).getLabel());
        }

        return items;
    }

    /**
     * Index of the first item flagged selected; 0 when none is selected or the list is empty.
     */
    private int _getSelectedIndex()
    {
        int selectedIndex = 0;

        List<SelectOneChoiceComponent.SelectItem> items = ((SelectOneChoiceComponent) getComponent()).getItems();

        for (int i = 0; i < items.size(); i++)
        {
            SelectOneChoiceComponent.SelectItem item = (SelectOneChoiceComponent.SelectItem) items.get(i);

            if (item.getSelected())
            {
                selectedIndex = i;
                break;
            }
        }
        return selectedIndex;
    }
    
    private float _getTextSize(Context context)
    {
      // Throwaway view used only to read the theme's default text size in pixels.
      EditText dummyView = new EditText(context);
      float textSize = dummyView.getTextSize();
      return textSize; 
    }
    
    /**
     * Adapter that gives the rolodex list a fast-scroll index keyed by each label's first
     * character.
     */
    class RolodexAdapter <T>  extends ArrayAdapter<T> implements SectionIndexer
    {
        String[] sections;
        
        ArrayList<String> myElements;
        HashMap<String, Integer> alphaIndexer;

        @SuppressWarnings("unchecked")
        public RolodexAdapter(Context ctx, int txtViewResourceId, List<T> objects)
        {
            super(ctx, txtViewResourceId, objects);
            // Assumes the list given is an ArrayList of strings, as _elements is; the section map
            // is built from its contents at construction.
            myElements = (ArrayList<String>) objects;
            alphaIndexer = new HashMap<String, Integer>();
            int size = myElements.size();
            //start from the end so that the hashmap contains the first occurances of the letter
            for (int x = size - 1; x >= 0; x--)
            {
                String element = myElements.get(x);
                //we store the first letter of the word.
               if (element.length() > 0) 
               {
                     // Example with sorted labels "Ann","Anna","Bob": the reverse walk ends with A
                     // mapped to 0 and B to 2.
                     alphaIndexer.put(element.substring(0, 1), x);
               }
               else
               {
                 // An empty label is stored under the empty string, which sorts first among the
                 // sections.
                 alphaIndexer.put(element, x);
               }
            }

            Set<String> keys = alphaIndexer.keySet();

            Iterator<String> it = keys.iterator();
            ArrayList<String> keyList = new ArrayList<String>();

            while (it.hasNext())
            {
                String key = it.next();
                keyList.add(key);
            }
            // String ordering is case-sensitive, matching the sort used on the labels, so
            // lowercase initials come after all uppercase ones.
            Collections.sort(keyList);

            sections = new String[keyList.size()];

            keyList.toArray(sections);
        }

        @Override
        public int getPositionForSection(int section)
        {
            // The section must be between 0 and the section count minus one, or the array access
            // throws.
            String letter = sections[section];
            return alphaIndexer.get(letter);
        }

        @Override
        public int getSectionForPosition(int position)
        {
            // Reports the first section for every position.
            return 0;
        }

        @Override
        public Object[] getSections()
        {
            return sections;
        }

    }
}
