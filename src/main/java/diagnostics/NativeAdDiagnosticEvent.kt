/*
 * Each event stores the native ad's request id when it is constructed; Click also stores the
 * tapped element's name through track, which must run before the event is built for the element to
 * be included.
 */
package diagnostics

import events.DiagnosticEvent
import io.adn.sdk.publisher.AdnClickElement
import model.NativeAdResult

/** The diagnostic events of a shown native ad. */
object NativeAdDiagnosticEvent {
    class Impression(ad: NativeAdResult) : DiagnosticEvent("native_impression") {
        init { fields["request_id"] = ad.requestId }
    }

    class Click(ad: NativeAdResult) : DiagnosticEvent("native_click") {
        init { fields["request_id"] = ad.requestId }

        fun track(element: AdnClickElement) {
            fields["element"] = element.name
        }
    }

    class Destroy(ad: NativeAdResult) : DiagnosticEvent("native_destroy") {
        init { fields["request_id"] = ad.requestId }
    }
}
