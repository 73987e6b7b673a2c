package io.privonor.wave

/**
 * Why a creative could not be shown.
 */
sealed class ShowError {
    object MediaNotLoaded : ShowError()
    object MediaNotFound : ShowError()
    object PlayerNotFound : ShowError()

    /**
     * cause is what failed: a render result or a player's exception.
     */
    data class Failed(val cause: Any) : ShowError()
}
