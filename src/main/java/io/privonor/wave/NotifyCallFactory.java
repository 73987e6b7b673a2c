package io.privonor.wave;

import com.squareup.wire.GrpcCall;
import com.squareup.wire.Service;

public interface NotifyCallFactory extends Service {
    /**
     * Each returned GrpcCall runs once; ask for a new one to notify again.
     */
    GrpcCall<?, ?> notifyCall();
}
