/*
 * Loads the page_calendar.xml resource as an XML node, binds it through Data to a
 * PageCalendarComponent, and prints the component, its title and its first secondary view.
 */
package com.oracle.apps.crm.mobile.android.common.component.test;

import com.oracle.apps.crm.mobile.android.common.component.layout.calendar.PageCalendarComponent;
import com.oracle.apps.crm.mobile.android.core.component.Component;
import com.oracle.apps.crm.mobile.android.core.component.Data;

import org.w3c.dom.Node;

/**
 * Testing methods of {@link PageCalendarComponent}.
 *
 */
public class PageListComponentTest extends ComponentTest {
	
	public void run() {
		testCreateComponent();
	}
	
	public void testCreateComponent() {
		try {
			System.out.println("testCreateComponent");
			String url = "res://page_calendar.xml";
			Node node = getComponentRawData(url);

			Data data = new Data(node);

			PageCalendarComponent component = new PageCalendarComponent();
			component.setData(data);

			System.out.println("Component : " + component.toString());
			System.out.println("Title : " + component.getTitle());

			// Index 0 needs at least one secondary view, and the cast needs that view to be a
			// Component.
			Component listComponent = (Component) component.getViews().getSecondary().get(0);
			System.out.println("Component : " + listComponent.toString());

		} catch (Exception e) {
			// Failures are only printed, so run() returns normally either way.
			e.printStackTrace();
		}
	}
}
