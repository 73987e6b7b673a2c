package app.adn.client

import contract.BidFetcherRepository
import contract.FullScreenAdLoader
import contract.NativeAdLoader
import di.SdkComponent
import io.adn.sdk.internal.domain.diagnostic.AdDiagnosticsListener
import io.adn.sdk.internal.domain.usecase.FullScreenAdUseCase
import io.adn.sdk.internal.domain.usecase.FetchBidUseCase
import io.adn.sdk.internal.domain.usecase.FetchBidTokenUseCase
import io.adn.sdk.internal.domain.usecase.InitOmSdkUseCase
import io.adn.sdk.internal.domain.usecase.NativeAdLoadUseCase
import io.adn.sdk.internal.domain.usecase.NativeAdLoadUseCase2
import io.adn.sdk.internal.domain.usecase.SdkInitializer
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
class UseCaseModuleImpl : UseCaseModule {

    /**
     * Each call requests a fresh diagnostic reporter, separate from any reporter the caller holds.
     */
    private fun createBidUseCase(): StoreAdFileUseCase {
        // The component is looked up on every call rather than cached, so each use case binds to
        // whatever module is current at that moment.
        val c = SdkComponent.module()
        return StoreAdFileUseCase(
            adContentRepository = c.adContentRepository(),
            storageRepository = c.storageRepository(),
            diagnosticEventSink = c.createDiagnosticReporter()
        )
    }

    /**
     * The passed reporter goes only to InitOmSdkUseCase. Its inner StoreAdFileUseCase gets its own
     * reporter from createBidUseCase.
     */
    private fun createTrackingUseCase(diagnosticReporter: AdDiagnosticsListener): InitOmSdkUseCase {
        val c = SdkComponent.module()
        return InitOmSdkUseCase(
            omSdkInitializer = OmidInitializer(c.appContext()),
            adContentUseCase = createBidUseCase(),
            diagnosticReporter = diagnosticReporter
        )
    }

    private fun createConfigUseCase(): RefreshRemoteInitConfigUseCase =
        RefreshRemoteInitConfigUseCase(SdkComponent.module().remoteConfigRepository())

    private fun createLoaderUseCase(): AppLifecycleUseCase =
        SdkComponent.module().let { c ->
            AppLifecycleUseCase(
                appLifecycleRepository = c.appLifecycleRepository(),
            )
        }

    private fun createEventUseCase(): TrackAttributionUseCase =
        SdkComponent.module().let { c ->
            TrackAttributionUseCase(
                trackingEventRepository = c.trackingEventRepository(),
                adidUseCase = c.adidRepository(),
                attributionRepository = c.attributionRepository(),
            )
        }

    private fun createSessionUseCase(): SdkSessionUseCase =
        SdkComponent.module().let { c ->
            SdkSessionUseCase(
                advertisingIdRepository = c.advertisingIdRepository()
            )
        }


    /**
     * Not cached. Every call, including those from createFetchBidUseCase, gets a new
     * PrivacyUseCase.
     */
    override fun createViewabilityUseCase(): PrivacyUseCase =
        SdkComponent.module().let { c ->
            PrivacyUseCase(privacyDataRepository = c.privacyDataRepository())
        }

    override fun createFetchBidUseCase(
        bidFetcherRepository: BidFetcherRepository,
        diagnosticReporter: AdDiagnosticsListener
    ): FetchBidUseCase =
        FetchBidUseCase(
            privacyUseCase = createViewabilityUseCase(),
            bidFetcherRepository = bidFetcherRepository,
            diagnosticReporter = diagnosticReporter
        )

    override fun createPlacementUseCase(placement: AdnAdPlacement): FetchBidTokenUseCase =
        SdkComponent.module().let { c ->
            // The reporter is bound to the placement before the other dependencies are resolved
            val diagnosticReporter = c.createDiagnosticReporter().apply { setPlacement(placement) }
            // The placement goes to the use case and is also set on its reporter. That reporter is
            // requested only here, so binding the placement touches no other use case.
            FetchBidTokenUseCase(
                    placement,
                    adContentUseCase = c.createViewabilityUseCase(),
                    adSignalProvider = c.adSignalProvider(),
                    diagnosticReporter = diagnosticReporter
            )
        }

    override fun createAdRequestUseCase(): SdkInitializer =
        SdkComponent.module().let { c ->
            // One reporter is shared by the OM SDK use case and the initializer
            val diagnosticReporter = c.createDiagnosticReporter()
            // createTrackingUseCase requests another reporter for the store use case, so one
            // initializer ends up holding two separately created reporters.
            SdkInitializer(
                adContentUseCase = c.createViewabilityUseCase(),
                advertisingIdUseCase = createSessionUseCase(),
                appLifecycleUseCase = createLoaderUseCase(),
                privacyUseCase = createTrackingUseCase(diagnosticReporter),
                trackAttributionUseCase = createEventUseCase(),
                adContentRepository = c.adContentRepository(),
                sdkSettings = SdkEnvironment.current(),
                remoteInitConfigUseCase = createConfigUseCase(),
                diagnosticReporter = diagnosticReporter
            )
        }

    /**
     * These wrap the given loader directly. Nothing is cached, so each call returns a new use
     * case.
     */
    override fun createAdLoadUseCase(adLoader: NativeAdLoader): NativeAdLoadUseCase =
        NativeAdLoadUseCase(adLoader)

    override fun createAdShowUseCase(adLoader: NativeAdLoader): NativeAdLoadUseCase2 =
        NativeAdLoadUseCase2(adLoader)

    override fun createAdFetchUseCase(adLoader: FullScreenAdLoader, diagnosticReporter: AdDiagnosticsListener): FullScreenAdUseCase =
        FullScreenAdUseCase(adLoader, diagnosticReporter)
}
