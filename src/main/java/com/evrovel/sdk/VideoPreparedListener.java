/*
 * When the media player is prepared, it either seeks to the video ad's saved position and leaves
 * resuming to a SeekCompleteListener, or clears the position and starts playback immediately.
 */
package com.evrovel.sdk;

import android.media.MediaPlayer;

public final class VideoPreparedListener implements MediaPlayer.OnPreparedListener {
    public final VideoAd video;

    public VideoPreparedListener(final VideoAd video) {
        this.video = video;
    }

    @Override // android.media.MediaPlayer.OnPreparedListener
    public final void onPrepared(MediaPlayer mediaPlayer) {
        VideoAd videoAd = this.video;
        final int seekMs = videoAd.seekPosition;
        if (seekMs > 0) {
            // With duration 30000, a seekPosition of 5000 uses the precise SEEK_CLOSEST mode,
            // while 40000 uses the default seek.
            if (seekMs < videoAd.duration) {
                videoAd.mediaPlayer.seekTo(seekMs, MediaPlayer.SEEK_CLOSEST);
            } else {
                videoAd.mediaPlayer.seekTo(seekMs);
            }
            // Playback is not started here; the listener receives this object so it can continue
            // after the seek.
            videoAd.mediaPlayer.setOnSeekCompleteListener(new SeekCompleteListener(this));
        } else {
            // Non-positive positions such as -1 are normalized to 0.
            videoAd.seekPosition = 0;
            videoAd.mediaPlayer.start();
        }
    }
}
