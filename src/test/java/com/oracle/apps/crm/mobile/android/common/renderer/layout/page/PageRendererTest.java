/*
 * Opens the first account's detail page from the accounts list in setUp and checks its two ways to
 * reach related views: the action bar tabs and the popup from the action bar's custom view. Either
 * way, the chosen view arrives as a new activity read with TestSupport.nextActivity, and the test
 * checks its texts.
 */
package com.oracle.apps.crm.mobile.android.common.renderer.layout.page;

import static com.oracle.apps.crm.mobile.android.JobSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.os.Looper;
import com.oracle.apps.crm.mobile.android.JobSupport;
import com.oracle.apps.crm.mobile.android.ServerRule;
import com.oracle.apps.crm.mobile.android.TestSupport;
import com.oracle.apps.crm.mobile.android.common.application.view.ViewActivity;
import java.util.List;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PageRendererTest {

    @Rule
    public final ServerRule server = new ServerRule();
    private ViewActivity _detail;

    @Before
    public void setUp() throws Exception {
        _detail = JobSupport.open(JobSupport.open(JobSupport.home(server.get()), "Home:Accounts"), "Account-1:open");
    }

    /** The related views are tabs, the page's own selected; choosing another shows the related view fragment and opens that view. */
    @Test
    public void theRelatedViewTabsOpenTheirView() {
        ActionBar actionBar = _detail.getActionBar();
        assertEquals(ActionBar.NAVIGATION_MODE_TABS, actionBar.getNavigationMode());
        // There are three tabs, one for each view that the popup menu also lists: Details,
        // Contacts and Appointments.
        assertEquals(3, actionBar.getTabCount());
        assertEquals("Details", actionBar.getSelectedTab().getText());

        actionBar.selectTab(actionBar.getTabAt(1));
        // Tab selection runs through the main looper; idling it lets the fragment be added and the
        // next activity start before they are checked.
        shadowOf(Looper.getMainLooper()).idle();
        // The fragment is tagged with the tab index as text, so "1" is the second tab, Contacts.
        assertTrue(_detail.getFragmentManager().findFragmentByTag("1") instanceof RelatedViewFragment);
        ViewActivity contacts = TestSupport.nextActivity(_detail, ViewActivity.class);
        assertTrue(texts(contacts).containsAll(List.of("Alice Smith", "Bob Jones")));
        // On the opened page, its own tab is the selected one.
        assertEquals("Contacts", contacts.getActionBar().getSelectedTab().getText());
    }

    /** The secondary-view menu in the action bar lists the views and opens the picked one. */
    @Test
    public void theSecondaryViewMenuOpensThePickedView() {
        _detail.getActionBar().getCustomView().performClick();
        assertEquals(List.of("Details", "Contacts", "Appointments"), JobSupport.popupTitles());
        JobSupport.pickPopupItem("Appointments");
        assertTrue(texts(TestSupport.nextActivity(_detail, ViewActivity.class)).contains("Kick-off meeting"));
    }
}
