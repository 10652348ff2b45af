/*
 * Draws a month calendar into the canvas: a header with previous and next arrows and the month and
 * year, a Sunday-first weekday row, and a 42-cell grid of six weeks. Each cell shows its day
 * number, an all-day bar and a scaled timeline of timed events. render first groups the
 * component's events by day of month into _eventsByDay, then gives the grid a CalendarMonthAdapter
 * that reads that map for every cell, so the map must be built before the adapter is attached.
 * Tapping a cell with events opens a DayDialog for that day, and a today command is added to the
 * activity's option commands.
 */
package com.oracle.apps.crm.mobile.android.common.renderer.layout.calendar;

import android.annotation.SuppressLint;
import android.app.DialogFragment;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.oracle.apps.crm.mobile.android.common.application.view.ViewActivity;
import com.oracle.apps.crm.mobile.android.common.component.layout.calendar.CalendarDayComponent;
import com.oracle.apps.crm.mobile.android.common.component.layout.calendar.CalendarListComponent;
import com.oracle.apps.crm.mobile.android.common.component.layout.calendar.CalendarMonthComponent;
import com.oracle.apps.crm.mobile.android.common.component.nav.CommandComponent;
import com.oracle.apps.crm.mobile.android.common.component.query.QuerySimpleComponent;
import com.oracle.apps.crm.mobile.android.common.renderer.CommonRenderer;
import com.oracle.apps.crm.mobile.android.core.render.Canvas;
import com.oracle.apps.crm.mobile.android.core.render.RenderingContext;
import com.oracle.apps.crmod.mobile.android.R;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

@SuppressLint("ValidFragment")
public class CalendarMonthRenderer<C extends CalendarMonthComponent> extends CommonRenderer<C>
{
    /**
     * Events of the rendered month keyed by day of month (1 to 31); rebuilt on each render and
     * read by the adapter, which keeps no copy of its own.
     */
    private SparseArray<List<CalendarListComponent.CalendarEvent>> _eventsByDay = null;

    /**
     * Returns the list for a day, first creating and storing an empty one if none exists, so
     * callers can always add to the result.
     */
    private List<CalendarListComponent.CalendarEvent> _getEventList(SparseArray<List<CalendarListComponent.CalendarEvent>>
                                                                        eventsByDay, int day)
    {
        List<CalendarListComponent.CalendarEvent> events = eventsByDay.get(day);
        if (events == null)
        {
            events = new ArrayList<>();
            eventsByDay.put(day, events);
        }
        return events;
    }

