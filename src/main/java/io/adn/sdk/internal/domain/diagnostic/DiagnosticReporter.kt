/*
 * Turns ad-load lifecycle calls into diagnostic events for a DiagnosticEventSink, and keeps
 * placement, bid response payload and HTTP status in a shared AdSessionContext. Start, end and
 * error go through a state guard on the builder. A repeated start, or an end after an end or an
 * error, is dropped. Their tracking runs on the reporter's scope, and Start and End builders get a
 * thermal reading first. onEvent skips the guard and tracks at once.
 */
package io.adn.sdk.internal.domain.diagnostic

import errors.AdLoadException
import io.adn.sdk.internal.common.utils.nowUtc
import io.adn.sdk.internal.data.diagnostic.AdSessionContext
import events.DiagnosticEvent as DiagnosticEventBuilder
import io.adn.sdk.internal.data.diagnostic.DiagnosticState
import model.AdRequest
import io.adn.sdk.internal.domain.repository.DeviceMetricsRepository
import io.adn.sdk.internal.domain.repository.DiagnosticEventSink
import io.adn.sdk.publisher.AdnAdPlacement
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

internal class DiagnosticReporter(
    private val tracker: DiagnosticEventSink,
    private val cache: AdSessionContext,
    private val deviceMetricsRepository: DeviceMetricsRepository,
    private val scope: CoroutineScope = CoroutineScope(Dispatchers.Default.limitedParallelism(1) + SupervisorJob())
) : AdDiagnosticsListener {

    /**
     * The guards read and write the builder's state on the caller's thread; the tracking runs on
     * the scope, one transition at a time in the order they were made. A null currentState allows
     * the transition from any state.
     */
    private fun DiagnosticEventBuilder.transition(
        currentState: DiagnosticState? = null,
        newState: DiagnosticState,
        block: () -> Unit
    ) {
        // onStart needs None, so a builder already in Start returns here and a second onStart is
        // dropped.
        if (currentState != null && this.state != currentState) return
        // After onEnd the state is End, so a later onError or onEnd stops here and only the first
        // end-type event is tracked.
        if (this.state == newState) return
        // The state changes before the launch, so a duplicate call made before the first block
        // runs is still rejected.
        this.state = newState
        scope.launch {
            // runCatching swallows failures from the metrics read or the sink; that event is lost
            // but the state stays advanced.
            runCatching {
                this@transition.session = cache
                block()
            }
        }
    }

    private fun DiagnosticEventBuilder.requiresDeviceMetrics(): Boolean = when (this) {
        is DiagnosticEventBuilder.Start -> true
        is DiagnosticEventBuilder.End -> true
        else -> false
    }

    /**
     * Bypasses the state guard and the scope: it builds and tracks synchronously, can fire any
     * number of times and is not ordered with the scoped events.
     */
    override fun onEvent(diagnosticEventBuilder: DiagnosticEventBuilder) {
        diagnosticEventBuilder.session = cache
        tracker.track(
            diagnosticEventBuilder.build()
        )
    }

    override fun onError(diagnosticEventBuilder: DiagnosticEventBuilder, exception: AdLoadException) {
        diagnosticEventBuilder.transition(newState = DiagnosticState.End) {
            if (diagnosticEventBuilder.requiresDeviceMetrics()) {
                diagnosticEventBuilder.deviceMetrics = deviceMetricsRepository.thermalLevel()
            }
            tracker.track(diagnosticEventBuilder.buildWithException(exception))
        }
    }

    override fun onBidResponse(response: AdRequest) {
        cache.storeResponse(response.payload())
    }

    override fun setPlacement(adPlacement: AdnAdPlacement) {
        cache.setPlacement(adPlacement)
    }

    override fun onStart(diagnosticEventBuilder: DiagnosticEventBuilder) {
        diagnosticEventBuilder.transition(currentState = DiagnosticState.None, newState = DiagnosticState.Start) {
            if (diagnosticEventBuilder.requiresDeviceMetrics()) {
                diagnosticEventBuilder.deviceMetrics = deviceMetricsRepository.thermalLevel()
            }
            tracker.track(diagnosticEventBuilder.buildStart())
        }
    }

    override fun resetSession() {
        cache.resetSession(nowUtc())
    }

    override fun onEnd(diagnosticEventBuilder: DiagnosticEventBuilder) {
       diagnosticEventBuilder.transition(newState = DiagnosticState.End) {
           if (diagnosticEventBuilder.requiresDeviceMetrics()) {
               diagnosticEventBuilder.deviceMetrics = deviceMetricsRepository.thermalLevel()
           }
           tracker.track(diagnosticEventBuilder.buildEnd())
       }
    }

    override fun onHttpStatus(status: Int) {
        cache.setHttpStatus(status)
    }
}
