package com.selvatix.vimo.host;

import android.media.MediaPlayer;
import android.media.PlaybackParams;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The device's media player keeps its playback parameters (speed, pitch), as a device's does;
 * Robolectric's media player stand-in answers null for them. Everything else is ShadowMediaPlayer's.
 */
@Implements(MediaPlayer.class)
public class ShadowMediaPlayerPlayback extends ShadowMediaPlayer {
    private PlaybackParams params = new PlaybackParams().allowDefaults();

    @Implementation
    protected PlaybackParams getPlaybackParams() {
        return params;
    }

    @Implementation
    protected void setPlaybackParams(PlaybackParams params) {
        this.params = params;
    }
}
