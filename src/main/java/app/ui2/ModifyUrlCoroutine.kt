/*
 * Prompts for a new URL. A null reply keeps the old entry, and the adapter is refreshed in either
 * case.
 */
package app.ui2

import app.validation.InputRule

suspend fun modifyUrl(fragment: BannerUrlFragment, index: Int) {
    var origin = fragment.dataList[index]
    val newUrl = fragment.sendRequest(
        "Modify URL", origin, InputRule.notEmpty, -1
    )
    if (newUrl != null) {
        fragment.dataList[index] = newUrl
    }
    fragment.adapter.urls = fragment.dataList
    fragment.adapter.notifyDataSetChanged()
}
