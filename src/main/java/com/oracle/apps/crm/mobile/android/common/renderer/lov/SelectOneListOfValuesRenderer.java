/*
 * Renders a single-choice list of values as a ListView that fills the canvas, optionally topped by
 * the component's query input as a header view. The inner Adapter orders rows as an enabled
 * previous-set command, then the entries, then an enabled next-set command, and render must use
 * the same leading offset, through hasPreviousCommand, when it marks selected entries checked.
 * Entry rows are wrapped in CheckableViewDecorator, so a checked-state change on a row updates
 * both the row's checkable widget and the entry's selected flag. Tapping a command row invokes
 * that command, and clickable lists also run an entry's primary command.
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

import com.oracle.apps.crm.mobile.android.common.component.lov.SelectOneListOfValuesComponent;
import com.oracle.apps.crm.mobile.android.common.component.lov.SelectOneListOfValuesComponent.SelectOneListOfValuesCommands;
import com.oracle.apps.crm.mobile.android.common.component.lov.SelectOneListOfValuesComponent.SelectOneListOfValuesEntry;
import com.oracle.apps.crm.mobile.android.common.component.lov.SelectOneListOfValuesComponent.SelectOneListOfValuesEntry.SelectOneListOfValuesEntryCommands;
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

public class SelectOneListOfValuesRenderer<C extends SelectOneListOfValuesComponent> extends CommonRenderer<C>
{
    @Override
    public void beforeRender(C component, Canvas canvas, RenderingContext context)
    {
        super.beforeRender(component, canvas, context);
    }


    @Override
    public void render(C component, Canvas canvas, RenderingContext context)
    {
        super.render(component, canvas, context);

        ViewGroup root = canvas.getView();

        // Views from an earlier render are removed first, so rendering again replaces the list
        // instead of stacking a second one beside it.
        root.removeAllViews();

        LayoutInflater inflater = LayoutInflater.from(root.getContext());

        // Inflated without a parent, so the layout's own root params are dropped; the next line
        // supplies full-size params taken from the canvas.
        ListView list = (ListView) inflater.inflate(R.layout.select_one_list_of_values, null);
        list.setLayoutParams(canvas.createLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));


        QueryInputComponent query = component.getQuery();
        if (query != null)
        {
            // The header becomes a child of the ListView, so it needs AbsListView params, and the
            // query then renders into it through its own canvas.
            RelativeLayout queryContainer = new RelativeLayout(canvas.getContext());
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            queryContainer.setLayoutParams(params);

            list.addHeaderView(queryContainer);

            Canvas queryCanvas = new Canvas(queryContainer);


            query.setCanvas(queryCanvas);

            query.renderIfNeeded();
        }

        // The adapter builds its row list once, here, so entries or commands added to the
        // component later show up only after render runs again.
        Adapter adapter = new Adapter(component);
        list.setAdapter(adapter);

        List<SelectOneListOfValuesEntry> entries = component.getEntries();
        // Worked example: with a query header and an enabled previous-set command the offset is 2,
        // so entries 0, 1 and 2 are checked at list positions 2, 3 and 4.
        for (int i = 0; i < entries.size(); i++)
        {
            // When an enabled "previous set" command heads the adapter, each entry sits one row
            // lower, so entry 0 is checked at list position 1; a query header view adds one more.
            int offset = ((hasPreviousCommand(component)) ? 1 : 0) + list.getHeaderViewsCount();

            list.setItemChecked(i + offset, entries.get(i).getSelected());
        }

        list.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // getItemAtPosition counts header views; the query header's item is null and does
                // nothing, and only an item that is a CommandComponent gets invoked.
                Object item = parent.getItemAtPosition(position);

                CommandComponent command = null;

                if (item instanceof CommandComponent)
                {
                    command = (CommandComponent) item;
                }

                if (command != null)
                {
                    command.invoke();
                }
            }
        });

        canvas.getView().addView(list);

        // setSelection positions also count header views: position 1 is the first entry when there
        // is no query header, and the previous-set row when there is one.
        if (hasPreviousCommand(component))
        {
            list.setSelection(1);
        }

    }


    /**
     * Must apply the same test the Adapter constructor uses to decide whether the previous-set
     * command becomes row 0; if the two disagree, every checked entry lands one row off.
     */
    private boolean hasPreviousCommand(C component)
    {
        SelectOneListOfValuesCommands commands = component.getCommands();

        if ( commands != null)
        {
            CommandComponent prev = commands.getPreviousSet();
            return (prev != null && !prev.getDisabled());
        }
        return false;
    }


    @Override
    public void afterRender(C component, Canvas canvas, RenderingContext context)
    {
        super.afterRender(component, canvas, context);
    }


    /**
     * Backs the ListView with one flat row list mixing command components and entries, so getItem
     * can hand either back to the click listener. Example: three entries with both set commands
     * enabled give five rows, with entry i at adapter position i + 1.
     */
    private class Adapter extends BaseAdapter
    {
        List<Component> _entries = new ArrayList<>();
        /**
         * Read once from the component; when true, entry rows show the clickable divider and run
         * the entry's primary command on tap.
         */
        Boolean isClickable = false;

        public Adapter(SelectOneListOfValuesComponent component)
        {
            SelectOneListOfValuesCommands commands = component.getCommands();
            isClickable = component.getClickable();
            System.out.println("XXX:"+isClickable);
            if ( commands != null)
            {
                CommandComponent prev = commands.getPreviousSet();
                if (prev != null && !prev.getDisabled())
                {
                    _entries.add(prev);
                }
            }

            for (SelectOneListOfValuesEntry entry : getComponent().getEntries())
            {
                _entries.add(entry);
            }

            if ( commands != null)
            {
                CommandComponent next = commands.getNextSet();
                if (next != null && !next.getDisabled())
                {
                    _entries.add(next);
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
            // Every row reports the same id, so ids cannot tell rows apart; the handlers here work
            // from positions and items instead.
            return Long.MIN_VALUE;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            ViewGroup retVal = null;

            // Two row kinds share the list, entries in a decorated entry layout and commands in a
            // titled layout, and each branch checks convertView's kind before reusing it, since
            // the ListView may offer a view of the other kind.
            final Component component = _entries.get(position);

            if (component instanceof SelectOneListOfValuesEntry)
            {
                if (convertView instanceof SelectOneListOfValuesRenderer.Adapter.CheckableViewDecorator)
                {
                    retVal = (ViewGroup) convertView;
                }
                else
                {
                    retVal = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.select_one_list_values_entry, null);
                    retVal.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    Checkable checkable = (Checkable) retVal.findViewById(R.id.checkable);

                    // The decorator wraps the inflated row so the ListView sees a Checkable as the
                    // row's outer view and passes checked state to it.
                    CheckableViewDecorator decorator = new CheckableViewDecorator(parent.getContext(), checkable);
                    decorator.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    decorator.addView(retVal);
                    retVal = decorator;
                }

                CheckableViewDecorator decorator = (CheckableViewDecorator) retVal;

                // Binding the entry also syncs the checkable widget from the entry's selected
                // flag, which matters when a recycled row last showed another entry.
                decorator.setComponent((SelectOneListOfValuesEntry) component);


                View clickable = retVal.findViewById(R.id.divider_clickable);

                if (isClickable == true)
                {
                    clickable.setVisibility(View.VISIBLE);
                }

                LinearLayout contentView = (LinearLayout) retVal.findViewById(R.id.content);
                // A recycled row still holds the previous entry's item views, so they are cleared
                // before the new items render.
                contentView.removeAllViews();

                List<OutputTextComponent> items = ((SelectOneListOfValuesEntry) component).getItems();

                for (int i = 0; i < items.size(); i++)
                {

                    Component item = items.get(i);

                    // The first item is shown as primary, the rest as secondary
                    if (i == 0)
                    {
                        item.getRenderingContext().getProperties().put(CommonRenderingContextProperties.importance_key, CommonRenderingContextProperties.importance_value_primary_selectlist);
                    }
                    else
                    {
                        item.getRenderingContext().getProperties().put(CommonRenderingContextProperties.importance_key, CommonRenderingContextProperties.importance_value_secondary);
                    }

                    // Each item renders into its own vertical wrapper, so the primary item sits
                    // above the secondary ones.
                    LinearLayout text = new LinearLayout(parent.getContext());
                    text.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    text.setOrientation(LinearLayout.VERTICAL);
                    contentView.addView(text);

                    if (isClickable == true)
                    {

                        // The listener covers the whole content area and is set again for each
                        // item with the same behavior; it runs the entry's primary command only
                        // when one exists and is enabled.
                        contentView.setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                SelectOneListOfValuesEntryCommands commands = ((SelectOneListOfValuesEntry) component).getCommands();
                                if (commands != null)
                                {
                                    CommandComponent primary = commands.getPrimary();
                                    if (primary != null && !primary.getDisabled())
                                    {
                                        primary.invoke();
                                    }
                                }
                            }
                        });
                    }

                    // The item gets a fresh canvas over its wrapper and renders itself there.
                    item.setCanvas(new Canvas(text));
                    item.renderIfNeeded();
                }
            }
            else if (component instanceof CommandComponent)
            {
                // Only a view whose id marks it as a command row is reused; an entry row offered
                // for recycling is replaced by a newly inflated command layout.
                if (convertView != null && convertView.getId() == R.id.list_of_values_command)
                {
                    retVal = (ViewGroup) convertView;
                }
                else
                {
                    retVal = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.list_of_values_command, null);
                    retVal.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }

                CommandComponent command = (CommandComponent) component;
                TextView label = (TextView) retVal.findViewById(R.id.title);
                label.setText(command.getText());


            }

            return retVal;
        }


        /**
         * Lets the ListView's checked state drive both the row's inner checkable widget and the
         * entry's selected flag. Blocking descendant focus keeps focusable children from taking
         * focus, so taps reach the ListView as item clicks.
         */
        private class CheckableViewDecorator extends LinearLayout implements Checkable
        {

            private SelectOneListOfValuesEntry _component = null;
            private Checkable _checkable = null;

            public CheckableViewDecorator(Context context, Checkable checkable)
            {
                super(context);

                _checkable = checkable;

                setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
            }


            /**
             * Syncs the widget from the entry without writing back to the entry; this must run
             * before setChecked, since _component starts null.
             */
            public void setComponent(SelectOneListOfValuesEntry component)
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
                // The entry is updated along with the widget, so its selected flag follows
                // whatever the ListView checks or unchecks.
                _component.setSelected(checked);
                _checkable.setChecked(checked);
            }


            @Override
            public void toggle()
            {
                setChecked(!isChecked());
            }
        }
    }
}
