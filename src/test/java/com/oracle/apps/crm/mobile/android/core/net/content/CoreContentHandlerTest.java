/*
 * Loads accounts.xml through PageServer and checks the component tree it becomes. The answer is
 * wrapped in a form that holds one page list. The page has a Save primary command and a top
 * command. Its third content item is a list of two rows, and the form collects two inputs.
 */
package com.oracle.apps.crm.mobile.android.core.net.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.oracle.apps.crm.mobile.android.PageServer;
import com.oracle.apps.crm.mobile.android.TestSupport;
import com.oracle.apps.crm.mobile.android.common.component.input.InputHiddenComponent;
import com.oracle.apps.crm.mobile.android.common.component.layout.list.PageListComponent;
import com.oracle.apps.crm.mobile.android.common.component.layout.list.PanelListComponent;
import com.oracle.apps.crm.mobile.android.common.component.output.OutputTextComponent;
import com.oracle.apps.crm.mobile.android.core.component.Component;
import com.oracle.apps.crm.mobile.android.core.component.Input;
import com.oracle.apps.crm.mobile.android.core.component.components.FormComponent;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CoreContentHandlerTest {

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    /** A bare pageList answer is wrapped in a form and built into page, commands, list rows and inputs. */
    @Test
    public void servedPageBecomesComponentTree() throws Exception {
        try (PageServer server = new PageServer("accounts.xml")) {
            FormComponent form = (FormComponent) server.load();
            // The action holds more than the path, so only its ending is compared.
            assertTrue(form.getAction().endsWith("/crm/accounts/save"));
            PageListComponent page = (PageListComponent) form.getContent().get(0);
            // The form holds only the page; everything else hangs below it.
            assertEquals(1, form.getContent().size());
            assertEquals("Accounts", page.getTitle());
            assertEquals("Save", page.getCommands().getPrimary().get(0).getText());
            // DataTest shows this top command is added when the page is built, after the primary
            // commands.
            assertNotNull(page.getCommands().getTop());

            List<Component> content = page.getContent();
            assertEquals(3, content.size());
            // The list is the third content item; the two before it are not checked here.
            PanelListComponent list = (PanelListComponent) content.get(2);
            List<PanelListComponent.PanelListSection.PanelListSectionEntry> rows = list.getSections().get(0).getEntries();
            assertEquals(2, rows.size());
            // The second row's first item holds the text Globex.
            assertEquals("Globex", ((OutputTextComponent) rows.get(1).getItems().get(0)).getValue());

            List<Input> inputs = form.getInputs();
            assertEquals(2, inputs.size());
            // Inputs come in page order: the hidden view input set to all, then owner. These are
            // the two fields PageBindingTest sees posted.
            assertTrue(inputs.get(0) instanceof InputHiddenComponent);
            assertEquals("view", inputs.get(0).getName());
            assertEquals("all", inputs.get(0).getValue());
            assertEquals("owner", inputs.get(1).getName());
        }
    }
}
