package com.oracle.apps.crm.mobile.android.common.renderer.layout.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import com.oracle.apps.crm.mobile.android.TestSupport;
import com.oracle.apps.crm.mobile.android.common.application.view.ViewActivity;
import com.oracle.apps.crm.mobile.android.common.component.nav.CommandComponent;
import com.oracle.apps.crm.mobile.android.common.renderer.layout.Pages;
import com.oracle.apps.crmod.mobile.android.R;
import crmserver.CrmServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CalendarListRendererTest {

    private CrmServer _server;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        _server = new CrmServer(0, "/crm/");
        _server.start();
    }

    @After
    public void tearDown() {
        _server.stop();
    }

    /** The calendar list shows the week's events under their start day, today first; a tap opens the event, Previous and Today page. */
    @Test
    public void theListShowsEventsByDayAndATapOpensTheEvent() {
        ViewActivity list = Pages.openFromSpringboard(Pages.home(_server), "Calendar");
        ListView listView = Pages.all(Pages.content(list), ListView.class).get(0);
        TextView kickOff = Pages.text(listView, "Kick-off meeting");
        int position = listView.getPositionForView(kickOff);
        assertEquals("Today, " + _weekday(), ((TextView) listView.getChildAt(position - listView.getFirstVisiblePosition() - 1)
                .findViewById(R.id.day)).getText().toString());

        listView.performItemClick(null, position, 0);
        assertEquals("Kick-off meeting", Pages.next(list).getActionBar().getTitle());

        View previous = Pages.text(listView, "Previous");
        listView.performItemClick(previous, listView.getPositionForView(previous), 0);
        ViewActivity lastWeek = Pages.next(list);
        assertNotNull(Pages.text(Pages.content(lastWeek), "Contract signing"));
        assertNull(Pages.text(Pages.content(lastWeek), "Kick-off meeting"));

        _todayItem(lastWeek).getActionView().performClick();
        assertNotNull(Pages.text(Pages.content(Pages.next(lastWeek)), "Kick-off meeting"));
    }

    /** An all-day event shows its date rather than hours, a timed one its hours. */
    @Test
    public void anAllDayEventShowsItsDateInsteadOfHours() {
        ViewActivity list = Pages.openFromSpringboard(Pages.home(_server), "Calendar");
        ListView listView = Pages.all(Pages.content(list), ListView.class).get(0);
        java.util.Map<String, String> periods = new java.util.HashMap<>();
        for (int i = 0; i < listView.getCount(); i++)
            if (listView.getItemAtPosition(i) instanceof CalendarListRenderer.CalendarListEventWrapper) {
                CalendarListRenderer<?>.CalendarListEventWrapper event = (CalendarListRenderer<?>.CalendarListEventWrapper) listView.getItemAtPosition(i);
                periods.put(event.getTitle(), event.getPeriodDescription());
            }
        java.util.Calendar tomorrow = java.util.Calendar.getInstance();
        tomorrow.add(java.util.Calendar.DAY_OF_MONTH, 1);
        assertEquals(android.text.format.DateUtils.formatDateTime(list, tomorrow.getTimeInMillis(),
                android.text.format.DateUtils.FORMAT_SHOW_DATE), periods.get("Trade fair"));
        assertEquals("9:00 AM - 10:00 AM", periods.get("Kick-off meeting").replace('\u202f', ' '));
    }

    static MenuItem _todayItem(ViewActivity page) {
        android.view.Menu menu = shadowOf(page).getOptionsMenu();
        for (int i = 0; i < menu.size(); i++)
            if (menu.getItem(i).getActionView() != null)
                return menu.getItem(i);
        throw new AssertionError("no today command");
    }

    static String _weekday() {
        return new java.text.SimpleDateFormat("EEEE", java.util.Locale.getDefault()).format(new java.util.Date());
    }

    static ViewActivity _open(ViewActivity page, String commandId) {
        ((CommandComponent) page.getComponent().findComponentWithId(commandId)).invoke();
        return Pages.next(page);
    }
}
