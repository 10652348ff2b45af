/*
 * Renders a multi-line EditText, capped at the component's maximum length, which writes its text
 * into the component after every edit.
 */
package com.oracle.apps.crm.mobile.android.common.renderer.input;

import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.widget.EditText;

import com.oracle.apps.crm.mobile.android.common.component.input.InputTextAreaComponent;
import com.oracle.apps.crm.mobile.android.core.render.Canvas;
import com.oracle.apps.crm.mobile.android.core.render.RenderingContext;

public class InputTextAreaRenderer<C extends InputTextAreaComponent> extends
    InputRenderer<C>
{
  @Override
  protected void renderInput(final C component, Canvas canvas, RenderingContext renderingContext)
  {
    final EditText text = new EditText(canvas.getView().getContext());
    // Starts at one line and grows with the content, since no maximum line count is set.
    text.setMinLines(1);
    text.setTextColor(Color.argb(255, 0, 0, 0));
    text.setText(component.getValue());
    text.setEnabled(!component.getDisabled() && !component.getReadOnly());
    // The length filter also cuts off typed or pasted text beyond the maximum.
    text.setFilters(new InputFilter[] { new InputFilter.LengthFilter(component.getMaximumLength()) });
    text.addTextChangedListener(new TextWatcher()
    {
      @Override
      public void afterTextChanged(Editable s)
      {
        // Saves on every change rather than on focus loss, so the component always holds the
        // current text.
        component.setValue(s.toString());
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count)
      {
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count,
          int after)
      {
      }
    });

    canvas.getView().addView(text);
  }
}
