/*
 * Gathers debug entry points for device, user, environment and mock-ad settings; its one path that
 * passes data onward is listenToEnvironmentChange, which registers with Environment through
 * cpuExecutor and hands each change back through uiExecutor as a name and URL pair. The object
 * keeps no fields of its own, and versionName is a fixed string returned by its getter, so calls
 * here need no particular order.
 */
package io.privonor.wave.debug

import android.app.Activity
import android.content.Context
import io.privonor.wave.AdEventListener as PrivonorAdListener
import io.privonor.wave.AdEventListener as PrivonorBannerAdListener
import io.privonor.wave.Environment
import io.privonor.wave.ViewportInfo
import io.privonor.wave.sdk.PrivonorBannerConfig
import io.privonor.wave.threading.cpuExecutor
import io.privonor.wave.threading.uiExecutor

/**
 * Reserved for internal debugging purposes only.
 */
public object PrivonorWaveDebug {

    /**
     * Returns the version name.
     */
    public val versionName: String
        get() = "1.8.0"

    @JvmStatic
    public fun throwUnhandledException() {
    }

    @JvmStatic
    public fun crash() {
    }

    public fun loadMockedRewardedVast(
        isPrivonor: Boolean,
        placementId: String,
        rawId: Int,
        listener: PrivonorAdListener?
    ) {
    }

    public fun loadMockedInterstitialVast(
        isPrivonor: Boolean,
        placementId: String,
        rawId: Int,
        listener: PrivonorAdListener?
    ) {
    }

    public fun loadMockedMraid(
        isPrivonor: Boolean,
        placementId: String,
        rawId: Int,
        listener: PrivonorAdListener?
    ) {
    }

    public fun loadMockedBanner(
        isPrivonor: Boolean,
        activity: Activity,
        placementId: String,
        bannerConfig: PrivonorBannerConfig,
        rawId: Int,
        listener: PrivonorBannerAdListener?
    ) {
    }


    @JvmStatic
    public fun setCustomCarrier(carrier: String?) {
    }

    @JvmStatic
    public fun setCustomOSVersion(version: String?) {
    }

    @JvmStatic
    public fun setCustomDeviceModel(model: String?) {
    }

    @JvmStatic
    public fun setCustomScreenPPI(ppi: Int?) {
    }

    @JvmStatic
    public fun setCustomLanguage(language: String?) {
    }

    @JvmStatic
    public fun setCustomIP(ip: String?) {
    }

    @JvmStatic
    public fun setCustomDeviceSize(size: ViewportInfo?) {
    }

    @JvmStatic
    public fun setTabletDeviceType(isTablet: Boolean?) {
    }

    @JvmStatic
    public fun setTestUser(checked: Boolean) {
    }

    public fun updateEnvironment(environment: String) {
    }

    /**
     * Registration is handed to cpuExecutor rather than done on the calling thread. Each time
     * Environment reports a change, the action is called through uiExecutor, so it may update
     * views, with the pair holding the environment name first and its url second.
     */
    public fun listenToEnvironmentChange(action: (Pair<String, String>) -> Unit) {
        cpuExecutor {
            Environment.addListener { environment ->
                uiExecutor {
                    // The pair is built inside the UI task, so name and url are both read from the
                    // same reported environment object.
                    action(environment.name to environment.url)
                }
            }
        }
    }

    public fun triggerFileLogger(context: Context) {

    }
}
