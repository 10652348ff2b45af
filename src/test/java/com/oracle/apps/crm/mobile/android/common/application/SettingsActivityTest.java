package com.oracle.apps.crm.mobile.android.common.application;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import com.oracle.apps.crm.mobile.android.MainActivity;
import com.oracle.apps.crm.mobile.android.TestSupport;
import com.oracle.apps.crmod.mobile.android.R;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    private static final int[] SIGN_IN_FORM = {R.id.host, R.id.username, R.id.password, R.id.signin};

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    @Test
    public void firstStartShowsTheEulaAndAgreeingShowsTheSignInFormFromThenOn() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        SettingsActivity settings = TestSupport.startedActivity(main, SettingsActivity.class);
        WebView eula = settings.findViewById(R.id.eula);
        String eulaUrl = shadowOf(eula).getLastLoadedUrl();
        settings.getAssets().open(eulaUrl.substring("file:///android_asset/".length())).close();
        assertNull(settings.findViewById(R.id.username));

        settings.findViewById(R.id.agree).performClick();
        for (int id : SIGN_IN_FORM) {
            assertNotNull(settings.findViewById(id));
        }

        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settings = TestSupport.startedActivity(main, SettingsActivity.class);
        assertSame(settings, SettingsActivity.getCurrentInstance());
        assertNull(settings.findViewById(R.id.eula));
        for (int id : SIGN_IN_FORM) {
            assertNotNull(settings.findViewById(id));
        }
    }
}
