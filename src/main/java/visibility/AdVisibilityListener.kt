package visibility

/** Hears that a native ad's media was seen (rendered and on screen): its impression. */
internal fun interface AdVisibilityListener {
    fun onAdVisible()
}
