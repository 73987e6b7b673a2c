package io.privonor.wave;

/**
 * Base interface for receiving events from an ad.
 */
public interface AdEventListener {
    /**
     * Callback called when an ad was loaded successfully.
     *
     * @param adEvent The event triggered by the ad.
     */
    public void onAdLoaded(AdEvent adEvent);

    /**
     * Callback called when an ad failed to get loaded.
     *
     * @param adEvent The event triggered by the ad.
     */
    public void onAdFailed(AdEvent adEvent);

    /**
     * Callback called when an ad was clicked.
     *
     * @param adEvent The event triggered by the ad.
     */
    public void onAdClicked(AdEvent adEvent);

    /**
     * Callback called when an ad was shown.
     *
     * @param adShowEvent The event triggered by the shown ad.
     */
    public void onAdShown(AdShowEvent adShowEvent);

    /**
     * Extended listener that notifies when an ad was closed.
     */
    public interface ExtendedAdEventListener extends AdEventListener {
        /**
         * Callback called when an ad was closed.
         *
         * @param adEvent The event triggered by the ad.
         */
        public void onAdClosed(AdEvent adEvent);
    }

    /**
     * Adds no callbacks. Implementing it is equivalent to implementing AdEventListener directly,
     * while ExtendedAdEventListener also requires onAdClosed.
     */
    public interface BasicAdEventListener extends AdEventListener {

    }
}
