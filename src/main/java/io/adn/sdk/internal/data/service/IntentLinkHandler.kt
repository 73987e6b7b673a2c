package io.adn.sdk.internal.data.service

import android.content.Context
import android.content.Intent
import android.net.Uri

/** Opens links outside the SDK: the app that handles the URL (browser, store, deep link), started as a new task. */
internal class IntentLinkHandler(private val context: Context) : ExternalLinkHandler {
    private fun intent(url: String) = Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

    override fun canOpen(deepLink: String): Boolean = intent(deepLink).resolveActivity(context.packageManager) != null

    override fun open(deepLink: String): Boolean = runCatching { context.startActivity(intent(deepLink)) }.isSuccess
}
