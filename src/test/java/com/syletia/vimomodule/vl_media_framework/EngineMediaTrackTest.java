/*
 * Adds audio items that have only a display range to a VMMediaTrack, out of order. The track is
 * expected to keep them sorted by start, to reject an item that overlaps, and after
 * computeDuration to report the end of the last item. A second test maps a display time to a
 * source time through the item's source range and speed.
 */
package com.syletia.vimomodule.vl_media_framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.media.MediaFormat;

import com.syletia.vimomodule.vl_media_framework.composition.VMMediaTrack;
import com.syletia.vimomodule.vl_media_framework.composition.items.VMAudioItem;
import com.syletia.vimomodule.vl_media_framework.composition.items.VMMediaItem;
import com.syletia.vimoutil.time.CMTime;
import com.syletia.vimoutil.time.CMTimeRange;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Items on a track: no overlap, lookup by time, and display time to source time. */
@RunWith(RobolectricTestRunner.class)
public class EngineMediaTrackTest {

    private static VMAudioItem item(double startSec, double durSec) {
        VMAudioItem item = new VMAudioItem("/nowhere.m4a", MediaFormat.createAudioFormat("audio/raw", 44100, 2));
        item.setDisplayTimeRange(new CMTimeRange(CMTime.newWithSeconds(startSec), CMTime.newWithSeconds(durSec)));
        return item;
    }

    @Test
    public void trackRefusesOverlapsAndFindsTheItemForATime() {
        VMMediaTrack track = new VMMediaTrack(VMMediaItem.TypeDef.AUDIO_ITEM, "a");
        VMAudioItem first = item(0, 5);
        VMAudioItem second = item(10, 5);
        assertTrue(track.addMediaItem(second));
        assertTrue(track.addMediaItem(first));
        assertFalse(track.addMediaItem(item(4, 2)));
        track.computeDuration();

        assertSame(first, track.getMediaItemList().get(0));
        assertEquals(15.0, track.getDuration().getSeconds(), 1e-6);
        assertSame(second, track.mediaItemAfter(CMTime.newWithSeconds(7)));
        // At 7 s the next item is the one starting at 10 s. At 16 s, past every item, the expected
        // result wraps to the first item.
        assertSame(first, track.mediaItemAfter(CMTime.newWithSeconds(16)));
    }

    @Test
    public void displayTimeMapsIntoTheSourceAtTheItemsSpeed() {
        VMAudioItem clip = item(1, 4);
        clip.setSourceTimeRange(new CMTimeRange(CMTime.newWithSeconds(3), CMTime.newWithSeconds(8)));
        clip.setSpeedScale(2.0);
        // 2 s on the display is 1 s into an item that starts at 1 s. At speed 2 that is 2 s of
        // source past the source start of 3 s, which gives 5 s.
        assertEquals(5.0, clip.timeInSource(CMTime.newWithSeconds(2)).getSeconds(), 1e-6);
    }
}
