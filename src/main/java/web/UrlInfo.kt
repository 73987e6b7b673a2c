package web

/** What a URL is: whether it has a scheme, is http(s), or is an intent or store link. */
data class UrlInfo(val hasScheme: Boolean, val isHttp: Boolean, val isIntentOrStore: Boolean) {
    /** A URL without a scheme can't be loaded. */
    fun isValid(): Boolean = hasScheme

    /** A link to an app rather than to a web page. */
    fun isDeepLink(): Boolean = hasScheme && !isHttp

    /** A link that leaves the app: a store page, an intent or another app's scheme. */
    fun isExternal(): Boolean = isIntentOrStore
}
