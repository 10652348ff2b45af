/*
 * Builds the view for one calendar day from a list of events. Events flagged all-day, or treated
 * as all-day by the span check, fill a header strip: two title slots, then a third slot or a "+N"
 * label that opens an overflow list. The other events are sorted by start and drawn over a 24-row
 * hourly timeline. Each timed event is grouped with the later ones that start while it runs, and
 * every group member gets its own column index; columns become FrameLayouts in one table row, with
 * each event placed by top margin. When commands are shown, previous and next buttons appear and a
 * Today action is put first among the activity's option commands.
 */
package com.oracle.apps.crm.mobile.android.common.renderer.layout.calendar;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.oracle.apps.crm.mobile.android.common.application.view.ViewActivity;
import com.oracle.apps.crm.mobile.android.common.component.layout.calendar.CalendarDayComponent;
import com.oracle.apps.crm.mobile.android.common.component.layout.calendar.CalendarListComponent;
import com.oracle.apps.crm.mobile.android.common.component.nav.CommandComponent;
import com.oracle.apps.crm.mobile.android.common.component.query.QuerySimpleComponent;
import com.oracle.apps.crm.mobile.android.common.renderer.CommonRenderer;
import com.oracle.apps.crm.mobile.android.common.renderer.util.DisplayUtil;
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
import java.util.Iterator;
import java.util.List;

public class CalendarDayRenderer <C extends CalendarDayComponent> extends CommonRenderer<C> {
	
	@Override
	public boolean rendersChildren() {
		return true;
	}
	
	@Override
	public void beforeRender(C component, Canvas canvas, RenderingContext context) {
		super.beforeRender(component, canvas, context);
	}

	@SuppressLint("UseSparseArrays")
	@Override
	public void render(final C component, final Canvas canvas, RenderingContext context) {
		super.render(component, canvas, context);
		
		// Renders with the command header shown and a zero time, since the component supplies the
		// day, and with no dialog to dismiss when an event is clicked.
		canvas.getView().addView(renderDaysEvents(component, component.getEvents(), canvas, true, 0l, null));
	}

