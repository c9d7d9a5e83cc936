package app.arch

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.decoration.BaseActivity

/**
 * The screens' fragment base the code calls AppFragment (QMUI's QMUIFragment role, whose arch
 * library is not in the build): it keeps its content view across view recreation, shows other
 * fragments in the host activity's container with a back stack entry, and takes the back key and
 * key presses from [BaseActivity].
 */
abstract class AppFragment : Fragment() {

    /** Enter, exit, pop-enter and pop-exit animations. */
    class TransitionConfig(val enterAnim: Int, val exitAnim: Int, val popEnterAnim: Int, val popExitAnim: Int)

    /** The container a fragment is shown in: the host activity's fragment manager and view id. */
    class ContainerProvider(val fragmentManager: FragmentManager, val containerId: Int)

    private var cachedView: View? = null

    protected abstract fun createContentView(): View

    /**
     * Zero ids mean no animation for any of the four.
     */
    open fun onFetchTransitionConfig(): TransitionConfig = TransitionConfig(0, 0, 0, 0)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // createContentView runs once per fragment instance and later calls reuse that view, so
        // its state survives view recreation. It is detached from any old parent first, since a
        // view may have only one and adding one that still has a parent throws.
        val view = cachedView ?: createContentView().also { cachedView = it }
        (view.parent as? ViewGroup)?.removeView(view)
        return view
    }

    /** The host activity's container, or null when the fragment is not in a [BaseActivity]. */
    fun findContainerProvider(checkAdded: Boolean): ContainerProvider? {
        val host = activity as? BaseActivity ?: return null
        if (checkAdded && !isAdded) return null
        return ContainerProvider(host.supportFragmentManager, host.getContainerId())
    }

    /** Shows [fragment] in place of this one, with a back stack entry; returns the commit id or -1. */
    fun startFragment(fragment: AppFragment): Int {
        val provider = findContainerProvider(true) ?: return -1
        // Committing after state is saved throws, so the request is refused with -1 instead.
        if (provider.fragmentManager.isStateSaved) return -1
        val config = fragment.onFetchTransitionConfig()
        val tag = fragment.javaClass.simpleName
        return provider.fragmentManager.beginTransaction()
            .setCustomAnimations(config.enterAnim, config.exitAnim, config.popEnterAnim, config.popExitAnim)
            .replace(provider.containerId, fragment, tag)
            .addToBackStack(tag)
            .commit()
    }

    fun openFragment(fragment: AppFragment): Int = startFragment(fragment)

    /** Leaves this fragment: pops its back stack entry, or finishes the activity at the last one. */
    fun popBackStack() {
        val manager = parentFragmentManager
        // Popping the only entry would leave an empty container, so the activity finishes instead.
        if (manager.backStackEntryCount > 1) {
            // While state is saved the pop is skipped, not deferred: that back press does nothing.
            if (!manager.isStateSaved) manager.popBackStack()
        } else {
            activity?.finish()
        }
    }

    /** Removes this fragment's back stack entry at once, so the next fragment is shown on return. */
    fun dismissFragment() {
        // Pops the top entry synchronously, whichever fragment it belongs to.
        parentFragmentManager.popBackStackImmediate()
    }

    open fun onBackPressed() {
        popBackStack()
    }

    /** A key press the host activity passes on; true when the fragment used it. */
    open fun handleKeyDown(keyCode: Int, event: KeyEvent?): Boolean = false

    /** Whether the fragment may be left by a back swipe. */
    open fun interceptsBack(): Boolean = true
}
