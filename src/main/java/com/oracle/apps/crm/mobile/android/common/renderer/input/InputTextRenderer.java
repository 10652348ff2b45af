/*
 * Picks one of three forms. When the rendering context marks the field as actionable, it shows the
 * value, or the hint if the value is empty, as a red one-line label. Read-only or disabled
 * components get a plain ellipsized label, and all others get a single-line EditText. The editable
 * field copies its text into the component on focus loss and on the activity's keyboard-hide
 * event. Both labels take their text size from a cached EditText.
 */
package com.oracle.apps.crm.mobile.android.common.renderer.input;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.TextView;

import com.oracle.apps.crm.mobile.android.common.component.input.InputTextComponent;
import com.oracle.apps.crm.mobile.android.common.renderer.CommonRenderingContextProperties;
import com.oracle.apps.crm.mobile.android.common.renderer.util.DisplayUtil;
import com.oracle.apps.crm.mobile.android.core.application.Application;
import com.oracle.apps.crm.mobile.android.core.component.EndEditing;
import com.oracle.apps.crm.mobile.android.core.render.Canvas;
import com.oracle.apps.crm.mobile.android.core.render.RenderingContext;

import java.util.Observable;
import java.util.Observer;

public class InputTextRenderer<C extends InputTextComponent> extends
    InputRenderer<C>
{
  @Override
  protected void renderInput(C component, Canvas canvas, RenderingContext renderingContext)
  {
    // The property may be absent; only an explicit true selects the actionable form.
    Boolean isActionable = (Boolean) renderingContext.getProperties().get(CommonRenderingContextProperties.is_actionable_key);
    // The actionable check comes first, so an actionable field that is also read-only still uses
    // the actionable form.
    if (isActionable != null && isActionable)
      _renderAcitionable(component, canvas, renderingContext);
    else if (component.getReadOnly() || component.getDisabled())
      _renderReadOnly(component, canvas, renderingContext);
    else
      _renderWritable(component, canvas, renderingContext);
  }

  private Observer _keyboardHideEventObservable = null;
  private void _renderWritable(final C component, Canvas canvas, RenderingContext renderingContext)
  {
    final EditText text = new EditText(canvas.getView().getContext());
    text.setSingleLine(true);
    text.setTextColor(Color.argb(255, 0, 0, 0));
    text.setText(component.getValue());
    // Input beyond the component's maximum length is cut off.
    text.setFilters(new InputFilter[] { new InputFilter.LengthFilter(component.getMaximumLength()) });
    // Secret fields mask their characters and use the password input type.
    if (component.getSecret())
    {
      text.setTransformationMethod(PasswordTransformationMethod.getInstance());
      text.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }
    else
    {
      // Non-secret text capitalizes the start of each sentence.
      text.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
    }

    text.setOnFocusChangeListener(new View.OnFocusChangeListener()
    {
      @Override
      public void onFocusChange(View v, boolean hasFocus)
      {
        if (!hasFocus)
        {
          component.setValue(text.getText().toString());
        }
      }
    });
    
    try
    {
      Activity activity = Application.getCurrentInstance().getViewActivityAccessor().getTopActivity();

      if (activity instanceof EndEditing)
      {
        // Saves the text on keyboard hide as well, in case the field keeps focus. If the activity
        // lookup throws, only focus loss saves the text.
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

  private void _renderReadOnly(C component, Canvas canvas, RenderingContext renderingContext)
  {
    Context context = canvas.getView().getContext();
    TextView readOnlyText = new TextView(context);
    readOnlyText.setTextColor(Color.argb(255, 0, 0, 0));
    readOnlyText.setText(component.getValue());
    readOnlyText.setSingleLine(true);
    readOnlyText.setEllipsize(TextUtils.TruncateAt.END);
    // Uses the default EditText text size, in pixels.
    readOnlyText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getReadOnlyTextSize(canvas.getContext()));
    // Adds 3 dp of padding above and below, converted to pixels for the screen density.
    int padding = DisplayUtil.dipToPx(context, 3);
    readOnlyText.setPadding(0, padding, 0, padding);
    canvas.getView().addView(readOnlyText);
  }

  private void _renderAcitionable(C component, Canvas canvas, RenderingContext renderingContext)
  {
    String value = component.getValue();
    // A null or empty value falls back to the hint. If the hint is also absent, no view is added.
    if (value == null || value.isEmpty())
      value = (String) renderingContext.getProperties().get(CommonRenderingContextProperties.hint_key);
    
    if (value != null)
    {
      TextView readOnlyText = new TextView(canvas.getContext());
      readOnlyText.setLayoutParams(canvas.createLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
      readOnlyText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getReadOnlyTextSize(canvas.getContext()));
      // Opaque red, in ARGB.
      readOnlyText.setTextColor(0xffff0000);
      int padding = DisplayUtil.dipToPx(canvas.getContext(), 3);
      readOnlyText.setPadding(0, padding, 0, padding);
      readOnlyText.setSingleLine(true);
      readOnlyText.setEllipsize(TextUtils.TruncateAt.END);
      readOnlyText.setText(value);
      
      canvas.getView().addView(readOnlyText);
    }    
  }
  
  /**
   * Static, so the EditText is created with the first context given and then reused by every
   * renderer instance.
   */
  private static EditText _readOnlyTextSizeEditText = null;
  private float getReadOnlyTextSize(Context context)
  {
    if (_readOnlyTextSizeEditText == null)
      _readOnlyTextSizeEditText = new EditText(context);
    
    return _readOnlyTextSizeEditText.getTextSize();
  }
  
}
