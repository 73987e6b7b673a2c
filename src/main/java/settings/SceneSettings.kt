package settings

/** How a companion image fills the screen. */
enum class CompanionFit {
    Fit, Fill;

    companion object {
        fun fromValue(value: String?): CompanionFit = entries.firstOrNull { it.name.equals(value, ignoreCase = true) } ?: Fit
    }
}

/** A companion's display settings as the bid gives them. */
data class Settings(val enabled: Boolean?, val maxAds: Int?, val timeout: Int?)
