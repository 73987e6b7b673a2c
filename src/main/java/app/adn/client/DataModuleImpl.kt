/*
 * Supplies tracking and diagnostics objects for ads. Native ad trackers, ad tracker repositories
 * and progress reporters each wrap a new sender that calls the API client. Diagnostic reporters
 * are real only in debug mode. Debug reporters share one lazily built diagnostic event repository
 * and carry the same session start time and session id, which are fixed when this instance is
 * made.
 */
package app.adn.client

import config.DiagnosticsConfig
import io.adn.sdk.internal.domain.repository.DiagnosticEventSink
import io.adn.sdk.internal.domain.repository.TrackerDelegate
import io.adn.sdk.internal.domain.repository.NativeAdTracker
import di.SdkComponent
import app.vast.mapper.EventBodyBuilder
import io.adn.sdk.internal.common.utils.nowUtc
import io.adn.sdk.internal.common.utils.randomUuid
import io.adn.sdk.internal.data.repository.DelegatingTracker
import io.adn.sdk.internal.data.repository.DiagnosticEventRepository
import io.adn.sdk.internal.data.repository.ImpressionClickTracker
import io.adn.sdk.internal.data.repository.MacroTrackerSender
import io.adn.sdk.internal.data.repository.AdTrackerRepositoryImpl
import io.adn.sdk.internal.data.repository.TrackingProgressReporter
import io.adn.sdk.internal.domain.diagnostic.AdDiagnosticsListener
import io.adn.sdk.internal.domain.diagnostic.DiagnosticReporter
import io.adn.sdk.internal.domain.diagnostic.NoOpDiagnosticListener
import model.TrackingConfig
import io.adn.sdk.internal.data.diagnostic.AdSessionContext

/**
 * Implementation of the analytics module; the diagnostic event repository is created lazily.
 */
internal class DataModuleImpl : DataModule {

    /**
     * Captured once at construction, so every debug reporter from this instance reports the same
     * session start and session id.
     */
    private val sessionStartedAt: String = nowUtc()
    private val sessionId: String = randomUuid()

    /**
     * Built on first use through getRepository, which only the debug branch of
     * createDiagnosticReporter reaches; Kotlin's default lazy is synchronized, so concurrent first
     * calls still get one repository.
     */
    private val lazyRepository = lazy { createSharedRepository() }

    private fun createImpressionClickTracker(diagnosticReporter: AdDiagnosticsListener): TrackerDelegate =
        createTrackerSender(diagnosticReporter).let(::ImpressionClickTracker)

    /**
     * Each call builds a new sender, so no two trackers or progress reporters share one.
     */
    private fun createTrackerSender(diagnosticReporter: AdDiagnosticsListener): MacroTrackerSender =
        MacroTrackerSender(
            remote = SdkComponent.module().apiClient(),
            diagnosticReporter = diagnosticReporter
        )

    /**
     * SdkSettings.current() is read once here, so settings changed after the first debug reporter
     * do not reach the event body builder.
     */
    private fun createSharedRepository(): DiagnosticEventRepository =
        SdkComponent.module().let { c ->
            DiagnosticEventRepository(
                remoteDataSource = c.apiClient(),
                eventBodyBuilder = EventBodyBuilder(c.localDataSource(), c.appDataSource(), SdkSettings.current())
            )
        }


    private fun getRepository(): DiagnosticEventSink = lazyRepository.value

    /**
     * Checked on every call rather than cached, and either flag is enough; reporters already
     * handed out keep the kind they were given.
     */
    private fun isDebugMode(): Boolean = DiagnosticsConfig.isEnabled() || SdkSettings.current().debugEnabled

    override fun createNativeAdTracker(diagnosticReporter: AdDiagnosticsListener): NativeAdTracker =
        DelegatingTracker(createImpressionClickTracker(diagnosticReporter))

    override fun createProgressReporter(
        assetUri: String,
        tracking: TrackingConfig,
        diagnosticReporter: AdDiagnosticsListener
    ): TrackingProgressReporter =
        TrackingProgressReporter(
            assetUri = assetUri,
            tracking = tracking,
            trackerSender = createTrackerSender(diagnosticReporter)
        )

    override fun createAdTrackerRepository(diagnosticReporter: AdDiagnosticsListener): AdTrackerRepositoryImpl =
        AdTrackerRepositoryImpl(createImpressionClickTracker(diagnosticReporter))

    override fun createDiagnosticReporter(): AdDiagnosticsListener =
        if (isDebugMode()) {
            // Each reporter gets its own context object, filled with the shared session values and
            // the package name as app id.
            DiagnosticReporter(
                tracker = getRepository(),
                cache = AdSessionContext().apply {
                    setStartedAt(sessionStartedAt)
                    setSessionId(sessionId)
                    setAppId(SdkComponent.module().appDataSource().packageName)
                },
                deviceMetricsRepository = SdkComponent.module().deviceMetricsRepository()
            )
        } else {
            // Without debug mode getRepository is never called, so the event repository is not
            // built.
            NoOpDiagnosticListener()
        }
}
