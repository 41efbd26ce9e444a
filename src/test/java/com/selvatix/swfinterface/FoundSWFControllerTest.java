/*
 * Drives SWFController through Robolectric's paused main looper. Each test builds a movie in
 * memory from a header and a number of ShowFrame tags, starts playback and advances virtual time
 * with idleFor. It then checks the current frame and the delegate callbacks that Recorder logged
 * in order. At 10 frames per second a frame lasts 100 ms, the figure every timing below comes
 * from.
 */
package com.selvatix.swfinterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.flagstone.transform.Movie;
import com.flagstone.transform.MovieHeader;
import com.flagstone.transform.ShowFrame;
import com.flagstone.transform.datatype.Bounds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The SWF player's frame timing: one frame per 1 / frameRate, then repeat or stop. */
@RunWith(RobolectricTestRunner.class)
public class FoundSWFControllerTest {
    private static Movie movie(float frameRate, int frames) {
        MovieHeader header = new MovieHeader();
        header.setFrameRate(frameRate);
        // Bounds are in twips, 20 per pixel, so the stage is 200 x 100 pixels, and the test
        // expects a frame width of 200.
        header.setFrameSize(new Bounds(0, 0, 200 * 20, 100 * 20));
        Movie movie = new Movie();
        movie.add(header);
        for (int i = 0; i < frames; i++) {
            // Each ShowFrame tag ends one frame, so the movie has as many frames as tags added.
            movie.add(ShowFrame.getInstance());
        }
        return movie;
    }

    private static class Recorder implements SWFControllerDelegate {
        /**
         * Callbacks are kept in arrival order, so a test can compare whole sequences with
         * List.equals.
         */
        final List<String> events = new ArrayList<>();

        @Override
        public void SWFControllerWillRepeat(SWFController c) {
            events.add("repeat");
        }

        @Override
        public void SWFControllerWillDrawFrame(SWFController c, int frameNo) {
            events.add("frame" + frameNo);
        }

        @Override
        public void SWFControllerDidFinishPlayback(SWFController c) {
            events.add("end");
        }
    }

    @Test
    public void advancesOnTimeAndStopsAtTheLastFrame() {
        Recorder recorder = new Recorder();
        SWFController controller = SWFController.build(movie(10f, 3), recorder);
        assertEquals(3, controller.getFrameCount());
        assertEquals(200, controller.getFrameWidth());

        controller.start();
        // 99 ms is one short of the 100 ms frame, so frame 1 still shows, and the next millisecond
        // crosses it. The following 500 ms pass 200 and 300 ms. The expected list begins at frame2
        // and closes with end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(99));
        assertEquals(1, controller.getCurrentFrame());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(2, controller.getCurrentFrame());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(List.of("frame2", "frame3", "end"), recorder.events);
        assertFalse(controller.isPlaying());
    }

    @Test
    public void aSetIntervalReplacesTheMoviesFrameRate() {
        SWFController controller = SWFController.build(movie(10f, 3), new Recorder());
        // Setting 60 ms directly takes the place of the 100 ms that a rate of 10 gives.
        controller.interval = 60;
        assertEquals(60, controller.frameIntervalMillis());

        controller.start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60));
        assertEquals(2, controller.getCurrentFrame());
    }

    @Test
    public void repeatsAfterTheDelay() {
        Recorder recorder = new Recorder();
        SWFController controller = SWFController.build(movie(10f, 2), recorder).withRepeat(true).withRepeatDelay(200);
        controller.start();
        // frame 2 at 100 ms, held for its 100 ms and the 200 ms delay: frame 1 at 400 ms, frame 2 at 500 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(450));
        // At 450 ms the second pass's frame 2, due at 500 ms, has not come yet, and the next 50 ms
        // reach it.
        assertEquals(List.of("frame2", "repeat", "frame1"), recorder.events);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertEquals("frame2", recorder.events.get(recorder.events.size() - 1));
        controller.destroy();
    }

    @Test
    public void theRepeatDelayHoldsTheLastFrame() {
        SWFController controller = SWFController.build(movie(10f, 2), new Recorder()).withRepeat(true).withRepeatDelay(200);
        controller.start();
        // frame 2 at 100 ms stays for its 100 ms and the 200 ms delay; frame 1 follows at 400 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(399));
        assertEquals(2, controller.getCurrentFrame());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(1, controller.getCurrentFrame());
        controller.destroy();
    }
}
