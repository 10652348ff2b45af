package com.oracle.apps.crm.mobile.android.common.renderer.layout.list;

import static com.oracle.apps.crm.mobile.android.JobSupport.texts;
import static com.oracle.apps.crm.mobile.android.JobSupport.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ScrollView;
import com.daimajia.swipe.SwipeLayout;
import com.oracle.apps.crm.mobile.android.JobSupport;
import com.oracle.apps.crm.mobile.android.ServerRule;
import com.oracle.apps.crm.mobile.android.TestSupport;
import com.oracle.apps.crm.mobile.android.common.application.view.ViewActivity;
import com.oracle.apps.crm.mobile.android.core.application.LocalStorage;
import com.oracle.apps.crmod.mobile.android.R;
import java.lang.reflect.Method;
import java.util.List;
import java.util.stream.Collectors;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class PanelListCardRendererTest {

    @Rule
    public final ServerRule server = new ServerRule();
    private ViewActivity _list;

    @Before
    public void setUp() throws Exception {
        // Every test starts from a freshly opened accounts list.
        _list = JobSupport.open(JobSupport.home(server.get()), "Home:Accounts");
    }

    /** Rows come in sections by letter; the footer's next set and the header's previous set page through them. */
    @Test
    public void sectionsAndTheNextAndPreviousSetPageThroughTheAccounts() {
        // The section letters appear as texts of their own among the rows.
        assertTrue(texts(_list).containsAll(List.of("A", "Acme Corp", "B", "Bluebird Finance", "C", "Cedar Labs", "Contoso Energy")));
        assertFalse(texts(_list).contains("Evergreen Retail"));

        ((ViewGroup) _list.findViewById(R.id.panel_list_footer)).getChildAt(0).performClick();
        ViewActivity next = TestSupport.nextActivity(_list, ViewActivity.class);
        assertTrue(texts(next).containsAll(List.of("E", "Evergreen Retail", "N", "Northwind Traders")));
        assertFalse(texts(next).contains("Acme Corp"));

        ((View) withText(next.findViewById(R.id.panel_list_header), "Previous").getParent()).performClick();
        assertTrue(texts(TestSupport.nextActivity(next, ViewActivity.class)).contains("Acme Corp"));
    }

    /** The filter menu lists the choices and picking one posts it: only partners are left. */
    @Test
    public void theFilterMenuShowsOnlyThePickedType() {
        assertTrue(texts(_list.findViewById(R.id.panel_list_header)).contains("All accounts"));
        _list.findViewById(R.id.selected_item).performClick();
        // The exact order of the popup choices is asserted.
        assertEquals(List.of("All accounts", "Customer", "Prospect", "Partner"), JobSupport.popupTitles());
        JobSupport.pickPopupItem("Partner");

        List<String> texts = texts(TestSupport.nextActivity(_list, ViewActivity.class));
        assertTrue(texts.containsAll(List.of("Partner", "Contoso Energy", "Globex")));
        assertFalse(texts.contains("Acme Corp"));
    }

    /** A long press offers the row's context commands (not Edit nor the More ones); Call dials the row's number. */
    @Test
    public void aLongPressOffersTheRowsContextCommands() {
        _row("Acme Corp").performLongClick();
        assertEquals(List.of("Call", "Email"), JobSupport.popupTitles());

        JobSupport.pickPopupItem("Call");
        TestSupport.waitFor(() -> shadowOf(_list).peekNextStartedActivity() != null);
        Intent call = shadowOf(_list).getNextStartedActivity();
        // The data URI is the failure message.
        assertTrue(String.valueOf(call.getData()), call.getData().toString().contains("555"));
    }

    /** The swiped row's Edit opens the edit form; its More offers the remaining commands, which open their page. */
    @Test
    public void theSwipedRowsEditAndMoreCommands() {
        SwipeLayout row = _row("Acme Corp");
        row.findViewById(R.id.edit).performClick();
        assertTrue(texts(TestSupport.nextActivity(_list, ViewActivity.class)).contains("Save"));

        row.findViewById(R.id.more).performClick();
        assertEquals(List.of("Appointments", "Add attachment"), JobSupport.popupTitles());
        JobSupport.pickPopupItem("Appointments");
        assertTrue(texts(TestSupport.nextActivity(_list, ViewActivity.class)).contains("Kick-off meeting"));
    }

    /** Where the home page asks for continuous scroll, reaching the bottom loads the next set into the same list, and stops after the last. */
    @Test
    public void continuousScrollLoadsTheNextSetIntoTheList() throws Exception {
        // The list from setUp was opened with the default server; the state is reset and the list
        // opened again after continuous scroll is allowed.
        TestSupport.reset();
        server.get().setAllowContinuousScroll(true);
        ViewActivity list = JobSupport.open(JobSupport.home(server.get()), "Home:Accounts");
        assertTrue(texts(list).contains("Delta Works"));
        assertFalse(texts(list).contains("Evergreen Retail"));
        // With continuous scroll the footer holds no next-set control.
        assertEquals(0, ((ViewGroup) list.findViewById(R.id.panel_list_footer)).getChildCount());

        // Between the first and second scroll another list is shown and closed; the third scroll asks for the page
        // past the last one. A merge that throws, or that goes to another list, leaves the request under process.
        for (String last : List.of("Northwind Traders", "Umbrella Health", "Umbrella Health")) {
            _scrollToTheBottom(list);
            // Waiting for the text alone could pass while the merge is still under way; the
            // request flag must also be cleared.
            TestSupport.waitFor(() -> texts(list).contains(last) && !LocalStorage.getCurrentInstance().isReqUnderProcess());
            if (last.equals("Northwind Traders")) {
                ViewActivity related = JobSupport.open(list, "Account-7:Appointment");
                assertTrue(texts(related).contains("Contract signing"));
                related.onBackPressed();
                // The related page must be finishing before the next scroll, so that scroll
                // reaches the accounts list.
                TestSupport.waitFor(() -> related.isFinishing());
            }
        }
        List<String> names = List.of("Acme Corp", "Bluebird Finance", "Cedar Labs", "Contoso Energy", "Delta Works", "Evergreen Retail",
                "Fabrikam", "Globex", "Initech", "Northwind Traders", "Summit Software", "Umbrella Health");
        // Filtering to the known names and comparing in order catches both a lost entry and a
        // doubled one.
        assertEquals(names, texts(list).stream().filter(names::contains).collect(Collectors.toList()));
        // Nothing was started: every set was merged into this list and no new page was opened.
        assertEquals(null, shadowOf(list).peekNextStartedActivity());
    }

    /** On a wide screen two entries share a row: the row the first set left half filled is completed, no entry lost or doubled. */
    @Test
    @Config(qualifiers = "w2000dp-h601dp-mdpi")
    public void continuousScrollInTwoColumnsCompletesTheHalfFilledRow() throws Exception {
        TestSupport.reset();
        server.get().setAllowContinuousScroll(true);
        ViewActivity list = JobSupport.open(JobSupport.home(server.get()), "Home:Accounts");
        _scrollToTheBottom(list);
        TestSupport.waitFor(() -> texts(list).contains("Northwind Traders") && !LocalStorage.getCurrentInstance().isReqUnderProcess());
        List<String> names = List.of("Delta Works", "Evergreen Retail", "Fabrikam");
        // Delta Works ends the first set and Evergreen Retail starts the next; all three must sit
        // next to each other with no gap or repeat.
        assertEquals(names, texts(list).stream().filter(names::contains).collect(Collectors.toList()));
    }

    private static void _scrollToTheBottom(ViewActivity list) throws Exception {
        ScrollView scroll = list.findViewById(R.id.panel_list_scroll_content);
        // Scrolls to the last screenful: content 3000 high in a view 600 high gives y = 2400.
        scroll.scrollTo(0, scroll.getChildAt(0).getBottom() - scroll.getHeight());
        // dispatchOnScrollChanged is hidden; calling it by reflection runs the scroll-changed
        // listeners now instead of waiting for a draw pass.
        Method dispatch = ViewTreeObserver.class.getDeclaredMethod("dispatchOnScrollChanged");
        dispatch.setAccessible(true);
        dispatch.invoke(scroll.getViewTreeObserver());
    }

    private SwipeLayout _row(String text) {
        View view = withText(_list.findViewById(R.id.panel_list_content), text);
        // Climbs to the enclosing SwipeLayout; a text with no such ancestor ends in an exception
        // when the climb passes the root.
        while (!(view instanceof SwipeLayout)) {
            view = (View) view.getParent();
        }
        return (SwipeLayout) view;
    }
}
