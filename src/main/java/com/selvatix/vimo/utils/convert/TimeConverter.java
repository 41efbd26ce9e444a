package com.selvatix.vimo.utils.convert;

import com.selvatix.vimo.timeline.Time;

/**
 * Converts between the older timeline's units: time in milliseconds, frames of
 * Time.get1FrameMilliSecond() each (the timeline's own step, so one tick is one frame), and pixels at
 * PIXELS_PER_SECOND. Conversions to frames and pixels round down.
 */
public class TimeConverter {
    public static final long PIXELS_PER_SECOND = 100;

    public static long TimeToFrame(long time) {
        return time / Time.get1FrameMilliSecond();
    }

    public static long FrameToTime(long frame) {
        return frame * Time.get1FrameMilliSecond();
    }

    public static int TimeToPixel(long time) {
        return (int) (time * PIXELS_PER_SECOND / 1000);
    }

    public static long PixelToTime(int pixel) {
        return pixel * 1000L / PIXELS_PER_SECOND;
    }

    public static int FrameToPixel(long frame) {
        return TimeToPixel(FrameToTime(frame));
    }

    public static long PixelToFrame(int pixel) {
        return TimeToFrame(PixelToTime(pixel));
    }
}
