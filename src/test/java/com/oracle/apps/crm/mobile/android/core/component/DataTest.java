/*
 * Covers the Data tree in two ways. The first test parses XML, clones it, and edits the clone with
 * set and replace, checking the original is untouched. The second test writes a served page to a
 * Parcel through ViewActivityComponentParcelable and reads it back. It then checks that the
 * rebuilt component tree matches the served one.
 */
package com.oracle.apps.crm.mobile.android.core.component;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;
import com.oracle.apps.crm.mobile.android.PageServer;
import com.oracle.apps.crm.mobile.android.TestSupport;
import com.oracle.apps.crm.mobile.android.common.application.view.ViewActivityComponentParcelable;
import com.oracle.apps.crm.mobile.android.common.component.layout.list.PageListComponent;
import com.oracle.apps.crm.mobile.android.common.component.layout.list.PanelListComponent;
import com.oracle.apps.crm.mobile.android.core.component.components.FormComponent;
import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import javax.xml.parsers.DocumentBuilderFactory;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DataTest {

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    /**
     * Collects each child's "type" in order. An XML element's name, or the name given to new
     * Data(String), becomes that type, so <top/> gives "top".
     */
    private static List<String> types(Data data) {
        List<String> types = new ArrayList<>();
        for (Data child : data.get()) {
            types.add(child.get("type", String.class));
        }
        return types;
    }

    /** As PageCommands.setTop/setBack use them: a clone is changed alone; replace swaps the named child or appends. */
    @Test
    public void cloneIsIndependentAndReplaceSwapsOrAppends() throws Exception {
        Data page = new Data(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(
                "<pageList title='A'><commands><top><command text='Home'/></top><primary/></commands></pageList>".getBytes())));
        // Edits below go only to the copy. The assertions at 281 and 282 show the clone is deep,
        // since even the nested top command stays "Home" in the original.
        Data copy = page.clone();
        copy.set("title", "B");
        Data top = new Data("top");
        top.add(new Data(Map.<String, Object>of("type", "command", "text", "Up")));
        // replace swaps the child whose type is "top" in place. That is why the order stays top,
        // primary at 284.
        copy.getFirst("commands").replace("top", top);

        assertEquals("A", page.get("title", String.class));
        assertEquals("Home", page.getFirst("commands").getFirst("top").getFirst("command").get("text", String.class));
        Data commands = copy.getFirst("commands");
        assertEquals(List.of("top", "primary"), types(commands));
        assertEquals("Up", commands.getFirst("top").getFirst("command").get("text", String.class));
        // No child named back exists, so replace appends it: top, primary, back.
        commands.replace("back", new Data("back"));
        assertEquals(List.of("top", "primary", "back"), types(commands));
    }

    /** A served page parcelled through its Data bytes comes back as the same tree, with its synthesized top command once. */
    @Test
    public void parcelledPageIsRebuiltFromItsBytes() throws Exception {
        try (PageServer server = new PageServer("accounts.xml")) {
            Parcel parcel = Parcel.obtain();
            new ViewActivityComponentParcelable(server.load()).writeToParcel(parcel, 0);
            // The read must start from the beginning of what was written, so the position is
            // rewound first.
            parcel.setDataPosition(0);
            FormComponent form = (FormComponent) ViewActivityComponentParcelable.CREATOR.createFromParcel(parcel).getComponent();

            PageListComponent page = (PageListComponent) form.getContent().get(0);
            assertEquals("Accounts", page.getTitle());
            // The served page gains a top command after primary. Rebuilding from the parcel does
            // not add it a second time, so "top" appears once.
            assertEquals(List.of("primary", "top"), types(page.getData().getFirst("commands")));
            assertEquals(2, ((PanelListComponent) page.getContent().get(2)).getSections().get(0).getEntries().size());
            // The two form inputs, view and owner, survive the round trip.
            assertEquals(2, form.getInputs().size());
        }
    }
}