    /**
     * Builds the day-to-events map for the component's month. Each event with a start goes under
     * its start day if that day lies in the page month, and all-day events with an end are also
     * added to later days up to the end day. Example with page March: an all-day event from 27 Feb
     * to 2 Mar is not added at its start, then the walk visits 28 and 29 Feb (months is -1,
     * skipped), adds it to days 1 and 2, and stops on the end day.
     */
    private SparseArray<List<CalendarListComponent.CalendarEvent>> _prepareEvents(C component)
    {
        Calendar pageMonthCalendar = Calendar.getInstance();
        pageMonthCalendar.setTime(component.getMonth());
        // Day 1 serves only as a reference for the month and year comparisons below.
        pageMonthCalendar.set(Calendar.DAY_OF_MONTH, 1);

        Calendar eventCalendar = Calendar.getInstance();

        // Sorts a copy so the component's own list keeps its order; because day lists are filled
        // in this order, each day's timed events come out by ascending start.
        List<CalendarListComponent.CalendarEvent> sortedEvents = new ArrayList<>(component.getEvents());
        Collections.sort(sortedEvents, new Comparator<CalendarListComponent.CalendarEvent>() {
            @Override
            public int compare(CalendarListComponent.CalendarEvent m1, CalendarListComponent.CalendarEvent m2) {
                // Events without a start sort first; the loop below skips them.
                if (m1.getStart() == null || m2.getStart() == null)
                    return (m1.getStart() == null ? 0 : 1) - (m2.getStart() == null ? 0 : 1);
                return m1.getStart().compareTo(m2.getStart());
            }
        });

        // Reference for _isAllDay when one end of an event is missing; with both ends present it
        // is not consulted.
        Date now = new Date();

        SparseArray<List<CalendarListComponent.CalendarEvent>> eventsByDay = new SparseArray<>();
        for (CalendarListComponent.CalendarEvent event : sortedEvents)
        {
            Date start = event.getStart();
            Date end = event.getEnd();
            if (start == null)
                continue;
            eventCalendar.setTime(start);
            if (pageMonthCalendar.get(Calendar.MONTH) == eventCalendar.get(Calendar.MONTH))
            {
                int day = eventCalendar.get(Calendar.DAY_OF_MONTH);
                List<CalendarListComponent.CalendarEvent> events = _getEventList(eventsByDay, day);
                events.add(event);
            }

            // may be more than one day
            boolean allDay = event.getAllDay() || _isAllDay(start, end, now);
            // An all-day or long event is also added to every following day up to its end day that
            // falls in the displayed month: days before it are skipped, and the walk stops once it
            // passes the month's end; the start day was already added above. Without an end it
            // stays on its start day.
            if (allDay && end != null)
            {
                Calendar startCalendar = Calendar.getInstance();
                startCalendar.setTime(start);
                Calendar endCalendar = Calendar.getInstance();
                endCalendar.setTime(end);
                if (startCalendar.before(endCalendar))
                {
                    // The start day is not added again here, because each pass moves to the next
                    // day before adding.
                    while (!isSameDay(startCalendar, endCalendar))
                    {
                        startCalendar.add(Calendar.DAY_OF_MONTH, 1);
                        // Months from the page month to the walked day, counting years: January
                        // 2025 against a December 2024 page gives 12 + 0 - 11 = 1, which ends the
                        // walk.
                        int months = (startCalendar.get(Calendar.YEAR) - pageMonthCalendar.get(Calendar.YEAR)) * 12
                                + startCalendar.get(Calendar.MONTH) - pageMonthCalendar.get(Calendar.MONTH);
                        if (months > 0)
                            break;
                        if (months < 0)
                            continue;
                        List<CalendarListComponent.CalendarEvent> events = _getEventList(eventsByDay,
                                startCalendar.get(Calendar.DAY_OF_MONTH));
                        // same event for several days
                        events.add(event);
                    }
                }
            }
        }

        return eventsByDay;
    }

    /**
     * Compares calendar dates only, ignoring time of day, so the walk stops on the end date
     * whatever the end's hour.
     */
    private boolean isSameDay(Calendar day1, Calendar day2)
    {
        return day1.get(Calendar.DAY_OF_MONTH) == day2.get(Calendar.DAY_OF_MONTH) &&
               day1.get(Calendar.MONTH) == day2.get(Calendar.MONTH) &&
               day1.get(Calendar.YEAR) == day2.get(Calendar.YEAR);
    }

    /**
     * Formats only the month name in the context's locale, without day or year, for the header
     * title.
     */
    private String _getDateMonthString(Context context, Date date)
    {
        long millis = date.getTime();
        int flags = DateUtils.FORMAT_NO_MONTH_DAY | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_YEAR;
        String monthString = DateUtils.formatDateRange(context, millis, millis, flags);
        return monthString;
    }

    @SuppressLint("SimpleDateFormat")
    private String _getDateYearString(Context context, Date date)
    {
        // The year goes into a separate subtitle under the month title.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
        String yearString = sdf.format(date);
        return yearString;
    }
    
