package inappbrowser

/** Hears what the in-app browser's WebView does. */
internal fun interface BrowserEventListener {
    fun handleEvent(event: BrowserEvent)
}
