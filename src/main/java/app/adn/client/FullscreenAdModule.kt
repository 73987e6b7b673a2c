package app.adn.client

import app.vast.mapper.AdRequestBodyBuilder
import chunking.AdEventNotifier
import io.adn.sdk.internal.data.parser.VastXmlParser
import io.adn.sdk.internal.data.repository.AdRepository
import io.adn.sdk.internal.data.repository.AdRepository2
import io.adn.sdk.internal.data.repository.FullscreenAdRepository
import io.adn.sdk.internal.data.repository.VastWrapperResolver
import io.adn.sdk.internal.data.repository.VideoAssetRepository
import io.adn.sdk.internal.data.repository.streaming.CacheDataSourceFactory
import io.adn.sdk.internal.data.repository.streaming.CacheProvider
import io.adn.sdk.internal.data.repository.streaming.VideoPreloader
import io.adn.sdk.internal.domain.diagnostic.AdDiagnosticsListener
import io.adn.sdk.internal.domain.usecase.FetchBidUseCase
import io.adn.sdk.internal.domain.usecase.FullScreenAdUseCase
import io.adn.sdk.internal.domain.usecase.PrivacyUseCase
import java.io.File

/**
 * The fullscreen ad's load chain, from the container's modules: the bidder (token, request, response), the VAST
 * loader (wrappers followed) and the scene loader (files downloaded or streamed, MRAID pages prepared), shared by
 * every ad of the process.
 */
internal class FullscreenAdModule(private val c: SdkModule) {
    private val videoPreloader by lazy { c.videoPreloader() }
    private val sceneLoader by lazy { FullscreenAdRepository(c.adContentRepository(), VideoAssetRepository(c.adContentRepository(), videoPreloader)) }
    private val adSource by lazy { AdRepository2(VastWrapperResolver(VastXmlParser(), c.apiClient()), sceneLoader) }

    fun createFetchBidUseCase(diagnosticReporter: AdDiagnosticsListener): FetchBidUseCase = FetchBidUseCase(
        PrivacyUseCase(c.privacyDataRepository()),
        AdRepository(c.apiClient(), AdRequestBodyBuilder(), c.adSignalProvider()),
        diagnosticReporter,
    )

    fun createAdFetchUseCase(diagnosticReporter: AdDiagnosticsListener): FullScreenAdUseCase =
        FullScreenAdUseCase(adSource, diagnosticReporter)
}
