/*
 * Checks that invoking a served page's Save command posts a form. The user preference is set
 * first, then accounts.xml is loaded through PageServer. The first primary command is invoked, the
 * test waits for the server to record a post, and the posted fields are compared.
 */
package com.oracle.apps.crm.mobile.android.core.binding.bindings;

import static org.junit.Assert.assertEquals;

import android.preference.PreferenceManager;
import com.oracle.apps.crm.mobile.android.PageServer;
import com.oracle.apps.crm.mobile.android.TestSupport;
import com.oracle.apps.crm.mobile.android.common.component.layout.PageComponent;
import com.oracle.apps.crm.mobile.android.core.component.components.FormComponent;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PageBindingTest {

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    /** The Save command's #{Page.submit.execute(...)} posts the form's named inputs to the form action. */
    @Test
    public void submitPostsTheFormInputs() throws Exception {
        // The owner input reads this preference, as ValueExpressionTest shows, so the posted owner
        // is ann only if it is written before the page loads.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("Settings.user", "ann").commit();
        // Try-with-resources closes the page server even when an assertion fails.
        try (PageServer server = new PageServer("accounts.xml")) {
            PageComponent page = (PageComponent) ((FormComponent) server.load()).getContent().get(0);
            page.getCommands().getPrimary().get(0).invoke();
            // The post goes out asynchronously, so the test polls until the server has recorded
            // one.
            TestSupport.waitFor(() -> !server.posts.isEmpty());

            Map<String, String> post = server.posts.get(0);
            // The path is the form action, which CoreContentHandlerTest sees ending in
            // /crm/accounts/save.
            assertEquals("/crm/accounts/save", post.get("path"));
            assertEquals("AccountList:save", post.get("-source"));
            // view=all and owner=ann are the form's two inputs, the hidden one and the
            // preference-bound one. The keys with a leading dash are posted alongside them.
            assertEquals("all", post.get("view"));
            assertEquals("ann", post.get("owner"));
            assertEquals("7", post.get("-rowId"));
        }
    }
}
