package com.galvelin.kit;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.DatePicker;

import java.util.Calendar;

/**
 * Shows a date picker dialog. A picked date finishes with RESULT_OK and the extra "timestamp":
 * milliseconds since the epoch at local midnight of that day, as a String. Dismissing the dialog
 * without a pick finishes with RESULT_CANCELED and no data.
 */
public class DatePickerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The dialog opens on today's date in the device's default time zone.
        Calendar today = Calendar.getInstance();
        DatePickerDialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                Calendar picked = Calendar.getInstance();
                // clear zeroes the hour, minute, second and millisecond fields, so the result is
                // local midnight; without it the current time of day would be kept.
                picked.clear();
                // month is zero-based in both DatePicker and Calendar, so it passes through
                // unchanged.
                picked.set(year, month, dayOfMonth);

                Intent data = new Intent();
                data.putExtra("timestamp", String.valueOf(picked.getTimeInMillis()));
                // This only sets the result; the dismiss listener finishes the activity.
                setResult(RESULT_OK, data);
            }
        }, today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));

        // Runs after onDateSet too; without a pick the result stays RESULT_CANCELED.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                finish();
            }
        });
        dialog.show();
    }
}
