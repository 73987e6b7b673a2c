package tracking

import android.view.View

/** Measures one ad asset through the OM SDK: the session, its view, and the loaded and impression events. */
interface AdMeasurementTracker {
    fun initSession(assetId: String)
    fun startSession(assetId: String)
    fun stopSession()
    fun reportLoaded()
    fun reportImpression()
    fun registerAdView(view: View)
}
