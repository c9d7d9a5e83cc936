/*
 * Drives a touch-enabled customer display through one process-wide DisplaySession, created lazily
 * and stored in DisplaySession.instance. Status, show, remove, release and close all go through
 * that session. Status also queries the controller's device under the device's lock. Touch events
 * update the session's TouchTracker under its lock, become a TouchDecision, and are then mapped to
 * a TouchResult. Binding views renders an overlay on the main thread, then turns it into a Scene
 * on the IO dispatcher.
 */
package display.touch

import android.graphics.Bitmap
import android.view.MotionEvent
import android.view.View
import android.widget.RelativeLayout
import com.brarovik.payment.components.customerdisplay.jni.CustomerDisplayInterface
import customerdisplay.DisplayContent
import customerdisplay.DisplayController
import customerdisplay.DisplayDevice
import customerdisplay.DisplayImage
import customerdisplay.DisplaySession
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import overlay.OverlayCache
import overlay.ViewSlot
import touch.TouchDecision
import touch.TouchMap
import touch.TouchProfile
import touch.TouchTracker

internal object CustomerDisplayTouchService : DisplayService {
    override val isSupported: Boolean = true

    /**
     * A negative result from open() is returned as is. Otherwise a handle of zero or less gives
     * -3, and a positive handle gives the value of the native control call.
     */
    override fun getStatus(): Int {
        var result = session().open()
        if (result >= 0) {
            val device = controllerProvider.value.device
            synchronized(device) {
                val handle = device.handle
                result = if (handle > 0) {
                    // the native driver has to be present before the device is queried
                    device.driver as DisplayDevice.NativeDriver
                    CustomerDisplayInterface.ctrlDevs(handle, 6, 1)
                } else {
                    -3
                }
            }
        }
        return result
    }

    override fun createContent(bitmap: Bitmap): Scene =
        Scene(DisplayImage.fromBitmap(bitmap))

    override suspend fun bindViews(layout: RelativeLayout, views: Array<View?>): Scene {
        // Each view must be non-null with an id other than -1 (View.NO_ID); otherwise an
        // IllegalArgumentException is thrown before any overlay is rendered.
        val slots = Array(views.size) { index ->
            val view = views[index]
            require(view != null && view.id != -1) { "view must have an id" }
            ViewSlot(view, view.id)
        }
        // Rendering works on views, so it runs on the main thread; `immediate` skips a redispatch
        // when already there.
        val session = withContext(Dispatchers.Main.immediate) {
            createSession(layout, slots)
        }
        // On any failure, cancellation included, the rendered overlay is closed before the
        // exception is rethrown.
        try {
            return withContext(Dispatchers.IO) {
                activateSession(session)
            }
        } catch (exception: Exception) {
            session.close()
            throw exception
        }
    }

    override fun dispatchTouch(event: MotionEvent): TouchResult {
        val tracker = session().touchTracker
        // All tracker reads and writes happen inside this lock, so concurrent dispatches are
        // processed one at a time.
        val result = synchronized(tracker) {
            val actionMasked = event.actionMasked
            if (actionMasked == MotionEvent.ACTION_POINTER_DOWN ||
                actionMasked == MotionEvent.ACTION_POINTER_UP ||
                event.pointerCount > 1
            ) {
                // multi-touch ends any tracked gesture
                val inside = tracker.contains(event.x, event.y) || tracker.contains(event.rawX, event.rawY)
                val wasTracking = tracker.tracking
                tracker.reset()
                return@synchronized if (!wasTracking && !inside) {
                    TouchDecision.IGNORED
                } else {
                    TouchDecision.forward(null)
                }
            }
            // The first pointer's id is compared later to detect a change of finger; -1 when there
            // are no pointers.
            val pointerId = if (event.pointerCount > 0) event.getPointerId(0) else -1
            // 1 = down, 2 = move, 3 = up, 4 = cancel
            val action = when (actionMasked) {
                MotionEvent.ACTION_DOWN -> 1
                MotionEvent.ACTION_MOVE -> 2
                MotionEvent.ACTION_UP -> 3
                MotionEvent.ACTION_CANCEL -> 4
                else -> {
                    // Other actions, such as hover, get the same rule as multi-touch, except that
                    // no reset takes place.
                    return@synchronized if (!tracker.tracking &&
                        !tracker.contains(event.x, event.y) &&
                        !tracker.contains(event.rawX, event.rawY)
                    ) {
                        TouchDecision.IGNORED
                    } else {
                        TouchDecision.forward(null)
                    }
                }
            }
            val x = event.x
            val y = event.y
            val rawX = event.rawX
            val rawY = event.rawY
            // 2 = view coordinates, 3 = raw screen coordinates
            var mode = tracker.coordinateMode
            // The coordinate space is chosen again on a down event, while idle, or when the stored
            // mode is 1. Otherwise the space chosen at down is kept. Example: a down inside the
            // view picks mode 2, and a later move off the view still hit-tests with view
            // coordinates.
            if (action == 1 || !tracker.tracking || mode == 1) {
                mode = if (tracker.contains(x, y)) 2 else 3
            }
            val point = tracker.regions.hitTest(if (mode != 2) rawX else x, if (mode != 2) rawY else y)
            var decision = TouchDecision.IGNORED
            when (action) {
                1 -> {
                    tracker.reset()
                    // A down that misses every region (null point) leaves the tracker reset, and
                    // the result is IGNORED.
                    if (point != null) {
                        tracker.tracking = true
                        tracker.pointerId = pointerId
                        val translated = tracker.translate(point)
                        tracker.targetId = tracker.targetAt(translated)
                        // A target counts as held only when the down landed on one; -1 means no
                        // target.
                        tracker.targetHeld = tracker.targetId != -1
                        decision = TouchDecision.forward(translated)
                    }
                }
                2 -> {
                    if (tracker.tracking) {
                        val translated = tracker.translate(point)
                        // A different pointer, or moving onto another target, drops the hold for
                        // good, so the up that follows cannot release.
                        if (pointerId != tracker.pointerId || tracker.targetAt(translated) != tracker.targetId) {
                            tracker.targetHeld = false
                        }
                        decision = TouchDecision.forward(translated)
                    } else if (point != null) {
                        decision = TouchDecision.forward(tracker.translate(point))
                    }
                }
                3 -> {
                    if (tracker.tracking) {
                        val translated = tracker.translate(point)
                        val target = tracker.targetAt(translated)
                        // Example: down on target 5, move within 5, up on 5 gives TouchDecision(3,
                        // 5). If the finger strayed to 7 and came back, the hold was dropped and
                        // the up is only forwarded.
                        val released = pointerId == tracker.pointerId && tracker.targetHeld &&
                            tracker.targetId != -1 && target == tracker.targetId
                        // The id is read before reset() clears the tracker.
                        val targetId = tracker.targetId
                        tracker.reset()
                        decision = if (released) {
                            TouchDecision(3, targetId)
                        } else {
                            TouchDecision.forward(translated)
                        }
                    } else if (point != null) {
                        decision = TouchDecision.forward(tracker.translate(point))
                    }
                }
                4 -> {
                    val wasTracking = tracker.tracking
                    tracker.reset()
                    // A cancel is forwarded with no point if a gesture was active or the touch is
                    // over a region.
                    if (wasTracking || point != null) {
                        decision = TouchDecision.forward(null)
                    }
                }
                else -> throw IllegalStateException(
                    "unsupported touch action: $action"
                )
            }
            // The mode is stored only when this down actually started tracking.
            if (action == 1 && tracker.tracking) {
                tracker.coordinateMode = mode
            }
            decision
        }
        return result.toTouchResult()
    }

