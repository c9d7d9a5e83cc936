/*
 * Callbacks for the start, messages, errors and end of an operation.
 */
package app.transaction.api;

public interface ScanListener {
    void onStart();
    void onMessage(String message);
    void onError(Throwable throwable);
    void onFinish();
}
