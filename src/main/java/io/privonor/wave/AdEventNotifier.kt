package io.privonor.wave

import java.util.concurrent.CopyOnWriteArrayList

/**
 * Hands the ad events that the ad screen reports (notify) to every listener, on the caller's
 * thread, in the order they subscribed.
 */
class AdEventNotifier {
    private val adEventListeners = CopyOnWriteArrayList<(AdEvent) -> Unit>()
    private val creativeEventListeners = CopyOnWriteArrayList<(CreativeEvent) -> Unit>()
    private val fatalErrorListeners = CopyOnWriteArrayList<(FatalErrorEvent) -> Unit>()
    private val showCallListeners = CopyOnWriteArrayList<(AdShowEvent) -> Unit>()

    fun onAdEvent(listener: (AdEvent) -> Unit) {
        adEventListeners += listener
    }

    /**
     * Listens to the ad events of one type only.
     */
    fun onAdEventType(type: AdEvent.EventType, listener: (AdEvent) -> Unit) =
        onAdEvent { event -> if (event.type == type) listener(event) }

    fun onCreativeEvent(listener: (CreativeEvent) -> Unit) {
        creativeEventListeners += listener
    }

    fun onFatalError(listener: (FatalErrorEvent) -> Unit) {
        fatalErrorListeners += listener
    }

    fun onShowCall(listener: (AdShowEvent) -> Unit) {
        showCallListeners += listener
    }

    fun notify(event: AdEvent) = adEventListeners.forEach { it(event) }

    fun notify(event: CreativeEvent) = creativeEventListeners.forEach { it(event) }

    fun notify(event: FatalErrorEvent) = fatalErrorListeners.forEach { it(event) }

    fun notify(event: AdShowEvent) = showCallListeners.forEach { it(event) }
}