    /**
     * Replaces the header row's content with one equal-width cell per weekday.
     */
    private void _renderWeekDays(Context context, LinearLayout parent)
    {
        parent.removeAllViews();

        DateFormatSymbols symbols = new DateFormatSymbols();
        // getShortWeekdays is indexed by Calendar's day constants, so index 0 is unused and 1 to 7
        // run Sunday to Saturday, matching the grid's column order from getCalendar.
        String[] weekDays = symbols.getShortWeekdays();
        for (int i = 1; i < weekDays.length; i++)
        {
            LinearLayout view = (LinearLayout)LayoutInflater.from(parent.getContext()).inflate(R.layout.calendar_month_weekday_header, null);
            // Zero width with weight 1 splits the row into seven equal columns that line up with
            // the grid below.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.weight = 1;
            view.setLayoutParams(params);
            
            view.findViewById(R.id.separator_top).setVisibility(View.VISIBLE);
            view.findViewById(R.id.separator_top).setBackgroundColor(Color.rgb(215, 215, 215));
            view.findViewById(R.id.separator_bottom).setVisibility(View.VISIBLE);
            view.findViewById(R.id.separator_bottom).setBackgroundColor(Color.rgb(215, 215, 215));

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            TextView weekDayView = (TextView)((LinearLayout)view.findViewById(R.id.weekday_header)).findViewById(R.id.title);
            weekDayView.setText(weekDays[i]);
            parent.addView(view);
        }
    }

    /**
     * Decides whether an event counts as all day. With both ends, it does only when the end is at
     * or after the start and more than 23 hours later: 09:00 to 08:30 the next day is 84600
     * seconds, above 82800, so true. With only a start or only an end, it does when that date's
     * day of year equals the reference's. With neither, false.
     */
    private boolean _isAllDay(Date start, Date end, Date referenceDate)
    {
        boolean allDay = false;

        Calendar calendar = Calendar.getInstance();
        Calendar theCalendar = Calendar.getInstance();

        if ((start != null) || (end != null))
        {
            // if end is null then it is all day if the referenceDate is the same day
            if ((start != null) && (end == null))
            {
                // calendar = reference date, theCalendar = event
                calendar.setTime(referenceDate);
                theCalendar.setTime(start);
                if (calendar.get(Calendar.DAY_OF_YEAR) == theCalendar.get(Calendar.DAY_OF_YEAR))
                    allDay = true;
            }
            else if ((end != null) && (start == null))
            {
                // calendar = reference date, theCalendar = event
                calendar.setTime(referenceDate);
                theCalendar.setTime(end);
                if (calendar.get(Calendar.DAY_OF_YEAR) == theCalendar.get(Calendar.DAY_OF_YEAR))
                    allDay = true;
            }
            else
            {
                // if both event start and end times are supplied then it is all day if end is more than 23 hours after start
                calendar.setTime(start);
                theCalendar.setTime(end);
                // An end before the start never counts as all day.
                if (start.getTime() <= end.getTime())
                {
                    // The comparison below uses 23*3600 seconds.
                    long secondsDiff = (end.getTime() - start.getTime()) / 1000;
                    if (secondsDiff > (23*3600))
                        allDay = true;
                }
            }
        }
        
        return allDay;
    }

    @Override
    public boolean rendersChildren()
    {
        return true;
    }

    @Override
    public void beforeRender(final C component, final Canvas canvas, RenderingContext renderingContext)
    {
        super.beforeRender(component, canvas, renderingContext);
    }
    
