package com.oracle.apps.crm.mobile.android.common.renderer.layout.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import com.oracle.apps.crm.mobile.android.TestSupport;
import com.oracle.apps.crm.mobile.android.common.application.view.ViewActivity;
import com.oracle.apps.crm.mobile.android.common.component.nav.CommandComponent;
import com.oracle.apps.crm.mobile.android.common.renderer.layout.Pages;
import crmserver.CrmServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MapListRendererTest {

    private CrmServer _server;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        _server = new CrmServer(0, "/crm/");
        _server.start();
    }

    @After
    public void tearDown() {
        _server.stop();
    }

    /** The map page renders through its registered list renderer: entries with their addresses, a tap opens the entry. */
    @Test
    public void theMapPageListsEntriesWithAddressesAndATapOpensOne() {
        ViewActivity map = Pages.openFromSpringboard(Pages.home(_server), "Map");
        assertEquals("Accounts nearby", map.getActionBar().getTitle());
        ListView list = Pages.all(Pages.content(map), ListView.class).get(0);
        assertNotNull(Pages.text(list, "100 Market St, San Francisco"));
        View acme = Pages.text(list, "Acme Corp");
        list.performItemClick(acme, list.getPositionForView(acme), 0);
        assertEquals("Acme Corp", Pages.next(map).getActionBar().getTitle());
    }

    /** The map's paging commands become list rows: the next-set row loads the next entries, which then offer a previous-set row. */
    @Test
    public void theNextSetRowLoadsTheNextEntries() {
        ViewActivity map = Pages.openFromSpringboard(Pages.home(_server), "Map");
        ListView list = Pages.all(Pages.content(map), ListView.class).get(0);
        int last = list.getCount() - 1;
        assertEquals("More", ((CommandComponent) list.getItemAtPosition(last)).getText());
        list.performItemClick(null, last, 0);
        ViewActivity next = Pages.next(map);
        ListView nextList = Pages.all(Pages.content(next), ListView.class).get(0);
        assertTrue(nextList.getItemAtPosition(1) instanceof CommandComponent);
        assertNotNull(Pages.text(nextList, "Evergreen Retail"));
    }
}
