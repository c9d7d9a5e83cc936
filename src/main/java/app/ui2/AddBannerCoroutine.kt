package app.ui2

import app.validation.InputRule

suspend fun BannerUrlFragment.addBanner() {
    val s2 = sendRequest("Add Banner", "", InputRule.notEmpty, -1L)
    // A null result leaves the list unchanged.
    if (s2 != null) {
        dataList.add(s2)
        adapter.items = dataList
        adapter.notifyDataSetChanged()
    }
}
