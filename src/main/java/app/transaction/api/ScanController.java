/*
 * Starts, cancels and reports the activity of a scan for an InputRequest.
 */
package app.transaction.api;

import android.content.Context;

import app.ui2.ScanCallback;

public interface ScanController {

    boolean isActive();

     void execute(Context ctx, InputRequest request, ScanCallback listener);

    void cancel();
}
