/*
 * Creates an ExoPlayer for one video URL that loads through the cached data sources, using one
 * load control and audio setup built once per factory. The player is returned already prepared,
 * with looping and auto-play set from the arguments.
 */
package io.adn.sdk.internal.data.repository.streaming

import android.content.Context
import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.LoadControl
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.audio.AudioAttributes
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.upstream.DefaultAllocator

internal class ExoPlayerFactory(
    private val context: Context,
    private val cacheDataSourceFactory: CacheDataSourceFactory,
) {
    /**
     * Buffers at least 2 s and at most 5 s, in 64 KiB allocator segments. Playback starts after
     * 0.5 s is buffered and resumes after a rebuffer at 1 s. Because time takes priority, loading
     * continues up to the 2 s minimum even past the 2 MiB byte target.
     */
    private val loadControl: LoadControl by lazy {
        DefaultLoadControl.Builder()
            .setAllocator(DefaultAllocator(true, 65536))
            .setBufferDurationsMs(2000, 5000, 500, 1000)
            .setTargetBufferBytes(2097152)
            .setPrioritizeTimeOverSizeThresholds(true)
            .build()
    }

    private val audioAttributes: AudioAttributes by lazy {
        AudioAttributes.Builder()
            .setUsage(C.USAGE_MEDIA)
            .setContentType(C.AUDIO_CONTENT_TYPE_MOVIE)
            .build()
    }

    fun createPlayer(videoUrl: String, repeat: Boolean, playWhenReady: Boolean = true): ExoPlayer {
        val exoPlayer = ExoPlayer.Builder(context)
            .setMediaSourceFactory(ProgressiveMediaSource.Factory(cacheDataSourceFactory.createFactory()))
            .setLoadControl(loadControl)
            .build()
            .apply {
                // Passing false means the player does not request or react to audio focus.
                setAudioAttributes(audioAttributes, /* handleAudioFocus= */ false)
                setMediaItem(MediaItem.fromUri(videoUrl))
                // 1 loops the video, 0 plays it once
                setRepeatMode(if (repeat) 1 else 0)
                setPlayWhenReady(playWhenReady)
                // Called last so loading starts with the media item, repeat mode and
                // play-when-ready already set.
                prepare()
            }
        return exoPlayer
    }
}
