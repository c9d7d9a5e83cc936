package app.ui.model

/** One key/value row of the transaction detail screen; invisible rows are left out. */
data class QueryDetailItemUiModel(val key: String, val value: String, val visible: Boolean)
