/*
 * Renders an image component as an ImageView added to the canvas, sized from the component and
 * filled from its ImageLoader either at once or when loading finishes.
 */
package com.oracle.apps.crm.mobile.android.common.renderer.output;

import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.oracle.apps.crm.mobile.android.common.component.output.ImageComponent;
import com.oracle.apps.crm.mobile.android.common.component.output.ImageLoader;
import com.oracle.apps.crm.mobile.android.core.render.Canvas;
import com.oracle.apps.crm.mobile.android.core.render.RenderingContext;

public class ImageRenderer<C extends ImageComponent> extends OutputRenderer<C>
{
    @Override
    protected void renderOutput(C component, Canvas canvas, RenderingContext context)
    {
        final ImageView imageView = new ImageView(canvas.getContext());

        // Zero or negative sizes fall back to wrap content; for example a width of 0 and a height
        // of 48 give a view that wraps its width and passes 48 as its height.
        int width = (component.getWidth() > 0) ? component.getWidth() : ViewGroup.LayoutParams.WRAP_CONTENT;
        int height = (component.getHeight() > 0) ? component.getHeight() : ViewGroup.LayoutParams.WRAP_CONTENT;
        imageView.setLayoutParams(canvas.createLayoutParams(width, height));

        ImageLoader imageLoader = component.getSource();
        if (imageLoader.isAvailable())
        {
            imageView.setImageDrawable(imageLoader.getImage());
        }
        else
        {
            // The view is added to the canvas below before the image arrives; the observer later
            // sets the drawable on this same view.
            imageLoader.getImage(new ImageLoader.ImageLoaderObserver()
            {
                @Override
                public void loadComplete(Drawable drawable)
                {
                    imageView.setImageDrawable(drawable);
                }
            });
        }

        canvas.getView().addView(imageView);
    }
}
