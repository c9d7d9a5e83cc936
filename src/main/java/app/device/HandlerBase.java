/*
 * A MessageRouter with a state byte, which ReceiptPrinter sets to 1 while its printer is open.
 */
package app.device;

public class HandlerBase extends MessageRouter {
    public byte state = 0;
}
