/*
 * Adds a time field to the date input renderer. After the parent renders the date, renderDateTime
 * fills the R.id.time text view and opens a time picker dialog when it is tapped. The dialog is
 * built on the first tap and reused after that; later taps only move it to the current time. One
 * TimeSetListener handles OK, Clear and the dialog's own callback, and writes the chosen time into
 * the component while keeping the date part of the existing value. The listener's one-shot _set
 * flag and the _clear flag decide whether a call takes effect and what it stores, and reset() has
 * to run before every show().
 */
package com.oracle.apps.crm.mobile.android.common.renderer.input;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.TimePicker;

import com.oracle.apps.crm.mobile.android.common.component.input.InputDateTimeComponent;
import com.oracle.apps.crm.mobile.android.core.render.Canvas;
import com.oracle.apps.crm.mobile.android.core.render.RenderingContext;
import com.oracle.apps.crm.mobile.android.core.util.StringUtil;
import com.oracle.apps.crmod.mobile.android.R;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

public class InputDateTimeRenderer<C extends InputDateTimeComponent> extends
    InputDateRenderer<C>
{
  @Override
  protected void renderInput(C component, Canvas canvas, RenderingContext renderingContext)
  {
    super.renderInput(component, canvas, renderingContext);
  }

  @Override
  protected void renderDate(final C component, ViewGroup layout, Date date)
  {
    super.renderDate(component, layout, date);
    // Runs after the parent has filled the date part of the same layout, so both halves show the
    // same value.
    renderDateTime(component, layout, date);
  }

  /**
   * Holds the time view from the most recent render; the listener writes into it, so a later
   * render sends updates to the new view.
   */
  private TextView _timeView = null;
  private void renderDateTime(final C component, ViewGroup layout, Date date)
  {
    _timeView = (TextView) layout.findViewById(R.id.time);
    _timeView.setText((date != null? formatTime(date) : null));
    _timeView.setVisibility(View.VISIBLE);
    if (date != null)
    {
       _timeView.setText(formatTime(date));
    }

    // A disabled view fires no click events, so disabled or read-only components cannot open the
    // dialog.
    _timeView.setEnabled(!component.getDisabled() && !component.getReadOnly());

    _timeView.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        _showTimeDialog(component);
      }
    });
  }

  private TimePickerDialog _timePickerDialog = null;
  /**
   * One listener instance is shared by the dialog constructor and both buttons; its _set flag lets
   * only the first call per showing take effect.
   */
  private InputDateTimeRenderer<C>.TimeSetListener _timePickerDialogCallback = new TimeSetListener();
  /**
   * Set by the Clear button so the shared listener can tell Clear from OK.
   */
  private boolean _clear = false;

  private synchronized void _showTimeDialog(final C component)
  {
    // An empty value opens the picker at the current time.
    Date date = ((InputDateTimeComponent) getComponent()).getValue();

    if (date == null)
      date = new Date();

    Calendar calendar = Calendar.getInstance();
    calendar.setTime(date);
    int hour = calendar.get(Calendar.HOUR_OF_DAY);
    int minute = calendar.get(Calendar.MINUTE);
    // The first tap builds the dialog; later taps only move the existing picker to the value's
    // hour and minute.
    if (_timePickerDialog == null)
    {
      String prop = Settings.System.getString(
        ((InputDateTimeComponent) getComponent()).getCanvas().getView().getContext().getContentResolver(),
        Settings.System.TIME_12_24);
      // The picker uses 24-hour mode unless the system setting is missing or "12". For example, a
      // null setting gives 12-hour mode.
      boolean is24hour = (prop != null && !(prop.equals("12")));

      _timePickerDialog = new TimePickerDialog(
        ((InputDateTimeComponent) getComponent()).getCanvas().getView().getContext(),
        getConstructorListener(), hour, minute, is24hour);

      // Clear drives the listener from its button; OK does too below Android 8, where the dialog's
      // own callback is not passed (see getConstructorListener).
      if (hasIceCreamSandwichAndAbove())
      {
        _timePickerDialog.setButton(DialogInterface.BUTTON_POSITIVE,
          StringUtil.getString(R.string.command_ok), new DialogInterface.OnClickListener()
          {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
              // The button click carries no time, so the framework's picker view is found by
              // resource name to read the selected hour and minute.
              int timePickerId = _timePickerDialog.getContext().getResources().getIdentifier("android:id/timePicker", null, null);
              TimePicker timePicker = (TimePicker) _timePickerDialog.findViewById(timePickerId);
              _timePickerDialogCallback.onTimeSet(timePicker, timePicker.getCurrentHour(), timePicker.getCurrentMinute());
            }
          });

        // Clear is offered only when the field is not required, so a required value cannot be
        // emptied from this dialog.
        if (!component.getRequired())
        {
          _timePickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
            StringUtil.getString(R.string.command_clear), new DialogInterface.OnClickListener()
            {
              @Override
              public void onClick(DialogInterface dialog, int which)
              {
                // Set before calling the listener so that it stores null instead of the picked
                // time.
                _clear = true;
                int timePickerId = _timePickerDialog.getContext().getResources().getIdentifier("android:id/timePicker", null, null);
                TimePicker timePicker = (TimePicker) _timePickerDialog.findViewById(timePickerId);
                _timePickerDialogCallback.onTimeSet(timePicker, timePicker.getCurrentHour(), timePicker.getCurrentMinute());
              }
            });
        }
      }

    }
    else
    {
      _timePickerDialog.updateTime(hour, minute);
    }

    // Re-arms the one-shot listener. Without it, every showing after the first would ignore OK and
    // Clear.
    _timePickerDialogCallback.reset();
    _timePickerDialog.show();
  }

  private static boolean hasIceCreamSandwichAndAbove()
  {
    // True from API level 14 upward.
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
  }

  private TimeSetListener getConstructorListener()
  {
    // From Android 8 the dialog's show() replaces the OK button's handler with one that calls this
    // callback; from 14 to 7.1 null leaves the button handlers as the only path to the listener.
    return hasIceCreamSandwichAndAbove() && Build.VERSION.SDK_INT < Build.VERSION_CODES.O ? null : _timePickerDialogCallback;
  }

  protected String formatTime(Date date)
  {
    return DateFormat.getTimeInstance(DateFormat.SHORT).format(date);
  }
  
  @Override
  protected String readOnlyValueRepresentation(Date date)
  {
    // The read-only text shows a medium date followed by a short time.
    return DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(date);
  }

  private class TimeSetListener implements TimePickerDialog.OnTimeSetListener
  {
    /**
     * Guards against the same choice being applied twice in one showing, for example by a button
     * handler and the dialog callback both firing.
     */
    private boolean _set = false;
    public void reset()
    {      
      _set = false;
    }

    @Override
    public void onTimeSet(TimePicker view, int hours, int minutes)
    {
      if (!_set)
      {
        _set = true;
        
        // Get calendar in the default time zone
        Calendar calendar = Calendar.getInstance();
        Date currentDate = ((InputDateTimeComponent) getComponent()).getValue();
        if (currentDate != null)
        {
          calendar.setTime(currentDate);
          // Keeps the year, month, day and seconds of the current value. For example, picking
          // 14:30 on a value at 09:05:42 gives 14:30:42 on the same day.
          calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), hours, minutes, calendar.get(Calendar.SECOND));
        } 
        else 
        {
          // With no current value, today's date is used and the seconds are set to 0.
          calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), hours, minutes, 0);
        }
        // Clear empties both the component and the text, then lowers the flag so that the next OK
        // stores a time again.
        if (_clear)
        {
          ((InputDateTimeComponent) getComponent()).setValue(null);
          _timeView.setText(null);
          _clear = false;
        }
        else
        {
          ((InputDateTimeComponent) getComponent()).setValue(calendar.getTime());
          _timeView.setText(formatTime(calendar.getTime()));
        }
      }
    }
  }
}
