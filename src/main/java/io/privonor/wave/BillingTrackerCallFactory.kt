/*
 * Builds Wire gRPC calls to the billing tracker's Notify method, which send a NotifyRequest and
 * expect an empty response.
 */
package io.privonor.wave

import com.squareup.wire.GrpcCall
import com.squareup.wire.GrpcClient
import com.squareup.wire.GrpcMethod
import com.squareup.wire.ProtoAdapter
import io.privonor.wave.api.billing_tracker.service.v1.NotifyRequest

/**
 * the NotifyCall to the generated Billing Tracker proto.
 */
internal class BillingTrackerCallFactory(private val client: GrpcClient) :
    NotifyCallFactory {

    /**
     * Each invocation asks the client for a new call object; the path must match the service's
     * fully qualified method name.
     */
    override fun notifyCall(): GrpcCall<*, *> {
        return client.newCall(
            GrpcMethod(
                path = "/billing_tracker.service.v1.BillingTrackerService/Notify",
                requestAdapter = NotifyRequest.ADAPTER,
                responseAdapter = ProtoAdapter.EMPTY
            )
        )
    }
}
