package app.user

import android.os.Process
import android.os.UserHandle
import app.nfc.TerminalApp

/**
 * The Android user the terminal runs as.
 */
class UserManager private constructor() {

    class User(val handle: UserHandle) {
        /** True while this user is unlocked, so its storage can be written. */
        fun isEnabled(): Boolean {
            val manager = TerminalApp.appContext.getSystemService(android.os.UserManager::class.java)
            // With no UserManager service the user counts as locked, so this returns false instead
            // of throwing.
            return manager != null && manager.isUserUnlocked(handle)
        }
    }

    /**
     * Builds a new User for the calling process's handle on each call.
     */
    fun currentUser() = User(Process.myUserHandle())

    companion object {
        // The only instance, since the constructor is private.
        val instance = UserManager()
    }
}
