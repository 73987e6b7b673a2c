/*
 * Reads the install referrer from Google Play by wrapping the client's callback-based connection
 * in a cancellable coroutine. Each call builds a new client and connects it. The first setup
 * result either resumes with the parsed referrer or resumes with Missing. The connection is ended
 * on that result, and also if the caller cancels.
 */
package io.adn.sdk.internal.data.repository

import android.content.Context
import app.vast.mapper.parseReferrer
import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerClient.InstallReferrerResponse
import com.android.installreferrer.api.InstallReferrerStateListener
import io.adn.sdk.internal.domain.repository.InstallReferrerDataSource
import model.ReferrerResult
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

/**
 * Supplies information about how the app was acquired by using Google Play's API.
 */
internal class InstallReferrerFetcher(
    private val context: Context,
) : InstallReferrerDataSource {

    override suspend fun fetchReferrer(): ReferrerResult = suspendCancellableCoroutine { cont ->

        val referrerClient = InstallReferrerClient.newBuilder(context).build()

        referrerClient.startConnection(object : InstallReferrerStateListener {

            override fun onInstallReferrerSetupFinished(responseCode: Int) {
                when (responseCode) {
                    InstallReferrerResponse.OK -> {
                        // The referrer is read and parsed before the connection is ended, because
                        // the client must still be connected to return it.
                        cont.resume(parseReferrer(referrerClient.installReferrer))
                        referrerClient.endConnection()
                    }

                    else -> {
                        referrerClient.endConnection()
                        cont.resume(ReferrerResult.Missing)
                    }
                }

            }

            override fun onInstallReferrerServiceDisconnected() {
                // The isActive check stops a disconnect that comes after the setup result has
                // already resumed the continuation, because resuming it a second time would throw.
                if (cont.isActive) {
                    // Fallback if the service disconnects before responding
                    cont.resume(ReferrerResult.Missing)
                }
            }
        })

        // This ends the connection if the caller cancels while still waiting for the setup result.
        cont.invokeOnCancellation {
            referrerClient.endConnection()
        }
    }
}
