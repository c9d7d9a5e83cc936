/*
 * Asks the scanner for a transaction id, using a request named from scan_trans_id. When text comes
 * back it replaces the input field's contents, and a null result leaves the field unchanged.
 */
package app.ui2

import app.transaction.api.InputRequest
import app.transaction.api.InputRequest.InputRequestBuilder
import com.brarovik.paywizard.demo.R

suspend fun InputTextFragment.scanInput() {
    val builder = InputRequestBuilder()
    builder.name = getString(R.string.scan_trans_id)
    val request = InputRequest(builder)
    val text = getScannerResult(request)
    if (text != null) {
        val editable = binding.inputLayout.editText!!.text
        editable.clear()
        editable.insert(0, text)
    }
}
