package events

import com.brarovik.payment.aidl.GlobalAidlRequest
import org.greenrobot.eventbus.EventBus

/**
 * Sticky bus event the service posts when AidlActivity attaches to the pending front; AidlFragment
 * starts the request on its first delivery.
 */
class GlobalAidlTransEvent(val request: GlobalAidlRequest) {
    var handled = false

    /** The request has started: the sticky copy is taken off the bus so it is not delivered again. */
    fun notifyStart() {
        // EventBus removes only if this exact instance is still the sticky event of its class; a
        // newer one stays.
        EventBus.getDefault().removeStickyEvent(this)
    }
}
