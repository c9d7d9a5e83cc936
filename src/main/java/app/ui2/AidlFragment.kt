/*
 * Shows the AIDL screen and starts a global AIDL transaction when a matching sticky event arrives.
 * The EventBus handler waits in the fragment's lifecycle scope until the fragment is resumed. It
 * then checks that the event's request is the very object held by the hosting AidlActivity, and
 * claims the event under the event's own lock. After that it notifies start and runs the front-end
 * execution on the main dispatcher. Each resume stores a weak reference to this fragment in
 * `transaction.viewRef`; most other lifecycle overrides only log and delegate.
 */
package app.ui2

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import app.binding.AidlBinding
import com.brarovik.tptp.service.GlobalAidlService
import com.brarovik.tptp.ui.AidlActivity
import com.brarovik.tptp.ui.fragment.BaseActFragment
import app.arch.AppFragment
import events.GlobalAidlTransEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.lang.ref.WeakReference

class AidlFragment : BaseActFragment<AidlBinding>(AidlBinding::class.java) {
    companion object {
        private const val TAG = "AidlFragment"
    }

    /**
     * Being sticky, an event posted before this subscriber registers is still delivered on
     * registration, and BACKGROUND mode keeps delivery off the main thread.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND, sticky = true)
    fun onGlobalAidlTransStart(event: GlobalAidlTransEvent) {
        Log.i(TAG, "onGlobalAidlTransStart")
        val request = event.request
        // The block is suspended until the fragment reaches RESUMED, so the activity check below
        // sees the fragment attached and visible.
        lifecycleScope.launchWhenResumed {
            val aidlActivity = activity as? AidlActivity
            // Identity comparison: an equal but distinct request is skipped, and so is any case
            // where the host is not an AidlActivity, because null never matches.
            if (aidlActivity?.aidlRequest !== request) return@launchWhenResumed

            // only the first delivery of the event starts the transaction
            val firstDelivery = synchronized(event) {
                if (event.handled) {
                    false
                } else {
                    event.handled = true
                    true
                }
            }
            if (firstDelivery) {
                Log.i(TAG, "start aidl transaction")
                event.notifyStart()
                // GlobalScope is used rather than lifecycleScope, so destroying this fragment does
                // not cancel the running execution.
                GlobalScope.launch(Dispatchers.Main) {
                    GlobalAidlService.executeAidlFront(request)
                }
            } else {
                Log.e(TAG, "GlobalAidlTransEvent already handled")
            }
        }

    }

    override fun getLayoutId(): Int {
        return com.brarovik.paywizard.demo.R.layout.aidl
    }

    override fun onFirstViewCreated() {
        topBar.setTitle(com.brarovik.paywizard.demo.R.string.app_name)
        topBar.setBackgroundResource(com.brarovik.paywizard.demo.R.color.qmui_config_color_transparent)
        baseBinding!!.rootView.setBackgroundResource(com.brarovik.paywizard.demo.R.drawable.top_background)
        Log.i(TAG, "initView")
    }

    override fun onResume() {
        Log.i(TAG, "onResume")
        super.onResume()
        // A weak reference does not keep the fragment alive after destruction; reassigning it on
        // every resume keeps it pointing at the latest resumed instance.
        transaction.viewRef = WeakReference(this)
    }

    /**
     * Empty body, so back presses reaching this fragment do nothing here.
     */
    override fun onBackPressed() {

    }

    override fun onAttach(context: Context) {
        Log.i(TAG, "onAttach")
        super.onAttach(context)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        Log.i(TAG, "onCreateView")
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onDestroy() {
        Log.i(TAG, "onDestroy")
        super.onDestroy()
    }

    override fun onDestroyView() {
        Log.i(TAG, "onDestroyView")
        super.onDestroyView()
    }

    override fun onDetach() {
        Log.i(TAG, "onDetach")
        super.onDetach()
    }

    override fun onPause() {
        Log.i(TAG, "onPause")
        super.onPause()
    }

    override fun onStop() {
        Log.i(TAG, "onStop")
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        Log.i(TAG, "onViewCreated")
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onFetchTransitionConfig(): AppFragment.TransitionConfig {
        return AppFragment.TransitionConfig(0, 0, 0, 0)
    }

}