    /**
     * The second flag is true for any kind other than 1 and the third only for kind 3; the target
     * id passes through unchanged.
     */
    private fun TouchDecision.toTouchResult(): TouchResult = TouchResult(
        targetId,
        kind != 1,
        kind == 3,
    )

    override fun displayContent(content: Scene): Int {
        val result = session().open()
        if (result < 0) {
            return result
        }
        val payload = content.payload
        // A DisplayContent is shown as it is. A bare DisplayImage is first wrapped with the
        // default touch map, and any other payload gives -2.
        return when (payload) {
            is DisplayContent -> session().show(payload)
            is DisplayImage -> {
                val session = session()
                val touchMap = TouchMap.DEFAULT
                val builder = DisplayContent.Builder(payload)
                if (touchMap == null) {
                    throw IllegalArgumentException("touch map must not be null")
                }
                builder.touchMap = touchMap
                session.show(builder.build())
            }
            else -> -2
        }
    }

    override fun removeContent(content: Scene): Int {
        val payload = content.payload
        // A DisplayContent is removed by its image, so both payload forms remove the same image;
        // the session is not opened first.
        return when (payload) {
            is DisplayContent -> session().remove(payload.image)
            is DisplayImage -> session().remove(payload)
            else -> -2
        }
    }

    override fun release() {
        session().release()
    }

    override fun close(): Int {
        val session = session()
        session.release()
        // The session is released first; then the link is disconnected under the link's own lock,
        // and its result is returned.
        return synchronized(session.link) {
            session.link.disconnect()
        }
    }

    /**
     * Creation runs on the first session() call. Locking on the class ensures only one
     * DisplaySession instance exists. An existing instance is reused only if its profile has
     * ranges of exactly 10_000f and a size of 480x272; otherwise IllegalStateException is thrown.
     */
    private val sessionProvider = lazy {
        require(TouchProfile.isValid(10_000f) && TouchProfile.isValid(10_000f)) {
            "offsets must be finite and dimensions positive"
        }
        val touchProfile = TouchProfile()
        synchronized(DisplaySession::class.java) {
            val current = DisplaySession.instance
            if (current == null) {
                DisplaySession.instance = DisplaySession(TouchTracker(touchProfile), touchProfile)
            } else {
                val profile = current.touchProfile
                check(
                    profile.rangeX.compareTo(10_000f) == 0 && profile.rangeY.compareTo(10_000f) == 0 &&
                        profile.width == 480 && profile.height == 272
                ) {
                    "customer display session already uses another touch profile"
                }
            }
            DisplaySession.instance
        }
    }

    /**
     * The controller is fetched once, on first use in getStatus.
     */
    private val controllerProvider = lazy { DisplayController.instance }

    /**
     * A single OverlayCache serves every bindViews call and is created on the first one.
     */
    private val configProvider = lazy { OverlayCache() }

    private fun createSession(layout: RelativeLayout, slots: Array<ViewSlot>): OverlayCache.Overlay =
        configProvider.value.render(layout, slots)

    private fun activateSession(session: OverlayCache.Overlay): Scene {
        // The content is taken out before the overlay is closed, so the returned Scene holds only
        // that content.
        val content = session.toContent()
        session.close()
        return Scene(content)
    }

    /**
     * Kotlin's default lazy is synchronized, so concurrent first callers all get the same session.
     */
    fun session(): DisplaySession = sessionProvider.value
}
