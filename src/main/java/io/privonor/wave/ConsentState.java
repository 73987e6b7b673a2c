/*
 * Holds three optional consent flags; each getter returns null until its setter has been called
 * once, so callers can tell an unanswered choice from a refusal.
 */
package io.privonor.wave;

public final class ConsentState {

  private Boolean adsConsent;

  private Boolean analyticsConsent;

  private Boolean marketingConsent;

  public final Boolean getAdsConsent() {
    return adsConsent;
  }

  public final void setAdsConsent(boolean v) {
    adsConsent = v;
  }

  public final Boolean getAnalyticsConsent() {
    return analyticsConsent;
  }

  public final void setAnalyticsConsent(boolean v) {
    analyticsConsent = v;
  }

  public final Boolean getMarketingConsent() {
    return marketingConsent;
  }

  public final void setMarketingConsent(boolean v) {
    marketingConsent = v;
  }

}
