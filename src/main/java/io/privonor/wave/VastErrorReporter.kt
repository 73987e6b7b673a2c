package io.privonor.wave

import okhttp3.Response

/**
 * Calls a VAST ad's error URLs with the error's code in place of their [ERRORCODE] macro.
 */
internal class VastErrorReporter(
    private val httpCall: HttpCall,
    private val deviceInfoProvider: DeviceInfoProvider,
) {
    fun report(code: VastErrorCode, urls: Collection<String>) = urls.forEach { url ->
        httpCall.executeAsync(
            url = url.replace("[ERRORCODE]", code.value.toString()),
            headers = deviceInfoProvider.headers(),
            onResponse = Response::close,
        )
    }
}
