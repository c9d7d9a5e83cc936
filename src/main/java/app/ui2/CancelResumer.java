/*
 * Dialog cancel listener that resumes a waiting coroutine continuation with null, so cancelling
 * the dialog ends the suspended wait with no Calendar.
 */
package app.ui2;

import android.content.DialogInterface;

import java.util.Calendar;

public final class CancelResumer
        implements DialogInterface.OnCancelListener {
    public final kotlin.coroutines.Continuation<Calendar> continuation;

    public CancelResumer(kotlin.coroutines.Continuation<Calendar> continuation) {
        this.continuation = continuation;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        continuation.resumeWith(null);
    }
}
