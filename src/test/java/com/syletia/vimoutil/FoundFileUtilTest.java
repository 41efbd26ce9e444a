/*
 * Runs FileUtil against the Robolectric application's files directory. It covers a filtered
 * recursive copy, a copy from a path that does not exist, generated temp and output paths, and
 * parsing the text form of Size. Before each test, setUp gives VimoModuleInfo the application
 * context.
 */
package com.syletia.vimoutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.selvatix.vimo.utils.data.Size;
import com.syletia.vimomodule.VimoModuleInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FilenameFilter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** File naming and copying of FileUtil, and the plist size text. */
@RunWith(RobolectricTestRunner.class)
public class FoundFileUtilTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        VimoModuleInfo.setAppContext(context);
    }

    private static void write(File file, String text) throws Exception {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void copyFolderRecursiveCopiesOnlyFilteredFilesIntoSubfolders() throws Exception {
        File from = new File(context.getFilesDir(), "prjA");
        write(new File(from, "a.m4a"), "audio");
        write(new File(from, "sub/b.m4a"), "audio2");
        write(new File(from, "project.json"), "{}");
        File to = new File(context.getFilesDir(), "prjB");

        // The filter accepts only names ending in .m4a. The test still expects sub/b.m4a in the
        // copy, so folders are entered even though their names fail the filter.
        FilenameFilter audio = (dir, name) -> name.endsWith(".m4a");
        assertTrue(FileUtil.copyFolderRecursive(from.getAbsolutePath(), to.getAbsolutePath(), audio));

        assertTrue(new File(to, "a.m4a").exists());
        assertEquals("audio2", FileUtil.readFileToString(new File(to, "sub/b.m4a")));
        assertFalse(new File(to, "project.json").exists());
        // Only the two .m4a files were copied: "audio" is 5 bytes and "audio2" is 6, so the copied
        // tree totals 11 bytes, without project.json's 2 bytes.
        assertEquals(11L, FileUtil.getSize(to.getAbsolutePath()));
    }

    @Test
    public void copyOfMissingFileFailsAndNewPathsAreUniqueInTheirFolders() {
        assertFalse(FileUtil.copyFile(new File(context.getFilesDir(), "none").getAbsolutePath(),
                new File(context.getFilesDir(), "out").getAbsolutePath()));

        String a = FileUtil.createNewTempAudioFilePath(context);
        String b = FileUtil.createNewTempAudioFilePath(context);
        assertTrue(a.startsWith(context.getFilesDir().getAbsolutePath() + "/temp/"));
        assertTrue(a.endsWith(".m4a"));
        assertFalse(a.equals(b));
        // The file name must be VID_ followed by eight digits, an underscore and six digits, with
        // an .mp4 extension, inside an output folder.
        assertTrue(FileUtil.createNewVideoFilePath().matches(".*/output/VID_\\d{8}_\\d{6}\\.mp4"));
    }

    @Test
    public void sizeTextRoundTrips() {
        Size size = new Size(1280, 720);
        assertEquals(size, Size.parseSize(size.toString()));
        // Text that lacks both numbers parses to a 0 by 0 size instead of failing.
        assertEquals(new Size(0, 0), Size.parseSize("{1280}"));
    }
}
