/*
 * Presents an MRAID ad page: it loads the page from a file path or an HTML string for an activity,
 * exposes its view and a stream of events, and takes viewability and layout updates.
 */
package io.adn.sdk.internal.ui.common.mraid

import android.app.Activity
import android.view.View
import common.Destroyable
import kotlinx.coroutines.flow.SharedFlow
import model.AdLayout

internal interface MraidPresenter : Destroyable {
    val event: SharedFlow<MraidEvent>

    /**
     * This may return null, so callers check it before adding it to a layout.
     */
    fun getView(): View?

    fun show()

    fun makeVisible()

    /**
     * Which of the page's clicks are passed on; CTA clicks always are.
     */
    fun setClickRestriction(restriction: AdLayout)

    suspend fun loadFile(activity: Activity, filePath: String): Result<Unit>

    suspend fun loadContent(activity: Activity, content: String): Result<Unit>

    fun setViewable(viewable: Boolean)

    fun setLayoutMetrics(metrics: MraidLayoutMetrics)
}
