/*
 * Builds a page whose "content" entry holds calendar components. setData runs the page setup
 * first, then builds the content entries as list, day or month calendars in a temporary property
 * array. It then moves each one under the page's own _content container from PageComponent and
 * detaches the emptied array.
 */
package com.oracle.apps.crm.mobile.android.common.component.layout.calendar;

import com.oracle.apps.crm.mobile.android.common.component.layout.PageComponent;
import com.oracle.apps.crm.mobile.android.core.component.Component;
import com.oracle.apps.crm.mobile.android.core.component.ComponentUtil;
import com.oracle.apps.crm.mobile.android.core.component.Data;
import com.oracle.apps.crm.mobile.android.core.component.components.PropertyArrayComponent;

import java.util.ArrayList;
import java.util.List;

/**
 * Simple calendar page
 */
public class PageCalendarComponent extends PageComponent {

    public static final String NAME = "pageCalendar";

    public static final String CONTENT = "content";

    @Override
    public void setData(Data data) {
        super.setData(data);

        // Only these three calendar names can be built from the content entry.
        List<String> componentTypes = new ArrayList<>();
        componentTypes.add(CalendarListComponent.NAME);
        componentTypes.add(CalendarDayComponent.NAME);
        componentTypes.add(CalendarMonthComponent.NAME);

        PropertyArrayComponent content = ComponentUtil.createPropertyArrayComponent(data, CONTENT, componentTypes,
                                                                                    this);

        // Move the calendar components directly into the page content
        for (Component component: new ArrayList<Component>(content.getChildren())) {
            // Iterates a copy, so changes to the array's child list while reparenting cannot
            // disturb the loop.
            component.setParent(_content);
        }
        // The temporary array now holds no needed children and is detached from the page.
        content.setParent(null);
    }
}
