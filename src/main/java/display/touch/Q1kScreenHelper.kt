package display.touch

import app.payment.DeviceInfo

/** The Q1K's customer display; on any other model it is unavailable and nothing is sent to it. */
object Q1kScreenHelper {
    @JvmField
    val service: DisplayService = CustomerDisplayTouchService

    /**
     * The model is checked first, so isSupported is only queried on a Q1K.
     */
    @JvmStatic
    val isAvailable: Boolean
        get() = DeviceInfo.model == DeviceInfo.DeviceModel.Q1K && service.isSupported
}
