/*
 * Renders a panel list component as an Android ListView. render clears the canvas, inflates the
 * list, optionally adds the query component as a header view, installs a PanelListViewAdapter and
 * wires taps and long-press context menus to command invocation. The adapter flattens the
 * component into one ordered list of section objects: the filter, an enabled previous-set command,
 * titled or non-empty sections, an enabled next-set command, or a filler section when none of
 * these would show. It answers the base section adapter's count, header and view questions by
 * branching on each object's type. Entry rows render their child components into per-item
 * canvases, so entry content is re-rendered every time a row view is requested.
 */
package com.oracle.apps.crm.mobile.android.common.renderer.layout.list;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oracle.apps.crm.mobile.android.common.component.layout.list.PanelListComponent;
import com.oracle.apps.crm.mobile.android.common.component.layout.list.PanelListComponent.PanelListCommands;
import com.oracle.apps.crm.mobile.android.common.component.layout.list.PanelListComponent.PanelListSection;
import com.oracle.apps.crm.mobile.android.common.component.layout.list.PanelListFilterComponent;
import com.oracle.apps.crm.mobile.android.common.component.nav.CommandComponent;
import com.oracle.apps.crm.mobile.android.common.component.output.ImageComponent;
import com.oracle.apps.crm.mobile.android.common.component.output.ImageLoader;
import com.oracle.apps.crm.mobile.android.common.component.query.QueryInputComponent;
import com.oracle.apps.crm.mobile.android.common.renderer.CommonRenderer;
import com.oracle.apps.crm.mobile.android.common.renderer.CommonRenderingContextProperties;
import com.oracle.apps.crm.mobile.android.common.renderer.custom.SectionListViewAdapter;
import com.oracle.apps.crm.mobile.android.common.renderer.util.DisplayUtil;
import com.oracle.apps.crm.mobile.android.core.component.Component;
import com.oracle.apps.crm.mobile.android.core.render.Canvas;
import com.oracle.apps.crm.mobile.android.core.render.RenderingContext;
import com.oracle.apps.crmod.mobile.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Generic over the component type so subclasses of PanelListComponent can reuse this renderer; C
 * is the type handed to every render callback.
 */
public class PanelListRenderer<C extends PanelListComponent> extends CommonRenderer<C>
{
    public PanelListRenderer()
    {
        // The adapter is created only in render, so until then this field stays null.
        _panelListViewAdater = null;
    }

    @Override
    public boolean rendersChildren()
    {
        // The query, the filter and each entry's items are rendered by this class into canvases it
        // creates for them.
        return true;
    }

    @Override
    public void beforeRender(
        C component, 
        Canvas canvas, 
        RenderingContext renderingContext)
    {
        // Only delegates to the base class.
        super.beforeRender(component, canvas, renderingContext);
    }

    @Override
    public void render(
        C component, 
        Canvas canvas, 
        RenderingContext renderingContext)
    {
        super.render(component, canvas, renderingContext);
        
        ViewGroup canvasView = canvas.getView();
        // Clearing first means a repeated render replaces the previous list instead of adding a
        // second one beside it.
        canvasView.removeAllViews();
        
        //Get list object and assign it to the canvas
        ListView listView =
              (ListView)LayoutInflater.from(canvasView.getContext()).inflate(R.layout.panel_list, null);
        // The list is inflated with no parent, so the layout file's root parameters are not
        // applied. It is set explicitly to fill both dimensions.
        listView.setLayoutParams(new ListView.LayoutParams(ListView.LayoutParams.MATCH_PARENT, 
                                                           ListView.LayoutParams.MATCH_PARENT));

        // Render the layout query component at the top of the list as a header view.
        QueryInputComponent queryComponent = component.getQuery();
        
        if (queryComponent != null)
        {
            RelativeLayout queryLayout = new RelativeLayout(canvas.getContext());
            // The header wrapper uses AbsListView layout params, which ListView expects for its
            // children and headers. It spans the width and wraps the query's height.
            queryLayout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 
                                                                     AbsListView.LayoutParams.WRAP_CONTENT));
        
