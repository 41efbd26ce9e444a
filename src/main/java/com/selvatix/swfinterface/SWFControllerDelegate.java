package com.selvatix.swfinterface;

/** Told of an SWFController's playback. */
public interface SWFControllerDelegate {
    /** Playback reached the last frame and starts again from the first. */
    void SWFControllerWillRepeat(SWFController swfController);

    /** frameNo (1-based) is about to be shown. */
    void SWFControllerWillDrawFrame(SWFController swfController, int frameNo);

    /** Playback reached the last frame and does not repeat. */
    void SWFControllerDidFinishPlayback(SWFController swfController);
}
