/*
 * Robolectric tests drive SettingsActivity as MainActivity launches it, covering the first-start
 * EULA gate, declining it, the background update check, the save-password box and the About
 * dialog. Each test first writes what it needs into the Settings and CredentialManager singletons,
 * then builds MainActivity and picks up the started SettingsActivity through
 * TestSupport.startedActivity. Only after that does it click views and check results. Dialogs and
 * fragments appear through posted work, so a test idles the main looper before it looks for them.
 */
package com.oracle.apps.crm.mobile.android.common.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.PopupMenu;
import android.widget.TextView;
import com.oracle.apps.crm.mobile.android.MainActivity;
import com.oracle.apps.crm.mobile.android.TestSupport;
import com.oracle.apps.crm.mobile.android.core.net.authentication.CredentialManager;
import com.oracle.apps.crmod.mobile.android.R;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPopupMenu;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    /**
     * The views of the sign-in form; a test counts the form as showing only when every one of
     * these ids is found.
     */
    private static final int[] SIGN_IN_FORM = {R.id.host, R.id.username, R.id.password, R.id.signin};

    @Before
    public void setUp() {
        // Runs before every test, because these tests store EULA acceptance and credentials in
        // process-wide singletons that the next test must not inherit.
        TestSupport.reset();
    }

    @Test
    public void firstStartShowsTheEulaAndAgreeingShowsTheSignInFormFromThenOn() throws Exception {
        // setup() takes MainActivity through create, start and resume, and the next line collects
        // the SettingsActivity it launched.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        SettingsActivity settings = TestSupport.startedActivity(main, SettingsActivity.class);
        WebView eula = settings.findViewById(R.id.eula);
        String eulaUrl = shadowOf(eula).getLastLoadedUrl();
        settings.getAssets().open(eulaUrl.substring("file:///android_asset/".length())).close();
        assertNull(settings.findViewById(R.id.username));

        // Agreeing swaps the EULA for the form inside the same activity, with no new start.
        settings.findViewById(R.id.agree).performClick();
        for (int id : SIGN_IN_FORM) {
            assertNotNull(settings.findViewById(id));
        }

        // A second, fresh start checks that the acceptance was stored: the new instance becomes
        // the current one and skips the EULA.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settings = TestSupport.startedActivity(main, SettingsActivity.class);
        assertSame(settings, SettingsActivity.getCurrentInstance());
        assertNull(settings.findViewById(R.id.eula));
        for (int id : SIGN_IN_FORM) {
            assertNotNull(settings.findViewById(id));
        }
    }

    @Test
    public void decliningTheEulaClosesTheAppAndTheEulaIsShownAgainNextStart() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        SettingsActivity settings = TestSupport.startedActivity(main, SettingsActivity.class);
        settings.findViewById(R.id.disagree).performClick();
        // Declining raises a dialog, and its neutral button confirms. Idling lets the posted
        // finish run before isFinishing() is checked.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(settings.isFinishing());
        // Declining must not record acceptance; otherwise the restart below would skip the EULA.
        assertFalse(Settings.getCurrentInstance().getHasAcceptedEULA());

        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNotNull(TestSupport.startedActivity(main, SettingsActivity.class).findViewById(R.id.eula));
    }

    /** The store is behind a proxy that holds the request: the sign-in form comes up before it answers, and when it fails, no prompt. */
    @Test
    public void theUpdateCheckDoesNotHoldUpTheStartAndFailsQuietly() throws Exception {
        // The single-thread executor replaces Robolectric's paused AsyncTask executor, so the
        // update check runs on a real thread and can block on the proxy while the main thread goes
        // on.
        ExecutorService background = Executors.newSingleThreadExecutor();
        ShadowPausedAsyncTask.overrideExecutor(background);
        CountDownLatch formUp = new CountDownLatch(1);
        AtomicBoolean answered = new AtomicBoolean();
        // Port 0 picks a free port, the backlog is one connection, and the socket is bound to
        // loopback only.
        try (ServerSocket proxy = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // The fake proxy accepts the one request and holds it open until the form is up, or
            // for at most 20 s. It then closes the request without a reply, so the check fails.
            new Thread(() -> {
                try (java.net.Socket request = proxy.accept()) {
                    formUp.await(20, TimeUnit.SECONDS);
                } catch (Exception e) {
                    // the request is dropped either way
                }
                answered.set(true);
            }).start();
            // These JVM properties send the app's HTTPS connections to the local socket.
            System.setProperty("https.proxyHost", "localhost");
            System.setProperty("https.proxyPort", String.valueOf(proxy.getLocalPort()));
            // Skips the EULA so that the start goes straight to the sign-in form.
            Settings.getCurrentInstance().setHasAcceptedEULA(true);
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            SettingsActivity settings = TestSupport.startedActivity(main, SettingsActivity.class);
            assertNotNull(settings.findViewById(R.id.signin));
            // The form is up while the proxy still holds the request, so the start did not wait
            // for the check.
            assertFalse(answered.get());

            // Releasing the proxy lets the check fail. Shutting the executor down and awaiting it
            // waits for that task to end, and idling the looper runs whatever it posted back,
            // before the test checks that no dialog appeared.
            formUp.countDown();
            background.shutdown();
            assertTrue(background.awaitTermination(20, TimeUnit.SECONDS));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
        } finally {
            // Cleared in finally so that later tests in the same JVM do not route HTTPS through a
            // closed port.
            System.clearProperty("https.proxyHost");
            System.clearProperty("https.proxyPort");
        }
    }

    /** Unchecking save-password on the sign-in form keeps the user name and drops the password. */
    @Test
    public void uncheckingSavePasswordKeepsTheUserNameAndDropsThePassword() {
        Settings.getCurrentInstance().setHasAcceptedEULA(true);
        Settings.getCurrentInstance().setSavePassword(true);
        CredentialManager.getCurrentInstance().setCredential("demo", "demo1234");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        SettingsActivity settings = TestSupport.startedActivity(main, SettingsActivity.class);
        ((CheckBox) settings.findViewById(R.id.save_password)).setChecked(false);
        assertEquals("demo", CredentialManager.getCurrentInstance().getUserName());
        assertEquals("", CredentialManager.getCurrentInstance().getPassword());
    }

    @Test
    public void aboutShowsTheVersionAndOpensTheLegalTermsAndThePrivacyPolicy() {
        Settings.getCurrentInstance().setHasAcceptedEULA(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        SettingsActivity settings = TestSupport.startedActivity(main, SettingsActivity.class);
        settings.findViewById(R.id.more).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // The popup's listener is called directly with the About item, as if the user had chosen
        // it; idling then commits the dialog fragment's transaction.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.menu_about));
        shadowOf(Looper.getMainLooper()).idle();

        DialogFragment about = (DialogFragment) settings.getFragmentManager().findFragmentByTag("AboutDialog");
        assertTrue(((TextView) about.getView().findViewById(R.id.version)).getText().toString().startsWith("Version 1.4"));
        about.getView().findViewById(R.id.legal_terms).performClick();
        // getNextStartedActivity consumes the queued Intent, so the next check sees only the
        // privacy-policy start.
        assertEquals(Settings.getCurrentInstance().getLegalTermsUrl(), shadowOf(settings).getNextStartedActivity().getDataString());
        about.getView().findViewById(R.id.privacy_policy).performClick();
        assertEquals(Settings.getCurrentInstance().getPrivacyPolicyUrl(), shadowOf(settings).getNextStartedActivity().getDataString());
    }
}
