package app.ui2;

import android.content.DialogInterface;

import java.util.Calendar;

/**
 * Resumes a suspended caller with null when the dialog is cancelled, meaning no date was chosen.
 */
public final class CancelResumer
        implements DialogInterface.OnCancelListener {
    public final b8.d<Calendar> continuation;

    public CancelResumer(b8.i_2 continuation) {
        this.continuation = continuation;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        continuation.resumeWith(null);
    }
}
