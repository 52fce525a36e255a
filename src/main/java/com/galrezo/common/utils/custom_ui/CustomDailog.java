/*
 * Both overloads build the same dialog through show. The first uses the standard OK label, and the
 * second reads both its message and its label from string resources.
 */
package com.galrezo.common.utils.custom_ui;

import android.app.AlertDialog;
import android.content.Context;
import android.view.ContextThemeWrapper;

import com.galrezo.common.R;

/**
 * Plain message dialog with the app name as title and one button that closes it.
 */
public class CustomDailog {

    public static void displayDialog(String message, Context context) {
        show(message, R.string.str_ok, context);
    }

    public static void displayDialog(int messageId, int buttonTextId, Context context) {
        show(context.getString(messageId), buttonTextId, context);
    }

    private static void show(String message, int buttonTextId, Context context) {
        // The wrapper applies DialogStyle to this dialog only. Because the dialog is cancelable,
        // Back or a tap outside also closes it.
        new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.DialogStyle))
                .setTitle(R.string.app_name)
                .setMessage(message)
                .setCancelable(true)
                .setNegativeButton(buttonTextId, (dialog, id) -> dialog.dismiss())
                .show();
    }
}
