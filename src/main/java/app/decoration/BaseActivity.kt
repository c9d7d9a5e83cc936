package app.decoration

import android.os.Bundle
import android.view.KeyEvent
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import app.arch.AppFragment

/**
 * Base of the two activities: it holds the fragment container whose id the activity gives, hands
 * the back key and key presses to the fragment shown there, and shows or hides the status bar.
 * [hideStatusBar] returns the activity to its home page.
 */
abstract class BaseActivity : AppCompatActivity() {

    /**
     * The container is created with this id in onCreate and looked up by it in currentFragment, so
     * it must not change during the activity's life.
     */
    abstract fun getContainerId(): Int

    /** Returns to the activity's home page. */
    abstract fun hideStatusBar()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The fragment container fills the window; its id is the one the activity names.
        setContentView(FrameLayout(this).apply { id = getContainerId() })
    }

    fun currentFragment(): Fragment? = supportFragmentManager.findFragmentById(getContainerId())

    /** Hides the status bar (full screen) or shows it again. */
    fun setStatusBarHidden(hidden: Boolean) {
        if (hidden) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }
    }

    /**
     * An AppFragment takes over the back key entirely. The default back handling runs only when
     * another kind of fragment, or none, is shown.
     */
    override fun onBackPressed() {
        val fragment = currentFragment()
        if (fragment is AppFragment) {
            fragment.onBackPressed()
        } else {
            super.onBackPressed()
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        val fragment = currentFragment()
        // The fragment sees the key first; only a key it does not consume reaches the default
        // handling.
        if (fragment is AppFragment && fragment.handleKeyDown(keyCode, event)) return true
        return super.onKeyDown(keyCode, event)
    }
}
