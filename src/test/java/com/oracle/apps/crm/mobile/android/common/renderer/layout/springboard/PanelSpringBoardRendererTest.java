/*
 * Checks, under Robolectric against a test server, that the home page renders its commands as a
 * grid of cells, each with a text, a badge and an icon, and that tapping a cell opens that
 * command's page. Every cell is read through the same R.id lookups, so a change to a cell layout's
 * ids shows up here.
 */
package com.oracle.apps.crm.mobile.android.common.renderer.layout.springboard;

import static org.junit.Assert.assertEquals;

import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import com.oracle.apps.crm.mobile.android.JobSupport;
import com.oracle.apps.crm.mobile.android.ServerRule;
import com.oracle.apps.crm.mobile.android.TestSupport;
import com.oracle.apps.crm.mobile.android.common.application.view.ViewActivity;
import com.oracle.apps.crm.mobile.android.common.renderer.layout.Pages;
import com.oracle.apps.crmod.mobile.android.R;
import java.util.ArrayList;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PanelSpringBoardRendererTest {

    /**
     * A new ServerRule is made for each test, and server.get() is the running server that the home
     * page is loaded from.
     */
    @Rule
    public final ServerRule server = new ServerRule();

    /** Home shows one cell per command but the language context, with its badge and its icon (served or drawable://), and a tap opens the page. */
    @Test
    public void theSpringboardShowsBadgesAndIconsAndATapOpensThePage() {
        ViewActivity home = JobSupport.home(server.get());
        // The grid is the first GridView found under the home page's content view.
        GridView grid = Pages.all(Pages.content(home), GridView.class).get(0);
        List<String> texts = new ArrayList<>();
        // Cells are read in child order, so the list assertion below also checks the order of the
        // commands.
        for (int i = 0; i < grid.getChildCount(); i++)
            texts.add(((TextView) grid.getChildAt(i).findViewById(R.id.text)).getText().toString());
        assertEquals(List.of("Accounts", "Contacts", "Search", "Calendar", "Map", "Gallery", "New account"), texts);
        assertEquals("12", ((TextView) grid.getChildAt(0).findViewById(R.id.badge)).getText().toString());
        // A command without a count renders an empty badge text; the badge view is still present.
        assertEquals("", ((TextView) grid.getChildAt(1).findViewById(R.id.badge)).getText().toString());
        // Icons can arrive after the grid is laid out, so the test polls until every cell's
        // ImageView has a drawable instead of asserting at once.
        TestSupport.waitFor(() -> {
            for (int i = 0; i < grid.getChildCount(); i++)
                if (((ImageView) grid.getChildAt(i).findViewById(R.id.icon)).getDrawable() == null)
                    return false;
            return true;
        });

        // The opened page's action bar title is the text of the tapped command.
        assertEquals("Contacts", Pages.openFromSpringboard(home, "Contacts").getActionBar().getTitle());
    }
}
