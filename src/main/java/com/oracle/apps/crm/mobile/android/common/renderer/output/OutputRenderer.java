/*
 * Wraps any output component in a container appended to the canvas, then hands that container to
 * the subclass's renderOutput as a new canvas. render is final, so every subclass shares this
 * wrapper and only supplies the inner content. The importance property from the rendering context
 * picks the shape: the name-icon value gives a relative container with no label, anything else a
 * linear container with an optional label.
 */
package com.oracle.apps.crm.mobile.android.common.renderer.output;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oracle.apps.crm.mobile.android.common.component.output.OutputComponent;
import com.oracle.apps.crm.mobile.android.common.renderer.CommonRenderer;
import com.oracle.apps.crm.mobile.android.common.renderer.CommonRenderingContextProperties;
import com.oracle.apps.crm.mobile.android.core.render.Canvas;
import com.oracle.apps.crm.mobile.android.core.render.RenderingContext;
import com.oracle.apps.crmod.mobile.android.R;

public abstract class OutputRenderer<C extends OutputComponent> extends CommonRenderer<C>
{
    @Override
    public final void render(final C component, Canvas canvas, RenderingContext context)
    {
        // With a null canvas nothing happens, not even the base render.
        if (canvas != null)
        {
            super.render(component, canvas, context);

            // The context must be non-null, since its properties are read without a check; a
            // missing importance value takes the labelled branch.
            String importanceValue = (String) context.getProperties().get(CommonRenderingContextProperties.importance_key);

            if (importanceValue != null && importanceValue.equals(CommonRenderingContextProperties.importance_value_nameicon_enabled))
            {
                RelativeLayout container = (RelativeLayout) LayoutInflater.from(canvas.getContext()).inflate(R.layout.output_relative, null);
                container.setLayoutParams(canvas.createLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                canvas.getView().addView(container);

                renderOutput(component, new Canvas(container), context);
            }
            else
            {
                LinearLayout container = (LinearLayout) LayoutInflater.from(canvas.getContext()).inflate(R.layout.output, null);
                container.setLayoutParams(canvas.createLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                // Component ids containing either marker switch the container to horizontal,
                // placing the label and the output in one row.
                if (component.getComponentId() != null && (component.getComponentId().contains("List") || component.getComponentId().contains("ApplicationCV")))
                {
                    container.setOrientation(LinearLayout.HORIZONTAL);
                }

                canvas.getView().addView(container);

                TextView label = (TextView) container.findViewById(R.id.label);

                String labelValue = component.getLabel();

                // An empty label still counts as present and keeps the label view visible; only
                // null hides it.
                if (labelValue != null)
                {
                    label.setText(labelValue);
                    label.setVisibility(View.VISIBLE);
                }
                else
                {
                    label.setVisibility(View.GONE);
                }

                renderOutput(component, new Canvas(container), context);
            }

        }


    }

    abstract protected void renderOutput(C component, Canvas canvas, RenderingContext context);
}
