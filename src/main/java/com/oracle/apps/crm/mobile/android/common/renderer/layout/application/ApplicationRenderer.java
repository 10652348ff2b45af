/*
 * Renders an application component as two parts: a side navigator listing the component's
 * navigator sections and application commands, and a content area, found by id in the window, onto
 * which the content component is given a canvas. Each render clears the activity's navigator view
 * and fills it with a freshly inflated layout. The inner adapter keeps only entries and commands
 * whose primary command is enabled, and adds one trailing section for the application commands.
 * The click and context-menu listeners read those same row objects back to find the command to
 * invoke. Row views render each entry's child components into their own canvases and tag the first
 * as primary and the rest as secondary, a property NavigatorOutputTextRenderer in this document
 * reads to pick its styling.
 */
package com.oracle.apps.crm.mobile.android.common.renderer.layout.application;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnCreateContextMenuListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.oracle.apps.crm.mobile.android.common.application.view.ViewActivity;
import com.oracle.apps.crm.mobile.android.common.component.application.ApplicationComponent;
import com.oracle.apps.crm.mobile.android.common.component.application.ApplicationComponent.ApplicationCommands;
import com.oracle.apps.crm.mobile.android.common.component.application.NavigatorComponent;
import com.oracle.apps.crm.mobile.android.common.component.application.NavigatorComponent.NavigatorSection;
import com.oracle.apps.crm.mobile.android.common.component.application.NavigatorComponent.NavigatorSectionEntry;
import com.oracle.apps.crm.mobile.android.common.component.nav.CommandComponent;
import com.oracle.apps.crm.mobile.android.common.component.output.ImageComponent;
import com.oracle.apps.crm.mobile.android.common.component.output.ImageLoader;
import com.oracle.apps.crm.mobile.android.common.component.output.ImageLoader.ImageLoaderObserver;
import com.oracle.apps.crm.mobile.android.common.renderer.CommonRenderer;
import com.oracle.apps.crm.mobile.android.common.renderer.CommonRenderingContextProperties;
import com.oracle.apps.crm.mobile.android.common.renderer.custom.SectionListViewAdapter;
import com.oracle.apps.crm.mobile.android.common.renderer.util.DisplayUtil;
import com.oracle.apps.crm.mobile.android.core.component.Component;
import com.oracle.apps.crm.mobile.android.core.component.components.ActionTargetComponent;
import com.oracle.apps.crm.mobile.android.core.render.Canvas;
import com.oracle.apps.crm.mobile.android.core.render.RendererUtil;
import com.oracle.apps.crm.mobile.android.core.render.RenderingContext;
import com.oracle.apps.crm.mobile.android.core.util.StringUtil;
import com.oracle.apps.crmod.mobile.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Generic over the application component type so subclasses can bind a narrower component; only
 * render adds behaviour to the inherited lifecycle.
 */
public class ApplicationRenderer<C extends ApplicationComponent> extends CommonRenderer<C>
{
    private static final boolean NAVIGATION_TITLE_DISPLAY = false;

    @Override
    public void beforeRender(C component, Canvas canvas,
            RenderingContext renderingContext)
    {
        super.beforeRender(component, canvas, renderingContext);
    }

    @Override
    public void render(C component, Canvas canvas,
            RenderingContext renderingContext)
    {
        // The common rendering runs first, then the navigator is filled, then the content canvas
        // is assigned.
        super.render(component, canvas, renderingContext);

        /*
         * Navigator.
         */
        renderNavigator(component, canvas, renderingContext);

        /*
         * Content.
         */
        renderContent(component, canvas, renderingContext);
    }

    @Override
    public void afterRender(C component, Canvas canvas,
            RenderingContext renderingContext)
    {
        super.afterRender(component, canvas, renderingContext);
    }

