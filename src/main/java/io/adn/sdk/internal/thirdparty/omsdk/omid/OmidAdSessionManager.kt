/*
 * Builds and drives one OM SDK measurement session for a native display ad. startSession combines
 * configuration, partner, service script and verification resources into a context, creates the
 * session and its event handle, and stores them; each build failure surfaces as an AdLoadException
 * with its own error type. The control methods then act on the stored session, ignoring failures
 * and a missing session, and finish releases it so the manager can start again.
 */
package io.adn.sdk.internal.thirdparty.omsdk.omid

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
import errors.AdLoadErrorType
import errors.AdLoadException
import measurement.OmidSession
import measurement.VerificationResource
import io.adn.sdk.internal.domain.repository.StorageRepository

internal class OmidAdSessionManager(
    private val storageRepository: StorageRepository,
) {
    /**
     * Holds at most one session. The control methods below act on it, and finish clears it.
     */
    private var activeSession: OmidSession? = null

    /**
     * Each create helper wraps its library call the same way, turning any throw into an
     * AdLoadException whose type names the failing step; this one and createAdSession also keep
     * the cause's message.
     */
    private fun createAdEvents(session: AdSession): AdEvents =
        runCatching { AdEvents.createAdEvents(session) }
            .getOrElse { error ->
                throw AdLoadException(
                    errorType = AdLoadErrorType.OmidAdEventFailure,
                    errorDetails = error.message
                )
            }

    private fun createAdSession(
        config: AdSessionConfiguration,
        context: AdSessionContext,
    ): AdSession {
        return runCatching {
            AdSession.createAdSession(config, context)
        }.getOrElse { error ->
            throw AdLoadException(
                errorType = AdLoadErrorType.OmidSessionFailure,
                errorDetails = error.message
            )
        }
    }

    private fun createAdSessionContext(
        partner: Partner,
        omSdkJsServiceContent: String,
        verificationScriptResources: List<VerificationScriptResource>,
    ): AdSessionContext {
        return runCatching {
            // Native context built from the OM service script text and the verification scripts;
            // both trailing arguments are passed as null.
            AdSessionContext.createNativeAdSessionContext(
                partner, omSdkJsServiceContent, verificationScriptResources,
                null, null
            )
        }.getOrElse {
            throw AdLoadException(
                errorType = AdLoadErrorType.OmidContextFailure
            )
        }
    }

    private fun createAdSessionConfiguration(): AdSessionConfiguration {
        return runCatching {
            // Native display creative with a begin-to-render impression type, impressions owned by
            // native code, no media-event owner, and verification scripts not isolated.
            AdSessionConfiguration
                .createAdSessionConfiguration(
                    CreativeType.NATIVE_DISPLAY,
                    ImpressionType.BEGIN_TO_RENDER,
                    Owner.NATIVE,
                    Owner.NONE,
                    false
                )
        }.getOrElse {
            throw AdLoadException(
                errorType = AdLoadErrorType.OmidConfigurationFailure
            )
        }
    }

    fun startSession(
        adMeasurementVerificationResources: List<VerificationResource>
    ) {

        // Steps run in dependency order and stop at the first AdLoadException, so activeSession is
        // assigned only if all of them succeed.
        val config = createAdSessionConfiguration()

        val partner = Partner.createPartner("ExamplePartner", "4.28.1")

        val omSdkJsBytes = storageRepository.getOrCopyFile(
            url = "https://framework.ads.example/omid/android/1.5.2/omsdk-v1.js",
            fallbackAssetName = "omsdk-v1.js"
        )

        val omSdkJsServiceContent: String = omSdkJsBytes.readText()
        val verificationResources = buildVerificationResources(adMeasurementVerificationResources)

        val context = createAdSessionContext(
            partner = partner,
            omSdkJsServiceContent = omSdkJsServiceContent,
            verificationScriptResources = verificationResources
        )

        val session = createAdSession(config, context)
        // The event handle comes from the new session and is stored beside it; loaded and
        // impression notifications go through it.
        val adEvents = createAdEvents(session)

        activeSession = OmidSession(session, adEvents)
    }

    /**
     * As in every control method, requireNotNull throws inside runCatching, so with no session, or
     * when the OM call throws, the call quietly does nothing.
     */
    fun registerAdView(view: View) {
        runCatching {
            requireNotNull(activeSession) {
                "No active session"
            }.session().registerAdView(view)
        }
    }

    fun start() {
        runCatching {
            requireNotNull(activeSession) {
                "No active session to start"
            }.session().start()
        }
    }

    fun finish() {
        runCatching {
            requireNotNull(activeSession) {
                "No active session"
            }.session().finish()
        }

        // Cleared even if finishing threw or no session existed, so later control calls are no-ops
        // until startSession runs again.
        activeSession = null
    }

    fun notifyLoaded() {
        runCatching {
            requireNotNull(activeSession) {
                "No active session"
            }.events().loaded()
        }
    }

    fun notifyImpressionOccurred() {
        runCatching {
            requireNotNull(activeSession) {
                "No active session"
            }.events().impressionOccurred()
        }
    }

}
