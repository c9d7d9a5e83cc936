/*
 * Runs each check whose flag is set, in a fixed order: admin, logon, refund, reversal, moto,
 * pre-auth, then auth completion. It calls showHomeMenu only when every enabled check succeeds,
 * and with all flags false the menu is shown at once.
 */
package app.ui2

import app.validation.InputRule
import com.brarovik.paywizard.demo.R

internal suspend fun HomeFragment.runInMainCoroutine(
    checkAdminPass: Boolean,
    logonRequired: Boolean,
    checkRefundPass: Boolean,
    checkReversalPass: Boolean,
    checkMotoPass: Boolean,
    checkPreAuthPass: Boolean,
    checkAuthCompPass: Boolean,
    showHomeMenu: () -> Unit
) {
    var shouldShowMenu = true
    // Read once before any prompt, so the five checks after logon all compare against this same
    // value.
    val defaultSuperPass = InputRule.superPass

    // A failure only clears shouldShowMenu and does not return, so every later enabled check still
    // runs.
    if (checkAdminPass && !checkPassword(
            R.string.input_admin_pass,
            9,
            InputRule.adminPass
        )
    ) {
        shouldShowMenu = false
    }
    if (logonRequired && !confirmAction()) {
        shouldShowMenu = false
    }
    if (checkRefundPass && !checkPassword(
            R.string.input_refund_pass,
            54,
            defaultSuperPass
        )
    ) {
        shouldShowMenu = false
    }
    if (checkReversalPass && !checkPassword(
            R.string.input_reversal_pass,
            55,
            defaultSuperPass
        )
    ) {
        shouldShowMenu = false
    }
    if (checkMotoPass && !checkPassword(
            R.string.input_moto_pass,
            66,
            defaultSuperPass
        )
    ) {
        shouldShowMenu = false
    }
    if (checkPreAuthPass && !checkPassword(
            R.string.input_pre_auth_pass,
            68,
            defaultSuperPass
        )
    ) {
        shouldShowMenu = false
    }
    if (checkAuthCompPass && !checkPassword(
            R.string.input_auth_comp_pass,
            69,
            defaultSuperPass
        )
    ) {
        shouldShowMenu = false
    }

    if (shouldShowMenu) {
        showHomeMenu()
    }
}
