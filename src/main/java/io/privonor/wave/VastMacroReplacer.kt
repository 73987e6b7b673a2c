package io.privonor.wave

import java.net.URLEncoder

/**
 * Fills the VAST macros of a tracking URL from what is known when it fires. A macro whose value
 * is unknown is left as it is; values are URL-encoded.
 */
class VastMacroReplacer {
    data class MacroContext(
        val adServingId: String?,
        val adId: String?,
        val universalAdIds: List<String>,
        val cacheBusting: String?,
        val deviceSize: ViewportInfo?,
        val clickCoordinates: Point?,
    )

    fun replace(url: String, context: MacroContext): String = mapOf(
        "[ADSERVINGID]" to context.adServingId,
        "[ADID]" to context.adId,
        "[UNIVERSALADID]" to context.universalAdIds.takeIf { it.isNotEmpty() }?.joinToString(","),
        "[CACHEBUSTING]" to context.cacheBusting,
        "[PLAYERSIZE]" to context.deviceSize?.let { "${it.width},${it.height}" },
        "[CLICKPOS]" to context.clickCoordinates?.let { "${it.pointX.toInt()},${it.pointY.toInt()}" },
    ).entries.fold(url) { result, (macro, value) ->
        if (value == null) result else result.replace(macro, URLEncoder.encode(value, "UTF-8"))
    }
}
