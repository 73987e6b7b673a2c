package web

/** What a URL is: whether it has a scheme, is http(s), or is an intent or store link. */
data class UrlInfo(val hasScheme: Boolean, val isHttp: Boolean, val isIntentOrStore: Boolean)
