package app.ui.model

/** One row of the acquirer logo screen: the logo's name and its drawable (0 when there is none). */
data class AcquirerLogoItemData(val name: String, val imageRes: Int)
