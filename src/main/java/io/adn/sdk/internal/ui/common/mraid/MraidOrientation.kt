/*
 * Maps the lowercase strings "portrait", "landscape" and "none" to constants, and fromValue
 * returns null for null or any other string.
 */
package io.adn.sdk.internal.ui.common.mraid

internal enum class MraidOrientation {
    Portrait,
    Landscape,
    None,
    ;

    companion object {
        fun fromValue(value: String?): MraidOrientation? =
            when (value) {
                "portrait" -> Portrait
                "landscape" -> Landscape
                "none" -> None

                else -> null
            }
    }
}
