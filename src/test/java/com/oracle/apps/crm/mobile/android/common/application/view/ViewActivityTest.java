/*
 * Shows a fixed page from PageServer in ViewActivity and checks its title, the texts of its list
 * entries and its single option command. _hasText does a depth-first search of the view tree for a
 * TextView whose whole text equals the given string.
 */
package com.oracle.apps.crm.mobile.android.common.application.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.oracle.apps.crm.mobile.android.PageServer;
import com.oracle.apps.crm.mobile.android.TestSupport;
import com.oracle.apps.crmod.mobile.android.R;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ViewActivityTest {

    @Before
    public void setUp() {
        // Clears the shared test state so each test starts fresh.
        TestSupport.reset();
    }

    /** The served page goes through the app's request handler and view handler to its ViewManager. */
    @Test
    public void aServedPageOpensInViewActivityWithItsTitleContentAndOptionCommands() throws Exception {
        ViewActivity view = PageServer.show("account_list.xml");

        assertEquals("Accounts", view.getActionBar().getTitle());
        assertTrue(_hasText(view.findViewById(R.id.activity_view_content_view), "Acme"));
        assertTrue(_hasText(view.findViewById(R.id.activity_view_content_view), "Globex"));   // an entry without commands
        Menu menu = shadowOf(view).getOptionsMenu();
        // Exactly one option command, New, must reach the options menu.
        assertEquals(1, menu.size());
        assertEquals("New", menu.getItem(0).getTitle());
    }

    /**
     * A TextView matches only on an exact full-text match. A ViewGroup is searched child by child,
     * stopping at the first hit, and any other view gives false.
     */
    private static boolean _hasText(View view, String text) {
        if (view instanceof TextView) {
            return text.equals(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (_hasText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