    private void renderNavigator(C component, Canvas canvas,
            RenderingContext renderingContext)
    {
        // The canvas view's context is cast to ViewActivity, so this renderer only works when the
        // canvas lives in that activity; any other context throws a ClassCastException here.
        final ViewActivity activity = (ViewActivity) canvas.getView()
                .getContext();

        // The navigator is enabled before its view is fetched and filled below.
        activity.setNavigatorEnabled(true);

        /*
         * Retrieve the navigator.
         */
        final ViewGroup navigator = (ViewGroup) activity.getNavigator().navigatorView();

        /*
         * Inflate the navigator layout.
         */
        final ViewGroup navigatorView = (ViewGroup) LayoutInflater
                .from(canvas.getView().getContext())
                .inflate(R.layout.application_navigator, null);
        // The layout is inflated with a null parent, which drops the XML root's layout attributes,
        // so fill-parent params are set by hand.
        navigatorView.setLayoutParams(new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        /*
         * Clean up navigator.
         */
        navigator.removeAllViews();


        // Old children were removed first, so repeated renders leave this new layout as the
        // navigator's only child instead of stacking layouts.
        navigator.addView(navigatorView);

        /*
         * Title.
         */
        final TextView titleTextView = (TextView) navigatorView
                .findViewById(R.id.title);
        // The navigator title is always hidden in this layout.
        titleTextView.setVisibility(View.GONE);
        /*
         * Content list view.
         */
        final ListView navigatorContentListView = (ListView) navigatorView
                .findViewById(R.id.application_navigator_content);
        // The adapter copies the enabled entries and commands when it is built, so later changes
        // to the navigator show only after the next render.
        final NavigatorListViewAdapter navigatorListViewAdapter = new NavigatorListViewAdapter(
                component.getNavigator(),
                component.getCommands());
        navigatorContentListView.setAdapter(navigatorListViewAdapter);

        navigatorContentListView
                .setOnItemClickListener(new OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent,
                            View view, int position, long id)
                    {
                        // Rows hold either a section entry, which is resolved to its primary
                        // command, or an application command; any other object leaves the command
                        // null and the click does nothing.
                        final Object object = parent
                                .getItemAtPosition(position);

                        final CommandComponent command;

                        if (object instanceof NavigatorSectionEntry) {
                            final NavigatorSectionEntry navigatorSectionEntry = (NavigatorSectionEntry) object;
                            command = navigatorSectionEntry.getCommands()
                                    .getPrimary();
                        }
                        else
                                if (object instanceof CommandComponent) {
                                    command = (CommandComponent) object;
                                }
                                else {
                                    command = null;
                                }

                        if (command != null) {
                            // The action target and the command get their rendering properties
                            // before invoke runs, so the invocation already sees them.
                            final ActionTargetComponent actionTargetComponent = command
                                    .getActionTarget();
                            if (actionTargetComponent != null)
                                actionTargetComponent.getRenderingContext()
                                        .getProperties()
                                        .put("partiallyRender", Boolean.TRUE);
                            command.getRenderingContext().getProperties()
                                    .put("noTransition", Boolean.TRUE);
                            command.invoke();
                            // Only for target tags 10001, 10002 and 10003 is the navigator closed
                            // through hideNavigator(true, 320); for any other tag it stays open
                            // after the command runs.
                            if (command.targetTag() == 10001 ||
                                    command.targetTag() == 10002 ||
                                    command.targetTag() == 10003)
                                activity.hideNavigator(true, 320);
                        }

                    }
                });

