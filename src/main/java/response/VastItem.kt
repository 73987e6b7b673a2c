package response

/** One item of a VAST extension group: a typed, coded value with an optional named resource. */
data class VastItem(val type: Int, val code: Int, val value: String?, val resource: VastResource?)

data class VastResource(val name: String?, val url: String?)
