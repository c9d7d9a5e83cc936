/*
 * Resumes a waiting coroutine with the date the user confirms in a date picker dialog.
 */
package app.ui2;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.util.Calendar;

import kotlin.coroutines.Continuation;

public final class DatePickerListener implements DatePickerDialog.OnDateSetListener {
    public final Continuation<Calendar> continuation;

    public DatePickerListener(Continuation<Calendar> continuation) {
        this.continuation = continuation;
    }

    @Override
    public final void onDateSet(DatePicker datePicker, int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        // Fields 1, 2 and 5 are Calendar.YEAR, MONTH and DAY_OF_MONTH; the picker's month is
        // zero-based as Calendar expects, and the time of day stays as now.
        calendar.set(1, year);
        calendar.set(2, month);
        calendar.set(5, day);
        this.continuation.resumeWith(calendar);
    }
}
