/*
 * Tests the page history of ViewActivity against the local server: Back, the up (top) command with
 * its unsaved-changes confirmation, placeholder pages that are replaced by the page that arrives,
 * Back past the start of the history, the slow-request progress indicator, and rebuilding a page
 * after the process dies. Pages are opened by invoking a command and building the started intent
 * with a Robolectric controller, or through JobSupport and TestSupport, which wait for the next
 * started activity. Settings.setSimulatedNetworkDelay makes the server slow enough that
 * placeholders and the progress bar can be seen.
 */
package com.oracle.apps.crm.mobile.android.common.application.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Parcel;
import android.view.View;
import com.oracle.apps.crm.mobile.android.MainActivity;
import com.oracle.apps.crm.mobile.android.JobSupport;
import com.oracle.apps.crm.mobile.android.ServerRule;
import com.oracle.apps.crm.mobile.android.TestSupport;
import com.oracle.apps.crm.mobile.android.common.application.Settings;
import com.oracle.apps.crm.mobile.android.common.application.SettingsActivity;
import com.oracle.apps.crm.mobile.android.core.util.StringUtil;
import com.oracle.apps.crmod.mobile.android.R;
import crmserver.CrmServer;
import java.lang.reflect.Field;
import java.util.Map;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowInstrumentation;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

    @Rule
    public final ServerRule server = new ServerRule();

    /** Every page carries the top command (the up button); back closes the page; top clears the history, its placeholder too, and reloads home. */
    @Test
    public void backClosesThePageAndTopClearsTheHistoryAndReloadsHome() {
        // Signs in to the test server and returns the home page.
        ViewActivity home = JobSupport.home(server.get());
        assertTrue(_hasUp(home));
        // Both pages must show the up button, and Back on each must finish it without starting a
        // new page, such as a reload of home.
        for (String page : new String[] {"Home:Preferences", "Home:New"}) {
            ActivityController<ViewActivity> opened = _start(home, page);
            assertTrue(page, _hasUp(opened.get()));
            opened.get().onBackPressed();
            TestSupport.waitFor(() -> opened.get().isFinishing());
            assertEquals(page, null, shadowOf(home).peekNextStartedActivity());
            // Destroys the controller's activity, as the system would, before the next page is
            // opened.
            opened.destroy();
        }

        ViewActivity edit = _open(home, "Home:New");
        // android.R.id.home is the up button. On a form with unsaved changes it asks for
        // confirmation before it navigates.
        shadowOf(edit).clickMenuItem(android.R.id.home);
        AlertDialog unsaved = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(StringUtil.getString(R.string.unsavedchanges_confirmation_message), shadowOf(unsaved).getMessage().toString());
        Settings.getCurrentInstance().setSimulatedNetworkDelay(1000);   // the placeholder opens before the page arrives
        unsaved.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The top command first opens a placeholder page at once; that placeholder then opens the
        // real home page once it arrives.
        ViewActivity springboard = TestSupport.nextActivity(edit, ViewActivity.class);   // the top command's target, at once
        ViewActivity top = TestSupport.nextActivity(springboard, ViewActivity.class);
        assertEquals("Sales", top.getActionBar().getTitle());
        // Top clears the history, so the edit page, the old home page and the placeholder must all
        // finish.
        TestSupport.waitFor(() -> edit.isFinishing() && home.isFinishing() && springboard.isFinishing());
    }

    /** The page that arrives for a placeholder takes its place, so Back on it returns to the page before. */
    @Test
    public void aPageOpenedPastAPlaceholderTakesItsPlaceInTheHistory() {
        ViewActivity home = JobSupport.home(server.get());
        Settings.getCurrentInstance().setSimulatedNetworkDelay(1000);   // the placeholder opens before the page arrives
        // With the delay set, invoking the command opens the placeholder first and the map page
        // later.
        TestSupport.command(home.getComponent(), "Home:Map").invoke();
        ViewActivity placeholder = TestSupport.nextActivity(home, ViewActivity.class);
        ViewActivity map = TestSupport.nextActivity(placeholder, ViewActivity.class);
        assertEquals("Accounts nearby", map.getActionBar().getTitle());
        // The map page replaces the placeholder and does not stack above it.
        assertTrue(placeholder.isFinishing());
        map.onBackPressed();
        TestSupport.waitFor(() -> map.isFinishing());
        // Home is still open, so Back on the map returns there.
        assertFalse(home.isFinishing());
    }

    /** Back past the history loads home in the place of the page it was pressed on, so Back on home leaves the app. */
    @Test
    public void backPastTheHistoryLoadsHomeInThePlaceOfThePageAndBackOnHomeLeaves() {
        // Builds a history of home, list, account and contact. Back on the contact and then on the
        // account returns to the list.
        ViewActivity list = JobSupport.open(JobSupport.home(server.get()), "Home:Accounts");
        ViewActivity account = JobSupport.open(list, "Account-4:open");
        _back(JobSupport.open(account, "Contact-5:open"));
        _back(account);
        // The list is now the bottom of the history, so Back starts a new home page in its place.
        list.onBackPressed();
        ViewActivity home = TestSupport.nextActivity(list, ViewActivity.class);
        assertEquals("Sales", home.getActionBar().getTitle());
        TestSupport.waitFor(() -> list.isFinishing());
        // The system would destroy the finished list page; Robolectric does not, so the test does
        // it.
        ShadowInstrumentation.getInstrumentation().callActivityOnDestroy(list);
        _back(home);
        // Back on home starts nothing, which means the app leaves.
        assertEquals(null, shadowOf(home).peekNextStartedActivity());
    }

    /** A request that takes longer than 600 ms shows the progress indicator until its page arrives. */
    @Test
    public void theNetworkActivityIndicatorShowsWhileASlowRequestRuns() {
        // 3000 ms is well past the 600 ms threshold, so the indicator has to appear before the
        // page arrives.
        Settings.getCurrentInstance().setSimulatedNetworkDelay(3000);
        SettingsActivity settings = TestSupport.signIn(server.get().getPort(), CrmServer.PASSWORD);
        View progress = settings.findViewById(R.id.progress_bar);
        // The waits run in order: hidden first, then visible while the request runs, then hidden
        // again once the page has arrived.
        TestSupport.waitFor(() -> progress.getVisibility() == View.GONE);
        TestSupport.waitFor(() -> progress.getVisibility() == View.VISIBLE);
        TestSupport.nextActivity(settings, ViewActivity.class);
        TestSupport.waitFor(() -> progress.getVisibility() == View.GONE);
    }

    /** The state ViewActivity saves brings the page back through MainActivity once the process is gone. */
    @Test
    public void aPageIsRebuiltFromItsSavedStateAfterTheProcessIsKilled() throws Exception {
        ViewActivity home = JobSupport.home(server.get());
        ViewActivity preferences = _open(home, "Home:Preferences");
        // Saves the state and sends it through a Parcel, as the system does across process death,
        // so only what survives marshalling gets back to the page.
        Bundle saved = new Bundle();
        preferences.onSaveInstanceState(saved);
        Parcel parcel = Parcel.obtain();
        saved.writeToParcel(parcel, 0);
        server.get().stop();

        // Rewinds the Parcel so the Bundle reads from its start.
        parcel.setDataPosition(0);
        Bundle restored = Bundle.CREATOR.createFromParcel(parcel);
        // Without the app's class loader, the app's own parcelable types in the Bundle could not
        // be unmarshalled.
        restored.setClassLoader(ViewActivity.class.getClassLoader());
        // Resets the test support state and, by reflection, empties ViewManager's static
        // _viewActivityContextRelay map, because a new process would start with both empty.
        TestSupport.reset();
        Field relay = ViewManager.class.getDeclaredField("_viewActivityContextRelay");
        relay.setAccessible(true);
        ((Map<?, ?>) relay.get(null)).clear();
        // Only create runs, with the old intent and the restored Bundle, as the system does when
        // it recreates the page.
        ViewActivity killed = Robolectric.buildActivity(ViewActivity.class, preferences.getIntent()).create(restored).get();
        // The recreated page hands over to MainActivity, which opens the rebuilt page.
        MainActivity main = TestSupport.startedActivity(killed, MainActivity.class);
        ViewActivity rebuilt = TestSupport.nextActivity(main, ViewActivity.class);
        assertEquals("Preferences", rebuilt.getActionBar().getTitle());
    }

    private static ViewActivity _open(ViewActivity from, String commandId) {
        return _start(from, commandId).get();
    }

    /**
     * Invokes the command on the page, waits until it starts an activity, and builds and sets up
     * that activity with a controller. getNextStartedActivity consumes the intent, while
     * peekNextStartedActivity only looks.
     */
    private static ActivityController<ViewActivity> _start(ViewActivity from, String commandId) {
        TestSupport.command(from.getComponent(), commandId).invoke();
        TestSupport.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return Robolectric.buildActivity(ViewActivity.class, shadowOf(from).getNextStartedActivity()).setup();
    }

    /** Presses Back on this page and destroys it once it finishes, as the system does. */
    private static void _back(ViewActivity page) {
        page.onBackPressed();
        TestSupport.waitFor(() -> page.isFinishing());
        ShadowInstrumentation.getInstrumentation().callActivityOnDestroy(page);
    }

    private static boolean _hasUp(ViewActivity activity) {
        // The options menu is requested before the flags are read; only the action bar's display
        // options decide the result.
        shadowOf(activity).getOptionsMenu();
        // True when the DISPLAY_HOME_AS_UP bit is set in the action bar's options.
        return (activity.getActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0;
    }
}
