/*
 * Renders a multi-select list of values as a ListView whose rows are, in order: an optional query
 * header, an enabled previous-set command, the entries, and an enabled next-set command. Entry
 * rows are wrapped in a Checkable decorator, which keeps the ListView's checked state and each
 * entry's selected flag in step. render seeds the checked positions from the entries, and checking
 * a row writes back to its entry. Tapping a command row invokes it. hasPreviousCommand and the
 * adapter apply the same rule for the previous-set row, which the position arithmetic relies on.
 */
package com.oracle.apps.crm.mobile.android.common.renderer.lov;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Checkable;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oracle.apps.crm.mobile.android.common.component.lov.SelectManyListOfValuesComponent;
import com.oracle.apps.crm.mobile.android.common.component.lov.SelectOneListOfValuesComponent;
import com.oracle.apps.crm.mobile.android.common.component.nav.CommandComponent;
import com.oracle.apps.crm.mobile.android.common.component.output.OutputTextComponent;
import com.oracle.apps.crm.mobile.android.common.component.query.QueryInputComponent;
import com.oracle.apps.crm.mobile.android.common.renderer.CommonRenderer;
import com.oracle.apps.crm.mobile.android.common.renderer.CommonRenderingContextProperties;
import com.oracle.apps.crm.mobile.android.core.component.Component;
import com.oracle.apps.crm.mobile.android.core.render.Canvas;
import com.oracle.apps.crm.mobile.android.core.render.RenderingContext;
import com.oracle.apps.crmod.mobile.android.R;

import java.util.ArrayList;
import java.util.List;

