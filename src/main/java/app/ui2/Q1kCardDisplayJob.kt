/*
 * Plays a pulsing NFC card animation on the Q1k screen by capturing three scaled versions of the
 * card layout as scenes and stepping through them. The scenes are built on the calling dispatcher,
 * where the binding's views are modified. They are then played on IO until the coroutine is
 * cancelled or the screen service reports a negative status.
 */
package app.ui2

import android.util.Log
import android.view.View
import app.binding.RequestCardQ1kScreen2Binding
import display.touch.Q1kScreenHelper
import display.touch.Scene
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext

class Q1kCardDisplayJob(private val binding: RequestCardQ1kScreen2Binding) {

    suspend fun execute() {
        try {
            val sceneList = ArrayList<Scene>()
            val scaleList = floatArrayOf(1.0f, 1.03f, 1.06f)

            // Create card display scenes with different scales
            for (i in 0 until scaleList.size) {
                val scale = scaleList[i]
                binding.iconNfc.scaleX = scale
                binding.iconNfc.scaleY = scale

                // showCard captures the layout at the scale just set, so the scaling has to happen
                // before this call. A null scene ends the whole animation.
                val scene = Q1kScreenHelper.service.showCard(
                    topView = binding.root,
                    buttons = *arrayOf<View>(binding.btnCancel)
                ) ?: return

                sceneList.add(scene)
            }

            withContext(Dispatchers.IO) {
                var status: Int
                var isMovingForward = true
                var sceneIndex = 0

                // Start first scene
                status = Q1kScreenHelper.service.startScene(sceneList[sceneIndex])

                // Animate through scenes
                while (isActive && status >= 0) {
                    // Indices run 0, 1, 2, 1, 0, 1 and so on, because the direction flips at
                    // either end, so with three scenes index 2 steps back to 1.
                    delay(41)
                    // Determine next scene index (ping-pong pattern)
                    if (sceneIndex == 0) {
                        isMovingForward = true
                    }
                    if (sceneIndex == sceneList.size - 1) {
                        isMovingForward = false
                    }

                    sceneIndex = if (isMovingForward) {
                        sceneIndex + 1
                    } else {
                        sceneIndex - 1
                    }

                    status = Q1kScreenHelper.service.stepScene(sceneList[sceneIndex])
                }

                if (status < 0) {
                    Log.e("ActReqCardTopFragment", "Q1K Screen2 card display failed: $status")
                }
            }
        } catch (e: CancellationException) {
            // Rethrown so that cancellation still propagates, while any other exception is only
            // logged and ends the animation.
            throw e
        } catch (e: Exception) {
            Log.e("ActReqCardTopFragment", "Q1K Screen2 card Error: $e")
        }
    }
}
