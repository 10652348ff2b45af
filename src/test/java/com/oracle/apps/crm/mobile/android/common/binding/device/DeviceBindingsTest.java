/*
 * Robolectric tests open pages served by ServerRule, invoke commands bound to Device and check
 * what comes out. Outputs checked are the Intent handed to another app, the location sent to a map
 * search, a preference written to SharedPreferences, social actions turned on by installed
 * packages, and the offer to log a call. Other apps are faked in the shadow PackageManager through
 * _install and _handler. invoke waits until the command has queued an activity start and then
 * consumes that Intent, so several commands can be checked on one page in turn.
 */
package com.oracle.apps.crm.mobile.android.common.binding.device;

import static com.oracle.apps.crm.mobile.android.JobSupport.command;
import static com.oracle.apps.crm.mobile.android.JobSupport.first;
import static com.oracle.apps.crm.mobile.android.JobSupport.home;
import static com.oracle.apps.crm.mobile.android.JobSupport.open;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import com.oracle.apps.crm.mobile.android.ServerRule;
import com.oracle.apps.crm.mobile.android.TestSupport;
import com.oracle.apps.crm.mobile.android.common.application.view.ViewActivity;
import com.oracle.apps.crm.mobile.android.common.renderer.layout.Pages;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/** The Device bindings reached from the commands of served pages; another app's work ends in the Intent it gets. */
@RunWith(RobolectricTestRunner.class)
public class DeviceBindingsTest {

    /**
     * A fresh server for each test; server.get() is the starting point JobSupport.home opens pages
     * from.
     */
    @Rule
    public final ServerRule server = new ServerRule();

    /** Invokes the command and returns the Intent the app starts for another app. */
    static Intent invoke(ViewActivity page, String commandId) {
        command(page, commandId).invoke();
        // The command may start the activity after a delay, so this waits with peek, which leaves
        // the Intent queued, and only then takes it.
        TestSupport.waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
        return shadowOf(page).getNextStartedActivity();
    }

    /** An account's detail page (Acme Corp). */
    private ViewActivity _detail() {
        // Path to the page: home, then the Home:Gallery command, then the Carousel-1:open command.
        return open(home(server.get()), "Home:Gallery", "Carousel-1:open");
    }

    /** With their apps installed the rows show accessory icons (native graphics: an XML drawable decodes as on a device). */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void phoneCallEmailComposeAndShowAddressStartTheirApps() {
        // Registering handlers makes these Intents resolve, which the page needs in order to show
        // the row icons and start the apps.
        _handler(Intent.ACTION_DIAL, "tel:", "com.example.dialer");
        _handler(Intent.ACTION_SENDTO, "mailto:", "com.example.mail");
        _handler(Intent.ACTION_VIEW, "geo:", "com.example.maps");
        ViewActivity detail = _detail();
        Intent dial = invoke(detail, "Phone:call");
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The number goes into the tel: URI as the page holds it, spaces included.
        assertEquals("tel:+1 415 555 0101", dial.getData().toString());

        Intent mail = invoke(detail, "Email:mail");
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // The address is not in the mailto: URI; it travels as a one-element EXTRA_EMAIL array,
        // with the account name as the subject.
        assertEquals("mailto:", mail.getDataString());
        assertArrayEquals(new String[]{"info@acmecorp.example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Acme Corp", mail.getStringExtra(Intent.EXTRA_SUBJECT));

        Intent map = invoke(detail, "Street:map");
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        // The address is percent-encoded into the q parameter, spaces as %20 and the comma as %2C,
        // after 0,0 coordinates.
        assertEquals("geo:0,0?q=100%20Market%20St%2C%20San%20Francisco", map.getData().toString());
    }

    /** The map search posts the location the host reports; the server lists the accounts nearest to it. */
    @Test
    public void theMapSearchSendsTheHostLocation() {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // The provider must be enabled and hold a last known fix; the search reads it instead of
        // waiting for an update.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, _seattle());
        ViewActivity map = Pages.open(home(server.get()), "Home:Map");
        // Map-10 is missing before the search, so finding it afterwards shows that the result came
        // from the posted location.
        assertNull(map.getComponent().findComponentWithId("Map-10:open"));
        command(map, "Map:qs:go").invoke();
        ViewActivity found = Pages.next(map);
        assertNotNull(found.getComponent().findComponentWithId("Map-10:open"));   // Seattle, then Portland, San Francisco...
        assertNull(found.getComponent().findComponentWithId("Map-12:open"));      // not Boston
    }

    /** With no known fix the lookup waits for the host's first update and sends that. */
    @Test
    public void theMapSearchWaitsForTheFirstUpdateWhenNoFixIsKnown() {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Stands in for the device: it polls every 10 ms until the app registers a GPS listener
        // and then delivers a single Seattle fix. It is a daemon so that it cannot keep the JVM
        // alive if no listener ever appears.
        Thread host = new Thread(() -> {
            while (shadowOf(manager).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).isEmpty())
                java.util.concurrent.locks.LockSupport.parkNanos(10_000_000L);
            shadowOf(manager).simulateLocation(_seattle());
        });
        host.setDaemon(true);
        host.start();
        ViewActivity map = Pages.open(home(server.get()), "Home:Map");
        command(map, "Map:qs:go").invoke();
        assertNotNull(Pages.next(map).getComponent().findComponentWithId("Map-10:open"));
    }

