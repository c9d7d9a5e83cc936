/*
 * Base for screens that stack a shared top bar over a subclass layout and turn dialogs into
 * suspend calls for PaymentService. The dialogs are text input, yes/no, option list, date picker
 * and scanner, and each call resumes when the user or a timeout answers. configureTimer sets up a
 * per-screen timeout, onResume starts it and onPause or onDestroyView stop it. A countdown in the
 * top bar and a job that keeps calling WakeUpUtil.waitScreenOn run alongside it. The tip dialog,
 * toast and receipt dialog live in the companion, so every instance shares them and a new one
 * replaces what another screen showed. While a view exists, the fragment is registered with
 * EventBus and held in transaction.viewRef.
 */
package app.ui2

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.app.DatePickerDialog
import android.content.Context
import android.os.Bundle
import android.os.PowerManager
import android.text.InputType
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.Toast
import androidx.annotation.LayoutRes
import androidx.appcompat.widget.AppCompatEditText
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBinding
import app.arch.AppFragment
import app.binding.BasicBinding
import app.batch.ParamMapping
import app.command.CommandRegistry
import app.nfc.TerminalApp
import app.decoration.BaseActivity
import app.validation.EditTextRuleWatcher
import app.validation.InputRule
import app.transaction.api.CardReaderManager
import app.transaction.api.InputRequest
import app.transaction.api.ScanController
import app.transaction.AccessCancelListener
import app.transaction.Transaction
import app.util.WakeUpUtil
import com.qmuiteam.qmui.widget.QMUITopBar
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog
import com.brarovik.cup_lib.api.CupApi
import com.brarovik.cup_lib.api.EnumCommand
import com.brarovik.cup_lib.api.EnumProgressCode
import com.brarovik.cup_lib.api.SetSingleParam
import com.brarovik.cup_lib.api.TransInfo
import com.brarovik.paywizard.demo.R
import com.brarovik.receiptanimation.ReceiptAnimationView
import com.brarovik.tptp.service.GlobalAidlService
import com.brarovik.tptp.ui.AidlActivity
import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.Calendar
import java.util.Timer
import java.util.TimerTask
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlin.math.max
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import request.RemoteParamEvent

/**
 * cls must be a generated ViewBinding class; its static bind(View) is called by reflection to
 * build binding from the inflated subclass layout.
 */
abstract class BaseFragment<VB : ViewBinding>(private val cls: Class<VB>) : AppFragment(), PaymentService {

	/**
	 * Assigned in createContentView; reading it earlier throws
	 * UninitializedPropertyAccessException.
	 */
	lateinit var binding: VB

	/**
	 * Assigned in createContentView, so configureTimer can only run after it.
	 */
	lateinit var topBar: QMUITopBar

	/**
	 * The subclass layout inflated from the view stub, kept so onCreateView can rebind it.
	 */
	var contentView: View? = null

	var baseBinding: BasicBinding? = null

	private var timer: Timer? = null

	private var timerTask: TimeoutTask? = null

	/**
	 * Delay before the timeout task fires; the countdown job subtracts each elapsed second, so it
	 * holds the time remaining.
	 */
	private var timeoutMillis: Long = 60_000

	/**
	 * 0 means the timeout fires once; a positive value makes it repeat at that period.
	 */
	private var timerPeriod: Long = 0

	private var countdownJob: Job? = null

	private var screenJob: Job? = null

	var inputDialog: QMUIDialog? = null

	/**
	 * Lives on the fragment instance, not the view, so a recreated view does not rerun
	 * onFirstViewCreated.
	 */
	private var started: Boolean = false

	var countdownView: Button? = null

	/**
	 * Singleton shared with every screen; it holds the current command, transInfo and viewRef.
	 */
	@JvmField
	val transaction = Transaction.instance

	/**
	 * Resumes only while the continuation is active, so a late or repeated scanner callback after
	 * cancellation or a first answer is dropped instead of throwing.
	 */
	fun resumeSafely(continuation: CancellableContinuation<String?>, result: String?) {
		if (continuation.isActive) {
			continuation.resume(result)
		}
	}

