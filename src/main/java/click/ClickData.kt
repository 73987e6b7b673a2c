package click

import io.adn.sdk.publisher.AdnClickElement
import model.ClickData

/** A native ad's click as its trackers report it: the element clicked, whether it was a clickable area, and whether it leaves the app. */
internal fun createClickData(element: AdnClickElement, clickable: Boolean, external: Boolean): ClickData = ClickData(
    mapOf(
        "CLICK_ELEMENT" to element.name,
        "CLICKABLE" to if (clickable) "1" else "0",
        "EXTERNAL" to if (external) "1" else "0",
    ),
)
