/*
 * Resumes a waiting coroutine with the hour and minute the user confirms in a time picker dialog.
 */
package app.ui2;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import kotlin.Pair;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.SafeContinuation;

public final class TimePickerListener implements TimePickerDialog.OnTimeSetListener {
    public final Continuation<Pair<Integer, Integer>> continuation;

    public TimePickerListener(SafeContinuation continuation) {
        this.continuation = continuation;
    }

    @Override
    public final void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        // Packs hourOfDay (0 to 23) and minute as boxed Integers, e.g. 14:05 gives Pair(14, 5).
        Pair<Integer, Integer> pair = new Pair<>(Integer.valueOf(hourOfDay), Integer.valueOf(minute));
        this.continuation.resumeWith(pair);
    }
}
