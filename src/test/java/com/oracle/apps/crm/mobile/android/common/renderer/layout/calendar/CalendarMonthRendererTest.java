/*
 * Robolectric tests check the calendar month grid, using pages from ServerRule or a local
 * calendar_month.xml through PageServer.show. They read the grid's CalendarMonthAdapter directly
 * rather than what is drawn. _position finds the grid cell whose month and day of month match a
 * Calendar, and _titles lists the event titles the adapter holds for that cell. The tests compare
 * those lists with the expected events, then tap cells, dialogs, and the navigation buttons and
 * check the page that follows.
 */
package com.oracle.apps.crm.mobile.android.common.renderer.layout.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;
import com.oracle.apps.crm.mobile.android.JobSupport;
import com.oracle.apps.crm.mobile.android.PageServer;
import com.oracle.apps.crm.mobile.android.ServerRule;
import com.oracle.apps.crm.mobile.android.common.application.view.ViewActivity;
import com.oracle.apps.crm.mobile.android.common.renderer.layout.Pages;
import com.oracle.apps.crmod.mobile.android.R;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CalendarMonthRendererTest {

    @Rule
    public final ServerRule server = new ServerRule();

    /** The month view puts each event on its start day (today's two meetings, tomorrow's all-day fair); a tap on a day lists its events, and a tap on one opens it. */
    @Test
    public void theMonthPutsEventsOnTheirDaysAndATapListsADay() {
        // The Calendar entry on the springboard, then the Month view command.
        ViewActivity month = Pages.open(Pages.openFromSpringboard(JobSupport.home(server.get()), "Calendar"), "CalendarViews:Month");
        Calendar today = Calendar.getInstance(), tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        assertEquals(List.of("Kick-off meeting", "Quarterly review"), _titles(month, today));
        GridView todayGrid = (GridView) month.findViewById(R.id.grid);
        // Builds today's cell straight from the adapter. Its content background is a
        // ColorDrawable, which sets today apart.
        android.view.View todayCell = todayGrid.getAdapter().getView(_position(month, today), null, todayGrid);
        assertTrue(todayCell.findViewById(R.id.month_content).getBackground() instanceof android.graphics.drawable.ColorDrawable);
        // When today is the last day of its month, tomorrow's cell may carry no events. Next is
        // tapped so that tomorrow is read from the following month's page.
        if (tomorrow.get(Calendar.MONTH) != today.get(Calendar.MONTH)) {
            month.findViewById(R.id.next).performClick();
            month = Pages.next(month);
        }
        assertEquals(List.of("Trade fair"), _titles(month, tomorrow));

        GridView grid = (GridView) month.findViewById(R.id.grid);
        grid.performItemClick(null, _position(month, tomorrow), 0);
        // Idling lets the fragment transaction run, so the DayDialog exists for the lookup by tag.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) month.getFragmentManager().findFragmentByTag("DayDialog");
        JobSupport.withText(dialog.getView(), "Trade fair").performClick();
        assertEquals("Trade fair", Pages.next(month).getActionBar().getTitle());
    }

    /**
     * An all-day event from 29 Nov to 3 Dec shows on December's first days in December's month; an event without a start is
     * left out, one without an end (all-day or not) stays on its start day, drawn as all-day; a day dialog that the framework
     * recreates without its events closes.
     */
    @Test
    public void anEventBegunInThePreviousMonthShowsOnThisMonthsDaysAndOneWithoutAStartOrEndIsPlaced() throws Exception {
        ViewActivity month = PageServer.show("calendar_month.xml");
        Calendar day = Calendar.getInstance();
        day.set(2026, Calendar.DECEMBER, 1);
        assertEquals(List.of("Conference"), _titles(month, day));
        day.set(Calendar.DAY_OF_MONTH, 2);
        assertEquals(List.of("Conference"), _titles(month, day));
        GridView grid = (GridView) month.findViewById(R.id.grid);
        day.set(Calendar.DAY_OF_MONTH, 10);
        // A day without events gives null rather than an empty list, so the adapter is asked
        // directly instead of through _titles.
        assertNull(((CalendarMonthRenderer<?>.CalendarMonthAdapter) grid.getAdapter()).getEvents(_position(month, day)));
        day.set(Calendar.DAY_OF_MONTH, 24);
        assertEquals(List.of("Holiday"), _titles(month, day));
        day.set(Calendar.DAY_OF_MONTH, 9);
        assertEquals(List.of("Call back"), _titles(month, day));
        android.view.View cell = grid.getAdapter().getView(_position(month, day), null, grid);
        // The event without an end is drawn as all-day, so its cell shows the all-day marker.
        assertEquals(android.view.View.VISIBLE, cell.findViewById(R.id.allday).getVisibility());

        // A DayDialog made with its no-arg constructor has no events, as after the framework
        // recreates it. After idling it is no longer found, so it has closed itself.
        new CalendarMonthRenderer.DayDialog().show(month.getFragmentManager(), "recreated");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(month.getFragmentManager().findFragmentByTag("recreated"));
    }

    /** Previous and Next load the neighbouring months; Today comes back to this one. */
    @Test
    public void previousNextAndTodayChangeTheMonth() {
        ViewActivity month = Pages.open(Pages.openFromSpringboard(JobSupport.home(server.get()), "Calendar"), "CalendarViews:Month");
        Calendar shown = Calendar.getInstance();
        // Previous loads a new page, which Pages.next returns; the shown Calendar moves back one
        // month to match.
        month.findViewById(R.id.previous).performClick();
        ViewActivity previous = Pages.next(month);
        shown.add(Calendar.MONTH, -1);
        assertEquals(_name(shown), ((TextView) previous.findViewById(R.id.title)).getText().toString());
        previous.findViewById(R.id.next).performClick();
        previous.findViewById(R.id.next).performClick();
        CalendarListRendererTest._todayItem(previous).getActionView().performClick();
        // After Today, the loaded page's title must be the current month's name.
        assertEquals(_name(Calendar.getInstance()), ((TextView) Pages.next(previous).findViewById(R.id.title)).getText().toString());
    }

    private static String _name(Calendar c) {
        // The full month name in the default locale, the form the title is compared in.
        return new SimpleDateFormat("MMMM", Locale.getDefault()).format(c.getTime());
    }

    private static int _position(ViewActivity month, Calendar day) {
        CalendarMonthRenderer<?>.CalendarMonthAdapter adapter =
                (CalendarMonthRenderer<?>.CalendarMonthAdapter) ((GridView) month.findViewById(R.id.grid)).getAdapter();
        // A linear scan that compares only month and day of month, not year. It returns the first
        // matching cell, and the grid may include days of the next or previous month.
        for (int i = 0; i < adapter.getCount(); i++) {
            Calendar c = adapter.getCalendar(i);
            if (c.get(Calendar.MONTH) == day.get(Calendar.MONTH) && c.get(Calendar.DAY_OF_MONTH) == day.get(Calendar.DAY_OF_MONTH))
                return i;
        }
        // Failing here names the day, so a missing cell shows as a clear test failure and not as a
        // bad index.
        throw new AssertionError("no cell for " + day.getTime());
    }

    private static List<String> _titles(ViewActivity month, Calendar day) {
        CalendarMonthRenderer<?>.CalendarMonthAdapter adapter =
                (CalendarMonthRenderer<?>.CalendarMonthAdapter) ((GridView) month.findViewById(R.id.grid)).getAdapter();
        List<String> titles = new ArrayList<>();
        for (com.oracle.apps.crm.mobile.android.common.component.layout.calendar.CalendarListComponent.CalendarEvent event
                : adapter.getEvents(_position(month, day)))
            titles.add(event.getTitle());
        return titles;
    }
}
