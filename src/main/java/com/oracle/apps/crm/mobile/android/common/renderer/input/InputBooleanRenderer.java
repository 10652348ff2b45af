/*
 * Renders a boolean input as a black-text checkbox, checked from the component's value, and writes
 * each toggle straight back to the component.
 */
package com.oracle.apps.crm.mobile.android.common.renderer.input;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.oracle.apps.crm.mobile.android.common.component.input.InputBooleanComponent;
import com.oracle.apps.crm.mobile.android.core.render.Canvas;
import com.oracle.apps.crm.mobile.android.core.render.RenderingContext;
import com.oracle.apps.crmod.mobile.android.R;

/**
 * InputBooleanRenderer is the class to rendering a InputBooleanComponent into views.
 */
public class InputBooleanRenderer<C extends InputBooleanComponent> extends InputRenderer<C> {

    @Override
    public void renderInput(final C component, final Canvas canvas, RenderingContext renderingContext) {
        LayoutInflater inflater = LayoutInflater.from(canvas.getContext());
        CheckBox checkbox = (CheckBox) inflater.inflate(R.layout.check_box, null);
        checkbox.setChecked(component.getValue());
        // The checkbox is editable only when the component is neither disabled nor read-only.
        checkbox.setEnabled((!component.getDisabled() && !component.getReadOnly()));
        checkbox.setTextColor(Color.argb(255,0, 0, 0));
        // The listener is attached after setChecked, so the initial value does not trigger a
        // write-back; every later change sets the component's value at once.
        checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                component.setValue(isChecked);
            }
        });

        canvas.getView().addView(checkbox);
    }
}
