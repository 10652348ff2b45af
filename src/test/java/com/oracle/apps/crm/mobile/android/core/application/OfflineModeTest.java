/*
 * Checks working offline from what an online visit stored: the injected Work Offline command, the
 * prompt shown when the server cannot be reached, and switching back with Work Online. Each test
 * first loads home and the accounts list online through OfflineSupport. It then reads the
 * offline-mode flag from Settings and the age banner that OfflineSupport.banner finds on each
 * page. Pages opened offline are compared with what the online visit stored.
 */
package com.oracle.apps.crm.mobile.android.core.application;

import static com.oracle.apps.crm.mobile.android.core.application.OfflineSupport.banner;
import static com.oracle.apps.crm.mobile.android.core.application.OfflineSupport.homeAfterVisitingAccounts;
import static com.oracle.apps.crm.mobile.android.core.application.OfflineSupport.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import com.oracle.apps.crm.mobile.android.ServerRule;
import com.oracle.apps.crm.mobile.android.TestSupport;
import com.oracle.apps.crm.mobile.android.common.application.Settings;
import com.oracle.apps.crm.mobile.android.common.application.view.ViewActivity;
import com.oracle.apps.crm.mobile.android.common.renderer.layout.Pages;
import com.oracle.apps.crm.mobile.android.core.util.StringUtil;
import com.oracle.apps.crmod.mobile.android.R;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class OfflineModeTest {

    @Rule
    public final ServerRule server = new ServerRule();

    /** The injected Work Offline command: home, the list and a record come from storage; a page never stored is refused. */
    @Test
    public void workOfflineOpensStoredPagesWithTheirAgeAndRefusesOthers() {
        // Work Offline is found by its localized command text, and it opens a new home page served
        // from storage.
        ViewActivity home = open(homeAfterVisitingAccounts(server.get()), StringUtil.getString(R.string.offline_workoffline));
        assertTrue(Settings.getCurrentInstance().getInAppOfflineMode());
        // Each stored page shows its age in a banner.
        assertEquals("Updated 1 minute ago", banner(home));

        ViewActivity list = Pages.openFromSpringboard(home, "Accounts");
        assertEquals("Updated 1 minute ago", banner(list));
        // The offline list must show the same accounts that OfflineSupport lists as stored.
        assertEquals(OfflineSupport.STORED_ACCOUNTS, OfflineSupport.accounts(list));

        ViewActivity record = open(list, "AccountList:open");
        assertEquals("Acme Corp", record.getActionBar().getTitle());
        assertEquals("Updated 1 minute ago", banner(record));

        // Contacts has no stored page, so offline the app shows the network-not-reachable alert
        // instead of opening it.
        TestSupport.command(home.getComponent(), "Home:Contacts").invoke();
        // The alert appears asynchronously, so the test polls for it before reading its message.
        TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(StringUtil.getString(R.string.reachability_networknotreachable_alert_message),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    /** Online with the server gone: the app offers to work offline and then opens home from storage. */
    @Test
    public void anUnreachableServerOffersToWorkOfflineAndThenOpensTheStoredHome() {
        ViewActivity home = homeAfterVisitingAccounts(server.get());
        // Stopping the server makes the next online command fail to connect.
        server.get().stop();
        TestSupport.command(home.getComponent(), "Home:Accounts").invoke();
        TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(StringUtil.getString(R.string.reachability_couldnotconnect_alert_title), shadowOf(prompt).getTitle().toString());
        // Accepting the could-not-connect prompt switches on offline mode and opens home from
        // storage.
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        ViewActivity stored = TestSupport.nextActivity(home, ViewActivity.class);
        assertTrue(Settings.getCurrentInstance().getInAppOfflineMode());
        assertEquals("Sales", stored.getActionBar().getTitle());
        assertEquals("Updated 1 minute ago", banner(stored));
    }

    /** Work Online reloads home from the server, without the offline banner, in the offline home's place. */
    @Test
    public void workOnlineLoadsHomeFromTheServerAgain() {
        ViewActivity home = open(homeAfterVisitingAccounts(server.get()), StringUtil.getString(R.string.offline_workoffline));
        // Work Online is also a command on the offline home, found by its localized text.
        ViewActivity online = open(home, StringUtil.getString(R.string.offline_workonline));
        assertEquals(false, Settings.getCurrentInstance().getInAppOfflineMode());
        // A null banner means the page came from the server and not from storage.
        assertNull(banner(online));
        assertEquals("Sales", online.getActionBar().getTitle());
        // The offline home finishes once the online home takes its place, and the finish may come
        // later, so the test polls for it.
        TestSupport.waitFor(() -> home.isFinishing());
    }
}
