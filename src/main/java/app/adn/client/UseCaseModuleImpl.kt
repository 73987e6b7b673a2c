/*
 * Builds domain use cases on request and caches nothing, so each call returns a new object graph.
 * Every dependency is resolved from SdkComponent.module() at call time. Use cases that report
 * diagnostics ask the component for a reporter while being built, so whether they get a real or a
 * no-op reporter follows the debug setting at that moment. The private helpers are used only to
 * assemble the startup initializer. The public overrides take caller-supplied repositories and
 * reporters where a use case belongs to one ad load or placement.
 */
package app.adn.client

import io.adn.sdk.internal.domain.repository.AdSource
import io.adn.sdk.internal.domain.repository.BidFetcherRepository
import io.adn.sdk.internal.domain.repository.NativeAdRepository
import di.SdkComponent
import io.adn.sdk.internal.domain.diagnostic.AdDiagnosticsListener
import io.adn.sdk.internal.domain.usecase.FullScreenAdUseCase
import io.adn.sdk.internal.domain.usecase.FetchBidUseCase
import io.adn.sdk.internal.domain.usecase.FetchBidTokenUseCase
import io.adn.sdk.internal.domain.usecase.InitOmSdkUseCase
import io.adn.sdk.internal.domain.usecase.NativeAdLoadUseCase
import io.adn.sdk.internal.domain.usecase.NativeAdMetadataLoadUseCase
import io.adn.sdk.internal.domain.usecase.SdkStartupInitializer
import io.adn.sdk.internal.domain.usecase.RefreshRemoteInitConfigUseCase
import io.adn.sdk.internal.domain.usecase.AppLifecycleUseCase
import io.adn.sdk.internal.domain.usecase.PrivacyUseCase
import io.adn.sdk.internal.domain.usecase.StoreAdFileUseCase
import io.adn.sdk.internal.domain.usecase.TrackAttributionUseCase
import io.adn.sdk.internal.domain.usecase.SdkSessionUseCase
import io.adn.sdk.internal.thirdparty.omsdk.omid.OmidInitializer
import io.adn.sdk.publisher.AdnAdPlacement

/**
 * Implementation of UseCaseModule creating domain use cases on each request.
 */
internal class UseCaseModuleImpl : UseCaseModule {

    /**
     * Combines the ad content loader with storage. It is called only from createInitOmSdkUseCase,
     * where it serves as the OM SDK script fetch step, and it always requests its own reporter.
     */
    private fun createStoreAdFileUseCase(): StoreAdFileUseCase {
        val c = SdkComponent.module()
        return StoreAdFileUseCase(
            adFileLoader = c.adContentRepository(),
            storageRepository = c.storageRepository(),
            diagnosticReporter = c.createDiagnosticReporter()
        )
    }

    /**
     * The passed reporter goes only to InitOmSdkUseCase. Its inner StoreAdFileUseCase gets its own
     * reporter from createStoreAdFileUseCase.
     */
    private fun createInitOmSdkUseCase(diagnosticReporter: AdDiagnosticsListener): InitOmSdkUseCase {
        val c = SdkComponent.module()
        // OmidInitializer is given the application context from the component, and a new store use
        // case is built on each call.
        return InitOmSdkUseCase(
            adMeasurementInitializer = OmidInitializer(c.appContext()),
            fetchOmSdkJsUseCase = createStoreAdFileUseCase(),
            diagnosticReporter = diagnosticReporter
        )
    }

    /**
     * Wraps the remote config repository; the startup initializer receives it as its next-session
     * config refresh step.
     */
    private fun createConfigUseCase(): RefreshRemoteInitConfigUseCase =
        RefreshRemoteInitConfigUseCase(SdkComponent.module().remoteConfigRepository())

    /**
     * The lifecycle and session use cases each wrap a single repository taken from the component.
     */
    private fun createAppLifecycleUseCase(): AppLifecycleUseCase =
        SdkComponent.module().let { c ->
            AppLifecycleUseCase(
                appLifecycleObserver = c.appLifecycleRepository(),
            )
        }

