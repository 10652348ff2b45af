package com.oracle.apps.crm.mobile.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import com.oracle.apps.crm.mobile.android.common.application.Settings;
import com.oracle.apps.crm.mobile.android.common.application.SettingsActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() {
        // Without fresh singletons, a URL or SSO flag left by an earlier test would break the
        // default URL asserted below.
        TestSupport.reset();
    }

    @Test
    public void startOpensSettingsAndTheLinkPointsTheUrlAtItsHostAndPort() {
        // The default URL, before any link is handled.
        assertEquals("http://localhost:8080/crm/", Settings.getCurrentInstance().getUrl());
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("crmod://settings?host=localhost&port=9123"));
        // setup() takes the activity through create, start and resume, so the link is handled
        // before the started activity is read.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, link).setup().get();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("customURI", false));
        // Only the port changes: 8080 becomes 9123, while the host and "/crm/" stay.
        assertEquals("http://localhost:9123/crm/", Settings.getCurrentInstance().getUrl());

        // a port that is no number leaves the port as it was
        link = new Intent(Intent.ACTION_VIEW, Uri.parse("crmod://settings?host=localhost&port=91x"));
        main = Robolectric.buildActivity(MainActivity.class, link).setup().get();
        assertEquals(SettingsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // The URL still carries 9123 from the first link, though SettingsActivity is started
        // again.
        assertEquals("http://localhost:9123/crm/", Settings.getCurrentInstance().getUrl());
    }

    /** useSSO=true in the link turns Single Sign-On on, so the sign-in screen asks for the company. */
    @Test
    public void theLinkTurnsSingleSignOnOn() {
        // Marks the EULA as accepted before the link is handled, as TestSupport.signIn does.
        Settings.getCurrentInstance().setHasAcceptedEULA(true);
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("crmod://settings?useSSO=true"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, link).setup().get();
        // Builds the SettingsActivity from the intent MainActivity started, and fails if another
        // activity was started.
        SettingsActivity settings = TestSupport.startedActivity(main, SettingsActivity.class);
        assertTrue(Settings.getCurrentInstance().getUseSSO());
        assertNotNull(settings.findViewById(com.oracle.apps.crmod.mobile.android.R.id.company));
    }
}
