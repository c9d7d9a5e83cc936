/*
 * Device control operations, none of which returns a value.
 */
package app.transaction.api;

public interface DeviceController {
    void connect();
    void disconnect();
    void reset();
    void startSession();
    void endSession();
    void isEnabled();
    void shutdown();
}
