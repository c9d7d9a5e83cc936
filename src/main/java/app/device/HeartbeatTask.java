/*
 * Each time the timer fires, if the shared config is ready, this updates its date and time and
 * reports event 801010.
 */
package app.device;

import pay.controller.EventReporter;

import java.util.TimerTask;

public final class HeartbeatTask extends TimerTask {

    @Override
    public final void run() {
        if (MessageRouter.config.isReady) {
            MessageRouter.config.updateDateTime();
            EventReporter.sendMessage(801010);
        }
    }
}
