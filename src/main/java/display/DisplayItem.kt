package display

/** A named value the bid attaches to a native ad (e.g. price, creative_id), with an optional url. */
data class DisplayItem(val name: String, val value: String, val url: String)
