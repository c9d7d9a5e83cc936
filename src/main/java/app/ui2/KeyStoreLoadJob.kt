/*
 * Lists the key store files that KeyStoreUtil finds, stores them on the fragment, then switches to
 * the main dispatcher to show a dialog where the user marks which ones to add. KeyStoreLoadJob is
 * a two-state suspend lambda: state 0 loads the list and starts KeyStoreDialogJob inside
 * withContext, and state 1 only resumes once that job has finished. The fragment's sdCardKeyStores
 * is the shared state: the load writes it, and both the dialog job and the toggle listener read it
 * back. Marked names are kept in the adapter's selectedItems, and the CONFIRM action passes that
 * adapter to SdCardKeyStoreCopier.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
package app.ui2

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.KeyStoreAdapter
import app.adapter.KeystoreAdapter
import app.decoration.GridDividerDecoration
import app.security.KeyStoreUtil
import app.ui2.PaymentService.PaymentServiceDefaults.showDefaults
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction
import com.brarovik.paywizard.demo.R
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.CoroutineSingletons
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.jvm.functions.Function2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** A button with the given text and QMUIDialogAction prop, and no icon. */
private fun QMUIDialog.CustomDialogBuilder.withButton(text: String, prop: Int, listener: QMUIDialogAction.ActionListener) =
    addAction(0, text, prop, listener)

internal class KeyStoreLoadJob(
    private val fragment: KeyStoreSelectFragment,
    completion: Continuation<Any?>?
) : SuspendLambda(2, completion), Function2<CoroutineScope, Continuation<Unit>, Any?> {
    // Resume point of the state machine: 0 before any work, 1 after the dialog job has been
    // started.
    private  var state = 0

    override fun invoke(p1: CoroutineScope, p2: Continuation<Unit>): Any? {
        // create makes a fresh instance, so every launch starts in state 0 with its own state.
        return (create(p1, p2) as KeyStoreLoadJob).invokeSuspend(Result.success(Unit))
    }

    override fun invokeSuspend(result: Result<Any?>): Any {
        val coroutineSuspended = CoroutineSingletons.COROUTINE_SUSPENDED
        when (state) {
            0 -> {
                // Rethrows a failure handed in through resume before any work is done.
                result.getOrThrow()
                // A null from listKeyStoreFiles becomes an empty list, so the dialog job's size
                // check can read it without a null check.
                fragment.sdCardKeyStores = KeyStoreUtil.listKeyStoreFiles(
                    fragment.requireContext(),
                    true
                ) ?: ArrayList()
                // the dialog has to be built on the main thread
                val mainDispatcher = Dispatchers.Main
                val dialogJob = KeyStoreDialogJob(fragment, null)
                // Set before starting the child, so that an asynchronous resume lands in branch 1
                // and not in the load again.
                state = 1
                // This object is passed as the continuation: if withContext suspends,
                // invokeSuspend runs again later with state 1; if it completes at once, control
                // falls through to return Unit.
                if (suspend { withContext(mainDispatcher, dialogJob as suspend CoroutineScope.() -> Unit?) }.startCoroutineUninterceptedOrReturn(this) == coroutineSuspended) {
                    return coroutineSuspended
                }
            }
            1 -> {
                // Only surfaces an exception from the dialog job; there is nothing left to do
                // after it.
                result.getOrThrow()
            }
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        return Unit
    }

    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        return KeyStoreLoadJob(fragment, completion as Continuation<Any?>)
    }

    internal class KeyStoreDialogJob(
        private val fragment: KeyStoreSelectFragment,
        completion: Continuation<Any?>?
    ) : SuspendLambda(2, completion),
        Function2<CoroutineScope, Continuation<Unit?>, Any?> {
        override fun invoke(p1: CoroutineScope, p2: Continuation<Unit?>): Any? {
            return (create(p1, p2) as KeyStoreDialogJob).invokeSuspend(Result.success(Unit))
        }

        override fun invokeSuspend(result: Result<Any?>): Any? {
            result.getOrThrow()
            // Runs on both paths, before the list is checked.
            showDefaults(fragment, null, 0, 0L,true,7)
            val keyStores = fragment.sdCardKeyStores
            // With no files, only a message is shown and no dialog is built.
            if (keyStores.size == 0) {
                showDefaults(fragment, "key stores not found", 4, 1500L, false, 8)
            } else {
                val context = fragment.requireContext()
                val adapter = KeystoreAdapter(
                    context,
                    KeyStoreSelectFragment.getSimpleFileName(
                        fragment,
                        fragment.sdCardKeyStores
                    ),
                    KeyStoreSelectFragment.getSimpleFileName(
                        fragment,
                        fragment.sdCardKeyStores
                    )
                )
                val builder = QMUIDialog.CustomDialogBuilder(fragment.requireContext())
                builder.setLayout(R.layout.keystores_add)
                builder.withButton(
                    "CANCEL",
                    1,
                    QMUIDialogAction.ActionListener { dialog, _ -> dialog.dismiss() }
                )
                builder.withButton(
                    "CONFIRM",
                    1,
                    SdCardKeyStoreCopier(fragment, adapter)
                )
                // The dialog can then only be closed through its CANCEL or CONFIRM actions.
                builder.setCancelable(false)
                builder.setTitle("Add KeyStores")
                val dialog = builder.create()
                // The listener is attached before show, so every row tap toggles that row's
                // selection.
                adapter.clickListener = KeyStoreToggleListener(fragment, adapter)
                // The safe calls below skip the list setup if the layout has no such view.
                val recyclerView = dialog.findViewById<RecyclerView>(R.id.ks_add_recycler)
                recyclerView?.adapter = adapter
                recyclerView?.addItemDecoration(GridDividerDecoration(fragment.requireContext()))
                recyclerView?.layoutManager = LinearLayoutManager(fragment.requireContext())
                dialog.show()
            }
            return Unit
        }

        override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit?> {
            return KeyStoreDialogJob(fragment, completion as Continuation<Any?>)
        }

        internal class KeyStoreToggleListener(
            private val fragment: KeyStoreSelectFragment,
            private val adapter: KeystoreAdapter
        ) : KeyStoreAdapter.OnItemClickListener {
            override fun onItemClick(position: Int, view: View) {
                // The position indexes the name list rebuilt from sdCardKeyStores, the same source
                // the adapter was built from, so both lists share one order.
                val keystoreNames = KeyStoreSelectFragment.getSimpleFileName(
                    fragment,
                    fragment.sdCardKeyStores
                )[position]
                val selectedItems = adapter.selectedItems
                // Toggles membership: a name already marked is removed, any other is added, and
                // notifyDataSetChanged then redraws every row.
                if (selectedItems.contains(keystoreNames)) {
                    selectedItems.remove(keystoreNames)
                } else {
                    selectedItems.add(keystoreNames)
                }
                adapter.notifyDataSetChanged()
            }
        }
    }
}
