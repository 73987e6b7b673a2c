package video

/** What a video creative says about its file: duration in seconds and bitrate in kbit/s. */
data class VideoMetadata(val durationSeconds: Double?, val bitrateKbps: Int?)

/** The video milestones the OM SDK hears, each once per session. */
enum class VideoQuartile { START, FIRST_QUARTILE, MIDPOINT, THIRD_QUARTILE, COMPLETE }
