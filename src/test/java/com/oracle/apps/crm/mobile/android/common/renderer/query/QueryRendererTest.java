/*
 * Exercises three search surfaces on list pages: the simple search box, the full query screen
 * opened from a search page, and the quick query bar on the contacts page. Each test types or
 * picks values, triggers Search or Reset, and reads the texts of the activity that the server's
 * answer produces. The query screen's menu is driven by filling its options menu by hand in
 * _tapMenuItem. The tree walkers _all and _firstOf find editors and spinners inside the rendered
 * criteria without using their ids.
 */
package com.oracle.apps.crm.mobile.android.common.renderer.query;

import static com.oracle.apps.crm.mobile.android.JobSupport.texts;
import static com.oracle.apps.crm.mobile.android.JobSupport.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Spinner;
import com.oracle.apps.crm.mobile.android.JobSupport;
import com.oracle.apps.crm.mobile.android.ServerRule;
import com.oracle.apps.crm.mobile.android.TestSupport;
import com.oracle.apps.crm.mobile.android.common.application.view.ViewActivity;
import com.oracle.apps.crmod.mobile.android.R;
import java.util.List;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QueryRendererTest {

    @Rule
    public final ServerRule server = new ServerRule();
    /**
     * The home activity that every test starts from, loaded fresh from the test server before each
     * test.
     */
    private ViewActivity _home;

    @Before
    public void setUp() throws Exception {
        _home = JobSupport.home(server.get());
    }

    /** After a search (MainPathTest covers the search itself) the box's close button posts the reset: all rows are back. */
    @Test
    public void theSimpleSearchBoxsCloseButtonResetsTheList() {
        ViewActivity list = JobSupport.open(_home, "Home:Accounts");
        EditText box = list.findViewById(R.id.search_text);
        box.setText("blue");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ViewActivity found = TestSupport.nextActivity(list, ViewActivity.class);
        // Checks that the search narrowed the list before the reset is tested; without this, the
        // later containsAll would pass even if the search had done nothing.
        assertFalse(texts(found).contains("Acme Corp"));

        // Closing the box starts a new activity rather than refreshing found, so the following
        // assertion reads nextActivity.
        found.findViewById(R.id.search_close_btn).performClick();
        assertTrue(texts(TestSupport.nextActivity(found, ViewActivity.class)).containsAll(List.of("Acme Corp", "Bluebird Finance")));
    }

    /** The full query screen: a saved search, a criterion's operator and value, the conjunction, then Search. */
    @Test
    public void theQueryScreenPostsSavedSearchOperatorValueAndConjunction() {
        ViewActivity search = JobSupport.open(_home, "Home:Search");
        search.findViewById(R.id.search_selection).performClick();
        // The query screen is started from search and read with startedActivity, while search
        // results later come back as the nextActivity of search.
        QueryActivity query = TestSupport.startedActivity(search, QueryActivity.class);
        assertTrue(texts(query.getWindow().getDecorView()).containsAll(List.of("Name", "City", "Industry", "Annual revenue")));

        // The action bar's custom view is the saved-search picker, whose popup is answered by
        // pickPopupItem.
        query.getActionBar().getCustomView().performClick();
        JobSupport.pickPopupItem("Customers");
        // Tapping the first criterion's operator text opens a popup that lists the allowed
        // operators, asserted in order.
        withText(query.findViewById(R.id.activity_query_content_view), "Contains").performClick();
        assertEquals(List.of("Contains", "Starts with", "Equals"), JobSupport.popupTitles());
        JobSupport.pickPopupItem("Starts with");
        // Collects every EditText in depth-first order, so index 0 is the first criterion's value
        // (Name) and index 1 is the second's (City).
        List<View> values = _all(query.findViewById(R.id.activity_query_content_view), EditText.class, new java.util.ArrayList<>());
        ((EditText) values.get(0)).setText("b");
        ((EditText) values.get(1)).setText("york");
        Spinner conjunction = (Spinner) _firstOf(query.findViewById(R.id.conjunction_value), Spinner.class);
        // Index 1 is the conjunction's second choice, which the criteria text asserted below shows
        // as OR.
        conjunction.setSelection(1);
        // Idles the main looper so the spinner's selection callback runs before the search is
        // posted.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // In these tests, menu id 1 triggers Search and id 0 triggers Reset.
        _tapMenuItem(query, 1);

        // customers whose name starts with b or whose city has york: not Umbrella (contains b), not Globex (a partner)
        ViewActivity found = TestSupport.nextActivity(search, ViewActivity.class);
        List<String> texts = texts(found);
        assertTrue(texts.toString(), texts.containsAll(List.of("Bluebird Finance", "Fabrikam")));
        assertFalse(texts.contains("Umbrella Health"));
        assertFalse(texts.contains("Globex"));
        // No further activity is queued, so the search produced the results page and no other
        // navigation.
        assertEquals(null, shadowOf(found).peekNextStartedActivity());
        // The results page echoes the posted criteria, joined by the chosen conjunction, and
        // includes the untouched Industry and Active criteria with their values.
        assertTrue(texts.contains("(Name: b*) OR (City: *york*) OR (Industry: Any) OR (Active: False)"));
    }

    /** The query screen's Reset posts the reset: the page comes back without results and the screen stays open. */
    @Test
    public void theQueryScreensResetClearsTheSearch() {
        ViewActivity search = JobSupport.open(_home, "Home:Search");
        search.findViewById(R.id.search_selection).performClick();
        QueryActivity query = TestSupport.startedActivity(search, QueryActivity.class);
        ((EditText) _firstOf(query.findViewById(R.id.activity_query_content_view), EditText.class)).setText("acme");
        _tapMenuItem(query, 1);
        ViewActivity found = TestSupport.nextActivity(search, ViewActivity.class);
        assertTrue(texts(found).contains("Acme Corp"));

        found.findViewById(R.id.search_selection).performClick();
        QueryActivity again = TestSupport.startedActivity(found, QueryActivity.class);
        // Reset is checked both ways: the search page comes back without the earlier match, and
        // the query screen itself is not finishing.
        _tapMenuItem(again, 0);
        assertFalse(texts(TestSupport.nextActivity(found, ViewActivity.class)).contains("Acme Corp"));
        assertFalse(again.isFinishing());
    }

    /**
     * Builds a RoboMenu, lets the activity fill it through onCreateOptionsMenu, and clicks the
     * item whose id equals id, which runs the activity's menu handling as a real tap would.
     */
    private static void _tapMenuItem(QueryActivity query, int id) {
        Menu menu = new org.robolectric.fakes.RoboMenu(query);
        query.onCreateOptionsMenu(menu);
        ((org.robolectric.fakes.RoboMenuItem) menu.findItem(id)).click();
    }

    /** The quick query: a criteria item, a saved search and the typed value are posted together; its close button resets. */
    @Test
    public void theQuickQueryPostsItsCriteriaItemSavedSearchAndValue() {
        ViewActivity contacts = JobSupport.open(_home, "Home:Contacts");
        Menu menu = shadowOf(contacts).getOptionsMenu();
        // The first options menu item shows the quick query bar, and only after that is its
        // criteria selector visible.
        shadowOf(contacts).clickMenuItem(menu.getItem(0).getItemId());
        assertEquals(View.VISIBLE, contacts.findViewById(R.id.criteria_selection).getVisibility());

        contacts.findViewById(R.id.criteria_selection).performClick();
        // The criteria popup lists the searchable fields in this order.
        assertEquals(List.of("Name", "Title", "Email", "Account"), JobSupport.popupTitles());
        JobSupport.pickPopupItem("Account");
        contacts.findViewById(R.id.saved_search).performClick();
        JobSupport.pickPopupItem("Key contacts");
        EditText box = contacts.findViewById(R.id.search_text);
        box.setText("acme");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        ViewActivity found = TestSupport.nextActivity(contacts, ViewActivity.class);
        assertTrue(texts(found).containsAll(List.of("Alice Smith", "Bob Jones")));
        // With Account as the criteria item and "acme" typed, only contacts matching that account
        // remain.
        assertFalse(texts(found).contains("Carol White"));

        found.findViewById(R.id.search_close_btn).performClick();
        assertTrue(texts(TestSupport.nextActivity(found, ViewActivity.class)).contains("Carol White"));
    }

    /**
     * Collects every view of the given type in a depth-first, pre-order walk, appending to found
     * and returning it; a view that is not a ViewGroup ends its branch.
     */
    private static List<View> _all(View view, Class<?> type, List<View> found) {
        if (type.isInstance(view)) {
            found.add(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            _all(((ViewGroup) view).getChildAt(i), type, found);
        }
        return found;
    }

    /**
     * Returns the first view of the given type in the same depth-first, pre-order walk, or null
     * when the subtree has none.
     */
    private static View _firstOf(View view, Class<?> type) {
        if (type.isInstance(view)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = _firstOf(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
