package com.oracle.apps.crm.mobile.android;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.oracle.apps.crm.mobile.android.common.application.SettingsActivity;
import com.oracle.apps.crm.mobile.android.common.application.view.ViewActivity;
import com.oracle.apps.crm.mobile.android.common.component.nav.CommandComponent;
import com.oracle.apps.crm.mobile.android.core.component.Component;
import crmserver.CrmServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExploreTest {
    private CrmServer _server;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        _server = new CrmServer(0, "/crm/");
        _server.start();
    }

    @After
    public void tearDown() { _server.stop(); }

    static void dumpC(Component c, String ind) {
        System.out.println(ind + c.getClass().getSimpleName() + " id=" + c.getComponentId());
        for (Object o : c.getChildren()) dumpC((Component) o, ind + "  ");
    }
    static void dumpV(View v, String ind) {
        System.out.println(ind + v.getClass().getSimpleName() + (v instanceof TextView ? " '" + ((TextView) v).getText() + "'" : "") + " vis=" + v.getVisibility());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dumpV(((ViewGroup) v).getChildAt(i), ind + "  ");
    }

    static java.util.List<String> texts(View v, java.util.List<String> out) {
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
        return out;
    }
    static ViewActivity step(ViewActivity a, String id) {
        Component before = a.getComponent();
        Object c = before.findComponentWithId(id);
        System.out.println("STEP " + id + " -> " + c);
        ((CommandComponent) c).invoke();
        long end = System.currentTimeMillis() + 8000;
        while (System.currentTimeMillis() < end) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            if (org.robolectric.Shadows.shadowOf(a).peekNextStartedActivity() != null) {
                ViewActivity n = TestSupport.startedActivity(a, ViewActivity.class);
                System.out.println("NEW ACTIVITY " + n.getComponent().findComponentWithId(null) + " texts=" + texts(n.getWindow().getDecorView(), new java.util.ArrayList<>()));
                return n;
            }
            try { Thread.sleep(20); } catch (InterruptedException e) {}
        }
        System.out.println("SAME ACTIVITY texts=" + texts(a.getWindow().getDecorView(), new java.util.ArrayList<>()) + " dialog=" + org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog());
        return a;
    }

    @Test
    public void explore() {
        SettingsActivity settings = TestSupport.signIn(_server.getPort(), CrmServer.PASSWORD);
        ViewActivity home = TestSupport.nextActivity(settings, ViewActivity.class);
        ViewActivity list = step(home, "Home:Accounts");
        try { step(home, "Home:Search"); } catch (Throwable t) { t.printStackTrace(); }
        try { ViewActivity c = step(home, "Home:Contacts"); dumpC(c.getComponent(), ""); } catch (Throwable t) { t.printStackTrace(); }
        try { ViewActivity d = step(list, "Account-1:open"); step(d, "AccountViews:Contacts"); } catch (Throwable t) { t.printStackTrace(); }
        try { ViewActivity ed = step(list, "Account-1:Edit"); dumpC(ed.getComponent(), ""); step(ed, "AccountEdit:PrimaryContact"); } catch (Throwable t) { t.printStackTrace(); }
    }
}