    private static Location _seattle() {
        Location seattle = new Location(LocationManager.GPS_PROVIDER);
        seattle.setLatitude(47.61);
        seattle.setLongitude(-122.33);
        // Gives the fix a current timestamp rather than zero.
        seattle.setTime(System.currentTimeMillis());
        return seattle;
    }

    /** A preference input bound to #{Device.settings[...]} stores what the user types, and a later page reads it back. */
    @Test
    public void deviceSettingsAreWrittenAndReadBack() {
        ViewActivity preferences = open(home(server.get()), "Home:Preferences");
        // The radius field is the first EditText found in the page's view tree.
        EditText radius = first(preferences.getWindow().getDecorView(), EditText.class);
        radius.setText("25");
        command(preferences, "Preferences:save").invoke();
        // Device.settings writes the value as a string under the key "Settings.mapRadius" in the
        // default SharedPreferences.
        assertEquals("25", PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getString("Settings.mapRadius", null));
        ViewActivity saved = TestSupport.nextActivity(preferences, ViewActivity.class);
        assertEquals("25", first(saved.getWindow().getDecorView(), EditText.class).getText().toString());
    }

    /** Each social action is enabled only once its app is installed, and then starts that app. */
    @Test
    public void socialActionsNeedTheirAppAndStartIt() {
        ViewActivity detail = _detail();
        String[] ids = {"AccountDetail:Facebook", "AccountDetail:Twitter", "AccountDetail:GooglePlus", "AccountDetail:LinkedIn",
                        "AccountDetail:Conversation"};
        for (String id : ids) {
            // Before any install, each command reports itself disabled; the message names the
            // failing id.
            assertTrue(id, command(detail, id).getDisabled());
        }
        // Facebook and the conversation app also get a URI handler for their schemes, because they
        // are reached by URI. The other three are reached by explicit component class names, so
        // having the package installed is enough.
        _install("com.facebook.katana", "fb");
        _install("com.twitter.android", null);
        _install("com.google.android.apps.plus", null);
        _install("com.linkedin.android", null);
        _install("com.oracle.osn", "osn");
        for (String id : ids) {
            assertFalse(id, command(detail, id).getDisabled());
        }
        assertEquals("fb://feed", invoke(detail, "AccountDetail:Facebook").getDataString());
        assertEquals("com.twitter.android.ProfileActivity", invoke(detail, "AccountDetail:Twitter").getComponent().getClassName());
        assertEquals("com.google.android.apps.plus.phone.UrlGatewayActivity",
                invoke(detail, "AccountDetail:GooglePlus").getComponent().getClassName());
        assertEquals("com.linkedin.android.profile.ViewProfileActivity", invoke(detail, "AccountDetail:LinkedIn").getComponent().getClassName());
        assertEquals("osn://?action=openConversation&conversationId=account-1&conversationType=account&primaryExternalID=crm://Account/1",
                invoke(detail, "AccountDetail:Conversation").getDataString());
    }

    /** A call made through Device.interaction is offered for logging on return and, when accepted, posted with its start time. */
    @Test
    public void aLoggedCallIsOfferedOnReturnAndPostedWithItsStartTime() {
        _handler(Intent.ACTION_DIAL, "tel:", "com.example.dialer");
        ViewActivity detail = _detail();
        // Both the current minute and the next are captured before the call, so the check still
        // passes if the clock crosses a minute boundary while the test runs.
        String[] minutes = {_minute(0), _minute(1)};
        assertEquals("tel:+1 415 555 0101", invoke(detail, "Phone:log").getDataString());
        Instrumentation host = new Instrumentation();
        // A pause and then a resume stand in for leaving for the dialer and coming back; the
        // resume brings up the logging offer.
        host.callActivityOnPause(detail);
        host.callActivityOnResume(detail);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ViewActivity logged = TestSupport.nextActivity(detail, ViewActivity.class);
        assertTrue(_hasText(logged.getWindow().getDecorView(), minutes[0]) || _hasText(logged.getWindow().getDecorView(), minutes[1]));
    }

    private static String _minute(int later) {
        // later shifts the time by whole minutes (1 adds 60000 ms). The pattern gives day, short
        // month name, year and 24-hour time in US English, which the logged page must show as
        // exact text.
        return new SimpleDateFormat("d MMM yyyy, HH:mm", Locale.US).format(new Date(System.currentTimeMillis() + later * 60000L));
    }

    public static boolean _hasText(View view, String text) {
        // Depth-first search for a TextView whose whole text equals text. The loop condition tests
        // for ViewGroup each time, so a view that is not a group checks only itself.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (_hasText(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** Installs a package; with a scheme, its activity views URIs of that scheme. */
    private static void _install(String packageName, String scheme) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        // With a null scheme, the package is installed but nothing resolves a URI to it.
        if (scheme != null) {
            _handler(Intent.ACTION_VIEW, scheme + ":", packageName);
        }
    }

    /** An activity of this package takes the action on this URI. */
    private static void _handler(String action, String uri, String packageName) {
        ResolveInfo handler = new ResolveInfo();
        handler.activityInfo = new ActivityInfo();
        handler.activityInfo.packageName = packageName;
        // The fake activity is named after its package, so "com.example.dialer" yields
        // "com.example.dialer.Main". It is registered only for an Intent with this action and this
        // URI.
        handler.activityInfo.name = packageName + ".Main";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(action, Uri.parse(uri)), handler);
    }
}
