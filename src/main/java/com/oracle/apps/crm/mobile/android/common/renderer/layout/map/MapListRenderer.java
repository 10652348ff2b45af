/*
 * Renders a map component as a full-size ListView that replaces whatever the canvas view held. If
 * the component has a query, that query is rendered into a header row above the list. When there
 * are entries, MapListViewAdapter shows an enabled previous-set command, then the entries, then an
 * enabled next-set command, and renders each entry's items through their own components. With no
 * entries, EmptyPanelListViewAdapter fills the screen with disabled placeholder rows. A tap
 * resolves to the entry's primary command or to a set command, and invokes it unless it is
 * disabled.
 */
package com.oracle.apps.crm.mobile.android.common.renderer.layout.map;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oracle.apps.crm.mobile.android.common.component.layout.map.MapComponent;
import com.oracle.apps.crm.mobile.android.common.component.layout.map.MapComponent.MapCommands;
import com.oracle.apps.crm.mobile.android.common.component.layout.map.MapComponent.MapEntry;
import com.oracle.apps.crm.mobile.android.common.component.layout.map.MapComponent.MapEntry.MapEntryCommands;
import com.oracle.apps.crm.mobile.android.common.component.layout.map.MapComponent.MapEntry.MapEntryItem;
import com.oracle.apps.crm.mobile.android.common.component.nav.CommandComponent;
import com.oracle.apps.crm.mobile.android.common.component.query.QueryInputComponent;
import com.oracle.apps.crm.mobile.android.common.renderer.CommonRenderer;
import com.oracle.apps.crm.mobile.android.common.renderer.CommonRenderingContextProperties;
import com.oracle.apps.crm.mobile.android.common.renderer.custom.SectionListViewAdapter;
import com.oracle.apps.crm.mobile.android.core.component.Component;
import com.oracle.apps.crm.mobile.android.core.render.Canvas;
import com.oracle.apps.crm.mobile.android.core.render.RenderingContext;
import com.oracle.apps.crmod.mobile.android.R;

import java.util.ArrayList;
import java.util.List;

public class MapListRenderer<C extends MapComponent> extends CommonRenderer<C> {
	@Override
	public void beforeRender(C component, Canvas canvas, RenderingContext renderingContext) {
		super.beforeRender(component, canvas, renderingContext);
	}

	/**
	 * A null component, a null entry list and an empty entry list all count as empty, so render
	 * shows placeholders in all three cases.
	 */
	private boolean _isEmptyList(C component) {
		boolean result = false;
		
		if (null != component) {
			List<MapEntry> entries = component.getEntries();
			
			if (null == entries || entries.size() <= 0) {
				result = true;
			}
		} else {
			result = true;
		}
		
		return result;
	}
	
	@Override
	public void render(C component, Canvas canvas, RenderingContext renderingContext) {
		super.render(component, canvas, renderingContext);
		ViewGroup viewGroup = (ViewGroup)canvas.getView();
		// Clearing first makes each render replace the previous list instead of stacking a second
		// one beside it.
		viewGroup.removeAllViews();
		
		ListView listView = (ListView)LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.panel_list, null);
		listView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		
		//Determining if a query exists
		QueryInputComponent query = component.getQuery();
		// The query is rendered into its own RelativeLayout added as a list header, so it scrolls
		// with the rows and takes ListView position 0 ahead of the adapter rows.
		if (query != null) {
			RelativeLayout listViewHeader = new RelativeLayout(canvas.getContext());
			listViewHeader.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			listView.addHeaderView(listViewHeader);
			
			Canvas queryCanvas = new Canvas(listViewHeader);
			query.setCanvas(queryCanvas);
			query.renderIfNeeded();
		}
		
