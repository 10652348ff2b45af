/*
 * Walks the gallery carousel opened from the springboard through its ViewPager, first with the
 * Next and Previous buttons and then with fake drags. After each move it checks the pager's
 * current item, the shared title view and which buttons show. Page changes go through the main
 * looper, so every move is followed by idling it before anything is read. The first page holds an
 * image and the last a web view.
 */
package com.oracle.apps.crm.mobile.android.common.renderer.layout.carousel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import com.oracle.apps.crm.mobile.android.JobSupport;
import com.oracle.apps.crm.mobile.android.ServerRule;
import com.oracle.apps.crm.mobile.android.TestSupport;
import com.oracle.apps.crm.mobile.android.common.application.view.ViewActivity;
import com.oracle.apps.crm.mobile.android.common.renderer.layout.Pages;
import com.oracle.apps.crmod.mobile.android.R;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CarouselRendererTest {

    @Rule
    public final ServerRule server = new ServerRule();

    /** The carousel shows one entry per page with its title: an image, then Next, Previous and a swipe move between pages, the last a web view. */
    @Test
    public void theCarouselPagesWithPreviousNextAndSwipes() {
        ViewActivity gallery = Pages.openFromSpringboard(JobSupport.home(server.get()), "Gallery");
        ViewPager pager = (ViewPager) gallery.findViewById(R.id.pager);
        TextView title = (TextView) gallery.findViewById(R.id.title);
        View previous = gallery.findViewById(R.id.previous), next = gallery.findViewById(R.id.next);
        assertEquals("Acme Corp", title.getText().toString());
        assertEquals(View.GONE, previous.getVisibility());
        ImageView image = Pages.all(pager, ImageView.class).get(0);
        // The image loads asynchronously; the test waits until a drawable is set before paging.
        TestSupport.waitFor(() -> image.getDrawable() != null);

        next.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, pager.getCurrentItem());
        assertEquals("Bluebird Finance", title.getText().toString());
        assertEquals(View.VISIBLE, previous.getVisibility());
        previous.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Acme Corp", title.getText().toString());

        // Each drag moves left by one pager width, a full page. Starting from page 0, the three
        // drags land on pages 1, 2 and 3; the last is the web view page, where Next is gone.
        for (int page = 1; page <= 3; page++) {
            pager.beginFakeDrag();
            pager.fakeDragBy(-pager.getWidth());
            pager.endFakeDrag();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(page, pager.getCurrentItem());
        }
        assertEquals("About us", title.getText().toString());
        assertEquals(View.GONE, next.getVisibility());
        assertFalse(Pages.all(pager, WebView.class).isEmpty());
    }
}
