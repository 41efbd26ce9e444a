/*
 * Builds MediaPlayer instances of a subclass that reports not playing until a prepared flag is
 * set. Any failure during construction or loading becomes a printed stack trace and a null result,
 * so callers must check for null.
 */
package com.syletia.vimomodule.utils;

import android.media.MediaPlayer;

public class SoundHelper {

    public static class MediaPlayerCustom extends MediaPlayer {

        /**
         * Set only by the OnPreparedListener that the factory methods below install.
         */
        public boolean mIsPrepared = false;

        @Override
        public boolean isPlaying() {
            if (mIsPrepared) {
                return super.isPlaying();
            } else {
                return false;
            }
        }

    }

    /** 오디오 플레이어 만들기 */
    public static MediaPlayer createMediaPlayer() {
        MediaPlayer mediaPlayer = null;
        try {
            mediaPlayer = new MediaPlayerCustom();
            // The returned player has no data source yet; the flag flips when a later prepare
            // completes.
            mediaPlayer.setOnPreparedListener(mp -> ((MediaPlayerCustom) mp).mIsPrepared = true);
        } catch (Exception e) {
            e.printStackTrace();
            mediaPlayer = null;
        }

        return mediaPlayer;
    }

    public static MediaPlayer createMediaPlayerFromFile(String path) {
        return createMediaPlayerFromFile(path, 1.0f);
    }

    /**
     * Loads the file and prepares it synchronously, so the call blocks until the player is ready;
     * a null path returns null without creating a player.
     */
    public static MediaPlayer createMediaPlayerFromFile(String path, Float speed) {
        if (path == null) {
            return null;
        }

        MediaPlayer mediaPlayer = null;
        try {
            mediaPlayer = new MediaPlayerCustom();
            mediaPlayer.setDataSource(path);
            // speed is unboxed here, so a null speed throws, and the catch turns that into a null
            // return.
            mediaPlayer.setPlaybackParams(mediaPlayer.getPlaybackParams().setSpeed(speed));
            mediaPlayer.prepare();
            mediaPlayer.setOnPreparedListener(mp -> ((MediaPlayerCustom) mp).mIsPrepared = true);
        } catch (Exception e) {
            e.printStackTrace();
            if (mediaPlayer != null) {
                // Frees the native resources of the half-built player before giving up.
                mediaPlayer.release();
            }
            mediaPlayer = null;
        }
        return mediaPlayer;
    }

}
