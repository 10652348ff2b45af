/*
 * Renders a calendar list component as a sectioned Android ListView of events grouped by day, and
 * adds a toolbar item showing today's day of month. The render method rebuilds the view each time:
 * it inflates the list, hosts the optional query component as a list header, installs a
 * CalendarViewAdapter built from the component's events and commands, and wires row clicks to
 * commands. The adapter keeps a flat list of section objects: an optional previous-set command,
 * date sections sorted by year and day, an optional next-set command and an optional spacer. The
 * nested wrapper classes adapt events and commands into those sections and rows. The today
 * calendar captured at the start of render is shared by the scroll-to-today step and by the
 * section headers, which highlight today's date.
 */
package com.oracle.apps.crm.mobile.android.common.renderer.layout.calendar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.oracle.apps.crm.mobile.android.common.application.view.ViewActivity.OptionCommand;
import com.oracle.apps.crm.mobile.android.common.component.layout.calendar.CalendarListComponent;
import com.oracle.apps.crm.mobile.android.common.component.layout.calendar.CalendarListComponent.CalendarEvent;
import com.oracle.apps.crm.mobile.android.common.component.layout.calendar.CalendarListComponent.CalendarEvent.CalendarEventCommands;
import com.oracle.apps.crm.mobile.android.common.component.layout.calendar.CalendarListComponent.CalendarListCommands;
import com.oracle.apps.crm.mobile.android.common.component.nav.CommandComponent;
import com.oracle.apps.crm.mobile.android.common.component.query.QueryInputComponent;
import com.oracle.apps.crm.mobile.android.common.renderer.CommonRenderer;
import com.oracle.apps.crm.mobile.android.common.renderer.custom.SectionListViewAdapter;
import com.oracle.apps.crm.mobile.android.core.render.Canvas;
import com.oracle.apps.crm.mobile.android.core.render.RenderingContext;
import com.oracle.apps.crm.mobile.android.core.util.StringUtil;
import com.oracle.apps.crmod.mobile.android.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Generic over the component type so subclasses of CalendarListComponent can reuse this rendering;
 * it reports that it renders its own children, so the query component is drawn by render into the
 * list header.
 */
public class CalendarListRenderer<C extends CalendarListComponent> extends CommonRenderer<C> {
	/**
	 * Spacer row view, created lazily by getRowView and then reused for the rest of that list;
	 * render resets it to null so each new list gets a fresh view.
	 */
	private View _extendedViewForBackwardScrollingPreviousCommandView = null;
	/**
	 * Height passed to the spacer row's layout params; it is initialized to 0.
	 */
	private int _extendedViewForBackwardScrollingPreviousCommandViewHeight = 0;
	
	@Override
	public boolean rendersChildren() {
		return true;
	}
	
	@Override
	public void beforeRender(C component, Canvas canvas, RenderingContext context) {
		super.beforeRender(component, canvas, context);
	}
	
