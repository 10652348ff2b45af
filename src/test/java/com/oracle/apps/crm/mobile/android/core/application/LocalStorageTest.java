/*
 * Checks the local store that keeps pages and the model while the app is online: which page uris
 * are stored, which records and fields reach the Model, how the age, size and cleanup-interval
 * limits prune stored files, and the two clear-cache paths. Each test first visits home and the
 * accounts list through OfflineSupport.homeAfterVisitingAccounts, then reads LocalStorage and
 * Model through their current instances. Stored pages are files under the app's local_storage
 * directory, in the user's directory, in a components folder, and _file builds those paths.
 */
package com.oracle.apps.crm.mobile.android.core.application;

import static com.oracle.apps.crm.mobile.android.core.application.OfflineSupport.homeAfterVisitingAccounts;
import static com.oracle.apps.crm.mobile.android.core.application.OfflineSupport.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.preference.PreferenceManager;
import com.oracle.apps.crm.mobile.android.ServerRule;
import com.oracle.apps.crm.mobile.android.TestSupport;
import com.oracle.apps.crm.mobile.android.common.application.AdvancedSettingsActivity;
import com.oracle.apps.crm.mobile.android.common.application.Settings;
import com.oracle.apps.crm.mobile.android.common.application.view.ViewActivity;
import com.oracle.apps.crm.mobile.android.core.component.Data;
import com.oracle.apps.crm.mobile.android.core.model.Entity;
import com.oracle.apps.crm.mobile.android.core.model.Model;
import com.oracle.apps.crm.mobile.android.core.model.ModelDatabase;
import com.oracle.apps.crm.mobile.android.core.net.authentication.OfflineCredentialManager;
import com.oracle.apps.crm.mobile.android.core.util.StringUtil;
import com.oracle.apps.crmod.mobile.android.R;
import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LocalStorageTest {

    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000, used to back-date files and
     * database rows.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    @Rule
    public final ServerRule server = new ServerRule();

    /** Online, every page with a uri is stored marked offline, and its records, fields and views go into the model. */
    @Test
    public void pagesWithAUriAreStoredAndTheirRecordsAndFieldsGoIntoTheModel() {
        homeAfterVisitingAccounts(server.get());
        LocalStorage storage = LocalStorage.getCurrentInstance();
        assertTrue(storage.isDataAvailable("application://home"));
        assertTrue(storage.isDataAvailable("crm://Account#list"));
        assertTrue(storage.isDataAvailable("crm://Account/5#detail"));
        assertFalse(storage.isDataAvailable("crm://Account/6#detail"));
        // A stored page is Data whose offline value is the string "true" and which has a
        // lastUpdated value.
        Data stored = storage.getData("crm://Account/1#detail");
        assertEquals("true", stored.get("offline", String.class));
        assertNotNull(stored.get("lastUpdated", String.class));

        Model model = Model.getCurrentInstance();
        List<String> accounts = new ArrayList<>();
        for (Entity entity : model.getCollection("crm://Account").getEntities()) {
            accounts.add(entity.getUri());
        }
        // The collection holds one entity per stored account, listed in this order.
        assertEquals(Arrays.asList("crm://Account/1", "crm://Account/2", "crm://Account/3", "crm://Account/4", "crm://Account/5"), accounts);
        assertEquals("Acme Corp", model.getFieldValueForField(model.getField("crm://Account/1/Name")));
        // A record's first view points at the offline: scheme, with the stored page's uri as its
        // uri parameter.
        assertEquals("offline:?uri=crm://Account/1#detail", model.getEntity("crm://Account/1").getViews().get(0).getUrl());
    }

    /** Stored files older than maxAge go, the oldest go while over maxSize, and neither before cleanupInterval has passed. */
    @Test
    public void theAgeSizeAndCleanUpLimitsRemoveWhatTheyShould() throws Exception {
        ViewActivity home = homeAfterVisitingAccounts(server.get());
        Settings settings = Settings.getCurrentInstance();
        // The back-dating below is measured against these settings: 8 days is past the maxAge of
        // 7, while 5 and 6 days are within it.
        assertEquals(7, settings.getLocalStorageMaxAge());
        assertEquals(50, settings.getLocalStorageMaxSize());
        assertEquals(60, settings.getLocalStorageCleanupInterval());
        File expired = _file("crm:__Account_1#detail"), recent = _file("crm:__Account_2#detail");
        File big = new File(expired.getParentFile(), "big");
        long now = System.currentTimeMillis();
        expired.setLastModified(now - 8 * DAY);
        recent.setLastModified(now - 5 * DAY);
        ModelDatabase db = new ModelDatabase();
        // The first account's model row is back-dated as well, so the age limit is checked on the
        // database as well as on the files.
        db.getWritableDatabase().execSQL("UPDATE entities SET timestamp = ? WHERE uri = ?", new Object[] {now - 8 * DAY, "crm://Account/1"});

        // A visit made this soon after the home visit leaves everything in place, because the
        // cleanup interval has not passed.
        open(home, "Home:Contacts");
        assertTrue(expired.exists());
        assertNotNull(Model.getCurrentInstance().getEntity("crm://Account/1"));

        // Setting the stored cleanup interval to 0 lets the next page open run the cleanup at
        // once.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putLong("core.application.localstorage.cleanupinterval", 0).commit();
        open(home, "Home:Contacts");
        assertFalse(expired.exists());
        assertTrue(recent.exists());
        assertNull(Model.getCurrentInstance().getEntity("crm://Account/1"));
        assertNotNull(Model.getCurrentInstance().getEntity("crm://Account/2"));

        // A 50 MB file dated six days ago is within maxAge but pushes the total over maxSize. The
        // oldest file goes first, so big (6 days) is removed while recent (5 days) stays.
        try (RandomAccessFile file = new RandomAccessFile(big, "rw")) {
            file.setLength(50L * 1024 * 1024);
        }
        big.setLastModified(now - 6 * DAY);
        open(home, "Home:Contacts");
        assertFalse(big.exists());
        assertTrue(recent.exists());
    }

    /** #{Application.clearCache} (the Preferences page's Clear cache) deletes the stored pages and the model. */
    @Test
    public void theClearCacheCommandDeletesWhatWasStored() {
        ViewActivity preferences = open(homeAfterVisitingAccounts(server.get()), "Home:Preferences");
        // Clear cache is invoked through the command on the Preferences page rather than by a tap
        // on the page.
        TestSupport.command(preferences.getComponent(), "Preferences:clearCache").invoke();
        assertFalse(LocalStorage.getCurrentInstance().isDataAvailable("crm://Account#list"));
        assertNull(Model.getCurrentInstance().getCollection("crm://Account"));
    }

    /** Clear Cache in the advanced settings asks first, then deletes the stored pages and the model. */
    @Test
    public void clearCacheInAdvancedSettingsDeletesWhatWasStored() {
        homeAfterVisitingAccounts(server.get());
        // The advanced settings screen is built on its own, outside the navigation from home.
        AdvancedSettingsActivity advanced = Robolectric.buildActivity(AdvancedSettingsActivity.class).setup().get();
        RoboMenu menu = new RoboMenu(advanced);
        advanced.onCreateOptionsMenu(menu);
        // The clear-cache item is found by its title, because the menu is a RoboMenu that
        // onCreateOptionsMenu fills, not the action bar.
        for (int i = 0; i < menu.size(); i++) {
            if (StringUtil.getString(R.string.offline_clearcache).equals(menu.getItem(i).getTitle().toString())) {
                ((RoboMenuItem) menu.getItem(i)).click();
            }
        }
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(StringUtil.getString(R.string.offline_clearcache_alert_title), shadowOf(dialog).getTitle().toString());
        // Nothing is deleted before the dialog's positive button is pressed.
        assertTrue(LocalStorage.getCurrentInstance().isDataAvailable("crm://Account#list"));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The test waits for the dialog to close before checking that storage and the model are
        // empty.
        TestSupport.waitFor(() -> !dialog.isShowing());
        assertFalse(LocalStorage.getCurrentInstance().isDataAvailable("crm://Account#list"));
        assertNull(Model.getCurrentInstance().getCollection("crm://Account"));
    }

    /**
     * Path of a stored page file: the local_storage directory, then the offline user's directory,
     * then components, then the file name.
     */
    private static File _file(String name) {
        File base = RuntimeEnvironment.getApplication().getDir("local_storage", 0);
        return new File(new File(new File(base, OfflineCredentialManager.getCurrentInstance().getUserDir()), "components"), name);
    }
}