	/**
	 * Only stores the settings; startTimer, called from onResume, applies them. When enabled, the
	 * top bar's right views are replaced by an empty text button that the countdown fills. The
	 * period is reset to 0, so the wrapped task fires once.
	 */
	@JvmOverloads
	fun configureTimer(enableTimer: Boolean, timerTask: TimerTask? = null, timeoutMillis: Long = 60_000) {
		timerState = TimerCode.RUNNING
		this.timerEnabled = enableTimer
		this.timeoutMillis = timeoutMillis
		this.timerPeriod = 0
		if (enableTimer) {
			topBar.removeAllRightViews()
			this.countdownView = topBar.addRightTextButton("", View.generateViewId())
		}
		this.timerTask = TimeoutTask(this, timerTask)
	}

	/**
	 * Returns true only when the typed value equals the stored value for passwordType. Retry
	 * counts are kept in intValues under the key that remapTable gives for the type; an unmapped
	 * type counts as 0 and is never incremented. For example, a count of 4 plus a wrong entry
	 * saves 5, and the next call shows the retry notice for 2 s and returns false without asking.
	 */
	suspend fun checkPassword(promptRes: Int, passwordType: Int, inputRule: InputRule): Boolean {
		val strValues = TerminalApp.instance.terminalConfig

		// type 7 (supervisor password) has no retry limit
		if (passwordType != 7 && 5 <= (if (!ParamMapping.remapTable.containsKey(passwordType)) 0 else strValues.intValues[ParamMapping.remapTable[passwordType]!!])) {
			val notice = getString(R.string.passwd_retry_exceed)
			showCountdown(2000L, notice, false, 3)
			return false
		}

		val tip = getString(promptRes)
		// -1 disables the dialog timeout; a cancelled dialog returns false without raising the
		// count.
		val input = sendRequest(tip, "", inputRule, -1L) ?: return false

		return if (input == strValues.strValues[passwordType]) {
			strValues.resetMapped(passwordType)
			true
		} else {
			val notice = getString(R.string.auth_failed)
			showCountdown(1000L, notice, false, 3)
			if (ParamMapping.remapTable.containsKey(passwordType)) {
				val configKey = ParamMapping.remapTable[passwordType]!!
				strValues.saveInt(configKey, strValues.intValues[configKey] + 1)
			}
			false
		}
	}

	/**
	 * The QR card request screen is chosen only when every condition holds: a Purchase or
	 * PurchaseTokmob command, getTransSupported(38) and QR-in-purchase enabled, currency code
	 * "376" or "400", the RequestCard action, and a card not being re-presented. Otherwise the
	 * result is whatever CommandRegistry maps the code to, possibly null.
	 */
	fun getFragmentClass(actionCode: Int): Class<out BaseFragment<*>>? {
		val command = transaction.currentCommand
		val transInfo = transaction.transInfo
		return if ((EnumCommand.Purchase == command || EnumCommand.PurchaseTokmob == command)
				&& SetSingleParam.getTransSupported(38) && SetSingleParam.isEnableQrInPurchase()
				&& ("376" == transInfo.currencyCode || "400" == transInfo.currencyCode)
				&& EnumProgressCode.RequestCard.code == actionCode && !transInfo.isRePresentCard) {
			RequestCardQrFragment::class.java
		} else CommandRegistry.getTransactionClass(actionCode) as Class<out BaseFragment<*>>?
	}

	/**
	 * Returns null at once when the scanner is inactive. Otherwise it suspends until one of the
	 * ScanCallback methods resumes, and cancelling the caller cancels the scan through
	 * CancelOnError.
	 */
	suspend fun getScannerResult(request: InputRequest): String? {
		val scan = CardReaderManager.instance.scanController()
		if (!scan.isActive) {
			Log.w("BaseFragment", "scanner is unavailable on current platform")
			return null
		}
		return suspendCancellableCoroutine {
			it.invokeOnCancellation(CancelOnError(scan))

			scan.execute(requireContext(), request, ScanCallback(this, it))
		}
	}

