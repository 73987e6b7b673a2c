/*
 * Declares a Wire gRPC service whose two calls fetch ads and report events.
 */
package io.privonor.wave;

import com.squareup.wire.GrpcCall;
import com.squareup.wire.Service;

public interface AdSessionService extends Service {
    GrpcCall fetchAds();

    GrpcCall reportEvents();

}
