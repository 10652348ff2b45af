package com.oracle.apps.crm.mobile.android.common.application.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.oracle.apps.crm.mobile.android.MainActivity;
import com.oracle.apps.crm.mobile.android.TestSupport;
import com.oracle.apps.crm.mobile.android.common.application.ApplicationContextProperties;
import com.oracle.apps.crm.mobile.android.core.application.Application;
import com.oracle.apps.crm.mobile.android.core.application.RequestHandler;
import com.oracle.apps.crm.mobile.android.core.application.ViewHandler;
import com.oracle.apps.crm.mobile.android.core.component.Component;
import com.oracle.apps.crm.mobile.android.core.net.ConnectionImpl;
import com.oracle.apps.crm.mobile.android.core.net.Request;
import com.oracle.apps.crm.mobile.android.core.net.Response;
import com.oracle.apps.crmod.mobile.android.R;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ViewActivityTest {

    private static final String PAGE = "<pageForm title=\"Accounts\">"
            + "<commands><primary><command text=\"Save\" action=\"save\"/></primary><secondary><command text=\"Cancel\" action=\"cancel\"/></secondary></commands>"
            + "<content><panelForm><sections><section title=\"Details\"><entries><entry><items>"
            + "<outputText value=\"Acme Corp\"/>"
            + "</items></entry></entries></section></sections></panelForm></content></pageForm>";

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    @Test
    public void aPageHandedToTheViewManagerOpensWithItsTitleContentAndOptionCommands() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).getNextStartedActivity();
        Map<String, Object> properties = Application.getCurrentInstance().getPropertyContext().getProperties();
        ViewManager viewManager = (ViewManager) properties.get(ApplicationContextProperties.VIEW_MANAGER);

        URL url = new URL("http://localhost:8080/crm/");
        Component page = (Component) new Response(new XmlConnection(url), url).getContent();
        page.getContext().setRequestHandler((RequestHandler) properties.get(ApplicationContextProperties.REQUEST_HANDLER));
        page.getContext().setViewHandler((ViewHandler) properties.get(ApplicationContextProperties.VIEW_HANDLER));
        page.getContext().setBaseUrl(url);
        viewManager.addComponent(page, false);
        TestSupport.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        ViewActivity view = TestSupport.startedActivity(main, ViewActivity.class);

        assertEquals("Accounts", view.getActionBar().getTitle());
        assertTrue(_hasText(view.findViewById(R.id.activity_view_content_view), "Acme Corp"));
        Menu menu = shadowOf(view).getOptionsMenu();
        assertEquals(2, menu.size());
        assertEquals("Cancel", menu.getItem(0).getTitle());
        assertEquals("Save", menu.getItem(1).getTitle());
    }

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

    /** A connection that answers the page above as text/xml. */
    private static class XmlConnection extends ConnectionImpl {
        XmlConnection(URL url) {
            super(new Request(url.toString()));
        }

        public byte[] getData() { return PAGE.getBytes(StandardCharsets.UTF_8); }
        public String getContentType() { return "text/xml; charset=UTF-8"; }
        public int getStatusCode() { return 200; }
        public Response send() { return null; }
        public void sendAsync() { }
        public void cancel() { }
        public String getResponseMessage() { return null; }
        public Throwable getError() { return null; }
        public boolean isCanceled() { return false; }
    }
}