	/**
	 * Confirm and the IME Done action go through PinDialogCallback with the rule; the cancel
	 * action and a back-cancel resume through their own listeners. inputDialog holds the open
	 * dialog so dismissInputDialog and onDestroyView can close it.
	 */
	final override suspend fun sendRequest(tip: String, message: String, inputRule: InputRule, timeoutMillis: Long): String? {
		return suspendCoroutine { continuation ->
			val builder = QMUIDialog.EditTextDialogBuilder(activity)
			val callback = PinDialogCallback(inputRule, continuation, this)
			builder.setTitle(tip)
			builder.setInputType(inputRule.inputType or InputType.TYPE_TEXT_FLAG_MULTI_LINE)
			builder.setDefaultText(message)
			builder.addAction(0, R.string.cancel, 1, DialogDismissCallback(continuation))
			builder.addAction(0, R.string.confirm, 0, EditTextDialogCallback(callback, builder))
			inputDialog = builder.create()

			inputDialog!!.setOnCancelListener(CancelResumeListener(continuation))
			with(builder.editText as AppCompatEditText) {
				setBackgroundResource(R.drawable.bg_edit_text)
				inputType = inputRule.inputType
				addTextChangedListener(EditTextRuleWatcher(this, inputRule))
				// Puts the cursor after the prefilled text.
				setSelection(message.length)
				imeOptions = EditorInfo.IME_ACTION_DONE
				setOnEditorActionListener(EditTextEditorActionListener(callback, builder, this@BaseFragment))
			}
			inputDialog!!.setOnShowListener(ShowFocusListener(builder))
			inputDialog!!.show()

			// The timeout resumes with null only while the dialog is still showing. Confirm,
			// cancel and dismissInputDialog remove or hide it first, so it never resumes a second
			// time. A second sendRequest overwrites inputDialog, so an older timeout leaves the
			// newer dialog alone.
			if (timeoutMillis > 0) {
				val dialog = inputDialog
				GlobalScope.launch {
					delay(timeoutMillis)
					withContext(Dispatchers.Main) {
						if (inputDialog === dialog && dialog?.isShowing == true) {
							dismissInputDialog()
							continuation.resume(null)
						}
					}
				}
			}
		}
	}

	/**
	 * Resolves true or false through the action listeners; passing 0 for okRes or cancelRes picks
	 * the default confirm and cancel strings. Touching outside does not close it, and back goes
	 * through DialogCancelListener. A timeout resumes with false only while the dialog is still
	 * showing.
	 */
	final override suspend fun checkAccess(title: String, message: String, timeoutMillis: Long, okRes: Int, cancelRes: Int): Boolean {
		return suspendCoroutine { continuation ->
			val builder = QMUIDialog.MessageDialogBuilder(activity)
			builder.setTitle(title)
			builder.setMessage(message)
			builder.addAction(0, if (cancelRes == 0) R.string.cancel else cancelRes, 1, AccessCancelListener(continuation))
			builder.addAction(0, if (okRes == 0) R.string.confirm else okRes, 0, DialogOkListener(continuation))
			val confirmDialog = builder.create()
			confirmDialog.setCanceledOnTouchOutside(false)
			confirmDialog.setOnCancelListener(DialogCancelListener(continuation))
			confirmDialog.show()

			if (timeoutMillis > 0) {
				GlobalScope.launch {
					delay(timeoutMillis)
					withContext(Dispatchers.Main) {
						if (confirmDialog.isShowing) {
							confirmDialog.dismiss()
							continuation.resume(false)
						}
					}
				}
			}
		}
	}

	/**
	 * Any earlier tip, from any fragment since tipDialog is shared, is closed and its auto-close
	 * job cancelled first, so an old job cannot close the new tip. Icon types 1 to 4 pass through:
	 * iconType 3 is kept, while 0 becomes ICON_TYPE_NOTHING. With timeoutMillis of 0 or less the
	 * tip stays until the next call.
	 */
	final override fun showCountdown(timeoutMillis: Long, msg: String, goneCountdown: Boolean, iconType: Int) {
		Log.i("BaseFragment", "tipDialog:$msg")
		tipDismissJob?.cancel()
		tipDismissJob = null
		tipDialog?.dismiss()
		tipDialog = null

		if (goneCountdown) return

		val dialog = QMUITipDialog.Builder(activity)
			.setIconType(if (iconType in 1..4) iconType else QMUITipDialog.Builder.ICON_TYPE_NOTHING)
			.setTipWord(msg)
			// The shown tip cannot be closed with back.
			.create(false)
		tipDialog = dialog
		tipDialog?.show()
		if (timeoutMillis > 0) {
			tipDismissJob = GlobalScope.launch {
				delay(timeoutMillis)
				withContext(Dispatchers.Main) {
					tipDialog?.dismiss()
					tipDialog = null
				}
			}
		}
	}

