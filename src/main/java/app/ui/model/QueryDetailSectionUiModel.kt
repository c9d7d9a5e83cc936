package app.ui.model

/** A titled card of rows on the transaction detail screen. */
data class QueryDetailSectionUiModel(val title: String, val items: List<QueryDetailItemUiModel>)
