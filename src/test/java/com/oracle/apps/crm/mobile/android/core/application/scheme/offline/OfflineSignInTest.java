/*
 * Runs a sign-in with the server stopped. The account list is first visited online, then the
 * server is stopped. A wrong password brings up a prompt whose positive button leads to an
 * authentication-failure alert. The right password, typed into the same settings screen, opens the
 * home page with its offline banner showing.
 */
package com.oracle.apps.crm.mobile.android.core.application.scheme.offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.EditText;
import com.oracle.apps.crm.mobile.android.ServerRule;
import com.oracle.apps.crm.mobile.android.TestSupport;
import com.oracle.apps.crm.mobile.android.common.application.SettingsActivity;
import com.oracle.apps.crm.mobile.android.common.application.view.ViewActivity;
import com.oracle.apps.crm.mobile.android.core.application.OfflineSupport;
import com.oracle.apps.crm.mobile.android.core.util.StringUtil;
import com.oracle.apps.crmod.mobile.android.R;
import crmserver.CrmServer;
import java.net.URL;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class OfflineSignInTest {

    @Rule
    public final ServerRule server = new ServerRule();

    /** With the server gone, the stored credential check keeps a wrong password out and lets the right one in. */
    @Test
    public void offlineSignInLetsTheRightPasswordInAndKeepsAWrongOneOut() throws Exception {
        OfflineSupport.homeAfterVisitingAccounts(server.get());
        // The offline: scheme must already resolve to OfflineURLConnection, so offline pages can
        // be served before the server goes away.
        assertTrue(new URL("offline:?uri=application://home").openConnection() instanceof OfflineURLConnection);
        server.get().stop();
        TestSupport.reset();

        // The port is read from the stopped server, so this sign-in targets an address that no
        // longer answers.
        SettingsActivity settings = TestSupport.signIn(server.get().getPort(), "wrong");
        // The prompt shows up only after the failed attempt, so the test waits for any alert
        // before reading the latest one.
        TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        // The positive button carries the work-offline text, which is how the test tells this
        // prompt apart from other alerts.
        assertEquals(StringUtil.getString(R.string.offline_workoffline), prompt.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Comparing by identity waits for a new alert; the old prompt stays the latest dialog
        // until the offline check answers.
        TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != prompt);
        assertEquals(StringUtil.getString("authentication_failure_alert_title"),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        ((EditText) settings.findViewById(R.id.password)).setText(CrmServer.PASSWORD);
        // The same settings activity is reused, so the only change between the two attempts is the
        // password.
        settings.findViewById(R.id.signin).performClick();
        ViewActivity home = TestSupport.nextActivity(settings, ViewActivity.class);
        assertEquals("Sales", home.getActionBar().getTitle());
        // banner gives null while the banner is hidden, so a match also proves the page is in
        // offline mode.
        assertEquals("Updated 1 minute ago", OfflineSupport.banner(home));
    }
}