	/**
	 * The entry equal to optionMsg is pre-checked; when none matches, indexOf gives -1 and nothing
	 * is checked.
	 */
	final override suspend fun chooseOption(optionTitle: String, optionMsg: String, options: Array<String>): Int {
		return suspendCoroutine {
			val checkedIndex = options.indexOf(optionMsg)
			val dialogBuilder = QMUIDialog.CheckableDialogBuilder(activity)
			dialogBuilder.setTitle(optionTitle)
			dialogBuilder.setCheckedIndex(checkedIndex)

			val listener = DialogClickResumer(it)
			dialogBuilder.addItems(options, listener)
			val dialog = dialogBuilder.create()
			dialog.setOnCancelListener(CancelResumeListener(it))
			dialog.show()
		}
	}

	/**
	 * Any previous receipt is cleared first, and an empty list shows nothing. The dialog is shared
	 * and not cancelable, so it stays until dismissReceiptDialog.
	 */
	final override fun showList(printList: ArrayList<*>) {
		dismissReceiptDialog()
		if (printList.isEmpty()) return

		val activity = requireActivity()
		receiptDialog = FullWidthDialogHelper(this, activity).run {
			setLayout(R.layout.receipt_animation)
			setCancelable(false)
			create()
		}
		receiptDialog!!.show()
		val receiptView: ReceiptAnimationView = receiptDialog!!.findViewById<ReceiptAnimationView>(R.id.receipt_animation_view)!!
		receiptView.setPrintData(printList)
		receiptView.setRate(0.8f)
		receiptView.setFirstMargin(300)
		receiptView.startPrintAnimation()
	}