	/**
	 * Returns the day layout without attaching it to any parent. With showCommands false the
	 * header is hidden, and if component is null the viewed day comes from timeInMillis. When
	 * calendarDayDialog is non-null, any event click dismisses it before running the event's
	 * primary command.
	 */
	@SuppressLint({ "UseSparseArrays", "UseSparseArrays" })
	View renderDaysEvents(final C component, List<CalendarListComponent.CalendarEvent> _eventsList, final Canvas canvas, Boolean showCommands, Long timeInMillis, final Dialog calendarDayDialog) {		
		final ViewGroup view = canvas.getView();
		// Inflated with no parent, so its layout params are set explicitly on the next line.
		LinearLayout content = (LinearLayout) LayoutInflater.from(view.getContext()).inflate(R.layout.calendar_day, null);
		content.setLayoutParams(canvas.createLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		
		LinearLayout header = (LinearLayout) content.findViewById(R.id.header);
		TextView title = (TextView) header.findViewById(R.id.title);
		TextView subtitle = (TextView) header.findViewById(R.id.subtitle);
		
		final ImageButton previous = (ImageButton) header.findViewById(R.id.previous);
		final ImageButton next = (ImageButton) header.findViewById(R.id.next);
		
		String dayText = null;
		String subTitleText = null;
		
		// The title is an optional relative-day prefix plus the weekday, and the subtitle is the
		// date with the year; without commands both texts stay null and the whole header is gone.
		if (showCommands) {						
			dayText = _getDayString(view.getContext(), component.getDay());
			subTitleText = _getDateString(view.getContext(), component.getDay());		
			previous.setVisibility(View.VISIBLE);	
			next.setVisibility(View.VISIBLE);
			
			
		} else {
			header.setVisibility(View.GONE);
		}
		
		title.setText(dayText);
		subtitle.setText(subTitleText);
		
		// The component's commands are cast to CalendarDayCommands only at click time, so the cast
		// runs only when the button is pressed.
		previous.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				CalendarDayComponent.CalendarDayCommands commands = (CalendarDayComponent.CalendarDayCommands) component.getCommands();										
				CommandComponent command = commands.getPreviousDay();
				command.invoke();
			}
		});
		
		next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				CalendarDayComponent.CalendarDayCommands commands = (CalendarDayComponent.CalendarDayCommands) component.getCommands();
				CommandComponent command = commands.getNextDay();
				command.invoke();
			}
		});
				
		LinearLayout allDayContent = (LinearLayout) content.findViewById(R.id.all_day_content);
		
		// The first pass only counts all-day events and collects timed ones, because the all-day
		// strip's layout depends on the total before any title is placed.
		int totalAllDayEvents = 0;
		final List<CalendarListComponent.CalendarEvent> sortedEvents = new ArrayList<CalendarListComponent.CalendarEvent>();
		// With a null component the viewed day is built from timeInMillis, so such callers must
		// pass a real time.
		final Date viewedDay = component != null ? component.getDay() : new Date(timeInMillis);
		for (CalendarListComponent.CalendarEvent event : _eventsList) {
			if (event.getAllDay() == true || _checkAllDay(event.getStart(), event.getEnd(), viewedDay)) {
				totalAllDayEvents++;
			} else {
				// With commands, a timed event is kept only if its start has the same day-of-year
				// as the component's day; without commands every timed event in the list is kept.
				if (showCommands) {
					Calendar dayCalendar = Calendar.getInstance();
					dayCalendar.setTime(component.getDay());					
					Calendar eventCalendar = Calendar.getInstance();
					eventCalendar.setTime(event.getStart());					
					if (dayCalendar.get(Calendar.DAY_OF_YEAR) == eventCalendar.get(Calendar.DAY_OF_YEAR)) {
						sortedEvents.add(event);
					}
				} else {
					sortedEvents.add(event);
				}								
			}
		}		
			
		// Ascending start order matters: the grouping pass only looks forward from each index, so
		// it relies on later indexes never starting earlier.
		Collections.sort(sortedEvents, new Comparator<CalendarListComponent.CalendarEvent>() {
			@Override
			public int compare(CalendarListComponent.CalendarEvent m1, CalendarListComponent.CalendarEvent m2) {
				return m1.getStart().compareTo(m2.getStart());
			}
		});						
		
		final ViewGroup expandIconContainerView = (ViewGroup) allDayContent.findViewById(R.id.all_day_expand_icon_container);
		final TextView expandText = (TextView) allDayContent.findViewById(R.id.all_day_event3);
		final ImageView expandIconView = (ImageView) allDayContent.findViewById(R.id.all_day_expand_icon);
		final LinearLayout invisibleAllDayEvents = (LinearLayout) content.findViewById(R.id.invisible_all_day_events);
		
		// More than three all-day events turns the third slot into a "+N" label, and the overflow
		// titles go into a hidden list that the icon container toggles.
		if (totalAllDayEvents > 0) {
			allDayContent.setVisibility(View.VISIBLE);
			content.findViewById(R.id.seperator_top).setVisibility(View.VISIBLE);
			
			if (totalAllDayEvents > 3) {
				expandIconView.setImageResource(com.google.android.gms.R.drawable.common_google_signin_btn_icon_light_disabled);
				expandIconView.setVisibility(View.VISIBLE);
				expandIconContainerView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Each click flips the overflow list and the "+N" label independently, and
						// the icon is then chosen from the list's new visibility.
						invisibleAllDayEvents.setVisibility(invisibleAllDayEvents.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
						expandText.setVisibility(expandText.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);						
						expandIconView.setImageResource(invisibleAllDayEvents.getVisibility() == View.GONE ? com.google.android.gms.R.drawable.common_google_signin_btn_icon_light_disabled : com.google.android.gms.R.drawable.common_plus_signin_btn_text_light_pressed);						
					}
				});
			} else {
				// With three or fewer all-day events every title has a fixed slot, so the expander
				// gets no listener and no icon.
				expandIconContainerView.setOnClickListener(null);
				expandIconView.setVisibility(View.GONE);
			}
		}											           
				
		// The second pass walks the unsorted list again, so the all-day titles keep the caller's
		// order.
		int count = 0;			
		for (final CalendarListComponent.CalendarEvent event : _eventsList) {
			if (event.getAllDay() == true || _checkAllDay(event.getStart(), event.getEnd(), viewedDay)) {							
				count++;
				
				TextView currentTextView = null;
				if(count == 1) {
					currentTextView = (TextView) allDayContent.findViewById(R.id.all_day_event1);							
					currentTextView.setText(event.getTitle());
					currentTextView.setVisibility(View.VISIBLE);
				} else if(count == 2) {
					currentTextView = (TextView) allDayContent.findViewById(R.id.all_day_event2);														
					currentTextView.setText(event.getTitle());
					currentTextView.setVisibility(View.VISIBLE);							
				} else {
					// Example: with five all-day events the third slot shows "+ 3" (5 - 2), and
					// events three, four and five are added as new rows to the hidden list; with
					// exactly three, the third title fills the third slot and nothing is hidden.
					if (count == 3){
						if (totalAllDayEvents == 3) {
							currentTextView = (TextView) allDayContent.findViewById(R.id.all_day_event3);
							currentTextView.setText(event.getTitle());
							currentTextView.setVisibility(View.VISIBLE);							
						} else {
							expandText.setText("+ " + String.valueOf(totalAllDayEvents - 2));
							expandText.setVisibility(View.VISIBLE);							
						}
					} 
					
					if(totalAllDayEvents > 3) {
						currentTextView = new TextView(view.getContext());
						
						LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);																																												
						layoutParams.setMargins(0, DisplayUtil.dipToPx(canvas.getContext(), 2f), 0, 0);
						
						currentTextView.setLayoutParams(layoutParams);
						currentTextView.setPadding(DisplayUtil.dipToPx(canvas.getContext(), 3f), 0, DisplayUtil.dipToPx(canvas.getContext(), 3f), 0);
						currentTextView.setSingleLine(true);
						currentTextView.setEllipsize(TextUtils.TruncateAt.END);
						currentTextView.setText(event.getTitle());
						
						invisibleAllDayEvents.addView(currentTextView);						
					}

				}
				// Every all-day title view, including the rows in the overflow list, dismisses the
				// dialog if there is one and then runs the event's primary command.
				currentTextView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (calendarDayDialog != null){
							calendarDayDialog.dismiss();
						}
						CommandComponent command = event.getCommands().getPrimary();
						command.invoke();
					}
				});						
			}
		}
		
		content.findViewById(R.id.seperator_bottom).setVisibility(View.VISIBLE);															
				
		final ScrollView events = (ScrollView) content.findViewById(R.id.events);
		
		final FrameLayout frame = (FrameLayout) events.findViewById(R.id.frame);										
		final LinearLayout event = (LinearLayout) frame.findViewById(R.id.frame_content);		
		
		// Each hour row is 61 dp, converted to pixels; this value scales every vertical position
		// below, so an event's top margin is this height times its fractional start hour.
		int height = DisplayUtil.dipToPx(canvas.getContext(), 61f);												                  							
				
		for (int i = 0; i < 24; i++) {
			LinearLayout timeLineCell = (LinearLayout) LayoutInflater.from(view.getContext()).inflate(R.layout.calendar_day_event_timline, null);
			timeLineCell.setLayoutParams(canvas.createLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));																																			
			
			LinearLayout timeLine = (LinearLayout) timeLineCell.findViewById(R.id.timeline);																																					
			TextView time = (TextView) timeLine.findViewById(R.id.time);
			
			// Labels use a 12-hour clock with no AM/PM marker: row 0 shows 12, rows 1 to 12 show 1
			// to 12, and rows 13 to 23 show 1 to 11.
			if (i == 0) {
				time.setText(String.valueOf(12));
			} else if(i > 12) {
				time.setText(String.valueOf(i - 12));							
			} else {
				time.setText(String.valueOf(i));							
			}
			
			timeLine.findViewById(R.id.seperator_right).setVisibility(View.VISIBLE);
			timeLineCell.findViewById(R.id.seperator_bottom).setVisibility(View.VISIBLE);
			timeLineCell.findViewById(R.id.seperator_bottom). setBackgroundColor(Color.rgb(215, 215, 215));
			time.setBackgroundColor(Color.rgb(240, 240, 240));	
			
			event.addView(timeLineCell);										
		}
		

		// group maps each sorted index to the indexes that start within that event's span,
		// isVisited marks an index that joined an earlier event's group, and columnIndex ends with
		// one column per sorted index.
		HashMap<Integer, List<Integer>> group = new HashMap<Integer, List<Integer>>();		
		List<Integer> groupElement =  new ArrayList<Integer>();
		HashMap<Integer, Integer> columnIndex = new HashMap<Integer, Integer>(); 
		
		int groupIndex = 0;
		HashMap<Integer, Boolean> isVisited = new HashMap<Integer, Boolean>();
				
		group.put(groupIndex, groupElement);
		
		for (int i=0; i<sortedEvents.size(); i++) {
			isVisited.put(i, false);
		}
		
		// Group each event with the later events that start while it is still running
		for (int i=0; i<sortedEvents.size(); i++) {
			CalendarListComponent.CalendarEvent currentEvent = sortedEvents.get(i);
			
			groupElement.add(i);
			
			for (int j=i+1; j<sortedEvents.size(); j++) {
				CalendarListComponent.CalendarEvent laterEvent = sortedEvents.get(j);
				// A later event joins when its start is between this event's start and end,
				// inclusive. Example: 9:00–10:00, 9:30–11:00 and 10:00–10:30 give group 0 =
				// {0,1,2}, group 1 = {1,2} and group 2 = {2}, and indexes 1 and 2 are marked
				// visited.
				if (laterEvent.getStart().compareTo(currentEvent.getStart()) >= 0 && laterEvent.getStart().compareTo(currentEvent.getEnd()) <= 0) {
					groupElement.add(j);
					isVisited.put(j, true);
				}
			}
					
			// Every index gets an entry, even a group holding only itself, so group.get(i) below
			// is never null for a sorted index.
			group.put(groupIndex, groupElement);			
			groupIndex++;	
			groupElement = new ArrayList<Integer>();
		}			
		
		// Overlapping events are placed side by side in separate columns
		for (int i=0; i<sortedEvents.size(); i++) {	
			// Within a multi-member group, each member still without a column takes the first
			// index, counting up from a per-group counter, that no member of this group already
			// uses. In the example, group 0 assigns 0→0, 1→1 and 2→2, and group 1 finds both
			// members already placed.
			if (group.get(i).size() > 1) {
				int index = 0;
				for (int j=0; j<sortedEvents.size(); j++) {
					if (group.get(i).contains(j) && columnIndex.get(j) == null) {
						while (_columnTaken(group.get(i), columnIndex, index)) {
							index = index + 1;
						}
						columnIndex.put(j, index);
						index = index + 1;
					}
				}
			} else {
				// A lone event gets column 0 only if no earlier group claimed it; a visited event
				// always joined an earlier group of two or more, and that group already gave it a
				// column.
				if (group.get(i).size() == 1 && isVisited.get(i) == false) {
					columnIndex.put(i, 0);
				}						
			}	
		}

		int columnCount = 0; 
		int minStartTime = 0;
		
		// Every sorted index has a column by now, so the unboxing cannot meet null; columnCount
		// ends as the highest index, 2 in the example, and the table gets columnCount + 1 columns.
		for (int i = 0; i < sortedEvents.size(); i++) {
			if (columnCount < columnIndex.get(i)) {
				columnCount = columnIndex.get(i);
			}
		}						
				
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date());
		
		Calendar currentDate = Calendar.getInstance();
		
		if (component != null) {
			currentDate.setTime(component.getDay());
		} else {
			currentDate.setTimeInMillis(timeInMillis);			
		}
				
		// The now-line is drawn only when the viewed day has today's day-of-year; its top margin
		// comes from the row height and the current hour and minute.
		if(calendar.get(Calendar.DAY_OF_YEAR) == currentDate.get(Calendar.DAY_OF_YEAR) ) {
			int currentHour = height * (calendar.get(Calendar.HOUR_OF_DAY) + calendar.get(Calendar.MINUTE) / 60);
			int currentMinutes = height * calendar.get(Calendar.MINUTE);

			View currentTimeLineIndicator = new View(view.getContext());	
			FrameLayout.LayoutParams currentTimeParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2);																						
			currentTimeParams.setMargins(0, currentHour + (currentMinutes / 60), 0, 0);														

			currentTimeLineIndicator.setLayoutParams(currentTimeParams);
			currentTimeLineIndicator.setBackgroundColor(view.getContext().getResources().getColor(android.R.color.black));

			// It goes into the shared frame rather than into a column, so the line crosses every
			// column.
			frame.addView(currentTimeLineIndicator);										
		}																																				

		TableLayout renderEvents = (TableLayout) frame.findViewById(R.id.render_events);
		renderEvents.setStretchAllColumns(true);
		renderEvents.setShrinkAllColumns(true);																																																														
										
		TableRow renderEventsRow = (TableRow) renderEvents.findViewById(R.id.render_events_row);
				
		// Each column index gets one FrameLayout in the single table row; only the last column
		// also gets right padding.
		for (int i = 0; i <= columnCount; i++) {																																																																				
			FrameLayout column = new FrameLayout(view.getContext()); 																																																								
			column.setLayoutParams(new TableRow.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1/(columnCount+1)));																																									
			column.setPadding(DisplayUtil.dipToPx(canvas.getContext(), 1f), DisplayUtil.dipToPx(canvas.getContext(), 1f), 0, 0);
			
			if (i == columnCount) {
				column.setPadding(DisplayUtil.dipToPx(canvas.getContext(), 1f), DisplayUtil.dipToPx(canvas.getContext(), 1f), DisplayUtil.dipToPx(canvas.getContext(), 2f), 0);
			}
		
			for (int j = 0; j < sortedEvents.size(); j++) {
				// Columns are filled by scanning every sorted event, so each event lands only in
				// the column it was assigned.
				if (columnIndex.get(j) == i) {
					final CalendarListComponent.CalendarEvent calendarEvent = sortedEvents.get(j);
					calendar.setTime(calendarEvent.getStart());
					float startHour = calendar.get(Calendar.HOUR_OF_DAY); 						
					// Minutes become hundredths of an hour through integer arithmetic before the
					// float division: 45 minutes gives 75, so 9:45 gives startTime 9.75.
					float startMinutes =  calendar.get(Calendar.MINUTE) * 100 / 60;
					int startDay = calendar.get(Calendar.DAY_OF_YEAR);
					int startYear = calendar.get(Calendar.YEAR);					
					
					float startTime = startHour + (startMinutes/100);
					
					calendar.setTime(calendarEvent.getEnd());
					float endHour = calendar.get(Calendar.HOUR_OF_DAY); 						
					float endMinutes =  calendar.get(Calendar.MINUTE) * 100 / 60;							
					int endDay = calendar.get(Calendar.DAY_OF_YEAR);							
					int endYear = calendar.get(Calendar.YEAR);	
					
					float endTime = endHour + (endMinutes/100);
					
					float eventDuration = 0;
					
					// An end on a later day, or on an earlier day-of-year in a later year, is
					// clipped to 24 so the block runs to the bottom of the timeline. Example:
					// 22:30 to 01:00 the next day gives 24 − 22.5 = 1.5 hours.
					if (endDay > startDay || (endDay < startDay && endYear > startYear))
					{
						endTime = 24;
						eventDuration = endTime - startTime;							
					} else 
					{
						eventDuration = endTime - startTime;
					}
					
									
					
					// Durations under half an hour become 0.49, so a 10-minute event is still
					// height × 0.49 tall, less the 3 pixels taken from every block.
					if (eventDuration < 0.5) {
						eventDuration = (float) 0.49;							
					}
					
					float eventHeight = ((float) (height * eventDuration)) - 3;
					
					FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) eventHeight);									
					// Example: an event starting at 9:45 sits 9.75 row heights below the top of
					// the timeline.
					int topMargin = (int) (height * startTime);
					int topMarginForStartMinutes = (int) (startMinutes / 60);							
					params.setMargins(0, (int) (topMargin + topMarginForStartMinutes), 0, 0);
					
					
					// Keeps the highest event seen so far as the initial scroll offset, with 0
					// meaning unset.
					if(topMargin < minStartTime || minStartTime == 0) {
						minStartTime = (int) (topMargin + topMarginForStartMinutes);					 
					}
					
					FrameLayout eventWrapperView = (FrameLayout) LayoutInflater.from(view.getContext()).inflate(R.layout.calendar_day_event, null);
					eventWrapperView.setLayoutParams(params);
					
					TextView eventView = (TextView) eventWrapperView.findViewById(R.id.event);
					eventView.setText(calendarEvent.getTitle());							
										
					eventWrapperView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (calendarDayDialog != null) {
								calendarDayDialog.dismiss();
							}
							CommandComponent command = calendarEvent.getCommands().getPrimary();
							command.invoke();						
						}
					});												
																					
					column.addView(eventWrapperView);
				}
			}
			
			renderEventsRow.addView(column);
		} 						
		
		final int scrollToIndex = minStartTime;
		// The scroll waits for a layout pass because the ScrollView has no content height before
		// then; the listener stays registered, so every later global layout scrolls back to the
		// same offset.
		events.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {													    
				events.smoothScrollTo(0, scrollToIndex);
			}
		});
		
		// The Today action shows today's day of month and is shown always; inserting it at
		// position 0 puts it before any option commands already in the list.
		if (showCommands == true) {
			Calendar today = Calendar.getInstance();
			today.setTime(new Date());					
			
			View todayView = LayoutInflater.from(view.getContext()).inflate(R.layout.calendar_today_command, null);		
			
			todayView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));																	
			
			TextView todayViewTitle = (TextView) todayView.findViewById(R.id.title);
			todayViewTitle.setText(String.valueOf(today.get(Calendar.DATE)));
			
			todayView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// The action view's click and the option command both point at the same today
					// command.
					component.getCommands().getToday().invoke();;
				}
			});
			
			ViewActivity.OptionCommand todayOptionCommand = new ViewActivity.OptionCommand();					
			todayOptionCommand.setActionView(todayView);
			todayOptionCommand.setShowAsAction(android.view.MenuItem.SHOW_AS_ACTION_ALWAYS);
			todayOptionCommand.setCommand(component.getCommands().getToday());
			
			canvas.getActivity().getOptionCommands().add(0, todayOptionCommand);

			// The query component is given this canvas only when one exists.
			QuerySimpleComponent query = component.getQuery();
			if (query != null) {
				query.setCanvas(canvas);
			}
		}
				
		return content;
	}
	
	@Override
	public void afterRender(C component, Canvas canvas, RenderingContext context) {
		super.afterRender(component, canvas, context);
	}
	
	/**
	 * Returns true if any member of the group already holds the given column; members without a
	 * column are skipped.
	 */
	private boolean _columnTaken(List<Integer> members, HashMap<Integer, Integer> columnIndex, int column) {
		for (Integer member : members) {
			Integer assigned = columnIndex.get(member);
			if (assigned != null && assigned == column) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Formats a one-instant range, so only a single date, with its year, is produced.
	 */
	private String _getDateString(Context context, Date date) {
		long dateTime = date.getTime();
		String dateString = DateUtils.formatDateRange(context, dateTime, dateTime, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR);
	    return dateString;
	}
	
	/**
	 * Works out today's, yesterday's and tomorrow's day-of-year by stepping one calendar back one
	 * day and then forward two. Example: on day 100 these are 100, 99 and 101, and a date on day
	 * 101 gets the tomorrow string and a comma before its weekday; any other date gets the weekday
	 * alone.
	 */
	private String _getDayString(Context context, Date date) {
		String dayString = "";
		Calendar today = Calendar.getInstance();	
		int currentDay = today.get(Calendar.DAY_OF_YEAR);
		
		today.add(Calendar.DATE, -1);
		int yesterday = today.get(Calendar.DAY_OF_YEAR);
		
		today.add(Calendar.DATE, 2);
		int tommorow = today.get(Calendar.DAY_OF_YEAR);
		
		today.setTime(date);
		int currentSetDay = today.get(Calendar.DAY_OF_YEAR);								
		
		if (currentSetDay == yesterday) {
			dayString = StringUtil.getString(R.string.yesterday) + ", ";							
		} else if (currentSetDay == currentDay) {
			dayString = StringUtil.getString(R.string.today) + ", ";
		} else if (currentSetDay == tommorow) {
			dayString = StringUtil.getString(R.string.tomorrow) + ", ";
		} 
		
		long dateTime = date.getTime();
		String dateString = DateUtils.formatDateRange(context, dateTime, dateTime, DateUtils.FORMAT_SHOW_WEEKDAY);
	    return dayString + dateString;
	}
	
	/**
	 * If only one endpoint is known, the event counts as all-day when that endpoint has the viewed
	 * day's day-of-year; with both null the result is false.
	 */
	private boolean _checkAllDay(Date start, Date end, Date current) {
		boolean isAllDay = false;
		
		Calendar calendar = Calendar.getInstance();
		Calendar startCalendar = Calendar.getInstance();
		
		if (start != null || end != null) {
			if (start != null && end == null) {
				calendar.setTime(current);
				startCalendar.setTime(start);
				if (calendar.get(Calendar.DAY_OF_YEAR) == startCalendar.get(Calendar.DAY_OF_YEAR)) {
					isAllDay = true;
				}
			} else if (end != null && start == null) {
				calendar.setTime(current);
				startCalendar.setTime(end);
				if (calendar.get(Calendar.DAY_OF_YEAR) == startCalendar.get(Calendar.DAY_OF_YEAR)) {
					isAllDay = true;
				}							
			} else {
				calendar.setTime(start);
				startCalendar.setTime(end);
				
				// With both endpoints known, an end before the start is never all-day, whatever
				// the span.
				if (start.getTime() > end.getTime()) {
					isAllDay = false;
				} else  {
					Long sec = (end.getTime() - start.getTime()) / 1000;
					
					// A span longer than 23 hours (82 800 seconds) is all-day: 08:00 to 08:00 the
					// next day is 86 400 seconds and qualifies, while exactly 23 hours does not.
					if (sec > (23*3600)) {
						isAllDay = true;
					}
				}														
			}
		}	
		
		return isAllDay;
	}
}
