/*
 * Renders a date input in one of three forms, chosen from the rendering context and the component
 * flags. An actionable context gets a highlighted label, a read-only or disabled component gets
 * plain single-line text, and otherwise a tappable date field is shown. Tapping the field opens a
 * DatePickerDialog seeded with the current value or today. On Ice Cream Sandwich and later, custom
 * OK and Clear buttons set the _done or _clear flag and call the shared DateSetListener directly.
 * That listener writes the new date or null to the component and updates the field text, acting
 * once per showing and keeping the time of day of the existing value.
 */
package com.oracle.apps.crm.mobile.android.common.renderer.input;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.oracle.apps.crm.mobile.android.common.component.input.InputDateComponent;
import com.oracle.apps.crm.mobile.android.common.renderer.CommonRenderingContextProperties;
import com.oracle.apps.crm.mobile.android.common.renderer.util.DisplayUtil;
import com.oracle.apps.crm.mobile.android.core.render.Canvas;
import com.oracle.apps.crm.mobile.android.core.render.RenderingContext;
import com.oracle.apps.crm.mobile.android.core.util.StringUtil;
import com.oracle.apps.crmod.mobile.android.R;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * InputDateRenderer is the class to rendering a InputDateComponent into views.
 */
public class InputDateRenderer<C extends InputDateComponent> extends InputRenderer<C> {

    /**
     * Date field of the editable layout, kept so the listener can update its text after a pick.
     */
    private TextView _view = null;
    /**
     * Holds the dialog from creation until it is dismissed, when the dismiss listener clears it.
     */
    private DatePickerDialog _datePickerDialog = null;
    private DateSetListener _datePickerDialogCallback = new DateSetListener();
    /**
     * Set by the OK and Clear buttons respectively; DateSetListener reads them to choose between
     * storing the picked date and clearing the value.
     */
    private boolean _done = false;
    private boolean _clear = false;

