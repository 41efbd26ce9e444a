/*
 * Starts the multi-file source, then marks the current file's media source to repeat, using the
 * configured background and end durations.
 */
package org.m4m.domain;

public class BgmMediaSource extends MultipleMediaSource {

    public long bgDuration;
    public long endDuration;

    @Override
    public void start() {
        super.start();

        currentMediaFile.getMediaSource().bgRepeat = true;
        currentMediaFile.getMediaSource().bgDuration = bgDuration;
        currentMediaFile.getMediaSource().endDuration = endDuration;
    }
}
