package monitor

import com.brarovik.payment.aidl.GlobalAidlRequest
import org.greenrobot.eventbus.EventBus

/**
 * Sticky bus event that marks the AIDL request whose payment activity is open; cancelling it
 * takes it off the bus.
 */
class ExitMonitor(val request: GlobalAidlRequest) {

    fun cancel() {
        // EventBus removes only if this instance is still the sticky ExitMonitor; a newer one
        // posted since stays.
        EventBus.getDefault().removeStickyEvent(this)
    }
}
