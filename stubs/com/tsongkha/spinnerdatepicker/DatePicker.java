package com.tsongkha.spinnerdatepicker;

import android.content.Context;

/**
 * Stand-in for the SpinnerDatePicker library's date picker (not served): Android's own DatePicker.
 */
public class DatePicker extends android.widget.DatePicker {

    public DatePicker(Context context) {
        super(context);
    }
}
