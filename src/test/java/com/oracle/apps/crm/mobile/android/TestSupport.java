package com.oracle.apps.crm.mobile.android;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;
import com.oracle.apps.crm.mobile.android.common.component.nav.CommandComponent;
import com.oracle.apps.crm.mobile.android.core.component.Component;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;
import org.robolectric.RuntimeEnvironment;

/** Test helpers: fresh process-wide singletons per test, and waiting for background work on the main looper. */
public final class TestSupport {

    /**
     * The names are relative to the app package. A moved or renamed class makes reset() fail with
     * an AssertionError.
     */
    private static final String[] SINGLETONS = {
        "common.application.Settings", "common.application.SettingsActivity",
        "common.application.authenticator.OMMSAuthenticator", "core.model.Model",
        "core.application.LocalStorage", "core.net.NetworkActivityIndicator",
        "core.net.authentication.CredentialManager", "core.net.authentication.OfflineCredentialManager",
        "core.net.authentication.CredentialManagerAccountManagerBackup",
    };

    /** Drops the singletons an earlier test in this JVM left behind and grants the permissions the app asks for. */
    public static void reset() {
        for (String name : SINGLETONS) {
            try {
                Class<?> c = Class.forName("com.oracle.apps.crm.mobile.android." + name);
                for (Field f : c.getDeclaredFields()) {
                    // Only static fields whose type is exactly the class itself are cleared; an
                    // instance held in a field of a supertype stays.
                    if (java.lang.reflect.Modifier.isStatic(f.getModifiers()) && f.getType() == c) {
                        f.setAccessible(true);
                        f.set(null, null);
                    }
                }
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }
        // Granted up front so that checks for these permissions pass without a prompt stopping the
        // test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
    }

    /** Runs the main looper until the condition holds (background tasks post their results there). */
    public static void waitFor(BooleanSupplier condition) {
        // A wall-clock limit of 20 seconds, independent of the looper's clock.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Idling runs what has been posted so far; the sleep gives background threads time to
            // post more.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // One more idle once the condition holds, so tasks posted along with the result have run
        // before the caller looks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the app through its link at the server on this port, accepts the EULA and signs in with this password. */
    public static com.oracle.apps.crm.mobile.android.common.application.SettingsActivity signIn(int port, String password) {
        com.oracle.apps.crm.mobile.android.common.application.Settings.getCurrentInstance().setHasAcceptedEULA(true);
        MainActivity main = org.robolectric.Robolectric.buildActivity(MainActivity.class, new android.content.Intent(
                android.content.Intent.ACTION_VIEW, android.net.Uri.parse("crmod://settings?host=localhost&port=" + port)))
                .setup().get();
        com.oracle.apps.crm.mobile.android.common.application.SettingsActivity settings =
                startedActivity(main, com.oracle.apps.crm.mobile.android.common.application.SettingsActivity.class);
        ((android.widget.EditText) settings.findViewById(com.oracle.apps.crmod.mobile.android.R.id.username)).setText("demo");
        ((android.widget.EditText) settings.findViewById(com.oracle.apps.crmod.mobile.android.R.id.password)).setText(password);
        // The click only starts sign-in. The result comes later, so callers follow with
        // nextActivity or waitFor.
        settings.findViewById(com.oracle.apps.crmod.mobile.android.R.id.signin).performClick();
        return settings;
    }

    /** Waits for the next activity the app starts and builds it. */
    public static <T extends Activity> T nextActivity(Activity from, Class<T> type) {
        // peek, not get, so the intent is still there for startedActivity.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return startedActivity(from, type);
    }

    public static <T extends Activity> T startedActivity(Activity from, Class<T> type) {
        // getNextStartedActivity removes the intent, so each started activity can be taken only
        // once.
        android.content.Intent next = shadowOf(from).getNextStartedActivity();
        // When nothing was started the message says "started null" instead of throwing a
        // NullPointerException.
        if (next == null || !type.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " but started " + next);
        }
        // Building from the recorded intent gives the activity the extras and data the app sent.
        return org.robolectric.Robolectric.buildActivity(type, next).setup().get();
    }

    /** The command with this id or text in the component tree under root (null if none). */
    public static CommandComponent command(Component root, String idOrText) {
        // Depth first, the root before its children; the first command whose ID or text matches
        // wins.
        if (root instanceof CommandComponent && (idOrText.equals(((CommandComponent) root).getID())
                || idOrText.equals(((CommandComponent) root).getText()))) {
            return (CommandComponent) root;
        }
        for (Component child : root.<Component>getChildren()) {
            CommandComponent found = command(child, idOrText);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The shown views of this type under this view, in order. */
    public static <T extends android.view.View> void collect(android.view.View view, Class<T> type, java.util.List<T> found) {
        // A view that is not VISIBLE is skipped together with its whole subtree.
        if (view.getVisibility() != android.view.View.VISIBLE) {
            return;
        }
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collect(((android.view.ViewGroup) view).getChildAt(i), type, found);
            }
        }
    }
}
