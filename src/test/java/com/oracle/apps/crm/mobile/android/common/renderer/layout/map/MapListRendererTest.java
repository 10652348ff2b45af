/*
 * Robolectric tests open the springboard Map page from ServerRule and check the first ListView in
 * its content. One test checks that entries carry their addresses and exact coordinates and that a
 * tap opens an entry. The other checks that the map's paging commands appear as rows that load the
 * next set.
 */
package com.oracle.apps.crm.mobile.android.common.renderer.layout.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import com.oracle.apps.crm.mobile.android.JobSupport;
import com.oracle.apps.crm.mobile.android.ServerRule;
import com.oracle.apps.crm.mobile.android.common.application.view.ViewActivity;
import com.oracle.apps.crm.mobile.android.common.component.layout.map.MapComponent;
import com.oracle.apps.crm.mobile.android.common.component.nav.CommandComponent;
import com.oracle.apps.crm.mobile.android.common.renderer.layout.Pages;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MapListRendererTest {

    @Rule
    public final ServerRule server = new ServerRule();

    /** The map page renders through its registered list renderer: entries with their addresses and coordinates (fractions kept), a tap opens the entry. */
    @Test
    public void theMapPageListsEntriesWithAddressesAndATapOpensOne() {
        ViewActivity map = Pages.openFromSpringboard(JobSupport.home(server.get()), "Map");
        assertEquals("Accounts nearby", map.getActionBar().getTitle());
        // The first ListView in the page content is the map's list.
        ListView list = Pages.all(Pages.content(map), ListView.class).get(0);
        assertNotNull(JobSupport.withText(list, "100 Market St, San Francisco"));
        View acme = JobSupport.withText(list, "Acme Corp");
        // The row's item is the MapEntry itself. Its coordinates must match to 1e-9, so decimal
        // places are kept and not rounded.
        MapComponent.MapEntry entry = (MapComponent.MapEntry) list.getItemAtPosition(list.getPositionForView(acme));
        assertEquals(37.7749, entry.getLatitude().doubleValue(), 1e-9);
        assertEquals(-122.4194, entry.getLongitude().doubleValue(), 1e-9);
        list.performItemClick(acme, list.getPositionForView(acme), 0);
        assertEquals("Acme Corp", Pages.next(map).getActionBar().getTitle());
    }

    /** The map's paging commands become list rows: the next-set row loads the next entries, which then offer a previous-set row. */
    @Test
    public void theNextSetRowLoadsTheNextEntries() {
        ViewActivity map = Pages.openFromSpringboard(JobSupport.home(server.get()), "Map");
        ListView list = Pages.all(Pages.content(map), ListView.class).get(0);
        // The paging command is the last row, and a click on that position invokes it; no row view
        // is needed.
        int last = list.getCount() - 1;
        assertEquals("More", ((CommandComponent) list.getItemAtPosition(last)).getText());
        list.performItemClick(null, last, 0);
        ViewActivity next = Pages.next(map);
        ListView nextList = Pages.all(Pages.content(next), ListView.class).get(0);
        // On the next set, the second row is a command row.
        assertTrue(nextList.getItemAtPosition(1) instanceof CommandComponent);
        assertNotNull(JobSupport.withText(nextList, "Evergreen Retail"));
    }
}