    @Override
    protected void renderInput(final C component,
                               final Canvas canvas,
                               final RenderingContext renderingContext) {

        // Actionable takes precedence over read-only and disabled, and a missing property counts
        // as not actionable.
        Boolean isActionable = (Boolean) renderingContext.getProperties().get(CommonRenderingContextProperties.is_actionable_key);
        if(isActionable != null && isActionable) {
            _renderAcitionable(component,canvas,renderingContext);
        }else if(component.getReadOnly()||component.getDisabled()){
            _renderReadOnly(component,canvas,renderingContext);
        }else {
            ViewGroup layout = (ViewGroup) LayoutInflater.from(canvas.getContext()).inflate(R.layout.date, null);
            layout.setLayoutParams(canvas.createLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            canvas.getView().addView(layout);

            Date date = ((InputDateComponent) getComponent()).getValue();
            renderDate(component, layout, date);
        }
    }

    protected void renderDate(final C component, ViewGroup layout, final Date date) {
        _view = (TextView)layout.findViewById(R.id.date);
        if (date != null) {
            _view.setText(formatDate(date));
        }
        _view.setEnabled((!component.getDisabled() && !component.getReadOnly()));
        _view.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                _showDateDialog(component);
            }
        });
    }

    /**
     * Synchronized on the renderer instance. Builds a new dialog, or moves one that has not yet
     * been dismissed to the current value.
     */
    private synchronized void _showDateDialog(C component) {
        // Start the picker at the component's current value, or at today if none is set.
        Date date = ((InputDateComponent) getComponent()).getValue();

        if (date == null) {
            date = new Date();
        }

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int year = calendar.get(Calendar.YEAR);
        int monthOfYear = calendar.get(Calendar.MONTH);
        int dayOfMonth = calendar.get(Calendar.DATE);

        if (_datePickerDialog == null) {
            _datePickerDialog = new DatePickerDialog(
                    ((InputDateComponent) getComponent()).getCanvas().getView().getContext(),
                    getConstructorListener(),
                    year,
                    monthOfYear,
                    dayOfMonth);
            // On ICS and later the constructor gets no listener, so these buttons are the only
            // path into _datePickerDialogCallback; earlier versions rely on the constructor's
            // listener instead.
            if (hasIceCreamSandwichAndAbove()) {
                _datePickerDialog.setButton(DialogInterface.BUTTON_POSITIVE, StringUtil.getString(R.string.command_ok), new DialogInterface.OnClickListener() {
                    public void onClick (DialogInterface arg0, int arg1) {
                        _done = true;
                        DatePicker datePicker = _datePickerDialog.getDatePicker();
                        _datePickerDialogCallback.onDateSet(datePicker, datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
                    }
                });

                // Clear is offered only for components that are not required, so a required date
                // cannot be reset to null from the picker.
                if (!component.getRequired()) {
                    _datePickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE, StringUtil.getString(R.string.command_clear), new DialogInterface.OnClickListener() {
                        public void onClick (DialogInterface arg0, int arg1) {
                            _clear = true;
                            DatePicker datePicker = _datePickerDialog.getDatePicker();
                            _datePickerDialogCallback.onDateSet(datePicker, datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
                        }
                    });
                }
            }
        } else {
            /// Update the current picker to display the current date component's value.
            _datePickerDialog.updateDate(year, monthOfYear, dayOfMonth);
        }

        //
        // The dialog is either:
        // - Newly created.
        //  OR
        // - Updated with the current component value.

        _datePickerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                _datePickerDialog = null;
            }
        });

        // Reset date set filter previous date has been set.
        _datePickerDialogCallback.reset();

        // The listener is reset just before showing, so it accepts one date-set for this showing
        // and ignores any later calls.
        _datePickerDialog.show();
    }

    private static boolean hasIceCreamSandwichAndAbove() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }

    /**
     * Returns null on ICS and later so that only the custom buttons report a date; earlier
     * versions get the shared callback.
     */
    private DatePickerDialog.OnDateSetListener getConstructorListener() {
        if(hasIceCreamSandwichAndAbove()) {
            return null;
        } else {
            return _datePickerDialogCallback;
        }
    }

    /**
     * Uses DateFormat's FULL style in the default locale; null gives the empty string.
     */
    protected String formatDate(Date date) {
        return date==null ? "" : DateFormat.getDateInstance(DateFormat.FULL).format(date);
    }

    /*! Return an appropriate string for the given date, at the time when rendered
     * as read only text.
     * @return "" if no date is currently set, otherwise it returns a string representation of date.
     */
    protected String readOnlyValueRepresentation(Date date) {
        return formatDate(date);
    }

    /**
     * Shows the value as one ellipsized line of black text at the editable text size, with 3 dp of
     * vertical padding.
     */
    private void _renderReadOnly(final C component,final Canvas canvas,RenderingContext renderingContext) {
        Context context = canvas.getView().getContext();

        TextView text = new TextView(context);
        text.setTextColor(Color.argb(255,0, 0, 0));

        text.setText((component.getValue() != null ? readOnlyValueRepresentation(component.getValue()) : ""));
        text.setSingleLine(true);
        text.setEllipsize(TextUtils.TruncateAt.END);
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, _getReadOnlyTextSize(canvas.getContext()));

        int padding = DisplayUtil.dipToPx(context, 3);
        text.setPadding(0, padding, 0, padding);

        canvas.getView().addView(text);
    }

    private void _renderAcitionable(final C component,
                                    final Canvas canvas,
                                    final RenderingContext renderingContext){
        String text = null;
        if (component.getValue() != null) {
            text = readOnlyValueRepresentation(component.getValue());
        } else {
            text = "";
        }
        // Text is null here only when a subclass's readOnlyValueRepresentation returns null. The
        // hint property is then shown, and if that is also missing, no label is added.
        if (text == null) {
            text = (String) renderingContext.getProperties().get(CommonRenderingContextProperties.hint_key);
        }
        if (text != null) {
            TextView label = new TextView(canvas.getContext());
            label.setLayoutParams(canvas.createLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            label.setTextSize(TypedValue.COMPLEX_UNIT_PX, _getReadOnlyTextSize(canvas.getContext()));

            label.setTextColor(canvas.getContext().getResources().getColor(R.color.highlight_text_light));

            int padding = DisplayUtil.dipToPx(canvas.getContext(), 3);
            label.setPadding(0, padding, 0, padding);
            label.setSingleLine(true);
            label.setEllipsize(TextUtils.TruncateAt.END);

            label.setText(text);
            canvas.getView().addView(label);
        }


    }

    /**
     * Reads the default text size of a throwaway EditText, in pixels, so read-only labels match
     * editable text; callers apply it with COMPLEX_UNIT_PX.
     */
    private float _getReadOnlyTextSize(Context context) {
        EditText editText = new EditText(context);
        float textSize = editText.getTextSize();
        return textSize;
    }

    /**
     * Shared by both dialog buttons and, on older platforms, by the dialog itself; _set makes it
     * act only once until reset is called.
     */
    private class DateSetListener implements DatePickerDialog.OnDateSetListener {

        private boolean _set = false;

        public void reset() {
            _set = false;
        }

        public void onDateSet(DatePicker view,
                              int year,
                              int monthOfYear,
                              int dayOfMonth) {
            if (!_set) {
                _set = true;

                // The new date keeps the hour, minute and second of the current value, or of now
                // when there is none, and milliseconds stay as the calendar had them. Months are
                // zero-based in both DatePicker and Calendar, so monthOfYear passes through
                // unchanged. For example, a current value at 14:30:05 with a picked month 5 and
                // day 10 gives day 10 of month 5 at 14:30:05.
                Calendar calendar = Calendar.getInstance();
                Date currentDate = ((InputDateComponent) getComponent()).getValue();
                if (currentDate != null) {
                    calendar.setTime(currentDate);
                    calendar.set(year,
                            monthOfYear,
                            dayOfMonth,
                            calendar.get(Calendar.HOUR_OF_DAY),
                            calendar.get(Calendar.MINUTE),
                            calendar.get(Calendar.SECOND));
                } else {
                    calendar.set(year,
                            monthOfYear,
                            dayOfMonth,
                            calendar.get(Calendar.HOUR_OF_DAY),
                            calendar.get(Calendar.MINUTE),
                            calendar.get(Calendar.SECOND));
                }
                // Clear takes precedence when both flags are set, and a call with neither flag set
                // changes nothing; _clear is reset after use.
                if (_clear) {
                    ((InputDateComponent) getComponent()).setValue(null);
                    _view.setText(null);
                    _clear = false;
                } else if (_done) {
                    ((InputDateComponent) getComponent()).setValue(calendar.getTime());
                    _view.setText(formatDate(calendar.getTime()));
                }
            }
        }
    }
}
