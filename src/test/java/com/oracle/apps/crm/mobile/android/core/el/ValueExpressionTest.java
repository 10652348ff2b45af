/*
 * Evaluates EL expressions in the EL context of a component from a served page.
 * Page.submit.enabled reads as true, and its negation as false. Writing Device.settings["user"]
 * changes the value the owner input reports.
 */
package com.oracle.apps.crm.mobile.android.core.el;

import static org.junit.Assert.assertEquals;

import android.preference.PreferenceManager;
import com.oracle.apps.crm.mobile.android.PageServer;
import com.oracle.apps.crm.mobile.android.TestSupport;
import com.oracle.apps.crm.mobile.android.core.component.Component;
import com.oracle.apps.crm.mobile.android.core.component.Input;
import com.oracle.apps.crm.mobile.android.core.component.components.FormComponent;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ValueExpressionTest {

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    /** Page and Device resolve through a served page's EL context (the Device binding via res/raw/common_bindings). */
    @Test
    public void pageAndDeviceExpressionsEvaluateThroughTheBindings() throws Exception {
        // The owner input takes its value from this preference, so it must be written before the
        // page is loaded.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("Settings.user", "ann").commit();
        try (PageServer server = new PageServer("accounts.xml")) {
            // Index 1 is the owner input; index 0 is the hidden view input, as
            // CoreContentHandlerTest shows.
            Input owner = ((FormComponent) server.load()).getInputs().get(1);
            assertEquals("ann", owner.getValue());

            // Expressions must be evaluated in the page's own EL context, where the Page and
            // Device names are bound.
            ELContext el = ((Component) owner).getContext().getElContext();
            ExpressionFactory factory = new ExpressionFactory();
            assertEquals(Boolean.TRUE, factory.createValueExpression(el, "#{Page.submit.enabled}", Boolean.class).getValue(el));
            assertEquals(Boolean.FALSE, factory.createValueExpression(el, "#{!Page.submit.enabled}", Boolean.class).getValue(el));
            // After the write the input reports bob, so it reads the setting each time rather than
            // keeping the value it loaded with.
            factory.createValueExpression(el, "#{Device.settings[\"user\"]}", String.class).setValue(el, "bob");
            assertEquals("bob", owner.getValue());
        }
    }
}
