/*
 * Ends an ObserveLifecycle effect by detaching its lifecycle observer, then running the newest
 * onDispose callback.
 */
package io.adn.sdk.internal.ui.common.lifecycle

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.State
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver

/**
 * Disposable lifecycle observer handle for [ObserveLifecycle].
 */
internal class ObserverDisposable(
    private val lifecycle: Lifecycle,
    private val observer: LifecycleEventObserver,
    private val onDispose: State<() -> Unit>,
) : DisposableEffectResult {
    override fun dispose() {
        lifecycle.removeObserver(observer)
        // The State is read at dispose time, so the callback from the latest composition runs.
        onDispose.value()
    }
}
