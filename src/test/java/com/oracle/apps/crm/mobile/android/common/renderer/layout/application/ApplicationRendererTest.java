/*
 * Drives the home page served by the test server through its navigator: it checks that section
 * headers, entries and an entry's badge count show as list rows, then clicks one entry and uses
 * Pages.next to read the page it opens. The navigator is displayed first so that its view and
 * content list can be searched.
 */
package com.oracle.apps.crm.mobile.android.common.renderer.layout.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.ListView;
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
public class ApplicationRendererTest {

    @Rule
    public final ServerRule server = new ServerRule();

    /** The application root fills the activity's navigator with its sections, entries and badges; an entry opens its page. */
    @Test
    public void aNavigatorEntryOpensItsSectionsPage() {
        ViewActivity home = JobSupport.home(server.get());
        home.getNavigator().displayNavigatorView(false);
        View navigator = home.getNavigator().navigatorView();
        ListView list = (ListView) navigator.findViewById(R.id.application_navigator_content);
        assertNotNull(JobSupport.withText(list, "Sales"));
        assertNotNull(JobSupport.withText(list, "Tools"));
        View accounts = JobSupport.withText(list, "Accounts");
        // getPositionForView gives an adapter position, but getChildAt takes a visible child
        // index, so the first visible position is subtracted; e.g. position 3 with first visible 0
        // reads child 3. The badge is read from that whole row, not from the entry's text view.
        View accountsRow = list.getChildAt(list.getPositionForView(accounts) - list.getFirstVisiblePosition());
        assertEquals("12", ((TextView) accountsRow.findViewById(R.id.badge)).getText().toString());

        View calendar = JobSupport.withText(list, "Calendar");
        int position = list.getPositionForView(calendar);
        // The same adapter-to-child conversion is applied, while performItemClick itself takes the
        // adapter position.
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, 0);

        assertEquals("Calendar", Pages.next(home).getActionBar().getTitle());
    }
}
