package display.touch

/** What a display service shows: a customerdisplay.DisplayImage or a DisplayContent. */
class Scene(val payload: Any)