        navigatorContentListView
                .setOnCreateContextMenuListener(new OnCreateContextMenuListener() {

                    @Override
                    public void onCreateContextMenu(ContextMenu menu,
                            View v, ContextMenuInfo menuInfo)
                    {
                        // The listener is registered on the ListView, so v is that ListView and
                        // menuInfo is an AdapterContextMenuInfo carrying the long-pressed
                        // position.
                        final ListView listView = (ListView) v;
                        final AdapterContextMenuInfo info = (AdapterContextMenuInfo) menuInfo;
                        final Object object = listView
                                .getItemAtPosition(info.position);

                        // Only section entries get a context menu, with one item per contextual
                        // command; a null or empty contextual list adds nothing, and command rows
                        // get no menu.
                        if (object instanceof NavigatorSectionEntry) {

                            final NavigatorSectionEntry navigatorSectionEntry = (NavigatorSectionEntry) object;
                            final List<CommandComponent> contextualCommands = navigatorSectionEntry
                                    .getCommands().getContextual();
                            if (contextualCommands != null
                                    && contextualCommands.size() > 0) {
                                for (final CommandComponent command : contextualCommands) {
                                    String title = command.getText();
                                    // A null command text becomes an empty string so the menu item
                                    // is still added with a title.
                                    if (title == null) title = "";
                                    final MenuItem menuItem = menu
                                            .add(title);
                                    menuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

                                        @Override
                                        public boolean onMenuItemClick(
                                                MenuItem item)
                                        {
                                            // Unlike the row click, a contextual command is
                                            // invoked without setting the partiallyRender and
                                            // noTransition properties, then the same three target
                                            // tags close the navigator.
                                            command.invoke();

                                            if (command.targetTag() == 10001 ||
                                                    command.targetTag() == 10002 ||
                                                    command.targetTag() == 10003)
                                                activity.hideNavigator(true, 320);

                                            // Returning true marks the menu click as handled.
                                            return true;
                                        }
                                    });
                                }
                            }
                        }
                    }

                });

    }

    /**
     * The content container is found by id anywhere in the window rather than under this
     * component's canvas, and the content component is then given a new canvas wrapping it through
     * RendererUtil.setCanvas.
     */
    private void renderContent(C component, Canvas canvas,
            RenderingContext renderingContext)
    {
        /*
         * The content view is looked up in the activity's root view.
         */
        final ViewGroup contentParentViewGroup = (ViewGroup) canvas.getView()
                .getRootView()
                .findViewById(R.id.activity_view_content_view);
        final Canvas contentCanvas = new Canvas(contentParentViewGroup);

        /*
         * Content component.
         */
        RendererUtil.setCanvas(contentCanvas, component.getContent());
    }

    /**
     * Maps the navigator onto the section and row model of SectionListViewAdapter: sections 0 to
     * n-1 are the kept navigator sections, whose entries sit in _entries at the same index, and
     * section n exists only when at least one application command was kept. Example: two sections
     * with enabled entries plus three enabled commands give a section count of 3, and section 2
     * has three command rows.
     */
    private class NavigatorListViewAdapter extends SectionListViewAdapter
    {
        /**
         * Dividers stay hidden in both row and header views.
         */
        private static final boolean DISPLAY_DIVIDER = false;

        /**
         * Icon edge length in dip, turned into pixels for each row.
         */
        private static final int ICON_SIZE = 24;

        /**
         * Holds only sections that kept at least one entry, in navigator order, parallel to
         * _entries.
         */
        private List<NavigatorSection> _sections;

        /**
         * Entry lists at the same index as their section in _sections, each holding only entries
         * whose primary command is enabled.
         */
        private List<List<NavigatorSectionEntry>> _entries;

        /**
         * Enabled primary application commands, shown as the last section.
         */
        private List<CommandComponent> _commands;

        private NavigatorComponent _navigatorComponent;

        /**
         * Set once any kept entry or command has an icon; every row then reserves an icon slot so
         * all text lines up, and otherwise no row reserves one.
         */
        private boolean _hasEntryOrCommandIcon;

        /**
         * Builds the filtered sections, entries and commands once, so the counting and lookup
         * methods below only index into these lists.
         */
        public NavigatorListViewAdapter(
                NavigatorComponent navigatorComponent,
                ApplicationCommands applicationCommands)
        {
            super();

            _hasEntryOrCommandIcon = false;

            _sections = new ArrayList<NavigatorSection>();
            _entries = new ArrayList<List<NavigatorSectionEntry>>();
            _commands = new ArrayList<CommandComponent>();

            _navigatorComponent = navigatorComponent;

            /*
             * Navigator sections and entries.
             */
            final List<NavigatorSection> sections = _navigatorComponent
                    .getSections();
            if (sections != null) {
                for (NavigatorSection section : sections) {
                    final List<NavigatorSectionEntry> entries = new ArrayList<NavigatorSectionEntry>();
                    for (NavigatorSectionEntry entry : section.getEntries()) {
                        final CommandComponent command = entry.getCommands()
                                .getPrimary();
                        /*
                         * Section entries' models map to command(s). If there are no primary command(s),
                         * the entry is invalid.
                         */
                        if (command != null && command.getDisabled() == false) {
                            entries.add(entry);
                            if (_hasEntryOrCommandIcon == false
                                    && entry.getIcon() != null) _hasEntryOrCommandIcon = true;

                        }
                    }
                    // A section whose entries were all dropped is left out entirely, so no empty
                    // header appears and the two parallel lists keep the same length.
                    if (entries.size() > 0) {
                        _sections.add(section);
                        _entries.add(entries);
                    }
                }
            }

            /*
             * Application commands in a section.
             */
            if (applicationCommands != null) {
                // Null and disabled primary application commands are skipped; the icon flag is
                // raised by the first kept command that has one.
                for (final CommandComponent command : applicationCommands.getPrimary()) {
                    if (command != null && command.getDisabled() == false) {
                        _commands.add(command);
                        if (_hasEntryOrCommandIcon == false
                                && command.getIcon() != null) _hasEntryOrCommandIcon = true;
                    }
                }
            }

        }

        private boolean hasApplicationCommandsSection()
        {
            // The trailing commands section exists only when at least one command was kept.
            return (_commands.size() > 0 ? true : false);
        }

        @Override
        public int getSectionCount()
        {
            // Example: with two navigator sections and no kept commands the count is 2; with one
            // kept command it becomes 3.
            int count = _sections.size();

            /*
             * Add application commands section at the end.
             */
            if (hasApplicationCommandsSection()) count++;
            return count;
        }

        @Override
        public int getRowCount(int section)
        {
            int count = 0;

            // Indexes below the number of navigator sections are navigator sections, the index
            // equal to it is the commands section, and any index beyond yields 0 rows.
            if (section < _sections.size()) {
                count = _entries.get(section).size();
            }
            else if (hasApplicationCommandsSection()
                    && section == _sections.size()) {
                /*
                 * Application commands section.
                 */
                count = _commands.size();
            }

            return count;
        }

        @Override
        public boolean getDisplaySectionHeaderView(int section)
        {
            boolean display = false;

            if (section < _sections.size()) {
                // A navigator section header shows only when its title is non-null, while the
                // commands section header always shows even though getSectionHeaderView finds no
                // title for it.
                display = _sections.get(section).getTitle() != null ? true : false;
            }
            else if (hasApplicationCommandsSection()
                    && section == _sections.size()) {
                /*
                 * Application commands section.
                 */
                display = true;
            }

            return display;
        }

        @Override
        public Object getSectionHeaderItemObject(int section)
        {
            Object obj = null;

            if (section < _sections.size()) {
                // Headers return the NavigatorSection itself, and the commands section returns the
                // whole _commands list, which getSectionHeaderView does not treat as a
                // NavigatorSection.
                obj = _sections.get(section);
            }
            else if (hasApplicationCommandsSection()
                    && section == _sections.size()) {
                /*
                 * Application commands section.
                 */
                obj = _commands;
            }

            return obj;
        }

        @Override
        public long getSectionHeaderItemId(int section)
        {
            // Every header id is 0, so ids do not tell headers apart.
            return 0;
        }

        @Override
        public Object getRowItemObject(int section, int row)
        {
            Object obj = null;

            if (section < _sections.size()) {
                final List<NavigatorSectionEntry> entries = _entries
                        .get(section);
                // The row must be within the section's entry list; an index past its end makes the
                // list lookup throw an IndexOutOfBoundsException.
                obj = entries.get(row);
            }
            else if (hasApplicationCommandsSection()
                    && section == _sections.size()) {
                /*
                 * Application commands section.
                 */
                obj = _commands.get(row);
            }

            return obj;
        }

        @Override
        public long getRowItemid(int section, int row)
        {
            // Every row id is 0, so ids do not tell rows apart.
            return 0;
        }

        @Override
        public View getRowView(int section, int row,
                View reusableView, ViewGroup parent)
        {
            // The returned row is always a freshly inflated entry layout whose content, badge and
            // icon are filled from the row object.
            ViewGroup rowView;
            /*
             * The reusableView could be a header view, cannot assume that is a row view.
             */
            if (reusableView == null
                    || reusableView.getId() != R.id.application_navigator_entry_view) {

                rowView = (ViewGroup) LayoutInflater
                        .from(parent.getContext())
                        .inflate(R.layout.application_navigator_entry, null);
                rowView.setLayoutParams(new ListView.LayoutParams(
                        ListView.LayoutParams.MATCH_PARENT,
                        ListView.LayoutParams.WRAP_CONTENT));
            }
            else {
                rowView = (ViewGroup) reusableView;
            }

            /*
             * Inflate a new row view.
             */
            rowView = (ViewGroup) LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.application_navigator_entry, null);
            // Params are set by hand because inflating with a null parent drops the layout's root
            // attributes.
            rowView.setLayoutParams(new ListView.LayoutParams(
                    ListView.LayoutParams.MATCH_PARENT,
                    ListView.LayoutParams.WRAP_CONTENT));

            /*
             * Divider.
             */
            final View divider = rowView.findViewById(R.id.divider);
            // DISPLAY_DIVIDER is false, so the divider is always hidden.
            if (DISPLAY_DIVIDER == true) {
                divider.setVisibility(View.VISIBLE);
            }
            else {
                divider.setVisibility(View.GONE);
            }

            /*
             * Content.
             */

            final ViewGroup contentParentViewGroup = (ViewGroup) rowView
                    .findViewById(R.id.content);
            // The content container is emptied before this row's components are added, so only the
            // current entry's items appear in it.
            contentParentViewGroup.removeAllViews();

            /*
             * Drawable image if needed.
             */
            ImageLoader image = null;

            /*
             * Content. Section entry or command.
             */
            final Object itemObject = getRowItemObject(section, row);

            /*
             * Section entry component.
             */
            if (itemObject instanceof NavigatorSectionEntry) {

                /*
                 * Icon.
                 */
                final NavigatorSectionEntry navigatorSectionEntry = (NavigatorSectionEntry) itemObject;
                final ImageComponent imageComponent = navigatorSectionEntry
                        .getIcon();
                // The icon's source loader is kept for the shared icon logic at the end of the
                // method; an entry without an icon leaves it null.
                if (imageComponent != null) image = imageComponent.getSource();

                /*
                 * Rendering context property.
                 */
                int index = 0;
                final List<Component> items = navigatorSectionEntry.getItems();
                for (Component item : items) {
                    // The first child component is tagged primary and every later one secondary;
                    // with three items the tags run primary, secondary, secondary.
                    if (index == 0) {
                        item.getRenderingContext()
                                .getProperties()
                                .put(CommonRenderingContextProperties.importance_key,
                                        CommonRenderingContextProperties.importance_value_primary);
                    }
                    else {
                        item.getRenderingContext()
                                .getProperties()
                                .put(CommonRenderingContextProperties.importance_key,
                                        CommonRenderingContextProperties.importance_value_secondary);
                    }
                    index++;

                    // Each child gets its own vertical full-width LinearLayout wrapped in a
                    // Canvas, and renderIfNeeded draws it there, so the items stack in list order.
                    final LinearLayout linearLayout = new LinearLayout(
                            parent.getContext());
                    linearLayout
                            .setLayoutParams(new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.MATCH_PARENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT));
                    linearLayout.setOrientation(LinearLayout.VERTICAL);
                    contentParentViewGroup.addView(linearLayout);
                    final Canvas itemCanvas = new Canvas(linearLayout);
                    item.setCanvas(itemCanvas);
                    item.renderIfNeeded();
                }

                /*
                 * Badge notification.
                 */
                final TextView badgeTextView = (TextView) rowView
                        .findViewById(R.id.badge);
                final String notification = navigatorSectionEntry
                        .getNotification();
                // The badge shows only for a non-empty notification; otherwise its text is cleared
                // and it is hidden, so no old badge text is left behind.
                if (notification != null && notification.length() > 0) {
                    badgeTextView.setText(notification);
                    badgeTextView.setVisibility(View.VISIBLE);
                }
                else {
                    badgeTextView.setText(null);
                    badgeTextView.setVisibility(View.GONE);
                }
            }
            /*
             * Command component.
             */
            else
                    if (itemObject instanceof CommandComponent) {
                        final CommandComponent commandComponent = (CommandComponent) itemObject;
                        // A command row reads its icon loader directly from the command, unlike an
                        // entry, which reads it through its icon component.
                        image = commandComponent.getIcon();
                        final LinearLayout linearLayout = new LinearLayout(
                                parent.getContext());
                        linearLayout
                                .setLayoutParams(new LinearLayout.LayoutParams(
                                        LinearLayout.LayoutParams.MATCH_PARENT,
                                        LinearLayout.LayoutParams.WRAP_CONTENT));
                        linearLayout.setOrientation(LinearLayout.VERTICAL);
                        /*
                         * Command title.
                         */
                        String commandTitle = commandComponent.getText();
                        if (commandTitle != null) {
                            // A command text of exactly "+" is shown as the localized create
                            // string instead of the bare symbol.
                            if (commandTitle.equals("+")) {
                                commandTitle = StringUtil
                                        .getString(R.string.command_create);
                            }
                            final TextView titleTextView = new TextView(
                                    parent.getContext());
                            // The title uses medium text in the platform's dark-theme primary
                            // color, on one line ellipsized at the end.
                            titleTextView.setTextAppearance(
                                    parent.getContext(),
                                    android.R.style.TextAppearance_Medium);
                            titleTextView
                                    .setTextColor(parent
                                            .getContext()
                                            .getResources()
                                            .getColor(
                                                    android.R.color.primary_text_dark));
                            titleTextView.setSingleLine(true);
                            titleTextView
                                    .setEllipsize(TextUtils.TruncateAt.END);
                            titleTextView.setText(commandTitle);
                            linearLayout.addView(titleTextView);
                        }

                        // The command then renders itself into the same layout that already holds
                        // its title.
                        contentParentViewGroup.addView(linearLayout);
                        final Canvas itemCanvas = new Canvas(linearLayout);
                        commandComponent.setCanvas(itemCanvas);
                        commandComponent.renderIfNeeded();

                        /*
                         * Badge notification.
                         */
                        final TextView badgeTextView = (TextView) rowView
                                .findViewById(R.id.badge);
                        final String notification = commandComponent
                                .getNotification();
                        // The same badge rule as for entries applies: a non-empty notification
                        // shows the badge, anything else clears and hides it.
                        if (notification != null && notification.length() > 0) {
                            badgeTextView.setText(notification);
                            badgeTextView.setVisibility(View.VISIBLE);
                        }
                        else {
                            badgeTextView.setText(null);
                            badgeTextView.setVisibility(View.GONE);
                        }
                    }

            /*
             * Image view, avoids weight/space allocation.
             */
            final ImageView imageView = (ImageView) rowView
                    .findViewById(R.id.icon);
            // When any row has an icon, every row's icon view gets a 24dip square slot with a
            // 10dip right margin, centered vertically, even if this row's own image is null.
            if (_hasEntryOrCommandIcon) {
                final int size = DisplayUtil.dipToPx(parent.getContext(),
                        ICON_SIZE);
                final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        size, size);
                int margin = DisplayUtil.dipToPx(parent.getContext(), 10);
                params.setMargins(0, 0, margin, 0);
                params.gravity = Gravity.CENTER_VERTICAL;
                imageView.setLayoutParams(params);

                if (image != null) {
                    // A loaded image is shown at once; otherwise the view is cleared and the
                    // observer sets the drawable when loading completes.
                    if (image.isAvailable()) {
                        imageView.setImageDrawable(image.getImage());
                    }
                    else {
                        imageView.setImageDrawable(null);
                        image.getImage(new ImageLoaderObserver() {

                            @Override
                            public void loadComplete(Drawable image)
                            {
                                imageView.setImageDrawable(image);
                            }
                        });
                    }
                }
                else {
                    imageView.setImageDrawable(null);
                }
            }
            else {
                // With no icons anywhere the icon view is sized 0 by 0 with no margin, so it takes
                // no space in the row.
                final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        0, 0);
                int margin = 0;
                params.setMargins(0, 0, margin, 0);
                params.gravity = Gravity.CENTER_VERTICAL;
                imageView.setLayoutParams(params);
                imageView.setImageDrawable(null);
            }
            return rowView;
        }

        /**
         * Only a NavigatorSection supplies a title, so the commands section header gets a null
         * title and shows only its layout with the title hidden.
         */
        @Override
        public View getSectionHeaderView(int section,
                View reusableView, ViewGroup parent)
        {
            /*
             * Content.
             */
            String title = null;
            /*
             * Content. Section entry or command.
             */
            final Object itemObject = getSectionHeaderItemObject(section);
            /*
             * Section entry component.
             */
            if (itemObject instanceof NavigatorSection) {
                final NavigatorSection navigatorSection = (NavigatorSection) itemObject;
                title = navigatorSection.getTitle();
            }

            ViewGroup headerView;
            /*
             * The reusableView could be a row view, cannot assume that is a header view.
             */
            if (reusableView == null || reusableView.getId() != R.id.header) {

                /*
                 * Inflate the section header layout.
                 */
                headerView = (ViewGroup) LayoutInflater
                        .from(parent.getContext())
                        .inflate(
                                R.layout.application_navigator_section_header,
                                null);
                // Params are set by hand because the layout was inflated with a null parent.
                headerView
                        .setLayoutParams(new ListView.LayoutParams(
                                LayoutParams.MATCH_PARENT,
                                LayoutParams.MATCH_PARENT));
            }
            else {
                headerView = (ViewGroup) reusableView;
            }

            /*
             * Title.
             */
            final TextView titleTextView = (TextView) headerView
                    .findViewById(R.id.title);
            // A null or empty title hides the title view rather than leaving old text in it.
            if (title != null && title.length() > 0) {
                titleTextView.setVisibility(View.VISIBLE);
                titleTextView.setText(title);
            }
            else {
                titleTextView.setVisibility(View.GONE);
            }
            /*
             * Divider.
             */
            final View divider = headerView.findViewById(R.id.divider);
            if (DISPLAY_DIVIDER == true) {
                divider.setVisibility(View.VISIBLE);
            }
            else {
                divider.setVisibility(View.GONE);
            }

            return headerView;
        }
    }
}
