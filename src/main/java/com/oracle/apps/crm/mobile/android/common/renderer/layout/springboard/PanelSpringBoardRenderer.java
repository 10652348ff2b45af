/*
 * Builds a grid of command tiles for a panel springboard. render walks the component's items,
 * which must all be CommandComponents. An item whose ID contains Language_Context gets no tile;
 * its text is written to language.txt in a private string cache instead. The other enabled
 * commands go into one list that backs both the GridViewAdapter and the click listener, so a
 * tile's position indexes its command. Clicks set LocalStorage flags before invoking the command.
 */
package com.oracle.apps.crm.mobile.android.common.renderer.layout.springboard;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oracle.apps.crm.mobile.android.common.application.Settings;
import com.oracle.apps.crm.mobile.android.common.component.layout.springboard.PanelSpringboardComponent;
import com.oracle.apps.crm.mobile.android.common.component.nav.CommandComponent;
import com.oracle.apps.crm.mobile.android.common.component.output.ImageLoader;
import com.oracle.apps.crm.mobile.android.common.renderer.CommonRenderer;
import com.oracle.apps.crm.mobile.android.core.application.Application;
import com.oracle.apps.crm.mobile.android.core.application.LocalStorage;
import com.oracle.apps.crm.mobile.android.core.component.Component;
import com.oracle.apps.crm.mobile.android.core.render.Canvas;
import com.oracle.apps.crm.mobile.android.core.render.RenderingContext;
import com.oracle.apps.crmod.mobile.android.R;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Assembles a fixed panel springboard containing commands.
 */
public class PanelSpringBoardRenderer<C extends PanelSpringboardComponent> extends CommonRenderer<C>
{
  public PanelSpringBoardRenderer()
  {
    super();
  }

  @Override
  public void beforeRender(C component, Canvas canvas, RenderingContext renderingContext)
  {
    super.beforeRender(component, canvas, renderingContext);
  }

  /**
   * Returns the root directory for string storage
   */
  private File _getStringDirectory()
  {
    // Resolves the private local_storage app directory and its string_cache folder. mkdir returns
    // false when the folder already exists, which is ignored, so repeated calls return the same
    // path.
    File dir = Application.getCurrentInstance().getApplicationContext().getDir("local_storage", Context.MODE_PRIVATE);
    File variable_dir = new File(dir, "string_cache");
    variable_dir.mkdir();

    return variable_dir;
  }

  
  @Override
  public void render(C component, Canvas canvas, final RenderingContext renderingContext)
  {
     super.render(component, canvas, renderingContext);

    /**
     * The language context command is not shown; its text is cached in local storage instead.
     */
    List<Component> commands = new ArrayList<Component>();
    List<Component> items = component.getItems();
    for (Component item : items)
    {
      // Each item is cast to CommandComponent, so a non-command item throws ClassCastException
      // here; getID must not return null either, since contains is called on it.
      CommandComponent command = (CommandComponent)item;
      String id = command.getID();
      if (id.contains("Language_Context"))
      {
        String language_context = command.getText();
        URL path = null;
        try {
          path = new URL("file://" + _getStringDirectory().getAbsolutePath() + "/language.txt");
        } catch (Exception e) {
        }
              
        LocalStorage.getCurrentInstance().storeString(language_context, 
                                                      path, 
                                                      true);
      }
      else
      {
        // Disabled commands are dropped here, so they get no tile and do not shift the positions
        // of the others.
        if (!command.getDisabled())
          commands.add(command);
      }
    }

    final ViewGroup view = canvas.getView();
    LayoutInflater inflater = LayoutInflater.from(view.getContext());
    final GridView gridView = (GridView)inflater.inflate(R.layout.panel_springboard, null);
    ViewGroup.LayoutParams layoutParams = canvas.createLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    gridView.setLayoutParams(layoutParams);

    GridViewAdapter adapter = new GridViewAdapter(commands);
    gridView.setAdapter(adapter);
    // position comes straight from the grid, and the adapter holds this same commands list, so
    // commands.get(position) is the tapped tile's command.
    gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
          v.setSelected(true);
          parent.setSelection(position);
          CommandComponent command = (CommandComponent)commands.get(position);
          // Disabled state is read again at click time, so a command disabled after render is not
          // invoked.
          if (!command.getDisabled()){
            // A component ID containing Contact turns on both the name icon and the
            // request-from-contact flag; any other command turns only the name icon off and leaves
            // the contact flag as it was.
            if (command.getComponentId() != null && command.getComponentId().contains("Contact")){
              LocalStorage.getCurrentInstance().setNameIconEnabled(true);
              LocalStorage.getCurrentInstance().setRequestFromContact(true);
            }
            else{
              LocalStorage.getCurrentInstance().setNameIconEnabled(false);
            }
            // Commands whose component ID contains Around run only when Settings reports location
            // permission; without it the tap does nothing further.
            if (command.getComponentId() != null && command.getComponentId().contains("Around")){
              if (Settings.getCurrentInstance().getLocationPermission())
                command.invoke();
            }
            else{
              command.invoke();
            }
          }
        }
    });
    
    view.addView(gridView);
  }

  @Override
  public void afterRender(C component, Canvas canvas, RenderingContext renderingContext)
  {
    super.afterRender(component, canvas, renderingContext);
  }
  
  /**
   * Adapts the filtered command list to grid tiles, each showing its command's notification badge,
   * text and icon.
   */
  private class GridViewAdapter extends BaseAdapter {
    
    private List<Component> _commands;
    
    public GridViewAdapter(List<Component> commands) {
      super();
      // A null list becomes empty, so the grid shows no tiles instead of failing in getCount.
      _commands = (commands == null) ? new ArrayList<Component>() : commands;
    }
    
    @Override
    public int getCount() {
      return _commands.size();
    }
    
    @Override
    public long getItemId(int position) {
      // Every tile reports id 0, so clicks are resolved by position.
      return 0;
    }
    
    @Override
    public Object getItem(int position) {
      return _commands.get(position);
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      LinearLayout view = null;
      
      // Recycled tiles are reused, so every field below is set on each call, replacing what the
      // previous command showed.
      if (convertView == null) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        view = (LinearLayout) inflater.inflate(R.layout.panel_springboard_command, null);
      } else {
        view = (LinearLayout) convertView;
      }
      
      CommandComponent command = (CommandComponent)getItem(position);
      
      TextView badge = (TextView)view.findViewById(R.id.badge);
      badge.setText(command.getNotification());
      
      TextView text = (TextView)view.findViewById(R.id.text);
      text.setText(command.getText());
      
      final ImageLoader image = command.getIcon();
      final ImageView icon = (ImageView)view.findViewById(R.id.icon);
      // A cached icon is shown at once; otherwise the icon is cleared and the loader's callback
      // sets the drawable when loading finishes.
      if (image.isAvailable()) {
        icon.setImageDrawable(image.getImage());
      } else {
        icon.setImageDrawable(null);
        image.getImage(new ImageLoader.ImageLoaderObserver() {
          @Override
          public void loadComplete(Drawable image) {
            icon.setImageDrawable(image);
          }
        });
      }      

      return view;
    }
  }
 
}
