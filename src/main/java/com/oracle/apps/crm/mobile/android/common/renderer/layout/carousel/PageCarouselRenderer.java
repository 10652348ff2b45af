/*
 * Renders a page that holds a carousel using the common page rendering, then paints the page's
 * content area with the platform's light background color. The color is applied after
 * super.render, and the content view is found by searching from the root of the canvas view.
 */
package com.oracle.apps.crm.mobile.android.common.renderer.layout.carousel;

import android.view.ViewGroup;

import com.oracle.apps.crm.mobile.android.common.component.layout.carousel.PageCarouselComponent;
import com.oracle.apps.crm.mobile.android.common.renderer.layout.page.PageRenderer;
import com.oracle.apps.crm.mobile.android.core.render.Canvas;
import com.oracle.apps.crm.mobile.android.core.render.RenderingContext;
import com.oracle.apps.crmod.mobile.android.R;

public class PageCarouselRenderer<C extends PageCarouselComponent> extends PageRenderer<C>
{
    @Override
    public void beforeRender(final C component, final Canvas canvas, final RenderingContext rtx)
    {
        super.beforeRender(component, canvas, rtx);
    }

    @Override
    public void render(final C component, final Canvas canvas, final RenderingContext rtx)
    {
        super.render(component, canvas, rtx);
        
        // Searching from the root lets the content area be found even when it lies outside the
        // canvas view.
        ViewGroup page = (ViewGroup) canvas.getView().getRootView();

		int colorId = android.R.color.background_light;
		// The resource id is resolved to a color value, since setBackgroundColor takes a color
		// rather than an id.
		int color = canvas.getContext().getResources().getColor(colorId);
		page.findViewById(R.id.page_content).setBackgroundColor(color);
    }
    
    @Override
    public void afterRender(final C component, final Canvas canvas, final RenderingContext rtx)
    {
        super.afterRender(component, canvas, rtx);
    }

}
