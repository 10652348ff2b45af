/*
 * Exercises the calendar list renderer through both the served calendar page and a fixed page
 * document shown by PageServer. Rows are read either as views, for day headers and clicks, or as
 * the adapter's CalendarListEventWrapper items, whose title and period description are what the
 * renderer computed. _weekday is package-visible and shared with the day view test, and _todayItem
 * finds the command that returns to the current week.
 */
package com.oracle.apps.crm.mobile.android.common.renderer.layout.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import com.oracle.apps.crm.mobile.android.JobSupport;
import com.oracle.apps.crm.mobile.android.PageServer;
import com.oracle.apps.crm.mobile.android.ServerRule;
import com.oracle.apps.crm.mobile.android.common.application.view.ViewActivity;
import com.oracle.apps.crm.mobile.android.common.renderer.layout.Pages;
import com.oracle.apps.crmod.mobile.android.R;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CalendarListRendererTest {

    @Rule
    public final ServerRule server = new ServerRule();

    /** The calendar list shows the week's events under their start day, today first; a tap opens the event, Previous and Today page. */
    @Test
    public void theListShowsEventsByDayAndATapOpensTheEvent() {
        ViewActivity list = Pages.openFromSpringboard(JobSupport.home(server.get()), "Calendar");
        ListView listView = Pages.all(Pages.content(list), ListView.class).get(0);
        TextView kickOff = JobSupport.withText(listView, "Kick-off meeting");
        int position = listView.getPositionForView(kickOff);
        // The day header is the row just above the event, hence the extra minus one: adapter
        // position minus first visible position is the event's child index, and one less is its
        // header.
        assertEquals("Today, " + _weekday(), ((TextView) listView.getChildAt(position - listView.getFirstVisiblePosition() - 1)
                .findViewById(R.id.day)).getText().toString());

        // A null view is passed; the click is made by adapter position alone.
        listView.performItemClick(null, position, 0);
        assertEquals("Kick-off meeting", Pages.next(list).getActionBar().getTitle());

        View previous = JobSupport.withText(listView, "Previous");
        listView.performItemClick(previous, listView.getPositionForView(previous), 0);
        ViewActivity lastWeek = Pages.next(list);
        assertNotNull(JobSupport.withText(Pages.content(lastWeek), "Contract signing"));
        assertNull(JobSupport.withText(Pages.content(lastWeek), "Kick-off meeting"));

        // Today is reached through the action view of the menu item found by _todayItem, not
        // through the menu item itself.
        _todayItem(lastWeek).getActionView().performClick();
        assertNotNull(JobSupport.withText(Pages.content(Pages.next(lastWeek)), "Kick-off meeting"));
    }

    /** An all-day event shows its date rather than hours, a timed one its hours. */
    @Test
    public void anAllDayEventShowsItsDateInsteadOfHours() {
        ViewActivity list = Pages.openFromSpringboard(JobSupport.home(server.get()), "Calendar");
        ListView listView = Pages.all(Pages.content(list), ListView.class).get(0);
        java.util.Map<String, String> periods = new java.util.HashMap<>();
        // Rows that are not CalendarListEventWrapper items, such as day headers, are skipped, so
        // the map holds events only, keyed by title.
        for (int i = 0; i < listView.getCount(); i++)
            if (listView.getItemAtPosition(i) instanceof CalendarListRenderer.CalendarListEventWrapper) {
                CalendarListRenderer<?>.CalendarListEventWrapper event = (CalendarListRenderer<?>.CalendarListEventWrapper) listView.getItemAtPosition(i);
                periods.put(event.getTitle(), event.getPeriodDescription());
            }
        java.util.Calendar tomorrow = java.util.Calendar.getInstance();
        tomorrow.add(java.util.Calendar.DAY_OF_MONTH, 1);
        // The expected text is today plus one day, formatted with FORMAT_SHOW_DATE in the
        // activity's context, so it follows the device locale and the current date.
        assertEquals(android.text.format.DateUtils.formatDateTime(list, tomorrow.getTimeInMillis(),
                android.text.format.DateUtils.FORMAT_SHOW_DATE), periods.get("Trade fair"));
        // A narrow no-break space (U+202F), which some platform time formats put before AM or PM,
        // becomes a plain space so the expected text stays fixed.
        assertEquals("9:00 AM - 10:00 AM", periods.get("Kick-off meeting").replace('\u202f', ' '));
    }

    /** Days are in date order across the new year; an event with only an end sits on that day and shows that time. */
    @Test
    public void daysRunInDateOrderAcrossTheYearAndAnEventWithOnlyAnEndIsListed() throws Exception {
        // calendar_list.xml is shown directly, not reached from home, so its fixed event dates can
        // span the new year.
        ViewActivity list = PageServer.show("calendar_list.xml");
        ListView listView = Pages.all(Pages.content(list), ListView.class).get(0);
        java.util.List<String> titles = new java.util.ArrayList<>();
        for (int i = 0; i < listView.getCount(); i++)
            if (listView.getItemAtPosition(i) instanceof CalendarListRenderer.CalendarListEventWrapper) {
                CalendarListRenderer<?>.CalendarListEventWrapper event = (CalendarListRenderer<?>.CalendarListEventWrapper) listView.getItemAtPosition(i);
                titles.add(event.getTitle());
                // Every listed event needs a period description, including the one that has only
                // an end.
                assertNotNull(event.getPeriodDescription());
            }
        // The exact list, in this order, is the required date order across the year boundary.
        assertEquals(java.util.List.of("Year-end close", "Renewal due", "New year review"), titles);
    }

    /**
     * Returns the first options menu item with an action view, from the menu the shadow recorded;
     * when none has one, it fails the test instead of returning null.
     */
    static MenuItem _todayItem(ViewActivity page) {
        android.view.Menu menu = shadowOf(page).getOptionsMenu();
        for (int i = 0; i < menu.size(); i++)
            if (menu.getItem(i).getActionView() != null)
                return menu.getItem(i);
        throw new AssertionError("no today command");
    }

    /**
     * Full weekday name ("EEEE") for today in the default locale, matching the "Today, <weekday>"
     * header.
     */
    static String _weekday() {
        return new java.text.SimpleDateFormat("EEEE", java.util.Locale.getDefault()).format(new java.util.Date());
    }

}
