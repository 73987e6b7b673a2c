package io.adn.sdk.internal.ui.common.lifecycle

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.State
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

/**
 * Observe lifecycle events of the current composable using [DisposableEffect], triggers the appropriate callback.
 *
 * @param onForeground Callback triggered when the app is in the foreground ([Lifecycle.Event.ON_RESUME]).
 * @param onBackground Callback triggered when the app is in the background ([Lifecycle.Event.ON_PAUSE]).
 * @param onDispose Operations to perform when the host composable is disposed or recomposed.
 */
@Composable
public fun ObserveLifecycle(
    onForeground: () -> Unit,
    onBackground: () -> Unit,
    onDispose: () -> Unit,
) {
    // Callbacks are kept in updated state, so a new lambda does not restart the effect, yet each
    // event still calls the latest one.
    val lifecycleOwner = rememberUpdatedState(LocalLifecycleOwner.current)
    val currentOnForeground = rememberUpdatedState(onForeground)
    val currentOnBackground = rememberUpdatedState(onBackground)
    val currentOnDispose = rememberUpdatedState(onDispose)

    // Keyed on the owner: when the owner changes, the old observer is disposed (running onDispose)
    // and a new one is installed.
    DisposableEffect(lifecycleOwner.value) {
        installLifecycleObserver(
            owner = lifecycleOwner.value,
            onForeground = currentOnForeground,
            onBackground = currentOnBackground,
            onDispose = currentOnDispose,
        )
    }
}

private fun DisposableEffectScope.installLifecycleObserver(
    owner: LifecycleOwner,
    onForeground: State<() -> Unit>,
    onBackground: State<() -> Unit>,
    onDispose: State<() -> Unit>,
): DisposableEffectResult {
    val lifecycle = owner.lifecycle
    val observer = LifecycleEventObserver { _, event ->
        dispatchLifecycleEvent(
            onForeground = onForeground,
            onBackground = onBackground,
            event = event
        )
    }

    // A new observer on a lifecycle that is already resumed is replayed ON_CREATE, ON_START and
    // ON_RESUME, so onForeground fires at once.
    lifecycle.addObserver(observer)

    return ObserverDisposable(
        lifecycle = lifecycle,
        observer = observer,
        onDispose = onDispose,
    )
}

private fun dispatchLifecycleEvent(
    onForeground: State<() -> Unit>,
    onBackground: State<() -> Unit>,
    event: Lifecycle.Event,
) {
    // Only resume and pause are mapped; every other event is ignored.
    when (event) {
        Lifecycle.Event.ON_RESUME -> onForeground.value()
        Lifecycle.Event.ON_PAUSE -> onBackground.value()
        else -> Unit
    }
}
