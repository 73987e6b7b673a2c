/*
 * Reports a failed HTTP request as an HttpRequestError ad-load exception; status 404 gives a
 * message ending "status code 404".
 */
package io.adn.sdk.internal.data.api.remote;

import errors.AdLoadErrorType;
import errors.AdLoadException;

public final class HttpRequestFailedException extends AdLoadException {

    public HttpRequestFailedException(int statusCode) {
        super(AdLoadErrorType.HttpRequestError, "HTTP request failed with status code " + statusCode);
    }
}
