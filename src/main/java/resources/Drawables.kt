/*
 * Gives the fullscreen ad's icons as drawable resource ids. Each getter reads the generated R
 * class when called, so callers get an int to pass to resource-loading calls.
 */
package resources

import io.adn.sdk.R

/** The fullscreen ad's icons (placeholder art in res/drawable). */
internal object Drawables {
    val closeIcon: Int get() = R.drawable.adn_close
    val buttonBackground: Int get() = R.drawable.adn_button_background
    val mutedIcon: Int get() = R.drawable.adn_muted
    val unmutedIcon: Int get() = R.drawable.adn_unmuted
    val playIcon: Int get() = R.drawable.adn_play
    val pauseIcon: Int get() = R.drawable.adn_pause
    val privacyIcon: Int get() = R.drawable.adn_privacy
}
