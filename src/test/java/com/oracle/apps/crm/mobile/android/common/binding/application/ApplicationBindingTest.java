/*
 * Signs in to the local server, invokes the Application:logOut command on home, and checks that
 * the app's cookie store is empty, that the stored password is an empty string and that the page
 * finishes. It then follows MainActivity to the sign-in screen, which keeps the user name demo and
 * leaves the password field empty.
 */
package com.oracle.apps.crm.mobile.android.common.binding.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import com.oracle.apps.crm.mobile.android.MainActivity;
import com.oracle.apps.crm.mobile.android.JobSupport;
import com.oracle.apps.crm.mobile.android.ServerRule;
import com.oracle.apps.crm.mobile.android.TestSupport;
import com.oracle.apps.crm.mobile.android.common.application.SettingsActivity;
import com.oracle.apps.crm.mobile.android.common.application.view.ViewActivity;
import com.oracle.apps.crm.mobile.android.core.net.authentication.CredentialManager;
import com.oracle.apps.crmod.mobile.android.R;
import java.net.CookieHandler;
import java.net.CookieManager;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ApplicationBindingTest {

    @Rule
    public final ServerRule server = new ServerRule();

    /** Sign out drops the session cookies and the password and brings back the sign-in screen. */
    @Test
    public void logOutEndsTheSessionAndReturnsToTheSignInScreen() {
        ViewActivity home = JobSupport.home(server.get());
        // A signed-in session must hold cookies first; otherwise the emptiness check after logout
        // would prove nothing.
        assertTrue(!((CookieManager) CookieHandler.getDefault()).getCookieStore().getCookies().isEmpty());

        TestSupport.command(home.getComponent(), "Application:logOut").invoke();
        assertTrue(((CookieManager) CookieHandler.getDefault()).getCookieStore().getCookies().isEmpty());
        // The password is cleared to an empty string, and the sign-in field below shows the same.
        assertEquals("", CredentialManager.getCurrentInstance().getPassword());
        assertTrue(home.isFinishing());

        // Logout leads through MainActivity to SettingsActivity.
        MainActivity main = TestSupport.startedActivity(home, MainActivity.class);
        SettingsActivity settings = TestSupport.startedActivity(main, SettingsActivity.class);
        assertEquals("demo", ((EditText) settings.findViewById(R.id.username)).getText().toString());
        assertEquals("", ((EditText) settings.findViewById(R.id.password)).getText().toString());
    }
}
