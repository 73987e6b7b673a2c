/*
 * Activates the OM SDK with the app context on the main dispatcher, suspending the caller until
 * activation returns; exceptions propagate.
 */
package io.adn.sdk.internal.thirdparty.omsdk.omid

import android.content.Context
import com.iab.omid.library.voodooio.Omid
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import io.adn.sdk.internal.domain.repository.AdMeasurementInitializer

internal class OmidInitializer(
    private val appContext: Context
) : AdMeasurementInitializer {
    override suspend fun initialize() {
        withContext(Dispatchers.Main) {
            Omid.activate(appContext)
        }
    }
}
