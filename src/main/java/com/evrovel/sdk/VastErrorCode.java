package com.evrovel.sdk;

/**
 * Maps VAST error categories to the code strings held in each constant's code field.
 */
public enum VastErrorCode {
    ParsingError("100"),
    GeneralLinearError("400"),
    UnableToFetchResources("502"),
    UndefinedError("900"),
    ;

    public final String code;
    VastErrorCode(String code) {
        this.code = code;
    }
}
