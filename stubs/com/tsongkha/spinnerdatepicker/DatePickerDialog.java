/*
 * The builder's settings reach the constructor, which caps the picker's date, starts it on the
 * default date and registers this dialog for date changes; OK reports the picker's current date to
 * the listener, and Cancel only closes.
 */
package com.tsongkha.spinnerdatepicker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Stand-in for the SpinnerDatePicker library's dialog (not served): an AlertDialog holding a
 * {@link DatePicker}; OK hands the picked date to the listener, month zero-based, and the title, when
 * shown, follows the picked date.
 */
public class DatePickerDialog extends AlertDialog implements DialogInterface.OnClickListener,
        android.widget.DatePicker.OnDateChangedListener {

    public interface OnDateSetListener {
        void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth);
    }

    private final DatePicker datePicker;
    private final OnDateSetListener callback;
    private final boolean showTitle;

    DatePickerDialog(Context context, OnDateSetListener callback, Calendar defaultDate, Calendar maxDate,
                     boolean showTitle) {
        super(context);
        this.callback = callback;
        this.showTitle = showTitle;
        datePicker = new DatePicker(context);
        if (maxDate != null)
            datePicker.setMaxDate(maxDate.getTimeInMillis());
        datePicker.init(defaultDate.get(Calendar.YEAR), defaultDate.get(Calendar.MONTH),
                defaultDate.get(Calendar.DAY_OF_MONTH), this);
        setView(datePicker);
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), this);
        setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), (DialogInterface.OnClickListener) null);
        onDateChanged(datePicker, datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (callback != null) {
            datePicker.clearFocus();
            callback.onDateSet(datePicker, datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
        }
    }

    @Override
    public void onDateChanged(android.widget.DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        if (showTitle)
            setTitle(DateFormat.getDateInstance(DateFormat.LONG).format(new GregorianCalendar(year, monthOfYear, dayOfMonth).getTime()));
    }
}
