/*
 * Callbacks FFVideoPlayer sends as playback starts, stops, seeks, advances and ends.
 */
package com.selvatix.ffmpeg;

public interface FFVideoPlayerListener {
    public void play();
    public void stop();
    public void seekDone();
    public void playDone();
    public void playing(double time);
}
