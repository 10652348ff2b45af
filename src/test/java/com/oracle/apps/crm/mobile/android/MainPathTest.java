package com.oracle.apps.crm.mobile.android;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import com.oracle.apps.crm.mobile.android.common.application.SettingsActivity;
import com.oracle.apps.crm.mobile.android.common.application.view.ViewActivity;
import com.oracle.apps.crm.mobile.android.core.util.StringUtil;
import crmserver.CrmServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainPathTest {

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

    @Test
    public void signInWithTheRightPasswordReachesHome() {
        SettingsActivity settings = TestSupport.signIn(_server.getPort(), CrmServer.PASSWORD);
        ViewActivity home = TestSupport.nextActivity(settings, ViewActivity.class);
        assertEquals("Sales", home.getActionBar().getTitle());
    }

    @Test
    public void aWrongPasswordGivesTheAuthenticationFailureMessage() {
        TestSupport.signIn(_server.getPort(), "wrong");
        TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(StringUtil.getString("authentication_failure_alert_title"),
                org.robolectric.Shadows.shadowOf(dialog).getTitle().toString());
    }
}
