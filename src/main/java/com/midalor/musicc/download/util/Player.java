package com.midalor.musicc.download.util;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;

/**
 * Background music of a game room: streams one mp3 URL in a loop. playUrl blocks while it
 * prepares (call it off the main thread); play/pause/stop do nothing before a URL was prepared.
 */
public class Player {
    private static final String TAG = "Player";
    private MediaPlayer mediaPlayer;
    private volatile boolean prepared = false;
    private volatile boolean stopped = false;

    public Player() {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setLooping(true);
    }

    public synchronized void playUrl(String url) {
        if (mediaPlayer == null || stopped) return;
        try {
            prepared = false;
            mediaPlayer.reset();
            mediaPlayer.setDataSource(url);
            mediaPlayer.setLooping(true);
            mediaPlayer.prepare();
            prepared = true;
            mediaPlayer.start();
        } catch (Exception e) {
            Log.e(TAG, "playUrl " + url + ": " + e);
        }
    }

    public synchronized void play() {
        if (mediaPlayer != null && prepared && !mediaPlayer.isPlaying()) mediaPlayer.start();
    }

    public synchronized void pause() {
        if (mediaPlayer != null && prepared && mediaPlayer.isPlaying()) mediaPlayer.pause();
    }

    public synchronized boolean isPlaying() {
        return mediaPlayer != null && prepared && mediaPlayer.isPlaying();
    }

    /** Stops and frees the player; it plays nothing afterwards. */
    public synchronized void stop() {
        stopped = true;
        if (mediaPlayer != null) {
            try {
                if (prepared) mediaPlayer.stop();
            } catch (IllegalStateException ignored) {
            }
            mediaPlayer.release();
            mediaPlayer = null;
            prepared = false;
        }
    }
}
