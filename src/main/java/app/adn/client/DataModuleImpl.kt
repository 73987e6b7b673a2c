package app.adn.client

import config.DiagnosticsConfig
import contract.AdTracker
import contract.DiagnosticEventSink
import contract.LogRepository
import contract.TrackingEvents
import di.SdkComponent
import app.vast.mapper.EventBodyBuilder
import io.adn.sdk.internal.common.utils.CodecUtils
import io.adn.sdk.internal.common.utils.DateUtils
import io.adn.sdk.internal.data.repository.DelegatingTracker
import io.adn.sdk.internal.data.repository.DiagnosticEventRepository
import io.adn.sdk.internal.data.repository.ImpressionClickTracker
import io.adn.sdk.internal.data.repository.MacroTrackerSender
import io.adn.sdk.internal.data.repository.TrackerDelegate
import io.adn.sdk.internal.data.repository.TrackingProgressReporter
import io.adn.sdk.internal.domain.diagnostic.AdDiagnosticsListener
import io.adn.sdk.internal.domain.diagnostic.DiagnosticReporter
import io.adn.sdk.internal.domain.diagnostic.NoOpDiagnosticListener
import model.Tracking
import session.AdSessionContext

/**
 * Implementation of the analytics module; the diagnostic event repository is created lazily.
 */
class DataModuleImpl : DataModule {

    /**
     * Both values are fixed once per instance, so every debug reporter from this module reports
     * the same session start and id.
     */
    private val sessionStartedAt: String = DateUtils.utcNow()
    private val sessionId: String = CodecUtils.randomUuid()

    /**
     * Kotlin's default lazy is synchronized, so only one repository is built even under concurrent
     * first calls. Only the debug branch of createDiagnosticReporter reaches it.
     */
    private val lazyRepository = lazy { createSharedRepository() }

    /**
     * Each call builds a new MacroTrackerSender, so trackers never share a sender or its listener.
     */
    private fun wrapReporter(diagnosticReporter: AdDiagnosticsListener): AdTracker =
        repositoryProvider(diagnosticReporter).let(::ImpressionClickTracker)

    private fun repositoryProvider(diagnosticReporter: AdDiagnosticsListener): MacroTrackerSender =
        MacroTrackerSender(
            httpRunner = SdkComponent.module().apiClient(),
            diagnosticReporter = diagnosticReporter
        )

    private fun createSharedRepository(): DiagnosticEventRepository =
        SdkComponent.module().let { c ->
            DiagnosticEventRepository(
                httpRunner = c.apiClient(),
                eventBodyBuilder = EventBodyBuilder(c.localDataSource(), c.appDataSource(), SdkSettings.current())
            )
        }


    private fun getRepository(): DiagnosticEventSink = lazyRepository.value

    /**
     * This is checked on every createDiagnosticReporter call. Reporters created earlier keep the
     * kind chosen when they were made.
     */
    private fun isDebugMode(): Boolean = DiagnosticsConfig.isEnabled() || SdkSettings.current().isDebug()

    override fun createEventReporter(diagnosticReporter: AdDiagnosticsListener): TrackingEvents =
        DelegatingTracker(wrapReporter(diagnosticReporter))

    override fun createAssetLoader(
        assetUri: String,
        tracking: Tracking,
        diagnosticReporter: AdDiagnosticsListener
    ): TrackingProgressReporter =
        TrackingProgressReporter(
            sourceUri = assetUri,
            tracking = tracking,
            macroTracker = repositoryProvider(diagnosticReporter)
        )

    override fun createLogRepository(diagnosticReporter: AdDiagnosticsListener): LogRepository =
        TrackerDelegate(wrapReporter(diagnosticReporter))

    override fun createDiagnosticReporter(): AdDiagnosticsListener =
        if (isDebugMode()) {
            DiagnosticReporter(
                repository = getRepository(),
                sessionContext = AdSessionContext().apply {
                    setStartedAt(sessionStartedAt)
                    setSessionId(sessionId)
                    setAppId(SdkSettings.current().initConfig().appId())
                },
                deviceMetrics = SdkComponent.module().deviceInfoRepository()
            )
        } else {
            // With neither debug flag set, the shared repository is never created.
            NoOpDiagnosticListener()
        }
}
