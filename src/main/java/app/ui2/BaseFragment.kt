package app.ui2

import android.util.Log
import com.brarovik.cup_lib.api.TransInfo
import com.brarovik.tptp.service.GlobalAidlService
import kotlinx.coroutines.CancellableContinuation
import scan.ScanController
import scan.ScanListener
import trans.TransCaller.ResultCallback

class BaseFragment {
    // Cancels the running scan when the waiting continuation is cancelled
    internal class CancelOnError(
        private val scanner: ScanController,
    ) : (Throwable?) -> Unit {
        override fun invoke(cause: Throwable?) {
            scanner.cancel()
        }
    }

    internal class ScanCallback(
        private val fragment: BaseFragment,
        private val continuation: CancellableContinuation<String?>,
    ) : ScanListener {
        /**
         * Reports no code as null so the waiting continuation resumes either way; every outcome of
         * the scan resumes it once.
         */
        override fun onEmpty() {
            fragment.resumeSafely(continuation, null)
        }

        override fun onSuccess(code: String?) {
            fragment.resumeSafely(continuation, code)
        }

        override fun onError(throwable: Throwable?) {
            // An error is logged and treated like an empty scan, resuming with null.
            Log.w(app.ui2.BaseFragment.Companion.TAG, "scan failed", throwable)
            fragment.resumeSafely(continuation, null)
        }

        override fun onUnavailable() {
            Log.w(app.ui2.BaseFragment.Companion.TAG, "scanner became unavailable")
            fragment.resumeSafely(continuation, null)
        }
    }

    internal class ResumeAction(
        private val fragment: BaseFragment,
    ) {
        fun run() {
            fragment.onResume()
        }
    }

    internal class TmkResultCallback(
        private val fragment: BaseFragment,
    ) : ResultCallback {
        /**
         * retCode and msg are ignored; only whether the AIDL service is bound decides the next
         * step.
         */
        override fun onResult(retCode: String, msg: String?, info: TransInfo?) {
            Log.i(app.ui2.BaseFragment.Companion.TAG, "after tmk downloaded, aidlBound:" + GlobalAidlService.aidlBound)
            // When bound, the task is sent to the back so the caller's app regains the foreground;
            // nothing happens if the fragment has no activity.
            if (GlobalAidlService.aidlBound) {
                val activity = fragment.activity
                if (activity != null) {
                    activity.moveTaskToBack(true)
                }
            }
        }
    }

    companion object {
        private const val TAG = "BaseFragment"
    }
}
