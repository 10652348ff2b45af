/*
 * Opens the calendar from the springboard, switches to the day view by its command, then taps
 * Next, an all-day event and Previous. Each tap starts a new activity, so every step reads the
 * page that follows the tapped one through Pages.next. Today's title reuses the weekday helper
 * from CalendarListRendererTest, so both tests build it the same way in the default locale.
 */
package com.oracle.apps.crm.mobile.android.common.renderer.layout.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.TextView;
import com.oracle.apps.crm.mobile.android.JobSupport;
import com.oracle.apps.crm.mobile.android.ServerRule;
import com.oracle.apps.crm.mobile.android.common.application.view.ViewActivity;
import com.oracle.apps.crm.mobile.android.common.renderer.layout.Pages;
import com.oracle.apps.crmod.mobile.android.R;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CalendarDayRendererTest {

    @Rule
    public final ServerRule server = new ServerRule();

    /** The day view shows today's timed events; Next goes to tomorrow with its all-day event on top, which a tap opens. */
    @Test
    public void theDayViewPagesByDayAndShowsAllDayEventsOnTop() {
        ViewActivity list = Pages.openFromSpringboard(JobSupport.home(server.get()), "Calendar");
        ViewActivity today = Pages.open(list, "CalendarViews:Day");
        assertEquals("Today, " + CalendarListRendererTest._weekday(), ((TextView) today.findViewById(R.id.title)).getText().toString());
        assertNotNull(JobSupport.withText(today.findViewById(R.id.events), "Kick-off meeting"));
        // Today has no all-day event, so its all-day area is gone; this is the contrast for
        // tomorrow's visible one.
        assertEquals(View.GONE, today.findViewById(R.id.all_day_content).getVisibility());

        today.findViewById(R.id.next).performClick();
        ViewActivity tomorrow = Pages.next(today);
        TextView allDay = (TextView) tomorrow.findViewById(R.id.all_day_event1);
        assertEquals("Trade fair", allDay.getText().toString());
        assertEquals(View.VISIBLE, tomorrow.findViewById(R.id.all_day_content).getVisibility());

        allDay.performClick();
        assertEquals("Trade fair", Pages.next(tomorrow).getActionBar().getTitle());

        // Previous is tapped on tomorrow's page, so the page it opens is the next activity started
        // from tomorrow, read after the event page that the all-day tap opened.
        tomorrow.findViewById(R.id.previous).performClick();
        assertNotNull(JobSupport.withText(Pages.next(tomorrow).findViewById(R.id.events), "Quarterly review"));
    }
}
