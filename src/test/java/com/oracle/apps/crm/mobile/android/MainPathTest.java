/*
 * Drives the real activities end to end against a CRM server that ServerRule starts on a loopback
 * port for each test: signing in, opening the Accounts list and a record, editing and saving a
 * field, and searching. The helpers act like a user. _tap finds a shown TextView by its text and
 * clicks its row or clickable ancestor. _menu invokes an options-menu item by its title. After
 * each step, TestSupport.nextActivity waits for the activity the app starts next and builds it.
 * Names such as "Acme Corp" and the phone numbers are data the server returns.
 */
package com.oracle.apps.crm.mobile.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import com.android.internal.view.menu.MenuItemImpl;
import com.oracle.apps.crm.mobile.android.common.application.SettingsActivity;
import com.oracle.apps.crm.mobile.android.common.application.view.ViewActivity;
import com.oracle.apps.crm.mobile.android.core.util.StringUtil;
import com.oracle.apps.crmod.mobile.android.R;
import crmserver.CrmServer;
import java.util.ArrayList;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xxhdpi")
public class MainPathTest {

    /**
     * A fresh rule for each test resets the singletons and starts a new server before the test,
     * and stops it afterwards.
     */
    @Rule
    public final ServerRule server = new ServerRule();

    @Test
    public void signInWithTheRightPasswordReachesHome() {
        // signIn sends the server's port through the settings link, so every request in this test
        // goes to this server.
        SettingsActivity settings = TestSupport.signIn(server.get().getPort(), CrmServer.PASSWORD);
        ViewActivity home = TestSupport.nextActivity(settings, ViewActivity.class);
        assertEquals("Sales", home.getActionBar().getTitle());
    }

    @Test
    public void aWrongPasswordGivesTheAuthenticationFailureMessage() {
        TestSupport.signIn(server.get().getPort(), "wrong");
        // The failure comes back from background work, so the main looper is idled until some
        // dialog exists.
        TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The title is compared with the string resource, not with fixed wording.
        assertEquals(StringUtil.getString("authentication_failure_alert_title"),
                org.robolectric.Shadows.shadowOf(dialog).getTitle().toString());
    }

    @Test
    public void openTheAccountsListAndARecord() {
        ViewActivity list = _openAccounts();
        assertEquals("Accounts", list.getActionBar().getTitle());
        assertTrue(JobSupport.texts(list).containsAll(List.of("Acme Corp", "Bluebird Finance", "Cedar Labs")));
        ViewActivity record = _tap(list, "Acme Corp");
        assertEquals("Acme Corp", record.getActionBar().getTitle());
        assertTrue(JobSupport.texts(record).contains("+1 415 555 0101"));
    }

    @Test
    public void anEditedFieldIsSavedAndShownInThePageThatComesBack() {
        ViewActivity record = _tap(_openAccounts(), "Acme Corp");
        // Edit opens the editable form in a new ViewActivity, which the next line waits for.
        _menu(record, "Edit");
        ViewActivity edit = TestSupport.nextActivity(record, ViewActivity.class);
        // Finds the EditText that now shows the stored number and types the new one in its place.
        _find(edit.getWindow().getDecorView(), EditText.class, "+1 415 555 0101").setText("+1 415 555 0199");
        _menu(edit, "Save");
        ViewActivity saved = TestSupport.nextActivity(edit, ViewActivity.class);
        assertEquals("Account", saved.getActionBar().getSubtitle());
        assertTrue(JobSupport.texts(saved).contains("+1 415 555 0199"));
        // The old number's absence shows it was replaced, not added beside the new one.
        assertFalse(JobSupport.texts(saved).contains("+1 415 555 0101"));
    }

    @Test
    public void aSearchShowsOnlyTheMatchingRows() {
        ViewActivity list = _openAccounts();
        _menu(list, "Search");
        EditText search = list.findViewById(R.id.search_text);
        // "so" appears, ignoring case, in both names expected below and in neither of the excluded
        // ones.
        search.setText("so");
        // Fires the same editor action as the keyboard's search key.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        List<String> texts = JobSupport.texts(TestSupport.nextActivity(list, ViewActivity.class));
        assertTrue(texts.containsAll(List.of("Contoso Energy", "Summit Software")));
        assertFalse(texts.contains("Acme Corp") || texts.contains("Globex"));
    }

    private ViewActivity _openAccounts() {
        ViewActivity home = JobSupport.home(server.get());
        return _tap(home, "Accounts");
    }

    /** Taps the row or cell that shows this text the way a finger does, and returns the page that opens. */
    private static ViewActivity _tap(ViewActivity page, String text) {
        // Searches only the page's content view, so the action bar, whose title can show the same
        // text, is never matched.
        View view = _find(page.findViewById(R.id.activity_view_content_view), TextView.class, text);
        // Climbs from the TextView until its parent is a list or grid, or until it reaches a
        // clickable view.
        while (!(view.getParent() instanceof AdapterView) && !view.isClickable()) {
            view = (View) view.getParent();
        }
        if (view.getParent() instanceof AdapterView) {
            AdapterView<?> grid = (AdapterView<?>) view.getParent();
            // Goes through the AdapterView's item-click listener, as a tap on a row does, at the
            // row's position and with id 0.
            grid.performItemClick(view, grid.getPositionForView(view), 0);
        } else {
            // Coordinates are relative to the view, so a down and an up at its centre make a tap
            // inside it.
            float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        }
        return TestSupport.nextActivity(page, ViewActivity.class);
    }

    /** Picks the options-menu item with this title. */
    private static void _menu(ViewActivity page, String title) {
        Menu menu = shadowOf(page).getOptionsMenu();
        for (int i = 0; i < menu.size(); i++) {
            // contentEquals compares the String with the CharSequence title. The loop does not
            // stop at a match, so every item with this title is invoked.
            if (title.contentEquals(menu.getItem(i).getTitle())) {
                ((MenuItemImpl) menu.getItem(i)).invoke();
            }
        }
    }

    /** The shown view of this type with this text. */
    private static <T extends TextView> T _find(View root, Class<T> type, String text) {
        List<T> views = new ArrayList<>();
        // collect skips hidden views together with their subtrees, so only shown views can match.
        TestSupport.collect(root, type, views);
        for (T view : views) {
            // Needs an exact match of the whole text; the first match in depth-first order wins.
            if (text.equals(view.getText().toString())) {
                return view;
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " shows " + text);
    }
}
