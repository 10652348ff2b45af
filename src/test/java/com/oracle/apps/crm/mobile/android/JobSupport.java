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
        return TestSupport.nextActivity(TestSupport.signIn(server.getPort(), CrmServer.PASSWORD), ViewActivity.class);
    }

    /** Invokes the page's command with this id and returns the page it opens. */
    public static ViewActivity open(ViewActivity from, String commandId) {
        ((CommandComponent) from.getComponent().findComponentWithId(commandId)).invoke();
        return TestSupport.nextActivity(from, ViewActivity.class);
    }

    /** The shown texts under this view, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        _texts(view, texts);
        return texts;
    }

    private static void _texts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                _texts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    public static List<String> texts(ViewActivity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** The first shown view under this one with this text. */
    public static TextView withText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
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
        ViewGroup layout = (ViewGroup) withText(root, label).getParent();
        for (int i = 1; i < layout.getChildCount(); i++) {
            View found = first(layout.getChildAt(i), type);
            if (found != null) {
                return type.cast(found);
            }
        }
        return null;
    }

    public static View first(View view, Class<?> type) {
        if (type.isInstance(view)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = first(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The titles of the latest popup menu. */
    public static List<String> popupTitles() {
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
                if (listener == null || !listener.onMenuItemClick(item)) {
                    tap(item);
                }
                return;
            }
        }
        throw new AssertionError("no popup item " + title + " in " + popupTitles());
    }
}
