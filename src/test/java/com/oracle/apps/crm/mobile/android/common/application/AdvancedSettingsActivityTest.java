package com.oracle.apps.crm.mobile.android.common.application;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import com.oracle.apps.crm.mobile.android.TestSupport;
import com.oracle.apps.crmod.mobile.android.R;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AdvancedSettingsActivityTest {

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    @Test
    public void showsHostPortAndSuffixAndStoresWhatIsTypedWhenEditingEnds() {
        ActivityController<AdvancedSettingsActivity> controller = Robolectric.buildActivity(AdvancedSettingsActivity.class).setup();
        AdvancedSettingsActivity activity = controller.get();
        EditText host = activity.findViewById(R.id.host);
        EditText port = activity.findViewById(R.id.port);
        EditText suffix = activity.findViewById(R.id.suffix);
        assertEquals("localhost", host.getText().toString());
        assertEquals("8080", port.getText().toString());
        assertEquals("/crm/", suffix.getText().toString());

        host.requestFocus();
        host.setText("crm.localhost");
        port.requestFocus();
        port.setText("9123");
        suffix.requestFocus();
        suffix.setText("/crmod/");
        controller.pause();

        Settings settings = Settings.getCurrentInstance();
        assertEquals("crm.localhost", settings.getHost());
        assertEquals(9123, settings.getPort());
        assertEquals("/crmod/", settings.getSuffix());
        assertEquals("http://crm.localhost:9123/crmod/", settings.getUrl());
    }
}
