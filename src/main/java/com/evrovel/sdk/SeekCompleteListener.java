package com.evrovel.sdk;

import android.media.MediaPlayer;

/** Starts playback once the video has sought to where it stopped. */
public final class SeekCompleteListener implements MediaPlayer.OnSeekCompleteListener {
    public final VideoPreparedListener listener;

    public SeekCompleteListener(VideoPreparedListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onSeekComplete(MediaPlayer mediaPlayer) {
        mediaPlayer.setOnSeekCompleteListener(null);
        listener.video.mediaPlayer.start();
    }
}
