package gesture

/** Where a click landed on the ad's view, in pixels. */
data class ClickPosition(val x: Int, val y: Int)
