/*
 * Builds and drives one Open Measurement session for a native video ad. initSession assembles a
 * configuration, a partner, the measurement script read from storage and the verification
 * resources into an AdSession, derives AdEvents and MediaEvents from it, and keeps all three in
 * activeSession. Setup errors are rethrown as AdLoadException with a type for each step. The other
 * public methods each forward one event through activeSession inside runCatching, so any call made
 * before initSession or after finishSession, and any error the library throws, is silently
 * dropped.
 */
package io.adn.sdk.internal.thirdparty.omsdk.omid

import io.adn.sdk.internal.domain.repository.StorageRepository
import errors.AdLoadErrorType
import errors.AdLoadException
import measurement.AdMeasurementConfiguration
import measurement.OmidSessionBundle
import measurement.VerificationResource

import android.view.View

import com.iab.omid.library.voodooio.adsession.AdEvents
import com.iab.omid.library.voodooio.adsession.AdSession
import com.iab.omid.library.voodooio.adsession.AdSessionConfiguration
import com.iab.omid.library.voodooio.adsession.AdSessionContext
import com.iab.omid.library.voodooio.adsession.CreativeType
import com.iab.omid.library.voodooio.adsession.ImpressionType
import com.iab.omid.library.voodooio.adsession.Owner
import com.iab.omid.library.voodooio.adsession.Partner
import com.iab.omid.library.voodooio.adsession.VerificationScriptResource
import com.iab.omid.library.voodooio.adsession.media.InteractionType
import com.iab.omid.library.voodooio.adsession.media.MediaEvents
import com.iab.omid.library.voodooio.adsession.media.Position
import com.iab.omid.library.voodooio.adsession.media.VastProperties

