package io.adn.sdk.internal.ui.common.design.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import io.adn.sdk.internal.ui.utils.DesignDefaults
import io.adn.sdk.internal.ui.utils.noRippleClickable
import model.Scene
import uistate.ControlState

/** Covers a scene while its page loads: a dark screen saying so. */
@Composable
internal fun LoadingOverlay(scene: Scene?) {
    Box(Modifier.fillMaxSize().background(Color(0xFF101010)), contentAlignment = Alignment.Center) {
        Text(text = if (scene == null) "Loading" else "Loading ad", color = Color.White)
    }
}

/** The ad-info button at the top left; a click opens the privacy page. */
@Composable
internal fun SecondaryButton(button: ControlState, onClick: () -> Unit): @Composable BoxScope.() -> Unit = {
    Box(Modifier.align(Alignment.TopStart).padding(DesignDefaults.padding)) {
        GenericTextButton(text = "Ad info", onClick = onClick, enabled = button.isVisible, color = Color.White, height = 32.dp)
    }
}

/** The "Ad" label at the bottom left of a video; a click opens the privacy page. */
@Composable
internal fun adDataOverlay(content: ControlState, onDismiss: () -> Unit): @Composable BoxScope.() -> Unit = {
    Text(
        text = "Ad",
        color = Color.White,
        modifier = Modifier.align(Alignment.BottomStart).padding(DesignDefaults.padding)
            .background(Color(0x99000000)).padding(4.dp).noRippleClickable(enabled = content.isVisible, onClick = onDismiss),
    )
}