	/**
	 * Order matters here: the today calendar must be set before the adapter and header views read
	 * it, and the list must be filled before _scrollToTodaySection computes a position from the
	 * adapter.
	 */
	public void render(C component, Canvas canvas, RenderingContext context) {
		super.render(component, canvas, context);

		// Captured once per render, so the today highlight and the initial scroll target both use
		// the date as of this render.
		_todayCalendar = Calendar.getInstance();
		_todayCalendar.setTime(new Date());
		
		// The canvas view is cleared so repeated renders do not stack lists; the spacer view is
		// dropped because it belonged to the removed list.
		ViewGroup renderView = (ViewGroup) canvas.getView();
		renderView.removeAllViews();
		_extendedViewForBackwardScrollingPreviousCommandView = null;
		
		ListView listView = (ListView) LayoutInflater.from(renderView.getContext())
				.inflate(R.layout.calendar_list, null);
		listView.setLayoutParams(canvas.createLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		
		// When there is a query, a RelativeLayout is added as a list header and given to the query
		// component as its canvas, so the query input scrolls with the list.
		QueryInputComponent query = component.getQuery();
		if (query != null) {
			RelativeLayout headerView = new RelativeLayout(canvas.getContext());
			LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			headerView.setLayoutParams(layoutParams);
			listView.addHeaderView(headerView);
			
			Canvas queryCanvas = new Canvas(headerView);
			query.setCanvas(queryCanvas);
			query.renderIfNeeded();
		}
		
		CalendarViewAdapter calendarListViewAdapter = new CalendarViewAdapter(renderView.getContext(), component);
		listView.setAdapter(calendarListViewAdapter);

		// A tapped item is matched by type. Event wrappers use their primary command and command
		// sections use their own command. Any other item leaves command null, so nothing runs.
		// Disabled commands are not invoked either.
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Object item = parent.getItemAtPosition(position);
				
				CommandComponent command = null;
				if (item instanceof CalendarListRenderer.CalendarListEventWrapper) {
					CalendarListEventWrapper event = (CalendarListEventWrapper) item;
					command = event.commands().getPrimary();
				} else if (item instanceof CalendarListRenderer.CalendarListCommandSection) {
					CalendarListCommandSection commandWrapper = (CalendarListCommandSection) item;
					command = commandWrapper.getCommand();
				}
				
				if (command != null && !command.getDisabled()) {
					command.invoke();
				}
			}
		});
		canvas.getView().addView(listView);

		// The today action view shows only the day of month, for example "7". Tapping it invokes
		// the component's today command, which is also set on the OptionCommand.
		View todayView = LayoutInflater.from(renderView.getContext())
				.inflate(R.layout.calendar_today_command, null);
		todayView.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		TextView title = (TextView) todayView.findViewById(R.id.title);
		title.setText(String.valueOf(_todayCalendar.get(Calendar.DAY_OF_MONTH)));
		todayView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				component.getCommands().getToday().invoke();
			}
		});
		
        OptionCommand todayCommand = new OptionCommand();
        todayCommand.setActionView(todayView);
        todayCommand.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        todayCommand.setCommand(component.getCommands().getToday());
        // Inserted at index 0 so the today item comes before any option commands added earlier.
        canvas.getActivity().getOptionCommands().add(0, todayCommand);
		
		_scrollToTodaySection(listView, calendarListViewAdapter);
	}
	
	/**
	 * Set at the start of each render; read by _scrollToTodaySection and getSectionHeaderView.
	 */
	private Calendar _todayCalendar = null;
	
	/**
	 * Finds the flat list position of today's section header by walking the sections in adapter
	 * order. A shown header adds one and each section then adds its row count. For example, with a
	 * previous-set command, a day with 2 events, and then today: -1 becomes 0 after the command
	 * row, 1 at the first header, 3 after its rows, and 4 at today's header, so position 4 is
	 * selected.
	 */
	private void _scrollToTodaySection(ListView listView, CalendarViewAdapter adapter) {
		
		// The counter starts at -1 so the first counted item lands on position 0.
		int row = -1;
		int section = -1;
		List<Object> sectionList = adapter.getAllSections();
		for (int i = 0; i < sectionList.size(); i++) {
			// Only date sections with a non-null title show a header, so command and spacer
			// sections add only their single row.
			if (adapter.getDisplaySectionHeaderView(i)) {
				section++;
			}
			Object sectionObject = sectionList.get(i);
			if (sectionObject instanceof CalendarListRenderer.CalendarListSection) {
				CalendarListSection currentSection = (CalendarListSection) sectionList.get(i);
				if (
					currentSection.getDayOfYear() == _todayCalendar.get(Calendar.DAY_OF_YEAR) &&
					currentSection.getYear() == _todayCalendar.get(Calendar.YEAR)
				) {
					row = section;
					break;
				}
			}
			section += adapter.getRowCount(i);
		}
		// When today has no section, the list is positioned at its top.
		if (row < 0) {
			row = 0;
		}
		
		if (row >= 0) {
			listView.setSelection(row);
		}
	}
	
	public void afterRender(C component, Canvas canvas, RenderingContext context) {
		super.afterRender(component, canvas, context);
	}
	
	/**
	 * One day's group of events. The title and subtitle are header texts formatted at
	 * construction, and day-of-year plus year identify the day for sorting and the today checks.
	 */
	class CalendarListSection {
		private Date _date;
		private String _title;
		private String _subtitle;
		private int _dayOfYear;
		private int _year;
		
		/**
		 * _events keeps insertion order; _sortedEvents holds the start-time order that getEvents
		 * returns.
		 */
		private ArrayList<CalendarListEventWrapper> _events;
		private List _sortedEvents;
		
		/**
		 * With a null date, title, subtitle, day and year stay unset, so the adapter shows no
		 * header for such a section.
		 */
		public CalendarListSection(Context context, Date date) {
			super();
			_date = date;
			if (_date != null) {
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(_date);
				_title = _getDateString(context, date);
				_subtitle = _getDayString(context, date);
				setDayOfYear(calendar.get(Calendar.DAY_OF_YEAR));
				setYear(calendar.get(Calendar.YEAR));
			}
		}
		
		/**
		 * Formats a zero-length range, which gives a single date in the device's locale format.
		 */
		private String _getDateString(Context context, Date date) {
			long time = date.getTime();
			String result = DateUtils.formatDateRange(context, time, time, DateUtils.FORMAT_SHOW_DATE);
			return result;
		}
		
		/**
		 * Builds the weekday text, prefixed with "Yesterday, ", "Today, " or "Tomorrow, " when the
		 * date's day of year matches one of those days. Only day of year is compared, not year.
		 */
		private String _getDayString(Context context, Date date) {
			String result = "";
			
			Calendar calendar = Calendar.getInstance();
			// The calendar starts at the current time, and each neighbouring day is found by
			// shifting it.
			int today = calendar.get(Calendar.DAY_OF_YEAR);
			
			// Calendar.add rolls across year boundaries. On January 1, yesterday's day of year is
			// therefore 365, or 366 in a leap year, not 0.
			calendar.add(Calendar.DATE, -1);
			int yesterday = calendar.get(Calendar.DAY_OF_YEAR);
			
			// Adds 2 because the calendar now sits one day before today.
			calendar.add(Calendar.DATE, 2);
			int tomorrow = calendar.get(Calendar.DAY_OF_YEAR);
			
			calendar.setTime(date);
			int day = calendar.get(Calendar.DAY_OF_YEAR);
			
			if (day == yesterday) {
				result = StringUtil.getString(R.string.yesterday) + ", ";
			} else if (day == today) {
				result = StringUtil.getString(R.string.today) + ", ";
			} else if (day == tomorrow) {
				result = StringUtil.getString(R.string.tomorrow) + ", ";
			}
			
			long time = date.getTime();
			result += DateUtils.formatDateRange(context, time, time, DateUtils.FORMAT_SHOW_WEEKDAY);
			
			return result;
		}
		
		/**
		 * The first event creates both lists, so getEvents depends on at least one addEvent call
		 * before it is used.
		 */
		public void addEvent(CalendarListEventWrapper event) {
			if (_events == null) {
				_events = new ArrayList<CalendarListEventWrapper>();
				_sortedEvents = new ArrayList<CalendarListEventWrapper>();
			}
			_events.add(event);
			// Clear _sortedEvents so that getEvents() repopulates it
			for (int i = 0; i < _sortedEvents.size(); i++) {
				_sortedEvents.remove(i);
			}
		}
		
		/**
		 * Sorts by start time lazily and reuses the result while the sorted list is non-empty. The
		 * sort runs in place on the event list itself. An event without a start is ordered by its
		 * end.
		 */
		public List getEvents() {
			List result = null;
			if (_sortedEvents.size() > 0) {
				result = _sortedEvents;
			} else {
				_sortedEvents = _events;
				Collections.sort(_sortedEvents, new Comparator<CalendarListEventWrapper>() {
					@Override
					public int compare(CalendarListEventWrapper m1, CalendarListEventWrapper m2) {
						Date d1 = m1.getStart() != null ? m1.getStart() : m1.getEnd();
						Date d2 = m2.getStart() != null ? m2.getStart() : m2.getEnd();
						return d1.compareTo(d2);
					}
				});
				result = _sortedEvents;
			}
			
			return result;
		}
		
		public String getTitle() {
			return _title;
		}
	
		public void setTitle(String title) {
			_title = title;
		}
	
		public String getSubtitle() {
			return _subtitle;
		}
	
		public void setSubtitle(String subTitle) {
			this._subtitle = subTitle;
		}
	
		public Date getDate() {
			return _date;
		}
	
		public void setDate(Date date) {
			_date = date;
		}
	
		public int getDayOfYear() {
			return _dayOfYear;
		}
	
		public void setDayOfYear(int dayOfYear) {
			_dayOfYear = dayOfYear;
		}
	
		public int getYear() {
			return _year;
		}
	
		public void setYear(int year) {
			_year = year;
		}
	}
	
	/**
	 * Wraps a CalendarEvent for display. Each getter returns its own field when that field is
	 * non-null and otherwise falls back to the event. The constructor sets none of these fields,
	 * so the values come from the event.
	 */
	class CalendarListEventWrapper {
		private CalendarListComponent.CalendarEvent _event;
		private Date _start;
		private Date _end;
		private String _title;
		private String _location;
		private String _periodDescription;
		private Context _context;
	
		/**
		 * The context is kept for the DateUtils formatting in getPeriodDescription.
		 */
		public CalendarListEventWrapper(Context context, CalendarEvent event) {
			super();
			_event = event;
			_context = context;
		}
	
		public CalendarEventCommands commands() {
			return _event.getCommands();
		}
		
		public CalendarEvent getEvent() {
			return _event;
		}
	
		public void setEvent(CalendarEvent event) {
			_event = event;
		}
		
		public Date getStart() {
			return _start == null ? _event.getStart() : _start;
		}
	
		public Date getEnd() {
			return _end == null ? _event.getEnd() : _end;
		}
	
		public String getTitle() {
			return _title == null ? _event.getTitle() : _title;
		}
	
		public String getLocation() {
			return _location == null ? _event.getLocation() : _location;
		}
		
		public String getPeriodDescription() {
			// The start–end text is built once and cached. With only a start or only an end, that
			// one time is shown.
			Date start = getStart() != null ? getStart() : getEnd();
			// Example: with a start at 9:00 and an end at 10:30, this gives text such as "9:00 AM
			// - 10:30 AM", formatted by the locale with capitalized AM/PM.
			if (_periodDescription == null) {
				long startTime = start.getTime();
				String startHour = DateUtils.formatDateTime(_context, startTime, DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_CAP_AMPM);
				if (getStart() != null && getEnd() != null) {
					long endTime = getEnd().getTime();
					String endHour = DateUtils.formatDateTime(_context, endTime, DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_CAP_AMPM);
					_periodDescription = startHour + " - " + endHour;
				} else {
					_periodDescription = startHour;
				}
			}
			
			// All-day events are checked on every call, and they replace the cached time text with
			// a date range. With no end, the range collapses to the single date of the start.
			if (_event.getAllDay() == true || _checkAllDay(getStart(), getEnd(), new Date())) {
				_periodDescription = DateUtils.formatDateRange(_context,
					start.getTime(), getEnd() != null ? getEnd().getTime() : start.getTime(), DateUtils.FORMAT_SHOW_DATE);
			}
			
			return _periodDescription;
		}
		
		// An event counts as all day when it lasts more than 23 hours, or when its only
		// bound falls on the same day of year as the given date.
		private boolean _checkAllDay(Date start, Date end, Date date){
			boolean result = false;
			Calendar startCal = Calendar.getInstance();
			Calendar endCal = Calendar.getInstance();

			// When both bounds are null, the result stays false.
			if(start != null || end != null){
				if(start != null && end == null) {
					startCal.setTime(date);
					endCal.setTime(start);
					if(startCal.get(Calendar.DAY_OF_YEAR) == endCal.get(Calendar.DAY_OF_YEAR)){
						result = true;
					}
				}else if(end != null && start == null){
					startCal.setTime(date);
					endCal.setTime(end);
					if(startCal.get(Calendar.DAY_OF_YEAR) == endCal.get(Calendar.DAY_OF_YEAR)){
						result = true;
					}
				}else{
					startCal.setTime(start);
					endCal.setTime(end);

					// When start is after end, the result stays false.
					if (start.getTime() > end.getTime()) {
	                	//start time is larger than end time
				    } else {
				    	// The comparison is done in whole seconds after integer division. From
				    	// 9:00 to 8:30 the next day is 23.5 hours, which is 84600 seconds and more
				    	// than 82800, so the result is true. A span of exactly 23 hours is not
				    	// greater, so it returns false.
				    	long interval = 23*60*60*1000;
				    	if((end.getTime() - start.getTime()) / 1000 > interval / 1000){					                
				    		result = true;
				    	}
				    }
				}
			}
			return result;
		}
	}
	
	/**
	 * Section and row item that carries a single command, such as previous-set or next-set. It
	 * renders as a one-row command section.
	 */
	class CalendarListCommandSection {
		private CommandComponent _command;
		
		public CommandComponent getCommand() {
			return _command;
		}
	
		public void setCommand(CommandComponent command) {
			this._command = command;
		}
	}
	
	// Placeholder section rendered as an empty, clickable spacer row at the end of the list
	// when a previous-set command is shown.
	class ExtendedViewForBackwardScrollingPreviousButtonSection {	
		
	}

	/**
	 * Flattens the component's data into ordered section objects for SectionListViewAdapter. Each
	 * section supplies its header visibility, its row count and its row items by type.
	 */
	private class CalendarViewAdapter extends SectionListViewAdapter {
		/**
		 * Final order: an enabled previous-set command, then date sections sorted by year and day,
		 * then an enabled next-set command, then the spacer, which is present only when the
		 * previous command is.
		 */
		private List<Object> _sectionList = new ArrayList<Object>();
		/**
		 * Date sections collected before sorting, and later appended to _sectionList.
		 */
		private List<CalendarListSection> _eventList = new ArrayList<CalendarListSection>();
		/**
		 * Maps day of year to its section, so every event on the same day of year joins one
		 * section.
		 */
		@SuppressLint("UseSparseArrays")
		private HashMap<Integer, CalendarListSection> _sectionMap = new HashMap<Integer, CalendarListSection>();
		
		/**
		 * Commands come from the component argument, while events are read from the renderer's
		 * current component.
		 */
		public CalendarViewAdapter(Context context, CalendarListComponent component) {
			super();
			// Remembered so the spacer section is appended at the very end only when a
			// previous-set command was added first.
			boolean hasPreviousCommand = false;
			CalendarListCommands commands = (CalendarListCommands) component.getCommands();
			if (commands != null) {
				CommandComponent command = commands.getPreviousSet();
				if (command != null && !command.getDisabled()) {
					CalendarListCommandSection commandSection = new CalendarListCommandSection();
					commandSection.setCommand(command);
					_sectionList.add(commandSection);
					hasPreviousCommand = true;
				}
			}
			
			List<CalendarEvent> events = ((CalendarListComponent) CalendarListRenderer.this.getComponent()).getEvents();
			for (CalendarEvent event: events) {
				CalendarListEventWrapper eventWrapper = new CalendarListEventWrapper(context, event);
				Date sectionDate;
				if (eventWrapper.getStart() != null) {
					sectionDate = eventWrapper.getStart();
				} else {
					sectionDate = eventWrapper.getEnd();
				}
				
				// Events without either a start or an end are left out of the list.
				if (sectionDate != null) {
					Calendar calendar = Calendar.getInstance();
					calendar.setTime(sectionDate);
					int day = calendar.get(Calendar.DAY_OF_YEAR);
					CalendarListSection section = _sectionMap.get(day);
					if(section == null) {
						section = new CalendarListSection(context, sectionDate);
						_eventList.add(section);
						_sectionMap.put(day, section);
					}
					
					section.addEvent(eventWrapper);
				}
			}
			
			// Orders sections by year, then by day of year.
			Collections.sort(_eventList, new Comparator<CalendarListSection>(){
				@Override
				public int compare(CalendarListSection m1, CalendarListSection m2) {
					// Example: a section for day 2 of the next year sorts after day 360 of this
					// year, because the years differ before days are compared.
					if(m1.getYear() != m2.getYear()){
						return m1.getYear() > m2.getYear() ? 1 : -1;
					}else if(m1.getDayOfYear() > m2.getDayOfYear()){
						return 1;
					}else if(m1.getDayOfYear() < m2.getDayOfYear()){
						return -1;
					}else{
						return 0;
					}
				}
			});
			
			// Sorted date sections follow the previous-set command, if any, so that command stays
			// first.
			for (int i = 0; i < _eventList.size(); i++) {
				_sectionList.add(_eventList.get(i));
			}
			
			// The next-set command is appended after all date sections, so it appears below the
			// last day.
			if (commands != null) {
				CommandComponent command = commands.getNextSet();
				if (command != null && !command.getDisabled()) {
					CalendarListCommandSection commandSection = new CalendarListCommandSection();
					commandSection.setCommand(command);
					_sectionList.add(commandSection);
				}
			}
			if (hasPreviousCommand) {
				ExtendedViewForBackwardScrollingPreviousButtonSection viewSection = 
						new ExtendedViewForBackwardScrollingPreviousButtonSection();
				_sectionList.add(viewSection);
			}
		}
		
		/**
		 * Counts every section object, including command and spacer sections.
		 */
		public int getSectionCount() {
			return _sectionList.size();
		}
		
		/**
		 * Date sections report their event count. Command and spacer sections report one row each,
		 * and any other object reports 0.
		 */
		public int getRowCount(int section) {
			int result = 0;
			Object sectionObject =  _sectionList.get(section);
			if (sectionObject instanceof CalendarListRenderer.CalendarListSection) {
				CalendarListSection calendarListSection = (CalendarListSection) sectionObject;
				result = calendarListSection.getEvents().size();
			} else if (sectionObject instanceof CalendarListRenderer.CalendarListCommandSection
					|| sectionObject instanceof CalendarListRenderer.ExtendedViewForBackwardScrollingPreviousButtonSection) {
				result = 1;
			}
			
			return result;
		}
		
		/**
		 * True only for date sections with a title, so command and spacer sections show no header.
		 */
		public boolean getDisplaySectionHeaderView(int section) {
			boolean result = false;
			Object sectionObject = _sectionList.get(section);
			if (sectionObject instanceof CalendarListRenderer.CalendarListSection) {
				CalendarListSection calendarListSection = (CalendarListSection) sectionObject;
				result = calendarListSection.getTitle() != null;
			}
			
			return result;
		}
		
		/**
		 * Item ids are not used here, so every header and row returns 0.
		 */
		@Override
		public long getSectionHeaderItemId(int section) {
			return 0;
		}

		@Override
		public long getRowItemid(int section, int row) {
			return 0;
		}

		/**
		 * Reuses convertView only when its id is R.id.section, and inflates the header layout
		 * otherwise. It then fills in the title and weekday and colours today's header with the
		 * highlight colour.
		 */
		@Override
		public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
			RelativeLayout sectionView = null;
			
			// A recycled view with a different id could come from another layout, so it is not
			// reused.
			if (convertView != null && convertView.getId() == R.id.section) {
				sectionView = (RelativeLayout) convertView;
			} else {
				sectionView = (RelativeLayout) LayoutInflater.from(parent.getContext())
					.inflate(R.layout.calendar_list_section_header, null);
				
				LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				sectionView.setLayoutParams(layoutParams);
			}
			
			String title = null;
			String subtitle = null;
			boolean hideDivider = false;
			boolean isToday = false;
			Resources resources = parent.getContext().getResources();
			
			// Date sections set the title, the day text and the colours, while command sections
			// blank the title and hide the divider.
			Object sectionObject = getSectionHeaderItemObject(section);
			if (sectionObject instanceof CalendarListRenderer.CalendarListSection) {
				CalendarListSection calendarSection = (CalendarListSection) sectionObject;
				title = calendarSection.getTitle();
				subtitle = calendarSection.getSubtitle();
				// Both day of year and year must match, so the same date in another year is not
				// highlighted.
				if (
					calendarSection.getDayOfYear() == _todayCalendar.get(Calendar.DAY_OF_YEAR) &&
					calendarSection.getYear() == _todayCalendar.get(Calendar.YEAR)
				) {
					isToday = true;
				}
				
				TableLayout sectionTable = (TableLayout) sectionView.findViewById(R.id.section_header_content);
				TextView sectionTitleTextView = (TextView) sectionTable.findViewById(R.id.title);
				sectionTitleTextView.setText(title);
				sectionTitleTextView.setTextColor(isToday ?
					resources.getColor(R.color.highlight_text_light) : resources.getColor(R.color.primary_text_light));
				
				TextView dayTextView = (TextView) sectionTable.findViewById(R.id.day);
				dayTextView.setText(subtitle);
				
				// An empty title also hides the divider, so a header without text draws no rule.
				if (sectionTitleTextView == null || sectionTitleTextView.length() == 0) {
					hideDivider = true;
				}
			} else if (sectionObject instanceof CalendarListRenderer.CalendarListCommandSection) {
				TextView title2TextView = (TextView) sectionView.findViewById(R.id.title);
				title2TextView.setText("");
				
				hideDivider = true;
			}
			
			// The divider takes the highlight colour for today and the rule colour otherwise, and
			// it is hidden when hideDivider is set.
			View aView =  sectionView.findViewById(R.id.divider);
			aView.setBackgroundColor(isToday ?
					resources.getColor(R.color.highlight_text_light) : resources.getColor(R.color.rule_background_light));

			aView.setVisibility(hideDivider ? View.GONE : View.VISIBLE);
			
			return sectionView;
		}

		/**
		 * Builds one of three row kinds by item type: an event row, a command row, or the shared
		 * spacer view. Afterwards it decides whether the row's divider shows.
		 */
		@Override
		public View getRowView(int section, int row, View convertView, ViewGroup parent) {
			View rowView = null;
			
			// For date sections this is the event at that row, and for other sections it is the
			// section object itself.
			Object rowItemObject = getRowItemObject(section, row);
			if (rowItemObject instanceof CalendarListRenderer.CalendarListEventWrapper) {
				// Recycled views are reused only when they have the matching layout id, so an
				// event row never reuses a command row's view.
				if (convertView != null && (convertView.getId() == R.id.calendar_list_event)) {
					rowView = (RelativeLayout) convertView;
				} else {
					rowView = (RelativeLayout) LayoutInflater.from(parent.getContext())
							.inflate(R.layout.calendar_list_event, null);
					LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
					rowView.setLayoutParams(layoutParams);
				}
				
				CalendarListEventWrapper event = (CalendarListEventWrapper) rowItemObject;
				
				TextView titleTextView = (TextView) rowView.findViewById(R.id.title);
				titleTextView.setText(event.getTitle());
				
				TextView timeRangeTextView = (TextView) rowView.findViewById(R.id.timerange);
				timeRangeTextView.setText(event.getPeriodDescription());
				
				TextView locationTextView = (TextView) rowView.findViewById(R.id.location);
				String location = event.getLocation();
				locationTextView.setText(location);
				// A null location hides the location line, so the row collapses to the title and
				// time.
				locationTextView.setVisibility(location != null ? View.VISIBLE : View.GONE);
			} else if (rowItemObject instanceof CalendarListRenderer.CalendarListCommandSection) {
				if (convertView != null && (convertView.getId() == R.id.calendar_list_command)) {
					rowView = (RelativeLayout) convertView;
				} else {
					rowView = (RelativeLayout) LayoutInflater.from(parent.getContext())
							.inflate(R.layout.calendar_list_command, null);
					LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
					rowView.setLayoutParams(layoutParams);
				}
				
				CalendarListCommandSection command = (CalendarListCommandSection) rowItemObject;
				
				TextView textView = (TextView) rowView.findViewById(R.id.title);
				textView.setText(command.getCommand().getText());
			} else if (rowItemObject instanceof CalendarListRenderer.ExtendedViewForBackwardScrollingPreviousButtonSection) {
				// Created once and made clickable. Its layout params are reset on every call so
				// that the current height value is applied.
				if (_extendedViewForBackwardScrollingPreviousCommandView == null) {
					_extendedViewForBackwardScrollingPreviousCommandView = new View(parent.getContext());
					_extendedViewForBackwardScrollingPreviousCommandView.setClickable(true);
				}
				
				LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, 
						_extendedViewForBackwardScrollingPreviousCommandViewHeight);
				_extendedViewForBackwardScrollingPreviousCommandView.setLayoutParams(layoutParams);
				
				rowView = _extendedViewForBackwardScrollingPreviousCommandView;
			}
			
			// Starts hidden, and only the cases below turn the divider on.
			boolean hideDivider = true;
			// The bare spacer View has no id, so no divider is found and the visibility step is
			// skipped.
			View divider = rowView.findViewById(R.id.divider);
			
			if (divider != null) {
				if (rowItemObject instanceof CalendarListRenderer.CalendarListEventWrapper) {
					// Example: in a 3-event section, rows 0 and 1 always show a divider. Row 2
					// shows one only when a next section exists and it is not a command section.
					if (row == getRowCount(section) - 1) {
						if (_sectionList.size() > section + 1 && !(_sectionList.get(section + 1) instanceof CalendarListRenderer.CalendarListCommandSection)) {
							hideDivider = false;
						}
					} else {
						hideDivider = false;
					}
				} else {
					// For command rows, the divider is shown unless the row is in the last section
					// or the next section is the spacer.
					if (section == getSectionCount() - 1) {
						// The last section never shows a divider.
						hideDivider = true;
					} else {
						if (_sectionList.size() > section + 1 && !(_sectionList.get(section + 1) instanceof CalendarListRenderer.ExtendedViewForBackwardScrollingPreviousButtonSection)) {
							hideDivider = false;
						}
					}
				}
				
				divider.setVisibility(hideDivider ? View.GONE : View.VISIBLE);
			}
			
			return rowView;
		}

		@Override
		public Object getSectionHeaderItemObject(int section) {
			return _sectionList.get(section);
		}

		/**
		 * Indexes the sorted event list. The row must be below getRowCount for that section, or
		 * get throws.
		 */
		@Override
		public Object getRowItemObject(int section, int row) {
			Object result =  _sectionList.get(section);
			if (result instanceof CalendarListRenderer.CalendarListSection) {
				CalendarListSection calendarListSection = (CalendarListSection) result;
				result = calendarListSection.getEvents().get(row);
			}
			return result;
		}

		/**
		 * Event rows are enabled by their primary command and command rows by their own command.
		 * Rows with a null or disabled command, and the spacer, are disabled.
		 */
		@Override
		public boolean isRowEnabled(int section, int row) {
			boolean result = false;
			
			Object rowItemObject = getRowItemObject(section, row);
			
			CommandComponent command = null;
			if (rowItemObject instanceof CalendarListRenderer.CalendarListEventWrapper) {
				CalendarListEventWrapper event = (CalendarListEventWrapper) rowItemObject;
				command = event.getEvent().getCommands().getPrimary();
			} else if (rowItemObject instanceof CalendarListRenderer.CalendarListCommandSection) {
				CalendarListCommandSection commandWrapper = (CalendarListCommandSection) rowItemObject;
				command = commandWrapper.getCommand();
			}
			
            result = command != null && !command.getDisabled();
			return result;
		}
		
		/**
		 * Returns the live list, not a copy, and _scrollToTodaySection walks it in the same order
		 * as the adapter.
		 */
		public List<Object> getAllSections(){
			return _sectionList;
		}
	}
}
