/*
 * Gives access to a scan controller and a device controller.
 */
package app.transaction.api;

public interface ServiceLocator {

    ScanController getTransaction();

    DeviceController getDevice();
}
