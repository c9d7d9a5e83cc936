package app.ui.model

/** What the transaction detail screen shows: the summary, the sections and the total. */
data class QueryTransDetailUiModel(
    val summaryType: String,
    val summaryAmount: String,
    val summaryDateTime: String,
    val summaryStatus: String,
    val sections: List<QueryDetailSectionUiModel>,
    val totalAmount: String,
)
