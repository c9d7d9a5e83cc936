package app.device

import android.app.Activity
import android.content.res.Resources
import android.view.WindowManager

/**
 * Screen set-up of the terminal's activities: records the display density the screens convert
 * with and puts the activity in full screen (the request-card screens leave it again on stop).
 */
object DeviceInitializer {

    /** The density of the last initialized activity's display. */
    @JvmField
    var density: Float = Resources.getSystem().displayMetrics.density

    /** The system's own density, before any activity was initialized. */
    @JvmField
    val defaultScale: Float = Resources.getSystem().displayMetrics.density

    /** The activity's density over the system's. */
    @JvmField
    var scale: Float = 1f

    @JvmStatic
    fun initialize(activity: Activity) {
        density = activity.resources.displayMetrics.density
        // Example: an activity at density 2.0 on a system at 1.5 gives scale 1.33.
        scale = density / defaultScale
        enterFullScreen(activity)
    }

    @JvmStatic
    fun init(activity: Activity) = initialize(activity)

    @JvmStatic
    fun enterFullScreen(activity: Activity) {
        // FLAG_LAYOUT_NO_LIMITS lets the window extend outside the screen, past the system bars.
        activity.window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN or WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
    }
}
