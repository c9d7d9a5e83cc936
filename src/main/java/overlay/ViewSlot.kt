package overlay

import android.view.View

/** A view on the customer display that takes touches, keyed by its id. */
class ViewSlot(val view: View, val id: Int)
