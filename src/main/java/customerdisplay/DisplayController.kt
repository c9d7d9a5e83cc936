package customerdisplay

/** Holds the one customer display device of the terminal. */
class DisplayController private constructor() {
    val device = DisplayDevice()

    companion object {
        val instance: DisplayController by lazy { DisplayController() }
    }
}
