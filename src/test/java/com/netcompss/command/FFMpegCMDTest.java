package com.netcompss.command;

import static org.junit.Assert.assertThrows;

import android.content.ContextWrapper;

import java.io.File;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The software renderer's music pass: a failed ffmpeg run reaches the caller, which keeps the file without music. */
@RunWith(RobolectricTestRunner.class)
public class FFMpegCMDTest {
    @Test
    public void aFailedRunOfAddingAudioIsThrownToTheCaller() {
        ContextWrapper context = RuntimeEnvironment.getApplication();
        FFMpegCMD.setUp(context);
        String dir = context.getFilesDir().getPath();
        // no ffmpeg is here (LoadJNI fails every command), as a device's fails on an unreadable input
        assertThrows(IOException.class, () -> FFMpegCMD.videoAddAudio(dir + "/in.mp4", 10000, dir + "/music.m4a", 3000,
                new File(dir, "out.mp4").getPath(), false));
    }
}