    @Override
    public void render(final C component, final Canvas canvas, RenderingContext renderingContext)
    {
        super.render(component, canvas, renderingContext);
        
        ViewGroup view = canvas.getView();
        // Earlier content is removed so each render replaces the calendar instead of stacking
        // another one.
        view.removeAllViews();

        LinearLayout calendarMonthView = (LinearLayout)LayoutInflater.from(view.getContext()).inflate(R.layout.calendar_month, null);
        calendarMonthView.setLayoutParams(canvas.createLayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        LinearLayout headerView = (LinearLayout)calendarMonthView.findViewById(R.id.header);
        LinearLayout monthTitle = (LinearLayout) headerView.findViewById(R.id.month);

        // add previous button
        ImageView previous = (ImageView)headerView.findViewById(R.id.previous);
        // Each arrow looks up its command at click time from the component's commands, cast to the
        // month-specific command set.
        previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0)
            {
                CalendarMonthComponent.CalendarMonthCommands commands =
                        (CalendarMonthComponent.CalendarMonthCommands) component.getCommands();
                CommandComponent command = commands.getPreviousMonth();
                command.invoke();
            }
        });

        // add next button
        ImageView next = (ImageView) headerView.findViewById(R.id.next);
        next.setSelected(false);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0)
            {
                CalendarMonthComponent.CalendarMonthCommands commands =
                        (CalendarMonthComponent.CalendarMonthCommands) component.getCommands();
                CommandComponent command = commands.getNextMonth();
                command.invoke();
            }
        });

        // month title
        TextView title = (TextView)monthTitle.findViewById(R.id.title);
        // Title and subtitle both come from the component's month date, so they always show the
        // same month.
        title.setText(_getDateMonthString(view.getContext(), component.getMonth()));

        // month subtitle
        TextView subTitle = (TextView)monthTitle.findViewById(R.id.subtitle);
        subTitle.setText(_getDateYearString(view.getContext(), component.getMonth()));

        _renderWeekDays(view.getContext(), (LinearLayout) calendarMonthView.findViewById(R.id.weekdays));

        // Must run before the adapter below is attached, because every getEvents and getView call
        // reads this field.
        _eventsByDay = _prepareEvents(component);

        GridView gridView = (GridView) calendarMonthView.findViewById(R.id.grid);
        final CalendarMonthRenderer<C>.CalendarMonthAdapter adapter = new CalendarMonthAdapter(view.getContext(), component);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Only cells in the page month that have events open the dialog; isEnabled already
                // disables the others, and this check also guards against an empty list.
                List<CalendarListComponent.CalendarEvent> events = adapter.getEvents(position);
                if ((events == null) || (events.size() <= 0))
                    return;

                Calendar eventsCalendar = adapter.getCalendar(position);

                // show dialog with day's appointments
                DayDialog dialog = new DayDialog(events, eventsCalendar);
                dialog.show(canvas.getActivity().getFragmentManager(), "DayDialog");
            }
        });

        // today option command
        final Calendar todayCalendar = Calendar.getInstance();
        todayCalendar.setTime(new Date());

        // The action view shows today's day number as its text, and tapping it invokes the same
        // today command that is set on the option command.
        View todayView = LayoutInflater.from(view.getContext()).inflate(R.layout.calendar_today_command, null);
        todayView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TextView todayViewTitle = (TextView)todayView.findViewById(R.id.title);
        todayViewTitle.setText(String.valueOf(todayCalendar.get(Calendar.DAY_OF_MONTH)));
        todayView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                component.getCommands().getToday().invoke();
            }
        });

        ViewActivity.OptionCommand todayOptionCommand = new ViewActivity.OptionCommand();
        todayOptionCommand.setActionView(todayView);
        todayOptionCommand.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        todayOptionCommand.setCommand(component.getCommands().getToday());

        // Inserted at index 0 so it comes first among the activity's option commands, and it is
        // always shown as an action.
        canvas.getActivity().getOptionCommands().add(0, todayOptionCommand);

        canvas.getView().addView(calendarMonthView);

        QuerySimpleComponent query = component.getQuery();
        if (query != null)
            query.setCanvas(canvas);
    }

    @Override
    public void afterRender(C component, Canvas canvas, RenderingContext renderingContext)
    {
        super.afterRender(component, canvas, renderingContext);
    }
    
    /**
     * Supplies the grid's day cells: position p is row p / 7 and column p % 7, Sunday first,
     * starting on the Sunday on or before the 1st of the page month. Cells outside the page month
     * show a greyed day number and carry no events.
     */
    public class CalendarMonthAdapter extends BaseAdapter
    {
        private Calendar _pageMonthCalendar = null;
        private Context _context = null;
        /**
         * Timeline scale: each hour is _minDuration / 100 = 4.16 pixels of row height, so a full
         * 24 hours come to about 100.
         */
        private float _minDuration = 416;

        public CalendarMonthAdapter(Context context, CalendarMonthComponent component)
        {
            _context = context;
            _pageMonthCalendar = Calendar.getInstance();
            _pageMonthCalendar.setTime(component.getMonth());
            _pageMonthCalendar.set(Calendar.DAY_OF_MONTH, 1);
        }
        
        @Override
        public int getCount()
        {
            // Six weeks of seven days cover any month: the latest start, a Saturday 1st, leaves 6
            // leading cells, and 31 days then fill cells up to 36.
            return 42;
        }

        @Override
        public Object getItem(int position)
        {
            return getCalendar(position);
        }

        @Override
        public long getItemId(int position)
        {
            // Every cell returns the same id, so clicks are resolved by position.
            return Long.MIN_VALUE;
        }
        
        /**
         * Returns a cell's date by offsetting the 1st of the page month by position minus the
         * 1st's weekday plus one. If the 1st is a Wednesday (DAY_OF_WEEK 4), position 0 gives -3,
         * the Sunday before, and position 3 gives the 1st. The time of day stays at the current
         * time, not midnight.
         */
        public Calendar getCalendar(int position)
        {
            Calendar c = Calendar.getInstance();
            c.set(Calendar.YEAR, _pageMonthCalendar.get(Calendar.YEAR));
            c.set(Calendar.MONTH, _pageMonthCalendar.get(Calendar.MONTH));
            c.set(Calendar.DAY_OF_MONTH, _pageMonthCalendar.get(Calendar.DAY_OF_MONTH));
            
            int dayOffset = position - _pageMonthCalendar.get(Calendar.DAY_OF_WEEK) + 1;
            
            c.add(Calendar.DAY_OF_MONTH, dayOffset);
            
            return c;
        }
        
        /**
         * Returns the day's list from _eventsByDay for cells in the page month; returns null for
         * leading or trailing cells and for days without events.
         */
        public List<CalendarListComponent.CalendarEvent> getEvents(int position)
        {
            List<CalendarListComponent.CalendarEvent> events = null;

            Calendar calendar = getCalendar(position);
            if (_pageMonthCalendar.get(Calendar.MONTH) == calendar.get(Calendar.MONTH))
            {
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                events = _eventsByDay.get(day);
            }

            return events;
        }

        /**
         * A cell is clickable only when it has at least one event.
         */
        @Override
        public boolean isEnabled(int position)
        {
            boolean enabled = false;

            List<CalendarListComponent.CalendarEvent> events = getEvents(position);
            if ((events != null) && (events.size() != 0))
                enabled = super.isEnabled(position);

            return enabled;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // A new view is inflated on every call; convertView is not reused.
            LinearLayout view = (LinearLayout)LayoutInflater.from(parent.getContext()).inflate(R.layout.calendar_month_day, null);
            // Each cell takes a sixth of the grid's current height, rounded down by the integer
            // division, so the six rows fill the grid.
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                (int)Math.floor(parent.getHeight()/6));
            view.setLayoutParams(params);

            LinearLayout monthContentFrame = (LinearLayout)view.findViewById(R.id.month_content_frame);

            LinearLayout monthContentView = (LinearLayout)monthContentFrame.findViewById(R.id.month_content);
            LinearLayout eventContentView = (LinearLayout)monthContentView.findViewById(R.id.event_content);

            Calendar today = Calendar.getInstance();
            today.setTime(new Date());
            
            Calendar calendar = getCalendar(position);
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            int month = calendar.get(Calendar.MONTH);
            TextView monthTitleView = (TextView)eventContentView.findViewById(R.id.month_title);
            monthTitleView.setText(String.valueOf(day));
            
            // if this day is not part of the month show a tinted version of day number
            if (month != _pageMonthCalendar.get(Calendar.MONTH))
                monthTitleView.setTextColor(Color.rgb(210,210,210));

            List<CalendarListComponent.CalendarEvent> events = getEvents(position);

            // Columns 0 and 6 are Sunday and Saturday. Weekend cells with events get a selector
            // drawable, and the others get a plain weekend color.
            if ((position % 7 == 0) || (position % 7 == 6))
            {
                if ((events != null) && (events.size() != 0))
                    monthContentView.setBackgroundDrawable(parent.getContext().getResources().getDrawable(R.drawable.calendar_month_weekend_background_selector));
                else
                    monthContentView.setBackgroundColor(parent.getContext().getResources().getColor(R.color.calendar_month_weekend_background));
            }

            // Separators avoid doubled lines: a left line on all but the first column, a top line
            // on rows 2 to 6 (positions 7 and up), and a bottom line only on the last row
            // (positions 35 to 41).
            if (position % 7 != 0)
            {
                monthContentFrame.findViewById(R.id.separator_left).setVisibility(View.VISIBLE);
                monthContentFrame.findViewById(R.id.separator_left).setBackgroundColor(Color.rgb(215, 215, 215));
            }
            if (position > 6)
            {
                view.findViewById(R.id.separator_top).setVisibility(View.VISIBLE);
                view.findViewById(R.id.separator_top).setBackgroundColor(Color.rgb(215, 215, 215));
            }
            if (position > 34)
            {
                view.findViewById(R.id.separator_bottom).setVisibility(View.VISIBLE);
                view.findViewById(R.id.separator_bottom).setBackgroundColor(Color.rgb(215, 215, 215));
            }

            // Today is highlighted only when it falls in the page month, not in leading or
            // trailing cells.
            if ((day == today.get(Calendar.DAY_OF_MONTH)) && (month == today.get(Calendar.MONTH)) &&
                (month == _pageMonthCalendar.get(Calendar.MONTH)))
            {
                monthContentView.setBackgroundColor(parent.getContext().getResources().getColor(com.google.android.gms.R.style.WalletFragmentDefaultDetailsHeaderTextAppearance));
                monthContentView.findViewById(R.id.allday).setBackgroundColor(Color.WHITE);
            }

            _renderEventsTimeline(position, monthContentFrame);

            return view;
        }

        /**
         * Adds a padding row and an event row to the cell's timeline table for each timed event;
         * all-day events only reveal the all-day bar. Example for a first event from 09:00 to
         * 11:00: padding is (int)(416 × 9) / 100 = 37, the row height is 2 × 4.16 = 8.32,
         * truncated to 8, and _maxDuration becomes 8.32 + 9 - 0, truncated to 17.
         */
        private void _renderEventsTimeline(int position, LinearLayout parent)
        {
            List<CalendarListComponent.CalendarEvent> events = getEvents(position);

            if (events == null)
                return;

            TableLayout timeLine = (TableLayout) parent.findViewById(R.id.timeline);

            Calendar today = Calendar.getInstance();
            today.setTime(new Date());

            Calendar calendar = getCalendar(position);
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            int month = calendar.get(Calendar.MONTH);

            float start;
            float end;

            float startMinutes;
            float endMinutes;

            float eventRowDuration;

            int startDay;
            int endDay;

            int startYear;
            int endYear;

            float _previousEvent = 0;
            Calendar eventCalendar;
            TableRow rowForPadding;

            int _maxDuration = 0;
            
            for (CalendarListComponent.CalendarEvent event : events)
            {
                // The cell's own date is the reference here, so an event with only a start counts
                // as all day on its start day.
                if (event.getAllDay() || _isAllDay(event.getStart(), event.getEnd(), calendar.getTime()) )
                {
                    parent.findViewById(R.id.allday).setVisibility(View.VISIBLE);

                    continue;
                }

                eventCalendar = Calendar.getInstance();
                eventCalendar.setTime(event.getStart());
                start = eventCalendar.get(Calendar.HOUR_OF_DAY);
                startMinutes = eventCalendar.get(Calendar.MINUTE);
                startDay = eventCalendar.get(Calendar.DAY_OF_YEAR);
                startYear = eventCalendar.get(Calendar.YEAR);

                eventCalendar.setTime(event.getEnd());
                end = eventCalendar.get(Calendar.HOUR_OF_DAY);
                endMinutes = eventCalendar.get(Calendar.MINUTE);
                endDay = eventCalendar.get(Calendar.DAY_OF_YEAR);
                endYear = eventCalendar.get(Calendar.YEAR);

                // An event ending on a later day, including one that crosses a year boundary, is
                // drawn to the end of this day.
                if ((endDay > startDay) || ((endDay < startDay) && (endYear > startYear)))
                {
                    end = 24;
                }

                eventRowDuration = (end - start) * (_minDuration / 100);

                // Within a single hour the height comes from the minutes instead: 09:15 to 09:45
                // gives 30 / 60 × 4.16 = 2.08.
                if (start == end)
                    eventRowDuration = ((endMinutes - startMinutes) / 60) * (_minDuration / 100);
                
                rowForPadding = new TableRow(_context);
                rowForPadding.setBackgroundColor(Color.TRANSPARENT);

                if (_previousEvent == 0)
                    rowForPadding.setMinimumHeight((int) (_minDuration * start) / 100);
                else
                    rowForPadding.setMinimumHeight((int) (start - _previousEvent));

                TableRow row = (TableRow) LayoutInflater.from(parent.getContext()).inflate(R.layout.calendar_month_event_timeline, null);
                row.setMinimumHeight((int) eventRowDuration);

                // The compound assignment casts the float sum back to int, dropping the fraction
                // at each step.
                _maxDuration += eventRowDuration + start - _previousEvent;

                // Kept in hours; the next event's padding and total are measured from it.
                _previousEvent = end;
                
                // On today's date the event row and the all-day bar turn white to match the today
                // highlight set in getView.
                if ((day == today.get(Calendar.DAY_OF_MONTH)) && (month == today.get(Calendar.MONTH)))
                {
                    row.setBackgroundColor(Color.WHITE);

                    View allDayBar = parent.findViewById(R.id.allday);
                    allDayBar.setBackgroundColor(Color.WHITE);
                }

                // add the rows only while the accumulated duration stays within 80
                if(_maxDuration <= 80)
                {
                    timeLine.addView(rowForPadding);
                    timeLine.addView(row);
                }
            }
            
        }
        
        // not every cell is selectable
        @Override
        public boolean areAllItemsEnabled()
        {
            return false;
        }        
    }

    /**
     * Shows one day's events, drawn by the day renderer. The no-argument constructor exists for
     * framework recreation; in that case the fields stay null and the dialog closes.
     */
    public static class DayDialog extends DialogFragment
    {
        private List<CalendarListComponent.CalendarEvent> _events;
        private Calendar _theDayCalendar;

        public DayDialog() 
        {
        }

        @SuppressLint("ValidFragment")
        public DayDialog(List<CalendarListComponent.CalendarEvent> events, Calendar theDayCalendar)
        {
            _events = events;
            _theDayCalendar = theDayCalendar;
        }

        /**
         * Formats the date with its year for the dialog title.
         */
        private String _getDateString(Context context, Long timeInMillis)
        {
            int flags = DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR;
            String dateString = DateUtils.formatDateRange(context, timeInMillis, timeInMillis, flags);
            return dateString;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
        {       
            if (_events == null)
            {
                setShowsDialog(false);
                dismiss();
                return null;
            }

            LinearLayout view = new LinearLayout(getActivity());
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            view.setLayoutParams(params);

            // The layout of the events is delegated to the day renderer, which draws into a Canvas
            // that wraps this LinearLayout and is given the day's time in milliseconds and this
            // dialog.
            CalendarDayRenderer<CalendarDayComponent> calendarDayRenderer = new CalendarDayRenderer<>();
            View dialogContentView = calendarDayRenderer.
                renderDaysEvents(null, _events, new Canvas(view), false, _theDayCalendar.getTimeInMillis(), getDialog());
            view.addView(dialogContentView);
            
            getDialog().setTitle(_getDateString(getActivity(), _theDayCalendar.getTimeInMillis()));
            
            return view;
        }
    }

}
