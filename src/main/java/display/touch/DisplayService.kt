package display.touch

import android.graphics.Bitmap
import android.view.MotionEvent
import android.view.View
import android.widget.RelativeLayout

/** The customer (second) display: scenes built from a bitmap or a view tree, shown on the panel. */
interface DisplayService {
    val isSupported: Boolean

    fun getStatus(): Int

    fun createContent(bitmap: Bitmap): Scene?

    suspend fun bindViews(layout: RelativeLayout, views: Array<View?>): Scene?

    fun dispatchTouch(event: MotionEvent): TouchResult

    fun displayContent(content: Scene): Int

    fun removeContent(content: Scene): Int

    fun release()

    fun close(): Int

    // The screens call the members above by these names.
    fun createScene(bitmap: Bitmap): Scene? = createContent(bitmap)

    /**
     * open() only reads the status; it opens nothing.
     */
    fun open(): Int = getStatus()

    /**
     * showScene, startScene, stepScene, firstPosition and nextPosition all just display the scene.
     */
    fun showScene(scene: Scene): Int = displayContent(scene)

    fun startScene(scene: Scene): Int = displayContent(scene)

    fun stepScene(scene: Scene): Int = displayContent(scene)

    fun firstPosition(scene: Scene): Int = displayContent(scene)

    fun nextPosition(scene: Scene): Int = displayContent(scene)

    fun stop() = release()

    /**
     * The view must be a RelativeLayout or the cast throws. A scene built here has no touch
     * targets.
     */
    suspend fun waitForFrame(view: View): Scene? = bindViews(view as RelativeLayout, arrayOf())

    suspend fun buildContent(view: View, vararg views: View): Scene? = bindViews(view as RelativeLayout, arrayOf(*views))

    suspend fun showCard(topView: View, vararg buttons: View): Scene? = bindViews(topView as RelativeLayout, arrayOf(*buttons))
}
