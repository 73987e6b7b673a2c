package com.evrovel.sdk;

import android.media.MediaPlayer;
import android.view.SurfaceHolder;

import java.util.ArrayList;

/**
 * A video creative, played from its URL on RenderActivity's surface. When the surface goes away
 * the position is kept, and playback resumes there on the next surface.
 */
public class VideoAd extends BannerLayout {
    public int seekPosition;
    public int duration;
    public MediaPlayer mediaPlayer;
    public ArrayList<String> resumeTrackers;
    public ArrayList<String> pauseTrackers;

    public VideoAd(Ad ad, AdInfo adInfo) {
        super(ad, adInfo);
        resumeTrackers = adInfo.resumeTrackers;
        pauseTrackers = adInfo.pauseTrackers;
    }

    @Override
    public void preload() {
        ad.onPreloaded(this, null);
    }

    /** Returns the video's duration in ms, 0 when it cannot be played. */
    public int onSurfaceCreated(SurfaceHolder holder) {
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDisplay(holder);
            mediaPlayer.setDataSource(adInfo.url);
            mediaPlayer.setOnPreparedListener(new VideoPreparedListener(this));
            mediaPlayer.prepare();
            duration = mediaPlayer.getDuration();
        } catch (Exception e) {
            EvrovelPlugin.NLogW("Video " + adInfo.url + " error: " + e.getMessage());
            release();
            duration = 0;
        }
        return duration;
    }

    /** Returns the position where playback stopped, in ms. */
    public int onSurfaceDestroyed(SurfaceHolder holder) {
        if (mediaPlayer != null) {
            seekPosition = mediaPlayer.getCurrentPosition();
            release();
        }
        return seekPosition;
    }

    public void setPaused(boolean paused) {
        if (mediaPlayer == null) {
            return;
        }
        if (paused) {
            mediaPlayer.pause();
        } else {
            mediaPlayer.start();
        }
    }

    @Override
    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
