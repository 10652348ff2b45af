/*
 * Renders a number input as a single-line EditText. Its text is copied into the component as a
 * string when the field loses focus, and also when the top activity reports that its keyboard was
 * hidden.
 */
package com.oracle.apps.crm.mobile.android.common.renderer.input;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;

import com.oracle.apps.crm.mobile.android.common.component.input.InputNumberComponent;
import com.oracle.apps.crm.mobile.android.core.application.Application;
import com.oracle.apps.crm.mobile.android.core.component.EndEditing;
import com.oracle.apps.crm.mobile.android.core.render.Canvas;
import com.oracle.apps.crm.mobile.android.core.render.RenderingContext;

import java.util.Observable;
import java.util.Observer;

public class InputNumberRenderer<C extends InputNumberComponent> extends
    InputRenderer<C>
{
  private Observer _keyboardHideEventObservable = null;
  @Override
  protected void renderInput(final C component, Canvas canvas, RenderingContext renderingContext)
  {
    final EditText text = new EditText(canvas.getView().getContext());
    text.setSingleLine(true);
    text.setTextColor(Color.argb(255, 0, 0, 0));
    // The component value is shown as raw text, with no number formatting.
    text.setText(component.getValue());
    text.setEnabled(!component.getDisabled() && !component.getReadOnly());
    text.setOnFocusChangeListener(new View.OnFocusChangeListener()
    {
      @Override
      public void onFocusChange(View v, boolean hasFocus)
      {
        // Only losing focus saves the text; gaining focus changes nothing.
        if (!hasFocus)
          component.setValue(text.getText().toString());
      }
    });
    
    // If the top activity lookup throws, the exception is dropped and the field is still added;
    // the text is then saved only on focus loss.
    try
    {
      Activity activity = Application.getCurrentInstance().getViewActivityAccessor().getTopActivity();

      if (activity instanceof EndEditing)
      {
        // Saves the text when the keyboard is hidden, which covers a keyboard dismissed while the
        // field keeps focus.
        _keyboardHideEventObservable = new Observer() 
         {
           @Override
           public void update(Observable observable, Object data) 
           {
             component.setValue(text.getText().toString());
           }
         };
           
        ((EndEditing) activity).hideKeyboard().addObserver(_keyboardHideEventObservable);          
      }
    } catch (Exception e)
    {
    }

    canvas.getView().addView(text);
  }
}