            // The header is attached before setAdapter below, because on older platform versions
            // adding a header after the adapter throws. Header views also take the first positions
            // in the list's numbering, which the click handler, the context menu and setSelection
            // all see.
            listView.addHeaderView(queryLayout);
            Canvas resultCanvas = new Canvas(queryLayout);
            // The query component is given a canvas over the wrapper and rendered into it, so its
            // views scroll with the list as its header.
            queryComponent.setCanvas(resultCanvas);
            queryComponent.renderIfNeeded();
        }

        // Configure the list adapter for the list
        
        _panelListViewAdater = new PanelListViewAdapter(canvas.getContext(), component);
        // A new adapter is built on every render, so the rows reflect the component's sections and
        // commands as they are at this call.
        listView.setAdapter(_panelListViewAdater);
        
        listView.setEnabled(true);
        // A tap runs at most one command: an entry's primary command or, for previous and next
        // rows, the command itself. Filter rows, filler rows and the query header yield no command
        // and are ignored.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            public void onItemClick(
                AdapterView<?> parent, 
                View view, 
                int position, 
                long id)
            {
                // The position counts any header view, so the item is fetched through the list,
                // which accounts for that offset, rather than from the adapter directly.
                Object item = parent.getItemAtPosition(position);
                
                if (item != null)
                {
                    CommandComponent command = null;
                    
                    if (item instanceof PanelListSection.PanelListSectionEntry)
                    {
                        PanelListSection.PanelListSectionEntry entry = 
                            (PanelListSection.PanelListSectionEntry)item;

                        PanelListSection.PanelListSectionEntry.PanelListSectionEntryCommands commands = entry.getCommands();

                        // An entry with no commands object, or with no primary command, leaves
                        // command null, and the tap is dropped below.
                        if (commands != null)
                        {
                            command = commands.getPrimary();
                        }
                    }
                    else if (item instanceof CommandComponent) 
                    {
                        command = ((CommandComponent)item);
                    }
                    
                    // If the command is disabled, do nothing.
                    if ( (command == null) || (command.getDisabled()) )
                    {
                        return;
                    }
                    
                    // Only a non-null, enabled command is invoked; rows for disabled entry
                    // commands are still shown but do nothing when tapped.
                    command.invoke();
                }
            }
        });
        
        // A long press builds a context menu from an entry's contextual commands, adding one item
        // per enabled command in list order. Rows other than entries add nothing.
        listView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener()
        {
            @Override
            public void onCreateContextMenu(
                ContextMenu contextMenu, 
                View view, 
                ContextMenu.ContextMenuInfo menuInfo) 
            {
                ListView listView = (ListView)view;
                // The view here is this ListView, and for list rows the menu info carries the
                // pressed position, again counted with any header view.
                AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
                Object item = (listView.getItemAtPosition(info.position));
                
                if (item != null && item instanceof PanelListSection.PanelListSectionEntry)
                {
                    List<CommandComponent> commands = null;

                    if (((PanelListSection.PanelListSectionEntry)item).getCommands() != null)
                    {
                        commands =
                            ((PanelListSection.PanelListSectionEntry)item).getCommands().getContextual();
                    }

                    // A null or empty contextual list adds no items, leaving the menu empty.
                    if (commands != null && commands.size() > 0)
                    {
                        for(final CommandComponent command : commands)
                        {
                            // If the command is disabled, do nothing.
                            if (command.getDisabled())
                            {
                                continue;
                            }
                            
                            String title = command.getText();

                            if (title == null)
                            {
                                // A command without text still gets a menu item with an empty
                                // title, so it stays reachable.
                                title = "";
                            }
                            
                            MenuItem menuItem = contextMenu.add(title);
                            
                            
                            // Each listener captures its own final command, so choosing a menu
                            // item invokes exactly that command. Returning true marks the click as
                            // handled.
                            menuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener()
                            {
                                @Override
                                public boolean onMenuItemClick(MenuItem item)
                                {
                                    command.invoke();
                                    
                                    return true;
                                }
                            });
                        }
                    }
                }
            }
        });
            
        // The list is added only after the adapter and listeners are in place, and it fills the
        // canvas view that was cleared above.
        canvas.getView().addView(listView);

        // If an enabled "previous" command is configured, select the second
        // item of the list.
        PanelListComponent.PanelListCommands commands = component.getCommands();
        
        if (commands != null)
        {
            CommandComponent previousSetCommand = commands.getPreviousSet();
            
            if ( (previousSetCommand != null) && (!previousSetCommand.getDisabled()) )
            {
                // This repeats the adapter's own enabled previous-set check, so the selection
                // moves only when a previous-set row exists near the top. Position 1 is counted in
                // the list's numbering, which includes the query header when there is one.
                listView.setSelection(1);
            }
        }
    }

    /**
     * Section adapter over one flat, ordered list of mixed section objects. Every callback looks
     * up _sections by index and branches on the object's type.
     */
    private class PanelListViewAdapter
        extends SectionListViewAdapter
    {
        /**
         * Marker type for the filler section that is added when the list has nothing else to show.
         * Its rows are blank entry layouts.
         */
        private class EmptyListSection {}
        
        /**
         * Fallback icon size in density-independent pixels, used for any dimension that the first
         * icon found does not declare as positive.
         */
        private static final float _MIN_ICON_WIDTH_DP = 20.0f;
        private static final float _MIN_ICON_HEIGHT_DP = 20.0f;
        
        /**
         * Builds _sections in display order: filter, enabled previous-set command, qualifying
         * sections, enabled next-set command, and then the filler section only when no section or
         * paging command was added. It also fixes the shared icon size and records whether any
         * entry has an icon.
         */
        public PanelListViewAdapter(
            Context context, 
            PanelListComponent component)
        {
            // Save the content view context
            _context = context;

            // Initialize the list of items.
            _sections = new ArrayList<Object>();
    
            // If there's a filter section create it
            PanelListFilterComponent filter = component.getFilter();
            
            if (filter != null)
            {
                _sections.add(filter);
                // Recorded so the filler row count can leave room for the filter row.
                _displayPanelListFilter = true;
            }
            
            // If there's a previous command include it
            boolean hasPreviousCommand = false;
            
            PanelListCommands commands = component.getCommands();
            
            if (commands != null)
            {
                CommandComponent previousSetCommand = commands.getPreviousSet();
                
                if ( (previousSetCommand != null) && (!previousSetCommand.getDisabled()) )
                {
                    // Disabled paging commands get no row at all, unlike entries with a disabled
                    // primary command, which are still shown.
                    _sections.add(previousSetCommand);
                    hasPreviousCommand = true;
                }
            }
    
            // Add all valid panel list sections.  A valid section has
            // a title or it has at least one valid entry.
            boolean hasListEntries = false;
            
            for (PanelListSection section : component.getSections())
            {
                // && binds tighter than ||, so a section qualifies with a non-empty title or with
                // at least one entry. A titled section with no entries is added and yields zero
                // rows plus its header.
                if (
                    (section.getTitle() != null) && (!section.getTitle().isEmpty()) ||
                    (section.getEntries().size() > 0)
                   )
                {
                       _sections.add(section);
                       // This is set for any added section, even one with only a title, so such a
                       // list is not treated as empty.
                       hasListEntries = true;
                }
            }
            
            // If there's a next command include it
            boolean hasNextCommand = false;
            
            if (commands != null)
            {
                CommandComponent nextSetCommand = commands.getNextSet();
                
                if ( (nextSetCommand != null) && (!nextSetCommand.getDisabled()) )
                {
                    _sections.add(nextSetCommand);
                    hasNextCommand = true;
                }
            }
    
            // Determine the default icon size - prefer the icon size defined in the first icon (if defined),
            // but default to a generic default size if explicit icon sizes weren't defined.  Additionally,
            // determine whether or not the section contains any entries with icons.
            for (PanelListSection section : component.getSections())
            {
                // Only the first entry with an icon, scanning sections and then entries in order,
                // sets the defaults. The two breaks stop both loops once _hasEntryIcon is set.
                for (PanelListSection.PanelListSectionEntry entry : section.getEntries())
                {
                    ImageComponent icon = entry.getIcon();
    
                    if (icon != null)
                    {
                        int iconWidth = icon.getWidth();
                        int iconHeight = icon.getHeight();
                        
                        // Each dimension falls back on its own. For example, an icon declaring
                        // width 0 and height 32 gives defaults of 20 dp wide and 32 dp high, both
                        // passed through DisplayUtil.dipToPx.
                        _defaultIconWidthPixels = 
                            iconWidth > 0 ? DisplayUtil.dipToPx(context, iconWidth) :
                                            DisplayUtil.dipToPx(context, _MIN_ICON_WIDTH_DP);
                        _defaultIconHeightPixels = 
                            iconHeight > 0 ? DisplayUtil.dipToPx(context, iconHeight) :
                                             DisplayUtil.dipToPx(context, _MIN_ICON_HEIGHT_DP);
                        
                        // Shared with getRowView, which hides the icon view of each entry row when
                        // no entry in the list has an icon.
                        _hasEntryIcon = true;
                        
                        break;
                    }
                }
                
                if (_hasEntryIcon)
                {
                    break;
                }
            }
            
            // If there are no entries, display sufficient blank items to fill the content area.
            _emptyListDisplay = (hasListEntries == false) && (hasPreviousCommand == false)
                                && (hasNextCommand == false);
            
            if (_emptyListDisplay)
            {
                // The filter does not count here, so a list with only a filter still gets filler
                // rows after it.
                _sections.add(new EmptyListSection());
            }
        }
  
        @Override
        public int getSectionCount()
        {
            // The count includes command, filter and filler objects as well as panel sections,
            // because each of them is one element of _sections.
            return(_sections.size());
        }
 
        @Override
        public boolean getDisplaySectionHeaderView(int sectionIndex)
        {
            boolean displaySectionHeaderView = false;
            Object sectionObject = _sections.get(sectionIndex);
 
            if (sectionObject instanceof PanelListSection)
            {
                PanelListSection panelListSection = (PanelListSection)sectionObject;
                
                // Only panel sections can show a header, and only when the title is non-null. An
                // empty title still asks for a header, and getSectionHeaderView then hides its
                // text.
                displaySectionHeaderView = (panelListSection.getTitle() != null);
            }

            return(displaySectionHeaderView);
        }

        @Override
        public int getRowCount(int sectionIndex)
        {
            // Commands and the filter each occupy one row. A panel section contributes one row per
            // entry, which may be zero for a title-only section.
            int rowCount = 1;
            Object sectionObject = _sections.get(sectionIndex);
        
            if (sectionObject instanceof PanelListSection)
            {
                PanelListSection panelListSection = (PanelListSection)sectionObject;
                rowCount = panelListSection.getEntries().size();
            }
            else if (sectionObject instanceof CommandComponent)
            {
                // The default rowCount of 1 is appropriate
            }
            else if (sectionObject instanceof PanelListFilterComponent)
            {
                // The default rowCount of 1 is appropriate
            }
            else if (sectionObject instanceof PanelListRenderer.PanelListViewAdapter.EmptyListSection)
            {
                // Define enough rows so empty space is filled in the list.

                rowCount = _getEmptyListRowCount();

            }
            else
            {
                // Any other object type contributes no rows.
                rowCount = 0;
            }
        
            return(rowCount);
        }
        
        /**
         * Estimates how many blank rows cover the screen below the action bar. For example, a 1080
         * by 1920 display with a 168 px action bar, no filter and 144 px rows gives floor((1920 -
         * 168) / 144) = floor(12.17) = 12 rows.
         */
        private int _getEmptyListRowCount()
        {
            int rowCount;
            
            int defaultRowHeight = _getDefaultRowHeightPixels(_context);
            
            // _context is cast to Activity here and below, so the adapter must be built with an
            // Activity context.
            DisplayMetrics displayMetrics = new DisplayMetrics();
            ((Activity) _context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            // Takes the longer side of the display, so the count is the same in portrait and
            // landscape and covers the taller orientation.
            float screenHeight = 
                (displayMetrics.heightPixels > displayMetrics.widthPixels) ? displayMetrics.heightPixels
                                                                           : displayMetrics.widthPixels;

            int actionBarHeight = 0;

            // The action bar height is subtracted only when the activity has an action bar. It is
            // resolved from the theme's actionBarSize attribute.
            if (((Activity) _context).getActionBar() != null)
            {
              TypedValue tv = new TypedValue();
              
              _context.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true);
              actionBarHeight =
                  _context.getResources().getDimensionPixelSize(tv.resourceId);
            }
            
            // One default row height is also reserved for the filter row when the list shows a
            // filter.
            float contentHeight = screenHeight - actionBarHeight -
                                  (_displayPanelListFilter ? defaultRowHeight : 0);
            
            rowCount = (int) Math.floor(contentHeight / defaultRowHeight);
            
            // When the deductions exceed the screen height, the content height is negative and so
            // is the floor; the count is clamped to zero.
            if (rowCount < 0)
            {
                rowCount = 0;
            }
            
            return rowCount;
        }
        
        /**
         * Reads the theme's listPreferredItemHeight and converts that dimension to pixels with the
         * current display metrics. The int cast drops any fraction.
         */
        private int _getDefaultRowHeightPixels(Context context)
        {
          int defaultRowHeight;
          
          // Default to the platform attribute row height
          TypedValue value = new TypedValue();
          
          context.getTheme().resolveAttribute(android.R.attr.listPreferredItemHeight, value, true);
          DisplayMetrics metrics = context.getResources().getDisplayMetrics();
          defaultRowHeight = (int)value.getDimension(metrics);
          
          return defaultRowHeight;
        }

        @Override
        public Object getSectionHeaderItemObject(int sectionIndex)
        {
            Object sectionObject = _sections.get(sectionIndex);

            // The header object is the section object itself, and getSectionHeaderView branches on
            // its type.
            return(sectionObject);
        }

        @Override
        public long getSectionHeaderItemId(int sectionIndex)
        {
            // Every section header reports id 0.
            long sectionItemId = 0;
            
            return(sectionItemId);
        }

        @Override
        public Object getRowItemObject(
            int sectionIndex, 
            int rowIndex)
        {
            Object rowObject;
            Object sectionObject = _sections.get(sectionIndex);
        
            if (sectionObject instanceof PanelListSection)
            {
                PanelListSection panelListSection = (PanelListSection)sectionObject; 
                // rowIndex must be below the section's entry count, or get throws
                // IndexOutOfBoundsException.
                rowObject = panelListSection.getEntries().get(rowIndex);
            }
            else if (sectionObject instanceof CommandComponent)
            {
                rowObject = sectionObject;
            }
            else if (sectionObject instanceof PanelListFilterComponent)
            {
                rowObject = sectionObject;
            }
            else
            {
                // Single-row sections, the filler included, return their section object for any
                // row index, so all filler rows share one EmptyListSection instance.
                rowObject = sectionObject;
            }
            
            return(rowObject);
        }

        @Override
        public long getRowItemid(
            int sectionIndex, 
            int rowIndex)
        {
            // Every row reports id 0, so ids do not distinguish rows.
            long rowItemId = 0;
            
            return(rowItemId);
        }
        
        @Override
        public boolean isRowEnabled(
            int sectionIndex, 
            int rowIndex)
        {
            boolean isEnabled = false;
            
            // Rows default to disabled. Filter and filler rows stay disabled because they match
            // neither branch below.
            Object item = getRowItemObject(sectionIndex, rowIndex);
            
            if (item != null)
            {
                if (item instanceof PanelListSection.PanelListSectionEntry)
                {
                    PanelListSection.PanelListSectionEntry.PanelListSectionEntryCommands commands =
                        ((PanelListSection.PanelListSectionEntry)item).getCommands();
                    
                    if (commands != null)
                    {
                        CommandComponent command = commands.getPrimary();

                        // If not disabled, then consider the entry enabled.
                        if (command != null && (!command.getDisabled()))
                        {
                            isEnabled = true;
                        }
                        // Otherwise, if any contextual commands are defined,
                        // consider the entry enabled.
                        else if (commands.getContextual() != null && commands.getContextual().size() > 0)
                        {
                            // An entry whose primary command is missing or disabled still counts
                            // as enabled when it has contextual commands, which keeps it enabled
                            // for those commands.
                            isEnabled = true;
                        }
                    }
                }
                else if (item instanceof CommandComponent)
                {
                    CommandComponent command = (CommandComponent)item;

                    // If not disabled, then consider the entry enabled.
                    if (!command.getDisabled())
                    {
                        // Previous and next rows are enabled exactly when their command is not
                        // disabled.
                        isEnabled = true;
                    }
                }
            }
            
            return(isEnabled);
        }


        @Override
        public View getSectionHeaderView(
            int sectionIndex, 
            View sectionHeaderView, 
            ViewGroup parent)
        {
            ViewGroup sectionHeaderViewGroup = null;

            // If needed, create a new ViewGroup, otherwise, reuse the
            // view passed in.
            if ( (sectionHeaderView != null) && (sectionHeaderView.getId() == R.id.section) )
            {
                // A recycled view is reused only when its id marks it as the section header
                // layout. Any other view is replaced by a fresh inflation.
                sectionHeaderViewGroup = (ViewGroup) sectionHeaderView;
            }
            else
            {
                sectionHeaderViewGroup = 
                    (ViewGroup)LayoutInflater.from(parent.getContext()).inflate(R.layout.panel_list_section_header, null);
                sectionHeaderViewGroup.setLayoutParams(new ListView.LayoutParams(ListView.LayoutParams.MATCH_PARENT, 
                                                                                 ListView.LayoutParams.WRAP_CONTENT));
            }

            // Populate the group data
            Object sectionHeaderItemObject = getSectionHeaderItemObject(sectionIndex);

            TextView titleTextView;
            
            if ( (sectionHeaderItemObject instanceof PanelListSection) &&
                 (((PanelListSection)sectionHeaderItemObject).getTitle().length() > 0))
            {
                PanelListSection panelListSection = (PanelListSection)sectionHeaderItemObject;

                titleTextView = (TextView)sectionHeaderViewGroup.findViewById(R.id.title);
                titleTextView.setText(panelListSection.getTitle());
                titleTextView.setVisibility(View.VISIBLE);
            }
            else
            {
                // Configure the header to be empty/invisible
                titleTextView = (TextView)sectionHeaderViewGroup.findViewById(R.id.title);
                titleTextView.setText(null);
                // GONE rather than INVISIBLE, so the empty title takes no space.
                titleTextView.setVisibility(View.GONE);
            }

            return(sectionHeaderViewGroup);
        }

        @Override
        public View getRowView(
            int sectionIndex, 
            int rowIndex, 
            View rowView, 
            ViewGroup parent)
        {
            ViewGroup rowViewGroup = null;

            Context context = parent.getContext();
            // The row object's type picks one of four layouts, and each branch below assigns
            // rowViewGroup.
            Object rowItemObject = getRowItemObject(sectionIndex, rowIndex);
      
            if (rowItemObject instanceof PanelListSection.PanelListSectionEntry)
            {
                // If needed, create a new ViewGroup, otherwise, reuse the
                // view passed in.
                if ( (rowView != null) && (rowView.getId() == R.id.panel_list_entry) )
                {
                    // A recycled view is reused only when its id marks the entry layout. Filler
                    // rows inflate the same layout file.
                    rowViewGroup = (ViewGroup)rowView;
                }
                else
                {
                    rowViewGroup = (ViewGroup)LayoutInflater.from(context).inflate(R.layout.panel_list_entry, null);
                    rowViewGroup.setLayoutParams(new ListView.LayoutParams(ListView.LayoutParams.MATCH_PARENT, 
                                                                           ListView.LayoutParams.WRAP_CONTENT));
                }
                
                // Hook up the items contained in the content group
                LinearLayout contentLayout = (LinearLayout)rowViewGroup.findViewById(R.id.content);

                // If the row was reused, it may have contents to be cleared.
                contentLayout.removeAllViews();
                
                PanelListSection.PanelListSectionEntry entry = (PanelListSection.PanelListSectionEntry)rowItemObject;

                // Determine if the entry is disabled from its primary command.
                boolean isEntryEnabled = true;
                
                ViewGroup entryContainer = (ViewGroup)rowViewGroup.findViewById(R.id.entry_container);
                
                PanelListSection.PanelListSectionEntry.PanelListSectionEntryCommands commands = 
                    entry.getCommands();
                
                CommandComponent primaryCommand = commands != null ? commands.getPrimary() : null;
                
                if (primaryCommand != null && primaryCommand.getDisabled())
                {
                    isEntryEnabled = false;
                    // Only an explicitly disabled primary command greys the entry. An entry with
                    // no commands or no primary command keeps the normal look.
                    entryContainer.setBackgroundColor(context.getResources().getColor(R.color.list_entry_disabled_background));
                }
                else
                {
                    // Resetting to transparent matters for recycled rows that were last bound to a
                    // disabled entry.
                    entryContainer.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
                }

                // Include the icon contained in the item
                final ImageView iconView = (ImageView)rowViewGroup.findViewById(R.id.icon);
                ImageComponent imageComponent = entry.getIcon();
                
                final ImageLoader image = (imageComponent != null) ? imageComponent.getSource() : null;
                // The tag records which image this view should show now. The asynchronous callback
                // below checks it, so a late load for a recycled row is dropped.
                iconView.setTag(image);
                
                List<Component>  items = entry.getItems();

                // Render each item in the entry
                for (int itemIndex = 0; itemIndex < items.size(); itemIndex++)
                {
                    Component item = items.get(itemIndex);
                    
                    // Ensure the rendering context properties on the component reflect the
                    // enabled state of the list entry.
                    if (itemIndex == 0)
                    {
                        // Only the first item is marked primary and later ones are secondary, each
                        // with a disabled variant when the primary command is disabled. The value
                        // is written into the item's rendering context before the item is rendered
                        // below.
                        String importanceValue;
                        
                        if (isEntryEnabled)
                        {
                            importanceValue = CommonRenderingContextProperties.importance_value_primary;
                        }
                        else
                        {
                            importanceValue = CommonRenderingContextProperties.importance_value_primary_disabled;
                        }
                        
                        item.getRenderingContext().getProperties().put(
                            CommonRenderingContextProperties.importance_key, importanceValue);
                    }
                    else
                    {
                        String importanceValue;
                        
                        if (isEntryEnabled)
                        {
                            importanceValue = CommonRenderingContextProperties.importance_value_secondary;
                        }
                        else
                        {
                            importanceValue = CommonRenderingContextProperties.importance_value_secondary_disabled;
                        }
                        
                        item.getRenderingContext().getProperties().put(
                            CommonRenderingContextProperties.importance_key, importanceValue);
                    }
                    
                    // Since there are multiple items with the list entry, group each item in
                    // a vertical linear layout container.
                    LinearLayout itemLayout = new LinearLayout(context);
                    itemLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 
                                                                             LinearLayout.LayoutParams.WRAP_CONTENT));
                    itemLayout.setOrientation(LinearLayout.VERTICAL);
    
                    // Add the item to the list entry layout
                    contentLayout.addView(itemLayout);
    
                    // Each item gets its own canvas over its own container, so the items render
                    // independently and stack vertically in the content layout.
                    Canvas entryItemCanvas = new Canvas(itemLayout);
                    item.setCanvas(entryItemCanvas);
                    item.renderIfNeeded();
                }
                
                // Add the icon image
                if ((image != null))
                {
                    // An image that is already available is set at once. Otherwise the view is
                    // cleared and then filled when loading completes.
                    if (image.isAvailable())
                    {
                        iconView.setImageDrawable(image.getImage());
                    }
                    else
                    {
                        // First assign nothing in order to prevent
                        // the old image from displaying, then load
                        // the real icon.
                        iconView.setImageDrawable(null);
                        image.getImage(new ImageLoader.ImageLoaderObserver()
                                       {
                                           @Override
                                           public void loadComplete(
                                               Drawable drawable)
                                           {
                                               // A matching tag means the view has not been rebound
                                               // to another entry since the request was made.
                                               if (iconView.getTag() == image)
                                               {
                                                   iconView.setImageDrawable(drawable);
                                               }
                                           }
                                       });
                    }
                }
                else
                {
                    // No icon to display; clear any old image.
                    iconView.setImageDrawable(null);
                }

                // If the list hasn't been configured with icons, hide the icon view so the icons
                // do not show.  Otherwise, show at least an empty icon frame so the list will be
                // aligned.
                if (!_hasEntryIcon)
                {
                    // No entry in the list has an icon, so the icon frame is removed and takes no
                    // space.
                    iconView.setImageDrawable(null);
                    iconView.setVisibility(View.GONE);
                }
                else
                {
                    // Set the size of the icon
                    LinearLayout.LayoutParams iconLayoutParams = 
                      (LinearLayout.LayoutParams) iconView.getLayoutParams();
                  
                    // An icon with a positive declared width or height uses that value, converted
                    // through DisplayUtil.dipToPx. Otherwise, including entries with no icon, the
                    // list-wide default applies, so icon frames line up across rows.
                    iconLayoutParams.width = imageComponent != null && imageComponent.getWidth() > 0 ?
                          DisplayUtil.dipToPx(context, imageComponent.getWidth()) : _defaultIconWidthPixels;
                    iconLayoutParams.height = imageComponent != null && imageComponent.getHeight() > 0 ?
                          DisplayUtil.dipToPx(context, imageComponent.getHeight()) : _defaultIconHeightPixels;
                    
                    // Force the layout to take the new size
                    iconView.requestLayout();
                    iconView.setVisibility(View.VISIBLE);
                }
 
            }
            else if (rowItemObject instanceof CommandComponent)
            {
                if ( (rowView != null) && (rowView.getId() == R.id.panel_list_command) )
                {
                    // Paging command rows reuse a recycled view only when its id marks the command
                    // layout.
                    rowViewGroup = (ViewGroup)rowView;
                }
                else
                {
                    rowViewGroup = (ViewGroup)LayoutInflater.from(context).inflate(R.layout.panel_list_command, null);
                    rowViewGroup.setLayoutParams(new ListView.LayoutParams(ListView.LayoutParams.MATCH_PARENT, 
                                                                           ListView.LayoutParams.WRAP_CONTENT));
                }

                CommandComponent command = (CommandComponent)rowItemObject;
                
                TextView titleTextView = (TextView)rowViewGroup.findViewById(R.id.title);
                // Only the text is bound here. The command is invoked by the list's click
                // listener, not by this view.
                titleTextView.setText(command.getText());
            }
            else if (rowItemObject instanceof PanelListFilterComponent)
            {
                // The filter row is never recycled. A new container is created and the filter
                // component is rendered into it on each call.
                RelativeLayout queryView = new RelativeLayout(context);
                queryView.setLayoutParams(new AbsListView.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 
                                                                       RelativeLayout.LayoutParams.WRAP_CONTENT));

                Canvas resultCanvas = new Canvas(queryView);
                
                PanelListFilterComponent filterCompoent = (PanelListFilterComponent)rowItemObject;
                
                filterCompoent.setCanvas(resultCanvas);
                filterCompoent.renderIfNeeded();
                
                rowViewGroup = queryView;
            }
            else if (rowItemObject instanceof PanelListRenderer.PanelListViewAdapter.EmptyListSection)
            {
                // Filler rows inflate the entry layout each time and leave it unpopulated.
                rowViewGroup = (ViewGroup)LayoutInflater.from(parent.getContext()).inflate(R.layout.panel_list_entry, null);
                rowViewGroup.setLayoutParams(new ListView.LayoutParams(ListView.LayoutParams.MATCH_PARENT, 
                                                                       ListView.LayoutParams.WRAP_CONTENT));

            }

            // If the row is to display the divider, show it, otherwise, hide it.
            // Do not display the divider for the last row in the section if the next
            // section is a panel list section or there is no next section.  Display the
            // divider between every row of a section with entries.  For command and filter
            // row types, do not display the divider if it is the last section.
            boolean displayDivider = true;
            // The divider is looked up by id in each row layout. A layout without one, such as the
            // filter container, is skipped by the null check below.
            View divider = rowViewGroup.findViewById(R.id.divider);
            
            if (_sections.get(sectionIndex) instanceof PanelListSection)
            {
                if (rowIndex == getRowCount(sectionIndex) - 1)
                {
                    // Example with sections [filter, A with 3 entries, B, next-set]: A's row 2
                    // hides its divider because B follows, B's last row shows it because a command
                    // follows, and the next-set row, being the last section, hides it.
                    if (_sections.size() > sectionIndex + 1 &&
                        !(_sections.get(sectionIndex + 1) instanceof PanelListSection))
                    {
                        displayDivider = true;
                    }
                    else
                    {
                        displayDivider = false;
                    }
                }
            }
            else if (_sections.get(sectionIndex) instanceof PanelListRenderer.PanelListViewAdapter.EmptyListSection)
            {
                // Filler rows always show a divider, so the blank rows stay visibly separated.
                displayDivider = true;
            }
            else
            {
                // This is either a command row type or a filter row type, so hide the divider
                // when it is in the last section
                if (sectionIndex == getSectionCount() - 1)
                {
                    displayDivider = false;
                }
            }
                        
            if (divider != null)
            {
              divider.setVisibility(displayDivider ? View.VISIBLE : View.GONE);
            }
    
            return(rowViewGroup);
        }
        
        /**
         * Mixed section objects in display order. The list is built once in the constructor and
         * read by every adapter callback.
         */
        private List<Object>                         _sections;
        private boolean                              _emptyListDisplay;
        /**
         * True once any entry has an icon; it decides whether entry rows show an icon frame.
         */
        private boolean                              _hasEntryIcon;
        /**
         * Pixel sizes taken from the first icon found, or from the 20 dp minimum. They stay 0 when
         * no entry has an icon, and in that case the icon view is hidden anyway.
         */
        private int                                  _defaultIconWidthPixels;
        private int                                  _defaultIconHeightPixels;
        
        /**
         * True when a filter row was added; it makes the filler count reserve one row height.
         */
        private boolean                              _displayPanelListFilter;
        
        /**
         * Construction context, which must be an Activity for the filler row count.
         */
        private Context                              _context;
      }
    
    @Override
    public void afterRender(
        C component, 
        Canvas canvas, 
        RenderingContext renderingContext)
    {
        super.afterRender(component, canvas, renderingContext);
    }

    
    
    /**
     * Holds the adapter from the latest render and is replaced each time render runs.
     */
    private PanelListViewAdapter                  _panelListViewAdater;
}
