/*
 * Builds a native ad renderer from a request's metadata items. Each text field and the aspect
 * ratio is picked once, at construction, by item type and a fixed id, and the getters only return
 * those stored values. Icon, advertiser, views and custom lookups are always null, and the media
 * composable draws nothing.
 */
package io.adn.sdk.internal.ui.nativead

import android.net.Uri
import android.view.View
import androidx.compose.runtime.Composable
import io.adn.sdk.internal.common.utils.randomUuid
import io.adn.sdk.publisher.AdnNativeAdRenderer
import model.AdItem
import model.NativeAdRequest

// Gives the renderer's title, body, call to action and aspect ratio from the metadata items.
class NativeAdMetadataRenderer(
    metadata: NativeAdRequest,
) : AdnNativeAdRenderer {
    /**
     * The title is the text of the first TitleItem with id 1, or null when none matches; a
     * TextItem with id 1 is not considered.
     */
    private val title: String? = run {
        metadata.items
            .filterIsInstance<AdItem.TitleItem>()
            .firstOrNull { it.id == 1 }
            ?.text
    }
    /**
     * The body and the call to action both read TextItems and differ only by id (3 here, 6 below);
     * when an id repeats, the first item wins.
     */
    private val body: String? = run {
        metadata.items
            .filterIsInstance<AdItem.TextItem>()
            .firstOrNull { it.id == 3 }
            ?.text
    }
    private val callToAction: String? = run {
        metadata.items
            .filterIsInstance<AdItem.TextItem>()
            .firstOrNull { it.id == 6 }
            ?.text
    }
    /**
     * Takes the size of the first Media item with id 5, else of the first Media item with id 4,
     * else 0f; for example, items holding only an id 4 media of size 1.5 give 1.5.
     */
    private val aspectRatio: Float = run {
        val ratio = metadata.items
            .filterIsInstance<AdItem.Media>()
            .firstOrNull { it.id == 5 }?.size

        // Without a ratio item, the rating item's value is used.
        ratio
            ?: metadata.items
                .filterIsInstance<AdItem.Media>()
                .firstOrNull { it.id == 4 }?.size
            ?: 0f
    }

    /**
     * Generated once per instance, so getUuid stays the same for one renderer but differs between
     * renderers.
     */
    private val uuid: String = randomUuid()
    private val iconUri: Uri? = null
    private val advertiser: String? = null
    private val mainMediaView: View? = null
    private val privacyView: View? = null

    override fun customData(id: Int): String? = null

    override fun customMedia(id: Int): Uri? = null

    override fun getAdvertiser(): String? = advertiser

    override fun getAspectRatio(): Float = aspectRatio

    override fun getBody(): String? = body

    override fun getCallToAction(): String? = callToAction

    override fun getIconUri(): Uri? = iconUri

    override fun getMainMediaView(): View? = mainMediaView

    /**
     * Returns a non-null lambda with an empty body, so callers get something to compose that draws
     * nothing and never calls onClicked.
     */
    override fun mainMediaComposable(onClicked: () -> Unit): (@Composable () -> Unit)? = {}

    override fun getPrivacyView(): View? = privacyView

    override fun getTitle(): String? = title

    override fun getUuid(): String = uuid
}
