/*
 * Drives the list-of-values pages reached from an account's edit form: each test opens a values
 * page from the form, then queries, pages or taps rows, and checks the texts of the page that
 * follows. Each navigation is awaited with TestSupport.nextActivity, so each step reads the
 * activity that the previous one produced. The _tapRow helper turns a row's text into a list
 * position and fires the list's item click, which reaches the renderer without a real touch.
 */
package com.oracle.apps.crm.mobile.android.common.renderer.lov;

import static com.oracle.apps.crm.mobile.android.JobSupport.texts;
import static com.oracle.apps.crm.mobile.android.JobSupport.withText;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import com.oracle.apps.crm.mobile.android.JobSupport;
import com.oracle.apps.crm.mobile.android.ServerRule;
import com.oracle.apps.crm.mobile.android.TestSupport;
import com.oracle.apps.crm.mobile.android.common.application.view.ViewActivity;
import com.oracle.apps.crm.mobile.android.common.component.nav.CommandComponent;
import com.oracle.apps.crmod.mobile.android.R;
import java.util.List;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ListOfValuesRendererTest {

    @Rule
    public final ServerRule server = new ServerRule();
    /**
     * The account edit form, opened fresh before each test through home, then the accounts list,
     * then a record's edit command.
     */
    private ViewActivity _edit;

    @Before
    public void setUp() throws Exception {
        _edit = JobSupport.open(JobSupport.open(JobSupport.home(server.get()), "Home:Accounts"), "Account-1:Edit");
    }

    /** The single-choice values page: its query finds a contact, a tap picks it and Done sets it back into the form. */
    @Test
    public void selectOneQueriesPicksAndSetsTheValueBackIntoTheForm() {
        ViewActivity lov = JobSupport.open(_edit, "AccountEdit:PrimaryContact");
        assertTrue(texts(lov).containsAll(List.of("Alice Smith", "Bob Jones")));
        EditText box = lov.findViewById(R.id.search_text);
        box.setText("judy");
        // Fires the search as the keyboard's search key would; the result arrives as a new
        // activity, not as a refresh of lov.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ViewActivity found = TestSupport.nextActivity(lov, ViewActivity.class);
        assertFalse(texts(found).contains("Alice Smith"));

        _tapRow(found, "Judy Moore");
        JobSupport.tapOption(found, "Done");
        List<String> form = texts(TestSupport.nextActivity(found, ViewActivity.class));
        // The full list of texts is the failure message, so a failing run shows everything the
        // form rendered.
        assertTrue(form.toString(), form.containsAll(List.of("Primary contact", "Judy Moore", "Save")));
    }

    /** The values page's next and previous set rows page through the values. */
    @Test
    public void theNextAndPreviousSetRowsPageThroughTheValues() {
        ViewActivity lov = JobSupport.open(_edit, "AccountEdit:PrimaryContact");
        // More is a command row in the list rather than a value; when its view has no list
        // position, _tapRow finds its position through the adapter items.
        _tapRow(lov, "More");
        ViewActivity next = TestSupport.nextActivity(lov, ViewActivity.class);
        assertTrue(texts(next).containsAll(List.of("Frank Green", "Grace Hall")));
        assertFalse(texts(next).contains("Alice Smith"));

        _tapRow(next, "Previous");
        assertTrue(texts(TestSupport.nextActivity(next, ViewActivity.class)).contains("Alice Smith"));
    }

    /** The multiple-choice values page keeps the values already chosen and adds the tapped one. */
    @Test
    public void selectManyKeepsTheChosenValuesAndAddsTheTappedOne() {
        ViewActivity lov = JobSupport.open(_edit, "AccountEdit:KeyContacts");
        _tapRow(lov, "Dan Brown");
        JobSupport.tapOption(lov, "Done");
        List<String> form = texts(TestSupport.nextActivity(lov, ViewActivity.class));
        // The chosen values come back joined with commas, the tapped value after the ones already
        // chosen.
        assertTrue(form.toString(), form.contains("Alice Smith, Bob Jones, Dan Brown"));
    }

    /**
     * Clicks the row that shows text in the page's first ListView. The text match can land on a
     * nested child, so the loop climbs to the view that is a direct child of the list, whose
     * position the list can report. If no visible row matches, or the list reports -1, the adapter
     * items are scanned for a CommandComponent with that text. A row that neither route finds
     * leaves position at -1.
     */
    private static void _tapRow(ViewActivity activity, String text) {
        ListView list = (ListView) JobSupport.first(activity.findViewById(R.id.activity_view_content_view), ListView.class);
        View row = withText(list, text);
        while (row != null && row.getParent() != list) {
            row = (View) row.getParent();
        }
        int position = row != null ? list.getPositionForView(row) : -1;
        for (int i = 0; position < 0 && i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            if (item instanceof CommandComponent && text.equals(((CommandComponent) item).getText())) {
                position = i;
            }
        }
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
    }
}
