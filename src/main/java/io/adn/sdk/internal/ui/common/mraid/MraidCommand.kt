package io.adn.sdk.internal.ui.common.mraid

import android.net.Uri
import io.adn.sdk.publisher.AdnClickElement

/** A navigation of the ad's page read as a command: an mraid:// call, or a web or store link it opens. */
internal sealed class MraidCommand {
    abstract val name: String
    abstract val origin: ClickOrigin

    data class Close(override val origin: ClickOrigin) : MraidCommand() {
        override val name: String get() = "close"
    }

    data class Click(val clickElement: AdnClickElement, override val origin: ClickOrigin) : MraidCommand() {
        override val name: String get() = "open"
    }

    /** An MRAID call this SDK does not carry out (expand, resize, ...). */
    data class Other(override val name: String, override val origin: ClickOrigin) : MraidCommand()

    companion object {
        /** mraid://close, mraid://open, other mraid:// calls; a web or store link is a click on the main media. */
        fun parse(uri: Uri): MraidCommand? = when (val origin = ClickOrigin.fromUri(uri)) {
            ClickOrigin.EXTERNAL_REDIRECTION -> Click(AdnClickElement.MainMedia, origin)
            ClickOrigin.MRAID -> when (uri.host) {
                "close" -> Close(origin)
                "open" -> Click(AdnClickElement.Cta, origin)
                else -> Other(uri.host.orEmpty(), origin)
            }
            null -> null
        }
    }
}