		if (_isEmptyList(component)) {
			// Displaying the placeholder entries bounded and disabled
			listView.setAdapter(new EmptyPanelListViewAdapter(canvas.getContext()));
			// Disabling the whole list keeps placeholder rows from taking focus or taps, on top of
			// the adapter reporting every row disabled.
			listView.setEnabled(false);
		} else {
			// Rendering the panel as a list
			listView.setAdapter(new MapListViewAdapter(component, canvas.getContext()));
		}
		
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				// A header added with addHeaderView(View) has null data, so taps on the query
				// header stop at the null check below.
				Object obj = adapterView.getItemAtPosition(position);
				if (obj != null) {
					CommandComponent command = null;
					
					// Any item that is neither a MapEntry nor a CommandComponent leaves command
					// null, so nothing is invoked.
					if (obj instanceof MapEntry) {
						MapEntry entry = (MapEntry)obj;
						MapEntryCommands commands = entry.getCommands();
						
						if (commands != null)
							command = commands.getPrimary();
					} else if (obj instanceof CommandComponent) {
						command = (CommandComponent)obj;
					}
					
					if (command != null && !command.getDisabled()) {
						command.invoke();
					}
				}
			}
		});
		canvas.getView().addView(listView);
		
		// Mirrors the adapter's rule for adding the previous-set row. Position 1 counts the query
		// header when present: with no query and sections [previous, entries], position 0 is the
		// previous command and position 1 is the first entry.
		MapCommands commands = component.getCommands();
		if(commands != null) {
			CommandComponent previousCommand = commands.getPreviousSet();
			if(previousCommand != null && !previousCommand.getDisabled()) {
				listView.setSelection(1);
			}
		}
	}

	@Override
	public void afterRender(C component, Canvas canvas, RenderingContext renderingContext) {
		super.afterRender(component, canvas, renderingContext);
	}
	
	/**
	 * Each section is either one CommandComponent, shown as a single row, or the component's entry
	 * list, shown as one row per entry. For example, an enabled previous command, 3 entries and a
	 * disabled next command give sections [previous, entries] with 1 + 3 = 4 rows.
	 */
	private class MapListViewAdapter extends SectionListViewAdapter {
		List<Object> _sections = new ArrayList<Object>();

		public MapListViewAdapter(C component, Context context) {
			MapCommands commands = component.getCommands();
			if(commands != null) {
				CommandComponent prev = commands.getPreviousSet();
				if(prev != null) {
					if(!prev.getDisabled()) {
						_sections.add(prev);
					}
				}
			}

			// A null entry list adds no section. render only builds this adapter when the list is
			// non-empty, so the entries section never has zero rows here.
			List<MapEntry> entries = component.getEntries();
			if(entries != null) {
				_sections.add(entries);
			}
			
			if(commands != null) {
				CommandComponent next = commands.getNextSet();
				if(next != null) {
					if(!next.getDisabled()) {
						_sections.add(next);
					}
				}
			}
		}

		@Override
		public int getSectionCount() {
			return _sections.size();
		}

		@Override
		public int getRowCount(int sectionId) {
			int count = 0;

			// Returns the list size for the entries section and 1 for a command section; any other
			// object would give 0 rows.
			Object sectionObject = _sections.get(sectionId);
			if(sectionObject instanceof List) {
				@SuppressWarnings("unchecked")
				List<Object> rows = (List<Object>)sectionObject;
				count = rows.size();
			} else if(sectionObject instanceof CommandComponent) {
				count = 1;
			}

			return count;
		}

		@Override
		public boolean getDisplaySectionHeaderView(int sectionId) {
			return false;
		}

		@Override
		public View getRowView(int sectionId, int row, View rowView, ViewGroup parent) {
			ViewGroup view = null;
			Context context = parent.getContext();

			Object itemObject = getRowItemObject(sectionId, row);
			if(itemObject instanceof MapEntry) {
				// Entry and command rows use different layouts, so a recycled view is reused only
				// when its id matches the entry layout; otherwise a new one is inflated.
				if(rowView != null && rowView.getId() == R.id.panel_list_entry) {
					view = (ViewGroup)rowView;
				} else {
					view = (ViewGroup)LayoutInflater.from(context).inflate(R.layout.panel_list_entry, null);
					view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
				}

				LinearLayout content = (LinearLayout)view.findViewById(R.id.content);
				// A recycled row still holds the previous entry's item containers, which must go
				// before this entry's items are added.
				content.removeAllViews();

				MapEntry entry = (MapEntry)itemObject;
				List<MapEntryItem> items = entry.getItems();
				// The first item is marked primary and every later one secondary in its
				// component's rendering-context properties before rendering, so 3 items become
				// primary, secondary, secondary. Each item renders into its own vertical
				// LinearLayout through a new Canvas.
				for(int i = 0; i < items.size(); ++i) {
					Component contentComponent = items.get(i).getContent();
					if(i == 0) {
						contentComponent.getRenderingContext().getProperties().put(CommonRenderingContextProperties.importance_key, CommonRenderingContextProperties.importance_value_primary);
					} else {
						contentComponent.getRenderingContext().getProperties().put(CommonRenderingContextProperties.importance_key, CommonRenderingContextProperties.importance_value_secondary);
					}
					LinearLayout layout = new LinearLayout(context);
					layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
					layout.setOrientation(LinearLayout.VERTICAL);
					content.addView(layout);

					Canvas canvas = new Canvas(layout);
					contentComponent.setCanvas(canvas);
					contentComponent.renderIfNeeded();
				}
			} else if(itemObject instanceof CommandComponent) {
				if(rowView != null && rowView.getId() == R.id.panel_list_command) {
					view = (ViewGroup)rowView;
				} else {
					view = (ViewGroup)LayoutInflater.from(context)
								.inflate(R.layout.panel_list_command, null);
					view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
				}

				CommandComponent command = (CommandComponent)itemObject;

				TextView title = (TextView)view.findViewById(R.id.title);
				title.setText(command.getText());
			}

			// Inside the entries section, every row but the last keeps its divider. The last entry
			// keeps it only when a command section follows. A command row loses it only when it is
			// the final section. With [previous, 3 entries, next], only the next row hides its
			// divider; without next, the third entry hides it too.
			boolean displayDivider = true;
			View divider = view.findViewById(R.id.divider);
			if(_sections.get(sectionId) instanceof List) {
				if(row == getRowCount(sectionId) - 1) {
					if(_sections.size() > sectionId + 1 && 
							!(_sections.get(sectionId + 1) instanceof List)) {
						displayDivider = true;
					} else {
						displayDivider = false;
					}
				}
			} else {
				if(sectionId == getSectionCount() - 1) {
					displayDivider = false;
				}
			}
			divider.setVisibility(displayDivider ? View.VISIBLE : View.GONE);

			return view;
		}

		@Override
		public View getSectionHeaderView(int sectionId, View sectionHeaderView, ViewGroup parent) {
			return null;
		}

		@Override
		public Object getSectionHeaderItemObject(int sectionId) {
			// The section object itself serves as the header item: the command or the whole entry
			// list.
			return _sections.get(sectionId);
		}

		@Override
		public Object getRowItemObject(int sectionId, int row) {
			Object result = null;

			Object sectionObject = _sections.get(sectionId);
			if(sectionObject instanceof List) {
				@SuppressWarnings("unchecked")
				List<Object> rows = (List<Object>)sectionObject;
				// For a command section the row index is ignored and the command is returned,
				// since such a section has exactly one row.
				result = rows.get(row);
			} else {
				result = sectionObject;
			}

			return result;
		}

		@Override
		public long getSectionHeaderItemId(int sectionId) {
			// Every section header and row reports id 0, so ids do not tell rows apart.
			return 0;
		}

		@Override
		public long getRowItemid(int sectionId, int row) {
			return 0;
		}

		/**
		 * An entry row is enabled only when it has a primary command that is not disabled; a
		 * command row is enabled when the command is not disabled. Anything else stays false.
		 */
		@Override
		public boolean isRowEnabled(int sectionId, int row) {
			boolean result = false;

			Object itemObject = getRowItemObject(sectionId, row);
			if(itemObject != null) {
				if(itemObject instanceof MapEntry) {
					MapEntry entry = (MapEntry)itemObject;

					MapEntryCommands commands = entry.getCommands();
					if(commands != null && commands.getPrimary() != null) {
						result = !commands.getPrimary().getDisabled();
					}
				} else if (itemObject instanceof CommandComponent) {
					CommandComponent command = (CommandComponent)itemObject;
					result = !command.getDisabled();
				}
			}

			return result;
		}
	}
	
	/**
	 * Shows blank, unclickable entry rows so an empty map still looks like a full list.
	 */
	private class EmptyPanelListViewAdapter extends BaseAdapter {
		private int _rowCount = 0;
		
		/**
		 * The context must be an Activity, because it is cast to one to read the display size. The
		 * row count is ceil(longest screen side / row height), so 1920 px rows of 96 px give 20.
		 * Using the longer side covers the screen in either orientation. A null context falls back
		 * to 100 rows.
		 */
		public EmptyPanelListViewAdapter(Context context) {
			if (null != context) {
				// Calculating the number of rows to create a fullscreen view
				int rowHeight = _getDefaultRowHeightPixels(context);
				DisplayMetrics metrics = new DisplayMetrics();
				((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
				
				float largestDisplaySide = 0f;
				if (metrics.heightPixels > metrics.widthPixels) {
					largestDisplaySide = metrics.heightPixels;
				} else {
					largestDisplaySide = metrics.widthPixels;
				}
				
				_rowCount = (int)Math.ceil(largestDisplaySide / rowHeight);
			} else {
				_rowCount = 100;
			}
		}
		
		/**
		 * Resolves the theme's listPreferredItemHeight and converts it to pixels with the resource
		 * display metrics, dropping any fraction through the int cast.
		 */
		private int _getDefaultRowHeightPixels(Context context) {
			int result = 0;
			
			TypedValue value = new TypedValue();
			context.getTheme().resolveAttribute(android.R.attr.listPreferredItemHeight, value, true);
			DisplayMetrics metrics = context.getResources().getDisplayMetrics();
			result = (int)value.getDimension(metrics);
			
			return result;
		}
		
		@Override
		public int getCount() {
			return _rowCount;
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each position inflates a fresh entry row, and convertView is not reused.
			View entryView = LayoutInflater.from(parent.getContext()).inflate(R.layout.panel_list_entry, null);
			entryView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			
			//Drawing all the dividers
			View divider = entryView.findViewById(R.id.divider);
			divider.setVisibility(View.VISIBLE);
			
			return entryView;
		}
		
		@Override
		public boolean isEnabled(int arg0) {
			return false;
		}
	}
}
