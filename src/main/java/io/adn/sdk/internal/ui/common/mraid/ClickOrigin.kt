/*
 * Maps a URI to its click origin: web or store links become external redirection, MRAID URIs
 * become MRAID, anything else null.
 */
package io.adn.sdk.internal.ui.common.mraid

import android.net.Uri
import io.adn.sdk.internal.common.utils.isMraidUri
import io.adn.sdk.internal.common.utils.isWebOrStore

internal enum class ClickOrigin {
    EXTERNAL_REDIRECTION,
    MRAID;

    companion object {
        fun fromUri(uri: Uri): ClickOrigin? = when {
            uri.isWebOrStore() -> EXTERNAL_REDIRECTION
            uri.isMraidUri() -> MRAID
            else -> null
        }
    }
}
