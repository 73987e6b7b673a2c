package res

import io.adn.sdk.R

/** The SDK's control art (placeholders in res/drawable). */
internal object Drawables {
    val buttonBackground: Int = R.drawable.adn_button_background
    val mutedIcon: Int = R.drawable.adn_muted
    val unmutedIcon: Int = R.drawable.adn_unmuted
    val playIcon: Int = R.drawable.adn_play
    val pauseIcon: Int = R.drawable.adn_pause
    val privacyIcon: Int = R.drawable.adn_privacy
}
