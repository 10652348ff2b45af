/*
 * Renders a page map component through the page renderer, then gives the page_content view the
 * platform's light background color. That view is looked up from the root of the canvas view's
 * hierarchy. beforeRender and afterRender only delegate to the page renderer.
 */
package com.oracle.apps.crm.mobile.android.common.renderer.layout.map;

import android.view.View;
import android.view.ViewGroup;

import com.oracle.apps.crm.mobile.android.common.component.layout.map.PageMapComponent;
import com.oracle.apps.crm.mobile.android.common.renderer.layout.page.PageRenderer;
import com.oracle.apps.crm.mobile.android.core.render.Canvas;
import com.oracle.apps.crm.mobile.android.core.render.RenderingContext;
import com.oracle.apps.crmod.mobile.android.R;

public class PageMapRenderer<C extends PageMapComponent> extends PageRenderer<C> {

	@Override
	public void beforeRender(C component, Canvas canvas, RenderingContext renderingContext) {
		super.beforeRender(component, canvas, renderingContext);
	}

	@Override
	public void render(C component, Canvas canvas, RenderingContext renderingContext) {
		super.render(component, canvas, renderingContext);

		// The search starts at the root view, so page_content may sit outside the canvas view
		// itself. The result is used without a null check, so that id must be present somewhere in
		// the hierarchy.
		ViewGroup root = (ViewGroup)(canvas.getView()).getRootView();
		int color = canvas.getContext().getResources().getColor(android.R.color.background_light);
		View v = root.findViewById(R.id.page_content);
		v.setBackgroundColor(color);
	}

	@Override
	public void afterRender(C component, Canvas canvas, RenderingContext renderingContext) {
		super.afterRender(component, canvas, renderingContext);
	}
}
