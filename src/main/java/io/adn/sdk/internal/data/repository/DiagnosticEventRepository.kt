/*
 * Collects diagnostic events in a locked in-memory queue and uploads them in batches of up to six.
 * Each track call enqueues one event and sends one signal on an unlimited channel. A single
 * consumer coroutine, launched at construction, flushes once per signal, so flushes run one after
 * another. A flush that finds the queue empty uploads nothing. A failed upload is put back at the
 * head of the queue so its order is kept for a later flush.
 */
package io.adn.sdk.internal.data.repository

import app.vast.mapper.EventBodyBuilder
import io.adn.sdk.internal.data.api.remote.RemoteApiClient
import events.DiagnosticEvent
import io.adn.sdk.internal.domain.repository.DiagnosticEventSink
import java.util.Collections
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch

internal class DiagnosticEventRepository(
    private val remoteDataSource: RemoteApiClient,
    private val eventBodyBuilder: EventBodyBuilder,
    scope: CoroutineScope = CoroutineScope(Dispatchers.IO + SupervisorJob()),
) : DiagnosticEventSink {
    private val eventsQueue = Collections.synchronizedList(mutableListOf<DiagnosticEvent>())
    private val eventChannel = Channel<FlushSignal>(Channel.UNLIMITED)

    init {
        // Every signal sent on the channel triggers one flush of the queue
        scope.launch {
            for (entry in eventChannel) {
                flushEvents()
            }
        }
    }

    override fun track(diagnosticEvent: DiagnosticEvent) {
        // Any failure while enqueuing or signalling is swallowed, so tracking never throws to the
        // caller.
        runCatching {
            synchronized(eventsQueue) {
                eventsQueue.add(diagnosticEvent)
            }

            eventChannel.trySend(FlushSignal())
        }
    }

    private suspend fun flushEvents() {
        runCatching {
            val batch = takeBatch()
            if (batch.isEmpty()) return

            val result = sendBatch(batch)
            if (result.isFailure) {
                // Put the unsent events back at the head of the queue
                synchronized(eventsQueue) {
                    eventsQueue.addAll(0, batch)
                }
            }
        }
    }

    private fun takeBatch(): List<DiagnosticEvent> = synchronized(eventsQueue) {
        // With nine events queued, one flush takes six and the next flush takes the remaining
        // three.
        val batchSize = minOf(eventsQueue.size, 6)
        List(batchSize) { eventsQueue.removeAt(0) }
    }

    private suspend fun sendBatch(batch: List<DiagnosticEvent>): Result<Unit> = runCatching {
        val adnEvenBody = batch.map { eventBodyBuilder.build(it) }
        remoteDataSource.postEvents(adnEvenBody)
    }
}
