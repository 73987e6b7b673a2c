package response

/** Where the native ad's click leads, and the in-app browser event trackers ([items]). */
data class VastLink(val url: String?, val items: List<String>?)

/** Options of the native ad's link: [enabled] opens it in the in-app browser. */
data class VastOptions(val enabled: Boolean?)

/** A text value of a native bid item. */
data class VastPayload(val value: String)

/** A companion's display settings as its creative gives them. */
data class SettingsResponse(val enabled: Boolean?, val maxAds: Int?, val timeout: Int?)
