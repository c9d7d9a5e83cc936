/*
 * Shows a looping card-insertion hint over a window's content view, choosing drawable, size,
 * anchored edge and slide direction from DeviceInfo.insertPosition. The constructor adds an
 * ImageView parked fully off-screen. Each time start is called, it launches a coroutine that plays
 * one appear, move-in and fade sequence per loop pass, suspending until that AnimatorSet ends.
 * bindLifecycle runs start on ON_CREATE inside the owner's lifecycleScope, and cancels the job and
 * the running animation on ON_DESTROY. Without it, start falls back to GlobalScope; position 5
 * creates no view and start returns at once.
 */
package app.util

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import app.payment.DeviceInfo
import app.payment.InsertPositions
import app.ui.window.DeviceInitializer
import com.brarovik.paywizard.demo.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class InsertCardAnimation(context: Context, window: Window) {
    // 3: card slot at the top, 4: card slot at the bottom, 5: no animation
    private val insertPosition = DeviceInfo.insertPosition
    /**
     * Created only when insertPosition is not 5; start and hideCard are safe only because start
     * returns early for 5, since reading it uninitialized throws.
     */
    private lateinit var imageView: ImageView
    /**
     * Replaced on every loop pass and kept so onDestroy can cancel whichever sequence is running.
     */
    private var animatorSet: AnimatorSet? = null
    private var startJob: Job? = null
    private var lifecycleOwner: LifecycleOwner? = null

    init {
        val decorView = window.findViewById<View>(android.R.id.content) as ViewGroup
        Log.i("InsertCardAnimation", "insertPosition " + InsertPositions.describeInsertPosition(insertPosition))
        if (insertPosition != 5) {
            imageView = ImageView(context)
            imageView.setImageResource(
                when (insertPosition) {
                    3 -> R.drawable.icon_card_wireframe_top
                    4 -> R.drawable.icon_card_wireframe_bottom
                    else -> R.drawable.icon_card_wireframe
                }
            )
            val layoutParams: FrameLayout.LayoutParams
            val gravity: Int
            // Top and bottom slots use a portrait 190x300 dp card centered horizontally, while
            // other positions use a landscape 300x190 dp card at the end edge.
            if (insertPosition == 3) {
                layoutParams = FrameLayout.LayoutParams(
                    DeviceInitializer.dpToPx(190, context),
                    DeviceInitializer.dpToPx(300, context)
                )
                gravity = Gravity.TOP or Gravity.CENTER
            } else if (insertPosition == 4) {
                layoutParams = FrameLayout.LayoutParams(
                    DeviceInitializer.dpToPx(190, context),
                    DeviceInitializer.dpToPx(300, context)
                )
                gravity = Gravity.BOTTOM or Gravity.CENTER
            } else {
                layoutParams = FrameLayout.LayoutParams(
                    DeviceInitializer.dpToPx(300, context),
                    DeviceInitializer.dpToPx(190, context)
                )
                gravity = Gravity.END
            }
            layoutParams.gravity = gravity
            imageView.setLayoutParams(layoutParams)
            // Holds 300 dp in pixels, the card's long side, so translating by it moves the card
            // fully past its anchored edge.
            val density = DeviceInitializer.dpToPx(300).toFloat()
            val tmpY: Float
            if (insertPosition == 3) {
                tmpY = -density
            } else if (insertPosition == 4) {
                tmpY = density
            } else {
                // The side card starts 300 dp past the end edge and also 100 dp lower than its
                // anchor.
                imageView.setTranslationX(density)
                tmpY = DeviceInitializer.dpToPx(100).toFloat()
            }
            imageView.setTranslationY(tmpY)
            decorView.addView(imageView)
        }
    }

    fun start() {
        if (insertPosition == 5) {
            return
        }
        val coroutineScope = lifecycleOwner?.lifecycleScope ?: GlobalScope
        // Main dispatcher because every step touches the ImageView and starts animators.
        startJob = coroutineScope.launch(Dispatchers.Main) {
            // Repeats until the job is cancelled, with one full sequence per pass.
            while (isActive) {
                ensureActive()
                // suspendCoroutine is not cancellable, so the coroutine stays parked here until
                // onAnimationEnd resumes it; cancelling the job alone does not wake it.
                suspendCoroutine {
                    // Resets to the off-screen start because the previous pass left the card moved
                    // and transparent.
                    hideCard()
                    imageView.setVisibility(View.VISIBLE)
                    imageView.setAlpha(1.0f)
                    // Worked offsets: the top card goes from -300 to -280 to -265 dp, the bottom
                    // card from 300 to 275 to 255 dp, and the side card's X from 300 to 270 to 250
                    // dp.
                    val move =
                        if (insertPosition == 3) DeviceInitializer.dpToPx(20) else -DeviceInitializer.dpToPx(
                            if (insertPosition == 4) 25 else 30
                        )
                    val hold =
                        (if (insertPosition == 3) DeviceInitializer.dpToPx(15) else -DeviceInitializer.dpToPx(
                            20
                        )) + move
                    val appearAnimator: ObjectAnimator
                    val moveInAnimator: ObjectAnimator
                    val dissolveAnimator: ObjectAnimator
                    // The side card slides along X with 500 ms steps and a 300 ms pause before
                    // moving in, while top and bottom slide along Y with the default 300 ms
                    // duration and no delay.
                    if (insertPosition != 3 && insertPosition != 4) {
                        appearAnimator =
                            ObjectAnimator.ofFloat(imageView, "translationX", *floatArrayOf(imageView.getTranslationX() as Float, imageView.getTranslationX() + move))
                        appearAnimator!!.setDuration(500L)
                        appearAnimator!!.interpolator = DecelerateInterpolator(1.5f)
                        moveInAnimator = ObjectAnimator.ofFloat(
                            imageView,
                            "translationX",
                            *floatArrayOf(
                                imageView.getTranslationX() + move,
                                imageView.getTranslationX() + hold
                            )
                        )
                        moveInAnimator!!.setDuration(500L)
                        moveInAnimator!!.interpolator = AccelerateDecelerateInterpolator()
                        moveInAnimator!!.startDelay = 300L
                    } else {
                        appearAnimator =
                            ObjectAnimator.ofFloat(imageView, "translationY", *floatArrayOf(imageView.getTranslationY() as Float, imageView.getTranslationY() + move))
                        moveInAnimator = ObjectAnimator.ofFloat(
                            imageView,
                            "translationY",
                            *floatArrayOf(
                                imageView.getTranslationY() + move,
                                imageView.getTranslationY() + hold
                            )
                        )
                    }
                    // The fade starts 200 ms after the slide ends and lasts 500 ms.
                    dissolveAnimator = ObjectAnimator.ofFloat(imageView, "alpha", *floatArrayOf(1.0f, 0.0f))
                    dissolveAnimator!!.setDuration(500L)
                    dissolveAnimator!!.interpolator = DecelerateInterpolator()
                    dissolveAnimator!!.startDelay = 200L
                    animatorSet = AnimatorSet()
                    animatorSet!!.playSequentially(appearAnimator, moveInAnimator, dissolveAnimator)
                    animatorSet?.addListener(object : Animator.AnimatorListener {
                        override fun onAnimationStart(animation: Animator) {}
                        override fun onAnimationEnd(animation: Animator) {
                            it.resume(Unit)
                        }

                        override fun onAnimationCancel(animation: Animator) {}

                        override fun onAnimationRepeat(animation: Animator) {}
                    })
                    animatorSet?.start()
                }
            }
        }
    }

    fun bindLifecycle(owner: LifecycleOwner) {
        this.lifecycleOwner = owner
        owner.lifecycle.addObserver(object : DefaultLifecycleObserver {
            // Also fires right away if the owner is already past CREATED when the observer is
            // added.
            override fun onCreate(owner: LifecycleOwner) {
                start()
            }

            override fun onDestroy(owner: LifecycleOwner) {
                if (startJob != null) {
                    startJob!!.cancel()
                }
                // AnimatorSet.cancel also calls onAnimationEnd, which resumes the parked coroutine
                // so it sees the cancelled job and leaves the loop.
                if (animatorSet != null) {
                    animatorSet!!.cancel()
                }
            }
        })
    }

    /**
     * Returns the card to its hidden start, 300 dp past its anchored edge, and makes it
     * transparent; the side card keeps the 100 dp Y offset set in init.
     */
    private fun hideCard() {
        if (insertPosition == 3) {
            imageView.setTranslationY(-DeviceInitializer.dpToPx(300).toFloat())
        } else if (insertPosition == 4) {
            imageView.setTranslationY(DeviceInitializer.dpToPx(300).toFloat())
        } else {
            imageView.setTranslationX(DeviceInitializer.dpToPx(300).toFloat())
        }
        imageView.setAlpha(0.0f)
    }
}