internal class OmidSessionManager(
    private val storageRepository: StorageRepository,
    private val adMeasurementConfiguration: AdMeasurementConfiguration
) {

    /**
     * Holds the single live session: replaced by each successful initSession and cleared by
     * finishSession. While it is null, every event method does nothing.
     */
    private var activeSession: OmidSessionBundle? = null

    /**
     * Any failure becomes OmidAdEventFailure carrying the cause's message, so callers of
     * initSession see only AdLoadException.
     */
    private fun createAdEvents(adSession: AdSession): AdEvents {
        return try {
            AdEvents.createAdEvents(adSession)

        } catch (e: Throwable) {
            throw AdLoadException(AdLoadErrorType.OmidAdEventFailure, e.message)
        }
    }

    /**
     * Failures map to OmidSessionFailure and keep the cause's message.
     */
    private fun createAdSession(
        configuration: AdSessionConfiguration, context: AdSessionContext
    ): AdSession {
        return try {
            AdSession.createAdSession(configuration, context)

        } catch (e: Throwable) {
            throw AdLoadException(AdLoadErrorType.OmidSessionFailure, e.message)
        }
    }

    private fun createSessionContext(
        partner: Partner, omidJs: String,
        resources: List<VerificationScriptResource>,
    ): AdSessionContext {
        return try {
            // Native context with no content URL and no custom reference data; the script text and
            // verification resources are all the context gets.
            AdSessionContext.createNativeAdSessionContext(partner, omidJs, resources, null, null)

        } catch (e: Throwable) {
            // Unlike most other helpers here, this throws without the cause's message.
            throw AdLoadException(AdLoadErrorType.OmidContextFailure)
        }
    }

    private fun createMediaEvents(
        adSession: AdSession,
    ): MediaEvents {
        return try {
            MediaEvents.createMediaEvents(adSession)

        } catch (e: Throwable) {
            throw AdLoadException(AdLoadErrorType.OmidMediaEventFailure, e.message)
        }
    }

    private fun createSessionConfiguration(): AdSessionConfiguration {
        return try {
            // Video creative, impression counted when rendering begins, native ownership of both
            // impression and media events, and verification scripts not isolated.
            AdSessionConfiguration.createAdSessionConfiguration(
                CreativeType.VIDEO,
                ImpressionType.BEGIN_TO_RENDER,
                Owner.NATIVE,
                Owner.NATIVE,
                false
            )
        } catch (e: Throwable) {
            // Like the context helper, the cause's message is not passed on.
            throw AdLoadException(AdLoadErrorType.OmidConfigurationFailure)
        }
    }

    /**
     * Steps run in dependency order: configuration, partner, script, context, session, then the
     * two event objects. If any step throws, activeSession keeps its previous value.
     */
    fun initSession(adMeasurementVerificationResources: List<VerificationResource>) {
        val sessionConfiguration = createSessionConfiguration()
        val partner: Partner = Partner.createPartner("ExamplePartner", "4.28.1")
        val javascriptFile = storageRepository.getOrCopyFile(
            "https://framework.ads.example/omid/android/1.5.2/omsdk-v1.js",
            "omsdk-v1.js"
        )
        // The whole script file is read into memory as text and handed to the context.
        val adSession: AdSession = createAdSession(
            sessionConfiguration, createSessionContext(
                partner, javascriptFile.readText(),
                buildVerificationResources(adMeasurementVerificationResources),
            )
        )
        val adEvents = createAdEvents(adSession)
        val mediaEvents = createMediaEvents(adSession)
        // Reached only when every step succeeded, so a stored bundle always has all three parts.
        activeSession = OmidSessionBundle(adSession, adEvents, mediaEvents)
    }

    fun registerAdView(view: View) {
        runCatching {
            // This exception never reaches the caller; runCatching swallows it, so a missing
            // session is a silent no-op.
            val currentSession = activeSession ?: throw IllegalArgumentException("No active session")
            currentSession.adSession.registerAdView(view)
        }
    }

    fun startSession() {
        runCatching {
            val currentSession = activeSession ?: throw IllegalArgumentException("No active session to start")
            currentSession.adSession.start()
        }
    }

    fun finishSession() {
        runCatching {
            val currentSession = activeSession ?: throw IllegalArgumentException("No active session")
            currentSession.adSession.finish()
        }
        // Outside runCatching, so the session is cleared even when finish() throws or no session
        // existed.
        activeSession = null
    }

    fun reportClick() {
        runCatching {
            val currentSession = activeSession ?: throw IllegalArgumentException("No active session")
            currentSession.mediaEvents.adUserInteraction(InteractionType.CLICK)
        }
    }

    fun reportComplete() {
        runCatching {
            val currentSession = activeSession ?: throw IllegalArgumentException("No active session")
            currentSession.mediaEvents.complete()
        }
    }

    fun reportFirstQuartile() {
        runCatching {
            val currentSession = activeSession ?: throw IllegalArgumentException("No active session")
            currentSession.mediaEvents.firstQuartile()
        }
    }

    fun reportImpression() {
        runCatching {
            val currentSession = activeSession ?: throw IllegalArgumentException("No active session")
            currentSession.adEvents.impressionOccurred()
        }
    }

    fun reportMidpoint() {
        runCatching {
            val currentSession = activeSession ?: throw IllegalArgumentException("No active session")
            currentSession.mediaEvents.midpoint()
        }
    }

    fun reportVolumeChange(muted: Boolean) {
        runCatching {
            val currentSession = activeSession ?: throw IllegalArgumentException("No active session")
            // Only two levels are reported: muted gives 0.0, anything else 1.0.
            val volume = if (muted) 0.0f else 1.0f
            currentSession.mediaEvents.volumeChange(volume)
        }
    }

    fun setPlaying(playing: Boolean) {
        runCatching {
            val currentSession = activeSession ?: throw IllegalArgumentException("No active session")
            // No playing state is tracked, so two calls with the same flag forward the same event
            // twice.
            if (playing) {
                currentSession.mediaEvents.resume()
            } else {
                currentSession.mediaEvents.pause()
            }
        }
    }

    fun reportThirdQuartile() {
        runCatching {
            val currentSession = activeSession ?: throw IllegalArgumentException("No active session")
            currentSession.mediaEvents.thirdQuartile()
        }
    }

    fun reportLoaded() {
        runCatching {
            val currentSession = activeSession ?: throw IllegalArgumentException("No active session")
            // With isSkippable true and a skipOffset of 5, skippable properties carry offset 5;
            // otherwise the offset is ignored. Both branches report autoplay as true and a
            // standalone position.
            val vastProperties = if (adMeasurementConfiguration.isSkippable) {
                VastProperties.createVastPropertiesForSkippableMedia(
                    adMeasurementConfiguration.skipOffset,
                    true,
                    Position.STANDALONE
                )
            } else {
                VastProperties.createVastPropertiesForNonSkippableMedia(
                    true,
                    Position.STANDALONE
                )
            }
            currentSession.adEvents.loaded(vastProperties)
        }
    }

    fun reportStart(duration: Float) {
        runCatching {
            val currentSession = activeSession ?: throw IllegalArgumentException("No active session")
            // The start volume is always sent as 0, whatever reportVolumeChange last reported;
            // duration is passed through unchanged.
            currentSession.mediaEvents.start(duration, 0f)
        }
    }
}
