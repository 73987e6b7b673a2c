package video

/** What a video creative says about its file: duration in seconds and bitrate in kbit/s. */
data class VideoMetadata(val durationSeconds: Double?, val bitrateKbps: Int?)