public class SelectManyListOfValuesRenderer<C extends SelectManyListOfValuesComponent>
  extends CommonRenderer<C>
{
  public SelectManyListOfValuesRenderer()
  {
    super();
  }

  @Override
  public void beforeRender(C component, Canvas canvas, RenderingContext renderingContext)
  {
    super.beforeRender(component, canvas, renderingContext);
  }

  @Override
  public void render(C component, Canvas canvas, RenderingContext renderingContext)
  {
    super.render(component, canvas, renderingContext);
    
    ViewGroup view = canvas.getView();
    // Clears whatever an earlier render left in the canvas, so re-rendering does not stack lists.
    view.removeAllViews();
    
    LayoutInflater inflater = LayoutInflater.from(view.getContext());
    ListView listView = (ListView)inflater.inflate(R.layout.select_many_list_of_values, null);
    ViewGroup.LayoutParams layoutParams = canvas.createLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    listView.setLayoutParams(layoutParams);
    
    QueryInputComponent query = component.getQuery();
    if (query != null)
    {
      // The query input renders into its own RelativeLayout canvas, added as a list header so it
      // scrolls with the rows and takes position 0.
      RelativeLayout headerView = new RelativeLayout(canvas.getContext());
      headerView.setLayoutParams(new ListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
      listView.addHeaderView(headerView);
      
      Canvas headerCanvas = new Canvas(headerView);
      query.setCanvas(headerCanvas);
      query.renderIfNeeded();      
    }
    
    
    listView.setAdapter(new Adapter(component));
    
    List<SelectOneListOfValuesComponent.SelectOneListOfValuesEntry> entries = component.getEntries();
    for (int i = 0; i < entries.size(); i++)
    {
      // Checked state is set by list position: an enabled previous-set row moves each entry down
      // by one, e.g. entry 0 goes to position 1, and the query header view one more.
      int position = i + (hasPreviousCommand(component) ? 1 : 0) + listView.getHeaderViewsCount();
      listView.setItemChecked(position, entries.get(i).getSelected());
    }
    
    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id)
      {
        // Only CommandComponent items, the previous-set and next-set rows, invoke anything here;
        // the header view's item is null, so tapping it does nothing.
        Object item = parent.getItemAtPosition(position);
        CommandComponent command = null;
        if (item instanceof CommandComponent)
        {
          command = (CommandComponent)item;
        }
        if (command != null)
        {
          command.invoke();
        } 
      }
    });
    
    canvas.getView().addView(listView);
    
    if (hasPreviousCommand(component))
    {
      // Scrolls so list position 1 is at the top. With no query header that is the first entry,
      // leaving the previous-set row just above; with a header it is the previous-set row.
      listView.setSelection(1);
    }
  }
  
  /**
   * Must match the adapter's rule for adding the previous-set row (commands present, previous set
   * non-null and enabled), or the checked positions set in render shift by one.
   */
  private boolean hasPreviousCommand(C component)
  {
    SelectOneListOfValuesComponent.SelectOneListOfValuesCommands commands = component.getCommands();
    if (commands != null)
    {
      CommandComponent previousSetCommand = commands.getPreviousSet();
      if (previousSetCommand != null)
      {
        if (!previousSetCommand.getDisabled())
        {
          return true;
        } 
      }
    }
    
    return false;
  }

  @Override
  public void afterRender(C component, Canvas canvas, RenderingContext renderingContext)
  {
    super.afterRender(component, canvas, renderingContext);
  }
  
  /**
   * Flattens the component into one row list: previous-set command, entries, next-set command,
   * each command only if present and enabled.
   */
  private class Adapter extends BaseAdapter
  {
    List<Component> _entries;

    public Adapter(SelectOneListOfValuesComponent component)
    {
      super();
      
      _entries = new ArrayList<Component>();  
      
      SelectOneListOfValuesComponent.SelectOneListOfValuesCommands commands = component.getCommands();
      CommandComponent command;
      if (commands != null)
      {
        command = commands.getPreviousSet();
        
        if (command != null)
        {
          if (!command.getDisabled())
          {
            _entries.add(command);
          }
        }
      }
      
      // Commands come from the constructor argument, while entries are read from the renderer's
      // getComponent(), cast to the many-select type.
      SelectManyListOfValuesComponent manyComponent = (SelectManyListOfValuesComponent)getComponent();
      
      List<SelectOneListOfValuesComponent.SelectOneListOfValuesEntry> entries = manyComponent.getEntries();
      
      for (SelectOneListOfValuesComponent.SelectOneListOfValuesEntry entry : entries)
      {
        _entries.add(entry);
      }
      
      if (commands != null)
      {
        command = commands.getNextSet();
        
        if (command != null)
        {
          if (!command.getDisabled())
          {
            _entries.add(command);
          }
        }
      }
    }
    
    @Override
    public int getCount()
    {
      return _entries.size();
    }

    @Override
    public Object getItem(int position)
    {
      return _entries.get(position);
    }

    @Override
    public long getItemId(int position)
    {
      // All rows share one id, so rows cannot be told apart by id and positions are used instead.
      return Long.MIN_VALUE;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
      ViewGroup view = null;
      
      Component component = _entries.get(position);
      if (component instanceof SelectOneListOfValuesComponent.SelectOneListOfValuesEntry)
      {
        // An entry row reuses only a recycled decorator; a recycled command row or a null view
        // gets a freshly inflated entry wrapped in a new decorator.
        if (!(convertView instanceof SelectManyListOfValuesRenderer.Adapter.CheckableViewDecorator))
        {
          LayoutInflater inflater = LayoutInflater.from(parent.getContext());
          
          view = (ViewGroup)inflater.inflate(R.layout.select_many_list_values_entry, null);
          view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
          
          Checkable checkable = (Checkable)view.findViewById(R.id.checkable);
          // Wrapping the row in a Checkable routes the ListView's check calls through
          // CheckableViewDecorator.setChecked to the inner widget and the entry.
          CheckableViewDecorator decorator = new CheckableViewDecorator(parent.getContext(), checkable);
          decorator.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
          decorator.addView(view);
          view = decorator;
        }
        else
        {
          view = (ViewGroup)convertView;
        }
        
        CheckableViewDecorator decorator = (CheckableViewDecorator)view;
        // Binding syncs the widget to this entry's selected flag, replacing the state left by
        // whatever entry the recycled row showed.
        decorator.setComponent((SelectOneListOfValuesComponent.SelectOneListOfValuesEntry)component);
        
        LinearLayout contentView = (LinearLayout)view.findViewById(R.id.content);
        // Old rendered items are removed before this entry's items are rendered.
        contentView.removeAllViews();
        
        List<OutputTextComponent> items = ((SelectOneListOfValuesComponent.SelectOneListOfValuesEntry)component).getItems();
        for (int i = 0; i < items.size(); i++)
        {
          Component item = items.get(i);
          
          // The first output text is marked primary and the rest secondary, e.g. three items
          // render as primary, secondary, secondary.
          if (i == 0)
          {
            item.getRenderingContext().getProperties().put(CommonRenderingContextProperties.importance_key, CommonRenderingContextProperties.importance_value_primary);        
          }
          else
          {
            item.getRenderingContext().getProperties().put(CommonRenderingContextProperties.importance_key, CommonRenderingContextProperties.importance_value_secondary);
          }
          
          LinearLayout layout = new LinearLayout(parent.getContext());
          layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
          layout.setOrientation(LinearLayout.VERTICAL);
          contentView.addView(layout);
          
          // Each item gets its own vertical layout as canvas, and renderIfNeeded draws into it.
          item.setCanvas(new Canvas(layout));
          item.renderIfNeeded();
        }
      }
      else if (component instanceof CommandComponent)
      {
        // A command row is reused only when the recycled view's id is list_of_values_command;
        // otherwise a new command row is inflated.
        if (convertView == null || convertView.getId() != R.id.list_of_values_command)
        {
          LayoutInflater inflater = LayoutInflater.from(parent.getContext());
          view = (ViewGroup)inflater.inflate(R.layout.list_of_values_command, null);
          view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        else
        {
          view = (ViewGroup)convertView;
        }
        
        CommandComponent command = (CommandComponent)component;
            
        TextView textView = (TextView)view.findViewById(R.id.title);
        textView.setText(command.getText());
      }
      
      return view;
    }
    
    private class CheckableViewDecorator extends LinearLayout implements Checkable
    {
      private SelectOneListOfValuesComponent.SelectOneListOfValuesEntry _component = null;
      private Checkable _checkable = null;
      
      public CheckableViewDecorator(Context context, Checkable checkable)
      {
        super(context);
        
        _checkable = checkable;
        // Blocking descendant focus keeps the inner widgets from taking focus, so row taps go to
        // the ListView's item click and check handling.
        setDescendantFocusability(ListView.FOCUS_BLOCK_DESCENDANTS);
      }
      
      /**
       * Must be called before setChecked, which writes to _component and would fail while it is
       * still null.
       */
      public void setComponent(SelectOneListOfValuesComponent.SelectOneListOfValuesEntry component)
      {
        _component = component;
        _checkable.setChecked(_component.getSelected());
      }
      
      @Override
      public boolean isChecked()
      {
        return _checkable.isChecked();
      }
    
      @Override
      public void setChecked(boolean checked)
      {
        // The entry's selected flag is updated before the widget, so checks made by the ListView
        // persist in the entry.
        _component.setSelected(checked);
        _checkable.setChecked(checked);
      }

      @Override 
      public void toggle()
      {
        // Flips the widget's current state through setChecked, so the entry is updated too.
        setChecked(!isChecked());
      }
    }
  }
}
