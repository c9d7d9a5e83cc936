package app.ui2

import app.validation.InputRule

suspend fun BannerUrlFragment.addBanner() {
    val s2 = sendRequest("Add Banner", "", InputRule.notEmpty, -1L)
    // A null result leaves the list unchanged.
    if (s2 != null) {
        dataList.add(s2)
        adapter.urls = dataList
        adapter.notifyDataSetChanged()
    }
}

/**
 * A tap on a banner row: the URL is offered for editing in the same input dialog as Add Banner,
 * and the confirmed text replaces it in place. Cancel leaves the row as it was.
 */
suspend fun BannerUrlFragment.editBanner(position: Int) {
    val s2 = sendRequest("Edit Banner", dataList[position], InputRule.notEmpty, -1L)
    if (s2 != null && position < dataList.size) {
        dataList[position] = s2
        adapter.notifyItemChanged(position)
    }
}
