package com.oracle.apps.crm.mobile.android;

import static org.robolectric.Shadows.shadowOf;

import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;
import com.oracle.apps.crm.mobile.android.common.application.view.ViewActivity;
import com.oracle.apps.crm.mobile.android.common.component.nav.CommandComponent;
import crmserver.CrmServer;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.shadows.ShadowPopupMenu;

/** Test helpers for the jobs: reach home against the server stand-in, follow commands, read and click rendered views. */
public final class JobSupport {

    public static ViewActivity home(CrmServer server) {
        // Signs in with the server's password; the next started activity must be a ViewActivity.
        return TestSupport.nextActivity(TestSupport.signIn(server.getPort(), CrmServer.PASSWORD), ViewActivity.class);
    }

    /** Follows the page commands with these ids from this page, one page after another. */
    public static ViewActivity open(ViewActivity page, String... commandIds) {
        for (String id : commandIds) {
            command(page, id).invoke();
            // Each command opens a new page, and the next id is looked up on that page.
            page = TestSupport.nextActivity(page, ViewActivity.class);
        }
        return page;
    }

    public static CommandComponent command(ViewActivity page, String id) {
        // The id must name a CommandComponent; any other component fails the cast.
        return (CommandComponent) page.getComponent().findComponentWithId(id);
    }

    /** The shown non-empty texts under this view, in layout order. */
    public static List<String> texts(View view) {
        List<TextView> views = new ArrayList<>();
        TestSupport.collect(view, TextView.class, views);
        List<String> texts = new ArrayList<>();
        for (TextView shown : views) {
            if (shown.getText().length() > 0) {
                texts.add(shown.getText().toString());
            }
        }
        return texts;
    }

    public static List<String> texts(android.app.Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** The first shown view under this one with this text. */
    public static TextView withText(View view, String text) {
        // A hidden or gone view is not searched, and neither is any of its subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // Only an exact match counts; a text that merely contains the given one does not.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps a menu item: its own click listener runs, as on a device. */
    public static void tap(MenuItem item) {
        try {
            // invoke is not part of the MenuItem interface, so it is looked up by name on the
            // implementing class. If it is missing, the test fails with an AssertionError.
            item.getClass().getMethod("invoke").invoke(item);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Taps the page's option command with this title. */
    public static void tapOption(android.app.Activity activity, String title) {
        Menu menu = shadowOf(activity).getOptionsMenu();
        for (int i = 0; i < menu.size(); i++) {
            if (title.equals(String.valueOf(menu.getItem(i).getTitle()))) {
                tap(menu.getItem(i));
                return;
            }
        }
        throw new AssertionError("no option " + title);
    }

    /** The first view of this type in the input whose label has this text. */
    public static <T extends View> T input(View root, String label, Class<T> type) {
        // The label must be shown. Its parent's first child is skipped, so the label is expected
        // to come first in its layout.
        ViewGroup layout = (ViewGroup) withText(root, label).getParent();
        for (int i = 1; i < layout.getChildCount(); i++) {
            T found = first(layout.getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The first view of this type under this one, shown or not. */
    public static <T extends View> T first(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        // A view that is not a ViewGroup ends the loop at once.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = first(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The titles of the latest popup menu. */
    public static List<String> popupTitles() {
        // A popup must have been shown first.
        Menu menu = ShadowPopupMenu.getLatestPopupMenu().getMenu();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < menu.size(); i++) {
            titles.add(menu.getItem(i).getTitle().toString());
        }
        return titles;
    }

    /** Picks the item with this title in the latest popup menu, as a tap on it does. */
    public static void pickPopupItem(String title) {
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        Menu menu = popup.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (title.equals(item.getTitle().toString())) {
                PopupMenu.OnMenuItemClickListener listener = shadowOf(popup).getOnMenuItemClickListener();
                // A listener that returns true has consumed the click. When there is no listener,
                // or it returns false, the item's own invocation runs, as on a device.
                if (listener == null || !listener.onMenuItemClick(item)) {
                    tap(item);
                }
                return;
            }
        }
        throw new AssertionError("no popup item " + title + " in " + popupTitles());
    }
}
