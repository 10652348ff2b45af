package com.oracle.apps.crm.mobile.android.common.renderer.layout;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;
import com.oracle.apps.crm.mobile.android.JobSupport;
import com.oracle.apps.crm.mobile.android.TestSupport;
import com.oracle.apps.crm.mobile.android.common.application.view.ViewActivity;
import com.oracle.apps.crm.mobile.android.core.component.components.ActionTargetComponent;
import com.oracle.apps.crmod.mobile.android.R;
import java.util.ArrayList;
import java.util.List;

/** Helpers for the layout tests: the next served page past a placeholder, springboard cells, views by type. */
public final class Pages {

    /** The next page; a command with a targetType first opens an empty page of that type, which the served page follows. */
    public static ViewActivity next(Activity from) {
        // A command with a targetType first opens an empty placeholder page of that type, and the
        // served page follows it.
        ViewActivity page = TestSupport.nextActivity(from, ViewActivity.class);
        // The recursion skips any number of placeholder pages, each recognised by an
        // ActionTargetComponent parent.
        return page.getComponent().getParent() instanceof ActionTargetComponent ? next(page) : page;
    }

    /** Invokes the page's command with this id and returns the served page it opens. */
    public static ViewActivity open(ViewActivity page, String commandId) {
        JobSupport.command(page, commandId).invoke();
        return next(page);
    }

    /** Taps the springboard cell with this text and returns the page it opens. */
    public static ViewActivity openFromSpringboard(ViewActivity home, String text) {
        GridView grid = all(home.getWindow().getDecorView(), GridView.class).get(0);
        // Only cells currently laid out are looked at, and every cell whose R.id.text matches is
        // clicked. With no match, next(home) finds no new page.
        for (int i = 0; i < grid.getChildCount(); i++)
            if (text.equals(((TextView) grid.getChildAt(i).findViewById(R.id.text)).getText().toString()))
                grid.performItemClick(grid.getChildAt(i), i, 0);
        return next(home);
    }

    /**
     * Pre-order depth-first walk that includes the root itself, so the results follow view-tree
     * order.
     */
    public static <T extends View> List<T> all(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root))
            found.add(type.cast(root));
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
                found.addAll(all(((ViewGroup) root).getChildAt(i), type));
        return found;
    }

    /**
     * The content view of a ViewActivity, which leaves out the action bar and navigator.
     */
    public static View content(Activity activity) {
        return activity.findViewById(R.id.activity_view_content_view);
    }
}
