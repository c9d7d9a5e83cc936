package request;

import org.greenrobot.eventbus.EventBus;

public class RecyclableRequest {
    public volatile boolean canceled;

    /**
     * Removes the bus's sticky entry for this class only when that entry equals this instance. The
     * check runs under the lock on the bus's sticky map.
     */
    public final void removeFromPool() {
        EventBus.getDefault().removeStickyEvent(this);
    }
}
