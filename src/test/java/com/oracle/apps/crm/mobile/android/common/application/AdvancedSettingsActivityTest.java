/*
 * Checks AdvancedSettingsActivity against the shared Settings. The host, port and suffix fields
 * show the stored values and write edits back. The SSL checkbox and the full-URL field rewrite
 * each other and the URL parts, and the clear buttons empty their fields. The menu switches SSO
 * and, after a confirmation, clears the offline cache. Reset singletons make Settings start at
 * localhost, 8080 and "/crm/".
 */
package com.oracle.apps.crm.mobile.android.common.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.Menu;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import com.android.internal.view.menu.MenuBuilder;
import com.oracle.apps.crm.mobile.android.core.application.LocalStorage;
import com.oracle.apps.crm.mobile.android.core.component.Data;
import java.util.HashMap;
import java.util.Map;
import com.oracle.apps.crm.mobile.android.TestSupport;
import com.oracle.apps.crmod.mobile.android.R;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AdvancedSettingsActivityTest {

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    @Test
    public void showsHostPortAndSuffixAndStoresWhatIsTypedWhenEditingEnds() {
        // The controller is kept so the activity can be paused later.
        ActivityController<AdvancedSettingsActivity> controller = Robolectric.buildActivity(AdvancedSettingsActivity.class).setup();
        AdvancedSettingsActivity activity = controller.get();
        EditText host = activity.findViewById(R.id.host);
        EditText port = activity.findViewById(R.id.port);
        EditText suffix = activity.findViewById(R.id.suffix);
        assertEquals("localhost", host.getText().toString());
        assertEquals("8080", port.getText().toString());
        assertEquals("/crm/", suffix.getText().toString());

        // Each field gets focus before text is typed, and focusing the next field ends editing of
        // the previous one, as a user moving between fields would.
        host.requestFocus();
        host.setText("crm.localhost");
        port.requestFocus();
        port.setText("9123");
        suffix.requestFocus();
        suffix.setText("/crmod/");
        // Pausing ends editing of the suffix field, which never loses focus otherwise.
        controller.pause();

        Settings settings = Settings.getCurrentInstance();
        assertEquals("crm.localhost", settings.getHost());
        assertEquals(9123, settings.getPort());
        assertEquals("/crmod/", settings.getSuffix());
        // The URL is assembled from the parts: scheme, host, port and suffix.
        assertEquals("http://crm.localhost:9123/crmod/", settings.getUrl());
    }

    @Test
    public void theSslSwitchAndTheFullUrlRewriteTheUrlPartsAndClearButtonsEmptyTheirField() {
        AdvancedSettingsActivity activity = Robolectric.buildActivity(AdvancedSettingsActivity.class).setup().get();
        EditText host = activity.findViewById(R.id.host);
        EditText url = activity.findViewById(R.id.url);
        CheckBox ssl = activity.findViewById(R.id.usessl);
        // Checking SSL switches the scheme to https in Settings and in the URL field at once.
        ssl.performClick();
        assertEquals("https://localhost:8080/crm/", Settings.getCurrentInstance().getUrl());
        assertEquals("https://localhost:8080/crm/", url.getText().toString());

        url.requestFocus();
        url.setText("http://crm.localhost:9000/od/");
        // Moving focus away from the URL field parses it: host crm.localhost, port 9000, suffix
        // "/od/", and the http scheme unchecks SSL.
        host.requestFocus();
        assertEquals("crm.localhost", host.getText().toString());
        assertEquals("9000", ((EditText) activity.findViewById(R.id.port)).getText().toString());
        assertEquals("/od/", ((EditText) activity.findViewById(R.id.suffix)).getText().toString());
        assertFalse(ssl.isChecked());

        View hostClear = activity.findViewById(R.id.host_close_btn);
        // The host field has focus and text here, so its clear button shows.
        assertEquals(View.VISIBLE, hostClear.getVisibility());
        hostClear.performClick();
        assertEquals("", host.getText().toString());
        assertEquals("", Settings.getCurrentInstance().getHost());
        url.requestFocus();
        View urlClear = activity.findViewById(R.id.url_close_btn);
        assertEquals(View.VISIBLE, urlClear.getVisibility());
        urlClear.performClick();
        // an empty field is no URL, so leaving it keeps (and shows again) the one stored
        assertEquals("http://:9000/od/", url.getText().toString());
        // After the click the clear button is gone, although the field shows text again.
        assertEquals(View.GONE, urlClear.getVisibility());
    }

    @Test
    public void theMenuSwitchesSingleSignOnAndClearsTheOfflineCache() {
        Settings.getCurrentInstance().setAllowOffline(true);
        Settings.getCurrentInstance().setInAppStorageEncrypted(true);
        Map<String, Object> page = new HashMap<String, Object>();
        page.put("type", "pageList");
        LocalStorage.getCurrentInstance().storeData(new Data(page), "application://home");
        Settings.getCurrentInstance().setInAppOfflineMode(true);
        assertTrue(LocalStorage.getCurrentInstance().isDataAvailable("application://home"));
        AdvancedSettingsActivity activity = Robolectric.buildActivity(AdvancedSettingsActivity.class).setup().get();
        // The menu is built directly and filled by onCreateOptionsMenu, so items can be performed
        // without an action bar.
        MenuBuilder menu = new MenuBuilder(activity);
        activity.onCreateOptionsMenu(menu);

        menu.performItemAction(_item(menu, R.string.settings_sso), 0);
        assertTrue(Settings.getCurrentInstance().getUseSSO());
        // The same item toggles, first on, then off.
        menu.performItemAction(_item(menu, R.string.settings_sso), 0);
        assertFalse(Settings.getCurrentInstance().getUseSSO());

        menu.performItemAction(_item(menu, R.string.offline_clearcache), 0);
        // Clearing waits for the confirmation dialog's positive button.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Work posted to the main looper by the clearing is run before the checks.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(LocalStorage.getCurrentInstance().isDataAvailable("application://home"));
        // Clearing the cache also turns offline mode off.
        assertFalse(Settings.getCurrentInstance().getInAppOfflineMode());
    }

    /**
     * Matches by the title resolved from the string resource, and returns the first item whose
     * title matches. On a miss the error shows the numeric resource id.
     */
    private static android.view.MenuItem _item(Menu menu, int title) {
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getTitle().toString().equals(org.robolectric.RuntimeEnvironment.getApplication().getString(title))) {
                return menu.getItem(i);
            }
        }
        throw new AssertionError("no menu item " + title);
    }
}
