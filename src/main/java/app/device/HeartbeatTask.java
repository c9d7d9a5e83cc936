package app.device;

import app.event.EventReporter;

import java.util.TimerTask;

public final class HeartbeatTask extends TimerTask {

    @Override
    public final void run() {
        // Nothing is updated or sent until the configuration reports ready.
        if (MessageRouter.config.isReady) {
            MessageRouter.config.updateDateTime();
            EventReporter.sendEvent(801010);
        }
    }
}