	/**
	 * When createContentView has already produced contentView, binding is rebuilt from it before
	 * the superclass returns the view.
	 */
	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		contentView?.let {
			binding = cls.getDeclaredMethod("bind", View::class.java).invoke(null, it) as VB
		}
		return super.onCreateView(inflater, container, savedInstanceState)
	}

	/**
	 * viewRef is cleared only while it still points here, since a newer fragment's onViewCreated
	 * may already have replaced it.
	 */
	override fun onDestroyView() {
		Log.i("BaseFragment", "onDestroyView:${this}")
		if (transaction.viewRef?.get() === this) {
			transaction.viewRef = null
		}
		super.onDestroyView()
		stopTimer()
		EventBus.getDefault().unregister(this)
		dismissInputDialog()
	}

	fun dismissInputDialog() {
		inputDialog?.dismiss()
		inputDialog = null
	}

	/**
	 * Always cancels the countdown, but cancels the screen polling job only while the screen is
	 * on, so polling continues while it is off. When timerState is CANCELED it returns false and
	 * leaves the Timer alone; otherwise it marks STOPPED, cancels the Timer and returns true.
	 */
	fun stopTimer(): Boolean {
		synchronized(this) {
			countdownJob?.cancel()
			countdownJob = null
			with(requireContext().getSystemService(Context.POWER_SERVICE) as PowerManager) {
				if (isScreenOn) {
					screenJob?.cancel()
					screenJob = null
				}
			}
			if (timerState == TimerCode.CANCELED) return false
			timerState = TimerCode.STOPPED
			timer?.cancel()
			timer = null
			return true
		}
	}

	/**
	 * Set by configureTimer; while false, startTimer only marks the state RUNNING.
	 */
	private var timerEnabled = false

	/**
	 * Ignored in AidlFragment, while a transaction runs or while the last card is pending.
	 * Otherwise delivery to later subscribers is cancelled, and the trigger flag is reset before
	 * the download starts, so a repeated event does not start a second one. A successful
	 * DownloadParam refreshes HomeFragment's parameters on the main thread and starts DownloadTMK.
	 * A failure sends the task to the background when the AIDL service is bound.
	 */
	@Subscribe
	fun onRemoteParamTrigger(event: RemoteParamEvent) {
		val fragment = this@BaseFragment
		Log.i("BaseFragment", "onRemoteParamTrigger ${fragment}")
		if (fragment is AidlFragment || transaction.transExecuting || transaction.lastCardPending) return

		EventBus.getDefault().cancelEventDelivery(event)

		if (SetSingleParam.getDownloadParamTrigger() == 1) {
			SetSingleParam.setDownloadParamTrigger(0)
			transaction.startTransaction(
				EnumCommand.DownloadParam,
				callback = object : Transaction.ResultCallback { override fun onResult(retCode: String, amount: String, transInfo: TransInfo?) {
					if (CupApi.getInstance().isRespSuccess(retCode)) {
						if (fragment is HomeFragment) {
							fragment.lifecycleScope.launch(Dispatchers.Main) { fragment.refreshParams() }
						}
						fragment.transaction.startTransaction(
							EnumCommand.DownloadTMK,
							callback = TmkResultCallback(fragment)
						)
					} else {
						Log.i("BaseFragment", "after DownloadParam failed, aidlBound:${GlobalAidlService.aidlBound}")
						if (GlobalAidlService.aidlBound) fragment.activity?.moveTaskToBack(true)
					}
				} }
			)
		}
	}

	/**
	 * Each new view makes this fragment the transaction's current view. The isRegistered check
	 * avoids EventBus's error on double registration, and onDestroyView unregisters.
	 */
	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		transaction.viewRef = WeakReference(this@BaseFragment)

		Log.i("BaseFragment", "onViewCreated:$this")
		if (!started) {
			started = true
			onFirstViewCreated()
		}
		val eventBus = EventBus.getDefault()
		if (!eventBus.isRegistered(this)) {
			EventBus.getDefault().register(this)
		}
	}

	/**
	 * Subclass setup that runs once per instance, after its first view exists.
	 */
	abstract fun onFirstViewCreated()

	override fun onBackPressed() {
		Log.i("BaseFragment", "onBackPressed:$this")
		super.onBackPressed()
	}

	/**
	 * Inflates the shared frame, puts getLayoutId's layout into its view stub and binds it. A type
	 * name of "Sale\nCard" gives the title "Sale" and the subtitle "Card"; a single line sets only
	 * the title. The center text keeps fading between opaque and transparent every 800 ms.
	 */
	final override fun createContentView(): View {
		Log.i("BaseFragment", "onCreateView():$this")
		baseBinding = BasicBinding.inflate(layoutInflater)
		topBar = baseBinding!!.topbar

		baseBinding!!.viewStub.layoutResource = getLayoutId()
		contentView = baseBinding!!.viewStub.inflate()
		binding = cls.getDeclaredMethod("bind", View::class.java).invoke(null, contentView) as VB

		topBar.titleView?.setSingleLine(false)
		topBar.titleView?.setMaxLine(2)

		transaction.transInfo.transTypeName?.split("\n")?.run {
			topBar.setTitle(this[0])
			if (size > 1) {
				// The subtitle view is created once and reused; an empty subtitle is hidden.
				topBar.setSubTitle(this[1])
			}
		}

		baseBinding!!.centerText.bringToFront()
		ObjectAnimator.ofFloat(baseBinding!!.centerText, "alpha", 1f, 0f).apply {
			duration = 800
			repeatCount = ValueAnimator.INFINITE
			repeatMode = ValueAnimator.REVERSE
			start()
		}
		return baseBinding!!.root
	}

	override fun onFetchTransitionConfig(): AppFragment.TransitionConfig {
		return AppFragment.TransitionConfig(0, 0, 0, 0)
	}

	/**
	 * The subclass layout that createContentView inflates into the view stub.
	 */
	@LayoutRes
	abstract fun getLayoutId(): Int

	/**
	 * -1 for month or day means today's value; month is zero-based, as in Calendar, and the year
	 * is always the current one. A pick resumes through DatePickerListener and back through
	 * CancelResumeListener.
	 */
	suspend fun showDatePicker(month: Int, day: Int): Calendar? {
		return suspendCoroutine {
			val calendar = Calendar.getInstance()
			calendar.timeInMillis = System.currentTimeMillis()
			val year = calendar.get(Calendar.YEAR)
			val selectedMonth = if (month == -1) calendar.get(Calendar.MONTH) else month
			val selectedDay = if (day == -1) calendar.get(Calendar.DAY_OF_MONTH) else day
			val dialog = DatePickerDialog(requireActivity(), R.style.TimerPickDialogTheme, DatePickerListener(it), year, selectedMonth, selectedDay)
			dialog.setOnCancelListener(CancelResumeListener(it))
			// only today and the two days before can be picked
			dialog.datePicker.maxDate = System.currentTimeMillis()
			dialog.datePicker.minDate = System.currentTimeMillis() - 172800000
			dialog.show()
		}
	}

	/**
	 * The previous toast, shared across instances, is cancelled first so messages replace each
	 * other instead of queueing; a Toast failure is only logged.
	 */
	final override fun showProgress(msg: String, longDuration: Boolean) {
		Log.i("BaseFragment", "toast: $msg, this: $this")
		try {
			lastToast?.cancel()
			lastToast = Toast.makeText(context, msg, if (longDuration) Toast.LENGTH_LONG else Toast.LENGTH_SHORT).apply {
				show()
			}
		} catch (e: Exception) {
			Log.w("BaseFragment", "toast exception:${e.message}")
		}
	}

	/**
	 * Closes the shared tip only under AidlActivity. The host must be a BaseActivity, since the
	 * cast fails otherwise.
	 */
	override fun dismissProgress() {
		if (activity is AidlActivity) {
			tipDialog?.dismiss()
			tipDialog = null
		}
		(activity as BaseActivity).hideStatusBar()
	}

	override fun showMessage(tip: String?) {
		Log.d("BaseFragment", "updateMessage:".plus(tip))
	}

	/**
	 * Opens the screen that getFragmentClass picks, built by reflection through its no-argument
	 * constructor. A negative startFragment result is logged, and a null class does nothing.
	 */
	override fun setStatusIcon(actionCode: Int) {
		Log.d("BaseFragment", "newActionWidget:$actionCode")
		getFragmentClass(actionCode)?.run {
			startFragment(newInstance() as BaseFragment<*>)
		}?.takeIf { it < 0 }?.let {
			Log.e("BaseFragment", "startFragment failed $it, fragment:$this")
		}
	}

	final override suspend fun confirmAction(): Boolean {
		return checkPassword(R.string.input_supervisor_pin, 7, InputRule.superPass)
	}

	override fun onDestroy() {
		super.onDestroy()
		Log.i("BaseFragment", "onDestroy, this:$this")
	}

	override fun onDetach() {
		super.onDetach()
		Log.i("BaseFragment", "onDetach, this:$this")
	}

	override fun onPause() {
		super.onPause()
		stopTimer()
	}

	override fun onResume() {
		super.onResume()
		// Restarts the timer from whatever timeoutMillis remained when it was paused.
		startTimer()
	}

	/**
	 * The screen polling job starts only when none is active, calling WakeUpUtil.waitScreenOn
	 * every 2 s on the IO dispatcher until cancelled. A timeout of 0 or less returns here, with no
	 * timer or countdown.
	 */
	fun startTimer() {
		timerState = TimerCode.RUNNING
		if (timerEnabled) {
			if (screenJob == null || !screenJob!!.isActive) {//轮询检测
				screenJob = lifecycleScope.launch(Dispatchers.IO) {
					while (isActive) {
						WakeUpUtil.waitScreenOn(requireContext())
						delay(2000)
					}
				}
			}
			if (timeoutMillis <= 0) return

			// A fresh Timer and wrapper TimerTask are made on each start, because a TimerTask
			// cannot be scheduled twice; the wrapper runs the current timerTask on the Timer's
			// thread.
			val timer = Timer()
			this.timer = timer
			if (timerPeriod > 0) {
				timer.schedule(object : TimerTask() {
					override fun run() {
						timerTask?.run()
					}
				}, timeoutMillis, timerPeriod)
			} else {
				timer.schedule(object : TimerTask() {
					override fun run() {
						timerTask?.run()
					}
				}, timeoutMillis)
			}
			// With 60 000 ms, after each second the count drops by one and 1000 is taken off
			// timeoutMillis; pausing after 20 s leaves 40 000 for the next start.
			countdownJob = lifecycleScope.launch(Dispatchers.Main) {
				var seconds = timeoutMillis / 1_000
				if (seconds <= 0) {
					return@launch
				}
				while (seconds-- >= 0) {
					delay(1000)
					countdownView?.text = seconds.toString()
					timeoutMillis -= 1000
				}
				countdownView?.text = ""
			}
		}
	}

	/**
	 * States for timerState; CANCELED makes stopTimer return false without cancelling the Timer.
	 */
	private object TimerCode {
		const val RUNNING = -1
		const val STOPPED = 0
		const val CANCELED = 1
	}

	/**
	 * A volatile Java field, so other classes and threads read its current value directly.
	 */
	@JvmField
	@Volatile
	var timerState: Int = TimerCode.RUNNING

	/**
	 * Clears the animation's receipts before dismissing; does nothing when no receipt dialog is
	 * open.
	 */
	final override fun dismissReceiptDialog() {
		if (receiptDialog != null) {
			val receiptView: ReceiptAnimationView = receiptDialog!!.findViewById<ReceiptAnimationView>(R.id.receipt_animation_view)!!
			receiptView.clearReceipts()
			receiptDialog!!.dismiss()
			receiptDialog = null
		}
	}

	final override fun getAppContext(): Context {
		return requireContext()
	}

	/**
	 * Shared by every BaseFragment, so only one receipt dialog, toast, tip and tip auto-close job
	 * exist at a time across all screens.
	 */
	companion object {
		var receiptDialog: QMUIDialog? = null

		private var lastToast: Toast? = null
		var tipDialog: QMUITipDialog? = null
		private var tipDismissJob: Job? = null

		private const val TAG = "BaseFragment"
	}

	// Cancels the running scan when the waiting continuation is cancelled
	internal class CancelOnError(
		private val scanner: ScanController,
	) : (Throwable?) -> Unit {
		override fun invoke(cause: Throwable?) {
			scanner.cancel()
		}
	}

	/**
	 * Reruns the fragment's onResume, which restarts the timer with the remaining timeout.
	 */
	internal class ResumeAction(
		private val fragment: BaseFragment<*>,
	) {
		fun run() {
			fragment.onResume()
		}
	}

	/**
	 * The result code is not checked. After any TMK result, the task goes to the background when
	 * the AIDL service is bound and the fragment still has an activity.
	 */
	internal class TmkResultCallback(
		private val fragment: BaseFragment<*>,
	) : Transaction.ResultCallback {
		override fun onResult(retCode: String, msg: String, info: TransInfo?) {
			Log.i(TAG, "after tmk downloaded, aidlBound:" + GlobalAidlService.aidlBound)
			if (GlobalAidlService.aidlBound) {
				val activity = fragment.activity
				if (activity != null) {
					activity.moveTaskToBack(true)
				}
			}
		}
	}
}

/** The scanner's answer to [BaseFragment.getScannerResult]; ScanController reports through it. */
class ScanCallback(
	private val fragment: BaseFragment<*>,
	private val continuation: CancellableContinuation<String?>,
) {
	/**
	 * Each method resumes through resumeSafely, so only the first answer reaches getScannerResult.
	 */
	fun onEmpty() {
		fragment.resumeSafely(continuation, null)
	}

	/**
	 * A null code resumes with null, the same as an empty scan.
	 */
	fun onSuccess(code: String?) {
		fragment.resumeSafely(continuation, code)
	}

	fun onError(throwable: Throwable?) {
		Log.w("BaseFragment", "scan failed", throwable)
		fragment.resumeSafely(continuation, null)
	}

	fun onUnavailable() {
		Log.w("BaseFragment", "scanner became unavailable")
		fragment.resumeSafely(continuation, null)
	}
}
