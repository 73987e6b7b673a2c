package io.adn.sdk.internal.data.service

import android.content.Context
import android.content.Intent
import android.net.Uri

/** Opens an ad's links (web pages, store pages, app links) in the app that handles them. */
internal class ExternalLinkOpener(private val context: Context) : ExternalLinkHandler {
    private fun intentFor(link: String) =
        Intent(Intent.ACTION_VIEW, Uri.parse(link)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

    override fun canOpen(deepLink: String): Boolean = intentFor(deepLink).resolveActivity(context.packageManager) != null

    override fun open(deepLink: String): Boolean = runCatching { context.startActivity(intentFor(deepLink)) }.isSuccess
}
