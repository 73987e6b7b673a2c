/*
 * Shows an empty FrameLayout container for each uuid and hands it to the caller through
 * onViewAttached. It calls onViewDetached when the uuid changes or when the composable leaves
 * composition.
 */
package io.adn.sdk.internal.ui.common.design.compose

import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.key
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView

@Composable
internal fun AdTrackingView(
    uuid:String,
    modifier: Modifier,
    onViewAttached: (ViewGroup) -> Unit,
    onViewDetached: () -> Unit,
) {
    val context = LocalContext.current
    val containerView = remember(uuid) {
        FrameLayout(context)
    }

    // Keyed on uuid, so a new container is displayed in place of the old one.
    key(uuid) {
        AndroidView(
            factory = { containerView },
            modifier = modifier
        )
    }

    // The effect restarts on each new uuid, so onViewDetached for the old container runs before
    // onViewAttached for the new one.
    DisposableEffect(uuid) {
        onViewAttached(containerView)

        onDispose {
            onViewDetached()
        }
    }
}
