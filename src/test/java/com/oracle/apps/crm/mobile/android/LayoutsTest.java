/*
 * Inflates every layout file under src/main/res/layout in a Robolectric activity and fails once,
 * listing each layout that threw, so one broken layout does not hide the others.
 */
package com.oracle.apps.crm.mobile.android;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import com.oracle.apps.crmod.mobile.android.R;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {

    /** aapt checks no view types or constructors, so every layout under res/layout is inflated once. */
    @Test
    public void everyLayoutInflates() throws Exception {
        // A created activity gives the inflater a context with the app's resources and theme.
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        LayoutInflater inflater = LayoutInflater.from(activity);
        StringBuilder failures = new StringBuilder();
        for (String file : new File("src/main/res/layout").list()) {
            // Drops the ".xml" suffix to get the R.layout field name, e.g. "main.xml" becomes
            // "main".
            String name = file.substring(0, file.length() - ".xml".length());
            try {
                // A FrameLayout parent with attachToRoot false lets the root's layout parameters
                // resolve without adding the view anywhere.
                inflater.inflate(R.layout.class.getField(name).getInt(null), new FrameLayout(activity), false);
            } catch (RuntimeException e) {
                failures.append(name).append(": ").append(e).append('\n');
            }
        }
        if (failures.length() > 0) {
            throw new AssertionError(failures.toString());
        }
    }
}