    /**
     * Combines the install referrer source, the remote repository and the store of sent referrers,
     * all resolved when this is called.
     */
    private fun createTrackAttributionUseCase(): TrackAttributionUseCase =
        SdkComponent.module().let { c ->
            TrackAttributionUseCase(
                installReferrerRepository = c.installReferrerDataSource(),
                remoteDataRepository = c.remoteRepository(),
                installReferrerStorage = c.installReferrerSentRepository(),
            )
        }

    private fun createSessionUseCase(): SdkSessionUseCase =
        SdkComponent.module().let { c ->
            SdkSessionUseCase(
                sdkSessionRepository = c.sdkSessionRepository()
            )
        }


    /**
     * A new privacy use case is made per call. The bid, bid token and startup paths each get their
     * own instance; the latter two reach it through the component.
     */
    override fun createPrivacyUseCase(): PrivacyUseCase =
        SdkComponent.module().let { c ->
            PrivacyUseCase(privacyRepository = c.privacyDataRepository())
        }

    /**
     * Only the privacy step is built here; the caller supplies both the bid fetcher repository and
     * the reporter.
     */
    override fun createFetchBidUseCase(
        bidFetcherRepository: BidFetcherRepository,
        diagnosticReporter: AdDiagnosticsListener
    ): FetchBidUseCase =
        FetchBidUseCase(
            syncPrivacyInfoUseCase = createPrivacyUseCase(),
            bidFetcherRepository = bidFetcherRepository,
            diagnosticReporter = diagnosticReporter
        )

    override fun createFetchBidTokenUseCase(placement: AdnAdPlacement): FetchBidTokenUseCase =
        SdkComponent.module().let { c ->
            // The reporter is bound to the placement before the other dependencies are resolved
            val diagnosticReporter = c.createDiagnosticReporter().apply { setPlacement(placement) }
            // The placement is passed positionally as the first argument, ahead of the named ones.
            FetchBidTokenUseCase(
                    placement,
                    syncPrivacyInfoUseCase = c.createPrivacyUseCase(),
                    bidTokenRepository = c.bidTokenRepository(),
                    diagnosticReporter = diagnosticReporter
            )
        }

    /**
     * Named arguments are evaluated in the order written. The reporter is made first, then the
     * privacy, session, lifecycle, OM SDK, attribution and config use cases, each new on every
     * call. SdkEnvironment.current() is read once here as the config repository.
     */
    override fun createStartupInitializer(): SdkStartupInitializer =
        SdkComponent.module().let { c ->
            // One reporter is shared by the OM SDK use case and the initializer
            val diagnosticReporter = c.createDiagnosticReporter()
            // createInitOmSdkUseCase requests another reporter for the store use case, so one
            // initializer ends up holding two separately created reporters.
            SdkStartupInitializer(
                syncPrivacyInfoUseCase = c.createPrivacyUseCase(),
                trackSdkSessionUseCase = createSessionUseCase(),
                registerAppLifecycleObserverUseCase = createAppLifecycleUseCase(),
                initializeAdMeasurementUseCase = createInitOmSdkUseCase(diagnosticReporter),
                trackAttributionUseCase = createTrackAttributionUseCase(),
                storageRepository = c.storageRepository(),
                sdkConfigRepository = SdkEnvironment.current(),
                refreshRemoteInitConfigForNextSessionUseCase = createConfigUseCase(),
                diagnosticReporter = diagnosticReporter
            )
        }

    /**
     * The load and metadata load use cases only wrap the given repository, so one repository can
     * back both.
     */
    override fun createAdLoadUseCase(adLoader: NativeAdRepository): NativeAdLoadUseCase =
        NativeAdLoadUseCase(adLoader)

    override fun createAdMetadataLoadUseCase(adLoader: NativeAdRepository): NativeAdMetadataLoadUseCase =
        NativeAdMetadataLoadUseCase(adLoader)

    /**
     * Both the loader and the reporter come from the caller; nothing is resolved from the
     * component.
     */
    override fun createFullScreenAdUseCase(adLoader: AdSource, diagnosticReporter: AdDiagnosticsListener): FullScreenAdUseCase =
        FullScreenAdUseCase(adLoader, diagnosticReporter)
}
