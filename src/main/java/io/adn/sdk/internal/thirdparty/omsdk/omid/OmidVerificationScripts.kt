/*
 * Converts verification resources into OM SDK script resources in input order. Any failure, such
 * as a malformed URL, aborts the whole conversion with an AdLoadException carrying the cause's
 * message; an empty input yields an empty list.
 */
package io.adn.sdk.internal.thirdparty.omsdk.omid

import com.iab.omid.library.voodooio.adsession.VerificationScriptResource
import errors.AdLoadErrorType
import errors.AdLoadException
import measurement.VerificationResource
import java.net.URL

fun buildVerificationResources(
    adMeasurementVerificationResources: List<VerificationResource>,
): List<VerificationScriptResource> {
    val result = ArrayList<VerificationScriptResource>()
    adMeasurementVerificationResources.forEach { verificationResource ->
        val scriptResource = runCatching {
            // A malformed URL, for example one with no protocol, throws here and becomes
            // OmidVerificationScriptLoadError below.
            val verificationUrl = URL(verificationResource.url)

            // Empty or whitespace-only parameters, for example "  ", take the parameterless path
            // and ignore vendorKey.
            if (verificationResource.parameters.isBlank()) {
                VerificationScriptResource.createVerificationScriptResourceWithoutParameters(verificationUrl)
            } else {
                VerificationScriptResource.createVerificationScriptResourceWithParameters(
                    verificationResource.vendorKey,
                    verificationUrl,
                    verificationResource.parameters
                )
            }
        }.getOrElse { error ->
            throw AdLoadException(
                errorType = AdLoadErrorType.OmidVerificationScriptLoadError,
                errorDetails = error.message
            )
        }

        if (scriptResource != null) {
            result.add(scriptResource)
        }
    }
    return result
}
