package errors

/**
 * Every reason an ad load, show or SDK step can fail, each with the numeric code that publishers see in AdnAdError.
 */
enum class AdLoadErrorType(val code: Int) {
    BadRequest(1000),
    HttpRequestError(1001),
    NoFillError(1002),
    LoadTimeout(1003),
    SdkNotInit(1004),
    SdkInitError(1005),
    InitApiCallFailure(1006),
    ProtoFieldConversionError(1007),
    NoCreativesError(1100),
    NoCompanionCreativesError(1101),
    NoImpressionTrackersError(1102),
    NoClickTrackingError(1103),
    TrackerSendError(1104),
    AssetDownloadError(1200),
    AssetCacheError(1201),
    AssetPreloadError(1202),
    AssetRenderingError(1203),
    AdRenderingError(1204),
    WebviewLoadError(1205),
    VastXmlParsingError(1300),
    VastWrapperXmlLoadError(1301),
    VastWrapperNoAdsError(1302),
    VastWrapperLimitError(1303),
    VastWrapperError(1304),
    VastLinearNotSupportedMediaError(1305),
    OmidAdEventFailure(1400),
    OmidSessionFailure(1401),
    OmidContextFailure(1402),
    OmidConfigurationFailure(1403),
    OmidMediaEventFailure(1404),
    OmidVerificationScriptLoadError(1405),
}
