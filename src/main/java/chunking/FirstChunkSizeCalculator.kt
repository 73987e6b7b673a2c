package chunking

import video.VideoMetadata

/** Sizes the first chunk of a streamed video: five seconds at its bitrate, or 500 KB when that is unknown. */
class FirstChunkSizeCalculator {
    fun calculate(metadata: VideoMetadata?): Long =
        metadata?.bitrateKbps?.let { it * 1000L / 8 * 5 } ?: 500_000L
}
