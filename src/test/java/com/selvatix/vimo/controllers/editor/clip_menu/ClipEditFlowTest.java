/*
 * Drives the editor under Robolectric through its own views and checks what clip editing does to
 * the project: split, transitions and their duration caps, apply-to-all, delete and undo, filters
 * across save and load, duplicate as PiP, speed, photo duration, reverse and freeze. Each test
 * opens a project with open() or openWithVideo(), acts through helpers that tap, touch or call
 * into the editor, and after each action steps the host's loop a fixed number of times or until a
 * condition holds. The project, the preview's item map and the menu controllers are private, so
 * field() reads them by reflection. Durations are compared in seconds within one frame.
 */
package com.selvatix.vimo.controllers.editor.clip_menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static com.selvatix.vimo.controllers.editor.EditorRun.shown;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentUris;
import android.graphics.Color;
import android.media.AudioFormat;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bluelinelabs.conductor.Controller;
import android.view.ViewGroup;

import com.selvatix.vimo.R;
import com.selvatix.vimo.controllers.editor.ClipTimelineController;
import com.selvatix.vimo.controllers.editor.EditorRun;
import com.selvatix.vimo.controllers.editor.GreatVideoEditorController;
import com.selvatix.vimo.controllers.editor.asset_cell_provider.VLAssetContentViewHolder;
import com.selvatix.vimo.controllers.editor.deco_timeline.DecoTimelineController;
import com.selvatix.vimo.controllers.editor.transition_menu.TransitionMenuController;
import com.selvatix.vimo.controllers.media_selection.MediaSourceItem;
import com.selvatix.vimo.controllers.media_selection.SourceItemBase;
import com.selvatix.vimo.controllers.utils.ProjectHelper;
import com.selvatix.vimo.editor.clip.timeline.ClipView;
import com.selvatix.vimo.host.DecoderSurfaces;
import com.selvatix.vimo.host.DeviceCodecs;
import com.selvatix.vimo.host.DeviceMedia;
import com.selvatix.vimo.host.EncoderSurfaces;
import com.selvatix.vimo.host.VimoHost;
import com.selvatix.vimo.manager.HelpManager;
import com.syletia.vimomodule.clip.VLClip;
import com.syletia.vimomodule.deco.DecoData;
import com.syletia.vimomodule.deco.DecoDefs;
import com.syletia.vimomodule.deco.overlays.OverlayDecoData;
import com.syletia.vimomodule.project.Project;
import com.syletia.vimomodule.project.ProjectManager;
import com.syletia.vimomodule.project.ProjectProperty;
import com.syletia.vimomodule.resource_database.filter.VLAssetFilterManager;
import com.syletia.vimomodule.resource_database.VLAssetContent;
import com.syletia.vimomodule.resource_database.VLAssetFamily;
import com.syletia.vimomodule.resource_database.transition.VLAssetTransitionContent;
import com.syletia.vimomodule.resource_database.transition.VLAssetTransitionManager;
import com.syletia.vimomodule.vl_media_framework.composition.items.VMMediaItem;
import com.syletia.vimoutil.time.CMTime;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

/**
 * Jobs 6 and 7 through the editor as the program opens it (EditorRun: two 5 s photos):
 * the user moves the playhead, taps a clip on the timeline and uses the clip menu; a transition is
 * picked in the transition menu the timeline's transition button opens; undo is the editor's own button.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ClipEditFlowTest {
    /**
     * One frame at 30 fps, about 0.033 s, used as the delta for duration checks so a result may be
     * off by up to one frame.
     */
    private static final double FRAME = 1.0 / 30.0;

    @Test
    public void splitAtThePlayheadGivesTwoClipsWhoseDurationsAddUp() throws Exception {
        EditorRun.Opened run = open();
        Project project = project(run);
        double whole = seconds(project.getClipAtIndex(0));

        // the clip menu opens with the playhead inside the clip: Split takes a touch at once
        moveTo(run, 1.5);
        tapClip(run, 0);
        // touch() sends raw down and up events rather than a click, so if Split were still
        // disabled when the menu opens, nothing would split and the count check below would fail.
        touch(run, R.id.btn_split);

        // Two 5 s clips split at 1.5 s give 1.5 + 3.5 + 5, so three clips.
        assertEquals(3, project.getClipCount());
        assertEquals(1.5, seconds(project.getClipAtIndex(0)), FRAME);
        // 1.5 + 3.5 must give back the whole 5 s of the first clip.
        assertEquals(whole, seconds(project.getClipAtIndex(0)) + seconds(project.getClipAtIndex(1)), FRAME);
    }

    @Test
    public void transitionDurationIsCappedByTheShorterClip() throws Exception {
        EditorRun.Opened run = open();
        Project project = project(run);
        // a 1.5 s clip before a 3.5 s one
        moveTo(run, 1.5);
        tapClip(run, 0);
        // A plain tap is enough here; only the split's result matters.
        tap(run, R.id.btn_split);
        OverlayDecoData shortClip = project.getClipAtIndex(0);

        pickTransition(run, shortClip);
        dragDurationToItsEnd(run);

        // A resource type of "none" marks the empty transition, so a real one must have been set.
        assertNotEquals("none", shortClip.getEndTransition().getAsset().getResourceType());
        // With 1.5 s and 3.5 s clips the cap is 0.4 * 1.5 = 0.6 s; a transition that does not
        // overlap the clips may take twice that, 1.2 s.
        double cap = 0.4 * Math.min(seconds(shortClip), seconds(project.getClipAtIndex(1)));
        double duration = shortClip.getEndTransition().getDuration().getSeconds();
        // The 1e-6 slack absorbs floating-point error when the duration sits exactly at the cap.
        assertTrue("duration " + duration + " within " + cap * (shortClip.getEndTransition().overlap() ? 1 : 2),
                duration > 0 && duration <= cap * (shortClip.getEndTransition().overlap() ? 1 : 2) + 1e-6);
    }

    @Test
    public void applyToAllGivesEveryBoundaryThePickedTransitionCappedByItsClips() throws Exception {
        EditorRun.Opened run = open();
        Project project = project(run);
        // clips of 1.5, 3.5 and 5 s: the transition is picked between the longer two, at its
        // longest, then applied to all
        moveTo(run, 1.5);
        tapClip(run, 0);
        tap(run, R.id.btn_split);
        // The middle clip, 3.5 s long, sits before the 5 s clip, so its own cap is 0.4 * 3.5 = 1.4
        // s, the largest of the boundaries.
        OverlayDecoData middle = project.getClipAtIndex(1);
        pickTransition(run, middle);
        TransitionMenuController menu = dragDurationToItsEnd(run);
        String type = middle.getEndTransition().getType();
        double picked = middle.getEndTransition().getDuration().getSeconds();

        EditorRun.click(run.activity, shown(menu.getView(), R.id.btn_apply_all));
        // Apply-to-all gets ten steps to reach every boundary before the loop reads them.
        steps(run, 10);

        // Two boundaries for three clips; boundary 0 lies between 1.5 s and 3.5 s, so its cap of
        // 0.6 s (1.2 s without overlap) is smaller than the duration picked at boundary 1.
        for (int i = 0; i < project.getClipCount() - 1; i++) {
            OverlayDecoData clip = project.getClipAtIndex(i);
            assertEquals("boundary " + i, type, clip.getEndTransition().getType());
            double cap = 0.4 * Math.min(seconds(clip), seconds(project.getClipAtIndex(i + 1)))
                    * (clip.getEndTransition().overlap() ? 1 : 2);
            double duration = clip.getEndTransition().getDuration().getSeconds();
            // Each boundary must keep the picked type and get the smaller of the picked duration
            // and its own cap.
            assertTrue("boundary " + i + ": duration " + duration + " within " + Math.min(picked, cap),
                    duration > 0 && duration <= Math.min(picked, cap) + 1e-6);
        }
    }

    @Test
    public void deleteThenUndoRestoresTheClipAndItsTransition() throws Exception {
        EditorRun.Opened run = open();
        Project project = project(run);
        OverlayDecoData first = project.getClipAtIndex(0);
        // The transition is set before the delete so undo can be checked to bring it back as well.
        pickTransition(run, first);
        String type = first.getEndTransition().getType();
        double duration = first.getEndTransition().getDuration().getSeconds();
        UUID second = project.getClipAtIndex(1).getIdentifier();

        // At 6.0 s the playhead lies in the second photo, which runs from 5 s to 10 s.
        moveTo(run, 6.0);
        tapClip(run, 1);
        tap(run, R.id.btn_delete);
        assertEquals(1, project.getClipCount());

        tap(run, R.id.btn_undo);
        assertEquals(2, project.getClipCount());
        // The same identifier proves undo restored the deleted clip itself rather than adding a
        // new one.
        assertEquals(second, project.getClipAtIndex(1).getIdentifier());
        assertEquals(type, project.getClipAtIndex(0).getEndTransition().getType());
        assertEquals(duration, project.getClipAtIndex(0).getEndTransition().getDuration().getSeconds(), 1e-6);
    }

    @Test
    public void filterIsStoredOnTheClipAndSurvivesSaveAndLoad() throws Exception {
        EditorRun.Opened run = open();
        Project project = project(run);
        tapClip(run, 0);
        // The name comes from the asset database, so the test does not depend on which filters
        // ship.
        String name = firstFilterName();

        // the clip menu's filter submenu: the user picks the filter from its list
        tap(run, R.id.btn_filter_fx);
        // The filter list fills in over several steps, so the wait is for the named cell to appear
        // before it is clicked.
        EditorRun.stepUntil(run.activity, () -> cell(run.editor.getView(), name) != null);
        EditorRun.click(run.activity, cell(run.editor.getView(), name));
        steps(run, 10);
        assertEquals(name, project.getClipAtIndex(0).getFilterInfo().getFilterName());

        // leaving the editor saves the project
        tap(run, R.id.btn_top_back);
        // Reloaded from storage by name, so the check reads what was saved, not the object in
        // memory.
        Project saved = ProjectManager.INSTANCE.loadProjectByName(run.projectName);
        assertEquals(name, saved.getClipAtIndex(0).getFilterInfo().getFilterName());
        // Only the tapped clip gets the filter; the other clip must still have no filter info.
        assertEquals(null, saved.getClipAtIndex(1).getFilterInfo());
    }

    @Test
    public void duplicateAsPipAddsACopyOfThePhotoOnThePipImageLayerOverTheClip() throws Exception {
        EditorRun.Opened run = open();
        Project project = project(run);
        tapClip(run, 0);
        tap(run, R.id.btn_duplicate_as_pip);

        assertEquals(2, project.getClipCount());
        // The copy goes to the visual deco list, not to the clips, which stay at two.
        assertEquals(1, project.getVisualDecoDataList().size());
        DecoData pip = project.getVisualDecoDataList().get(0);
        assertEquals(DecoDefs.LayerDefs.GROUP3_L0_IMG, DecoDefs.LayerDefs.Companion.fromID(pip.getLayerID()));
        assertEquals(0.0, pip.getDisplayTimeRange().start.getSeconds(), FRAME);
        // The copy covers the whole first clip: it starts at 0 and lasts its 5 s.
        assertEquals(seconds(project.getClipAtIndex(0)), pip.getDisplayTimeRange().duration.getSeconds(), FRAME);
    }

    @Test
    public void speedChangeScalesTheClipsDuration() throws Exception {
        // A project of one 4 s video, so a 2x speed should leave 2 s.
        EditorRun.Opened run = openWithVideo(4000);
        Project project = project(run);
        double before = seconds(project.getClipAtIndex(0));
        tapClip(run, 0);
        tap(run, R.id.btn_speed);
        tap(run, R.id.btn_speed2x);

        assertEquals(2.0, project.getClipAtIndex(0).getSpeed(), 1e-9);
        assertEquals(before / 2, seconds(project.getClipAtIndex(0)), FRAME);
    }

    @Test
    public void theSecondPartOfASplitVideoPlaysFromTheSplitAtTheClipsSpeed() throws Exception {
        // Splitting the 4 s video at 1.5 s leaves a 2.5 s second part, tapped next as clip 1.
        EditorRun.Opened run = openWithVideo(4000);
        Project project = project(run);
        moveTo(run, 1.5);
        tapClip(run, 0);
        touch(run, R.id.btn_split);
        tapClip(run, 1);
        tap(run, R.id.btn_speed);
        tap(run, R.id.btn_speed2x);

        // the preview plays the video from 1.5 s on, twice as fast
        VMMediaItem item = previewItem(run, project.getClipAtIndex(1));
        assertEquals(2.0, item.getSpeedScale(), 1e-9);
        // The source range start is in file time, so it stays at 1.5 s whatever the speed scale.
        assertEquals(1.5, item.getSourceTimeRange().start.getSeconds(), FRAME);
    }

    @Test
    public void durationOfAPhotoIsSetFromTheDurationMenuAndUndone() throws Exception {
        // Photo, 7 s video, photo; the first photo starts at 0 and runs to 5 s.
        EditorRun.Opened run = openWithVideo(7000, true);
        Project project = project(run);
        assertEquals(5.0, seconds(project.getClipAtIndex(0)), FRAME);

        tapClip(run, 0);
        tap(run, R.id.btn_duration);
        // After btn_duration5 the first photo is expected to last 10 s, and undo must bring back
        // the 5 s it opened with.
        tap(run, R.id.btn_duration5);
        assertEquals(10.0, seconds(project.getClipAtIndex(0)), FRAME);

        tap(run, R.id.btn_undo);
        assertEquals(5.0, seconds(project.getClipAtIndex(0)), FRAME);
    }

    /**
     * Runs with DeviceCodecs.Muxer as a Robolectric shadow, so the reversed file is written
     * through that class.
     */
    @Test
    @Config(shadows = DeviceCodecs.Muxer.class)
    public void reverseSetsTheVideoClipReversedAndUndoClearsIt() throws Exception {
        EditorRun.Opened run = openWithVideo(7000, true);
        Project project = project(run);
        // Index 1 is the video, placed between the two photos.
        VLClip video = (VLClip) project.getClipAtIndex(1);
        String normal = video.getSourcePath2();

        // 6.0 s lies 1 s into the video, which runs from 5 s to 12 s.
        moveTo(run, 6.0);
        tapClip(run, 1);
        tap(run, R.id.btn_reverse);
        // the reversed file is written into the project behind the progress screen; then the clip plays it
        EditorRun.stepUntil(run.activity, video::isReversed);
        assertTrue(video.isReversed());
        String reversed = video.getAppliedSourcePath();
        // The reversed file's path is the one the project derives from the source path.
        assertEquals(project.getReversedPathFor(normal), reversed);
        assertEquals(new File(project.projectCompPath("converted_video")), new File(reversed).getParentFile());
        // The preview item must play the reversed file, not only have it recorded on the clip.
        assertEquals(reversed, playedPath(run, video));
        // read back: the source's frames, last first (its first frame is the source's last)
        List<Long> frames = frames(normal);
        Collections.reverse(frames);
        List<Long> back = frames(reversed);
        // 210 frames are expected from the 7 s source.
        assertEquals(210, frames.size());
        // Compared alone first so a failure at the start names the first frame before the whole
        // list is compared.
        assertEquals("the first frame", frames.get(0), back.get(0));
        assertEquals(frames, back);

        tap(run, R.id.btn_undo);
        assertFalse(video.isReversed());
        assertEquals(normal, video.getAppliedSourcePath());
        assertEquals(normal, playedPath(run, video));

        // a second reverse of the source plays the same file at once
        tap(run, R.id.btn_reverse);
        assertTrue(video.isReversed());
        assertEquals(reversed, video.getAppliedSourcePath());
        // One file in converted_video after two reverses: the second reused the file written by
        // the first.
        assertEquals(1, new File(project.projectCompPath("converted_video")).list().length);

        // leaving saves; the project opened again from the list still plays the reversed file
        tap(run, R.id.btn_top_back);
        // Reopened in the same activity through the projects list, so the clip is read back from
        // the saved project.
        EditorRun.Opened again = openFromList(run.activity, run.projectName);
        VLClip reopened = (VLClip) project(again).getClipAtIndex(1);
        assertTrue(reopened.isReversed());
        assertEquals(reversed, reopened.getAppliedSourcePath());
        assertEquals(reversed, playedPath(again, reopened));
    }

    @Test
    @Config(shadows = DeviceCodecs.Muxer.class)
    public void reversingAVideoWithSoundEndsWhenTheAudioEncoderTakesSeveralBuffersAFrame() throws Exception {
        EditorRun.Opened run = openWithVideo(7000, true);
        VLClip video = (VLClip) project(run).getClipAtIndex(1);
        // the video has a sound track (16-bit PCM, as the host's extractor reads audio), and the
        // AAC encoder, as a device's, gives out a frame for each 1024 samples it has taken
        MediaFormat sound = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_RAW, 44100, 1);
        sound.setInteger(MediaFormat.KEY_PCM_ENCODING, AudioFormat.ENCODING_PCM_16BIT);
        sound.setLong(MediaFormat.KEY_DURATION, 7_000_000L);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(video.getSourcePath2()), sound, new byte[2 * 44100 * 7]);
        ByteArrayOutputStream held = new ByteArrayOutputStream();
        // Input and output buffers of 65536 bytes; the encoder keeps what it takes in held and
        // writes out only once 2048 bytes, 1024 samples, have gathered, so most input buffers give
        // no output.
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_AUDIO_AAC, new ShadowMediaCodec.CodecConfig(65536, 65536, (in, out) -> {
            while (in.hasRemaining()) held.write(in.get());
            if (held.size() >= 2048) {
                out.put(held.toByteArray());
                held.reset();
            }
        }));

        moveTo(run, 6.0);
        tapClip(run, 1);
        tap(run, R.id.btn_reverse);
        // If the reverse never ends, isReversed stays false and the assertion below fails.
        EditorRun.stepUntil(run.activity, video::isReversed);
        assertTrue("the reverse ended", video.isReversed());
    }

    /**
     * Runs with the decoder and EGL shadows from DecoderSurfaces and EncoderSurfaces, so the frame
     * is decoded and drawn through those classes.
     */
    @Test
    @Config(shadows = {DecoderSurfaces.Codec.class, EncoderSurfaces.Egl.class, EncoderSurfaces.EglExt.class})
    public void freezeSplitsTheVideoAroundAPhotoOfTheFrameAtThePlayheadAndUndoRestoresIt() throws Exception {
        EditorRun.Opened run = openWithVideo(7000, true);
        Project project = project(run);
        List<UUID> before = new ArrayList<>();
        // The clip identifiers in order, kept to compare after undo.
        for (int i = 0; i < project.getClipCount(); i++) before.add(project.getClipAtIndex(i).getIdentifier());

        // 1.5 s into the video
        moveTo(run, 6.5);
        tapClip(run, 1);
        tap(run, R.id.btn_freeze);
        // Freeze works over several steps; five clips means photo, video before, still, video
        // after, photo.
        EditorRun.stepUntil(run.activity, () -> project.getClipCount() == 5);

        assertEquals(5, project.getClipCount());
        assertEquals(1.5, seconds(project.getClipAtIndex(1)), FRAME);
        // 1.5 s before and 5.5 s after add up to the video's 7 s.
        assertEquals(5.5, seconds(project.getClipAtIndex(3)), FRAME);
        VLClip still = (VLClip) project.getClipAtIndex(2);
        assertTrue("a photo clip", still.isPhoto());
        // the frame the decoder put on screen last, and the file it was written to
        assertEquals(1.5, DecoderSurfaces.lastRenderedUs / 1e6, FRAME);
        File file = new File(still.getSourcePath2());
        assertEquals(new File(project.projectCompPath("still_cut")), file.getParentFile());
        assertTrue(file.isFile());
        // The still keeps the album video's 320 x 240 size.
        assertEquals(320f, still.getOrgSize().width, 0f);
        assertEquals(240f, still.getOrgSize().height, 0f);

        tap(run, R.id.btn_undo);
        List<UUID> after = new ArrayList<>();
        for (int i = 0; i < project.getClipCount(); i++) after.add(project.getClipAtIndex(i).getIdentifier());
        // Undo must restore the same clips in the same order, not new copies.
        assertEquals(before, after);
        assertEquals(7.0, seconds(project.getClipAtIndex(1)), FRAME);
    }

    // --------------------------------------------------------------------------------------------

    /** The frames of the file's video track as the device's extractor reads them: each one's mark. */
    private static List<Long> frames(String path) throws Exception {
        // Only track 0 is read, taken here as the video track.
        MediaExtractor extractor = new MediaExtractor();
        extractor.setDataSource(path);
        extractor.selectTrack(0);
        // The buffer holds one sample at a time; only its first 8 bytes are read.
        ByteBuffer sample = ByteBuffer.allocate(1024);
        List<Long> marks = new ArrayList<>();
        // The loop ends at end of stream, where readSampleData returns -1, or at a sample shorter
        // than the 8 bytes of a long.
        while (extractor.readSampleData(sample, 0) >= 8) {
            // getLong(0) reads by absolute index, so the buffer's position does not matter; the
            // byte order is the ByteBuffer default, big-endian.
            marks.add(sample.getLong(0));
            extractor.advance();
        }
        extractor.release();
        return marks;
    }

    /** The file the preview plays for the clip. */
    private static String playedPath(EditorRun.Opened run, OverlayDecoData clip) throws Exception {
        // Fails with a NullPointerException if the preview has no item for the clip.
        return previewItem(run, clip).getFilePath();
    }

    /** The item the preview plays for the clip. */
    private static VMMediaItem previewItem(EditorRun.Opened run, OverlayDecoData clip) throws Exception {
        // Walks previewController, then mapClip2ItemMain, then mapDecoToVideoItem by reflection;
        // the map is keyed by clip identifier.
        Object items = field(field(field(run.editor, "previewController"), "mapClip2ItemMain"), "mapDecoToVideoItem");
        // Map.get returns null when the clip has no item, and the cast passes null through.
        return (VMMediaItem) ((java.util.Map<?, ?>) items).get(clip.getIdentifier());
    }

    private static EditorRun.Opened open() throws Exception {
        // A project of two photos.
        EditorRun.Opened run = EditorRun.open(2);
        // the user has already seen the Ken Burns tip that the clip menu shows once
        HelpManager.removeHelp(HelpManager.HelpKey_KenBurn);
        // tapClip and pickTransition look up views the editor builds after opening, so this waits
        // for container_clips to exist.
        EditorRun.stepUntil(run.activity, () -> run.editor.getView().findViewById(R.id.container_clips) != null);
        return run;
    }

    /** As EditorRun.open, with one album video of that length as the project's clip. */
    private static EditorRun.Opened openWithVideo(long durationMs) throws Exception {
        // The video alone, with no photos around it.
        return openWithVideo(durationMs, false);
    }

    /** As EditorRun.open, with one album video of that length as the project's clip, between two album photos if asked. */
    private static EditorRun.Opened openWithVideo(long durationMs, boolean betweenPhotos) throws Exception {
        // A fake album installed into the application, to which the video and photos are added.
        DeviceMedia album = DeviceMedia.install(RuntimeEnvironment.getApplication());
        Uri uri = album.addVideo("clip.mp4", 320, 240, durationMs, Color.BLUE);
        Activity activity = VimoHost.launch();
        // runUntil may hand back some other controller or null, so the news screen is only
        // dismissed when it is the one shown.
        Controller news = EditorRun.runUntil(activity, "UpdateNewsController");
        if (news != null && "UpdateNewsController".equals(news.getClass().getSimpleName())) {
            EditorRun.click(activity, news.getView().findViewById(R.id.btn_cancel));
        }
        Controller main = EditorRun.runUntil(activity, "MainControllerV4");
        List<SourceItemBase> items = new ArrayList<>();
        items.add(mediaItem(album, uri, 1));
        if (betweenPhotos) {
            // Inserted at index 0 and appended below, the photos put the video in the middle:
            // photo, video, photo.
            items.add(0, mediaItem(album, album.addImage("photo0.jpg", 640, 480, Color.RED), 2));
            items.add(mediaItem(album, album.addImage("photo1.jpg", 640, 480, Color.GREEN), 2));
        }
        Project project = ProjectHelper.INSTANCE.createProject(items, "great_video", ProjectProperty.createDefaultFromJsonFile(), "video");
        // Saved so the projects list shows it.
        ProjectManager.INSTANCE.updateProject(project, null);
        EditorRun.click(activity, main.getView().findViewById(R.id.btn_projects));
        return openFromList(activity, project.getName());
    }

    /** The user taps the project's cell in the projects list; the editor opens with its clips. */
    private static EditorRun.Opened openFromList(Activity activity, String projectName) throws Exception {
        Controller list = EditorRun.runUntil(activity, "ProjectListControllerV2");
        // The list fills over several steps, so the wait is for its first cell.
        EditorRun.stepUntil(activity, () -> cell(list.getView()) != null);
        // The first cell is tapped, so the project to open must sit first in the list; projectName
        // is only handed on to Opened.
        EditorRun.click(activity, cell(list.getView()));
        Controller editor = EditorRun.runUntil(activity, "GreatVideoEditorController");
        // runUntil may stop on another controller, so the type is checked before the cast.
        assertTrue("the editor opened: " + editor, editor instanceof GreatVideoEditorController);
        GreatVideoEditorController gvec = (GreatVideoEditorController) editor;
        // The tip is cleared again because this path does not go through open().
        HelpManager.removeHelp(HelpManager.HelpKey_KenBurn);
        EditorRun.stepUntil(activity, () -> gvec.getView().findViewById(R.id.container_clips) != null);
        // Opened's constructor is private to EditorRun, so reflection with setAccessible builds it
        // from this activity, editor and name.
        java.lang.reflect.Constructor<EditorRun.Opened> c = EditorRun.Opened.class.getDeclaredConstructor(Activity.class, GreatVideoEditorController.class, String.class);
        c.setAccessible(true);
        return c.newInstance(activity, gvec, projectName);
    }

    /** An album item as the media selection hands it over (media type 1: video, 2: photo). */
    private static MediaSourceItem mediaItem(DeviceMedia album, Uri uri, int mediaType) {
        MediaSourceItem item = new MediaSourceItem();
        item.setSourceType(1);
        // parseId takes the album row id from the last segment of the uri.
        item.setSourceAssetID(ContentUris.parseId(uri));
        item.setFilePath(album.fileOf(uri).getAbsolutePath());
        item.setUri(uri);
        item.setMediaType(mediaType);
        return item;
    }

    /**
     * Depth-first search for the first shown RecyclerView with id recycler_list, returning its
     * item at adapter position 0, or null while that item has no holder; a matched list's children
     * are not searched.
     */
    private static View cell(View view) {
        if (view instanceof RecyclerView && view.getId() == R.id.recycler_list && view.isShown()) {
            RecyclerView.ViewHolder holder = ((RecyclerView) view).findViewHolderForAdapterPosition(0);
            return holder == null ? null : holder.itemView;
        }
        if (view instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) view;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = cell(g.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The playhead goes where the user taps on the deco timeline. */
    private static void moveTo(EditorRun.Opened run, double seconds) throws Exception {
        // Calls the editor as the deco timeline would, with the timeline controller read by
        // reflection, then gives the move six steps.
        run.editor.requestMoveToTime((DecoTimelineController) field(run.editor, "decoTimelineController"), CMTime.newWithSeconds(seconds));
        steps(run, 6);
    }

    /**
     * Counts only ClipView children of container_clips, so other children do not shift the index;
     * n++ compares before it adds.
     */
    private static void tapClip(EditorRun.Opened run, int index) throws Exception {
        ViewGroup clips = run.editor.getView().findViewById(R.id.container_clips);
        int n = 0;
        for (int i = 0; i < clips.getChildCount(); i++) {
            if (clips.getChildAt(i) instanceof ClipView && n++ == index) {
                EditorRun.click(run.activity, clips.getChildAt(i));
                steps(run, 10);
                return;
            }
        }
        // Reached when the timeline has fewer clips than index + 1.
        throw new AssertionError("no clip " + index + " on the timeline");
    }

    /**
     * The user taps the transition button after the clip on the timeline and, in the transition
     * menu that opens, the cell of the first transition in its list.
     */
    private static void pickTransition(EditorRun.Opened run, OverlayDecoData clip) throws Exception {
        ViewGroup buttons = run.editor.getView().findViewById(R.id.container_transitions);
        // The transition button after a clip is the child at the clip's position in its layer, so
        // child 0 follows clip 0.
        EditorRun.click(run.activity, buttons.getChildAt(clip.getPosInLayer()).findViewById(R.id.container_main));
        steps(run, 10);
        TransitionMenuController menu = (TransitionMenuController) field(run.editor, "transitionMenuController");
        // The first transition in the database whose resource type is not "none".
        String name = firstTransitionName();
        View cell = cell(menu.getView(), name);
        assertNotNull(name + " in the transition menu's list", cell);
        EditorRun.click(run.activity, cell);
        steps(run, 10);
    }

    /** The user drags the transition menu's duration ruler to its far end; returns the menu. */
    private static TransitionMenuController dragDurationToItsEnd(EditorRun.Opened run) throws Exception {
        TransitionMenuController menu = (TransitionMenuController) field(run.editor, "transitionMenuController");
        View ruler = menu.getView().findViewById(R.id.hscroll_ruler);
        // Both events share this down time, as one gesture.
        long t = SystemClock.uptimeMillis();
        ruler.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // An x of 100000, far past the ruler's length, between the down and the up so it counts as
        // one drag.
        ruler.scrollTo(100000, 0);
        ruler.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 10, 10, 0));
        steps(run, 10);
        return menu;
    }

    /**
     * Searches each RecyclerView's attached children for a VLAssetContentViewHolder whose asset
     * name matches, then every ViewGroup below; a cell not laid out is not found and null comes
     * back.
     */
    private static View cell(View view, String name) {
        if (view instanceof RecyclerView) {
            RecyclerView rv = (RecyclerView) view;
            for (int i = 0; i < rv.getChildCount(); i++) {
                RecyclerView.ViewHolder holder = rv.getChildViewHolder(rv.getChildAt(i));
                if (holder instanceof VLAssetContentViewHolder
                        && name.equals(((VLAssetContentViewHolder) holder).getConfigObject().getAssetContent().getName())) return holder.itemView;
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = cell(((ViewGroup) view).getChildAt(i), name);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Walks packages, their families and each family's contents in database order; AssertionError
     * if every transition is "none".
     */
    private static String firstTransitionName() {
        VLAssetTransitionManager assets = VLAssetTransitionManager.INSTANCE;
        for (int p = 0; p < assets.numPackages(); p++) {
            for (VLAssetFamily family : assets.getFamilyInPackage(assets.packageAtIndex(p).getName())) {
                for (VLAssetContent content : assets.getContentInFamily(family.getName())) {
                    if (!"none".equals(((VLAssetTransitionContent) content).getResourceType())) return content.getName();
                }
            }
        }
        throw new AssertionError("no transition in the asset database");
    }

    /**
     * Same walk as for transitions, returning the first name isValidFilter accepts.
     */
    private static String firstFilterName() {
        VLAssetFilterManager assets = VLAssetFilterManager.INSTANCE;
        for (int p = 0; p < assets.numPackages(); p++) {
            for (VLAssetFamily family : assets.getFamilyInPackage(assets.packageAtIndex(p).getName())) {
                for (VLAssetContent content : assets.getContentInFamily(family.getName())) {
                    if (VLAssetFilterManager.INSTANCE.isValidFilter(content.getName())) return content.getName();
                }
            }
        }
        throw new AssertionError("no filter in the asset database");
    }

    private static void tap(EditorRun.Opened run, int id) throws Exception {
        // The view must be found and shown; the assertion names its resource so a failure says
        // which button was missing.
        View view = shown(run.editor.getView(), id);
        assertNotNull(run.activity.getResources().getResourceEntryName(id) + " is shown", view);
        EditorRun.click(run.activity, view);
        steps(run, 10);
    }

    /** A finger's touch (down, up) on the shown view: a disabled view ignores it. */
    private static void touch(EditorRun.Opened run, int id) throws Exception {
        // Down and up at the view's centre, 100 ms apart; unlike tap(), a disabled view takes no
        // action.
        View view = shown(run.editor.getView(), id);
        assertNotNull(run.activity.getResources().getResourceEntryName(id) + " is shown", view);
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, view.getWidth() / 2f, view.getHeight() / 2f, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, view.getWidth() / 2f, view.getHeight() / 2f, 0));
        steps(run, 10);
    }

    private static void steps(EditorRun.Opened run, int n) throws Exception {
        // Each call runs the host's loop once; true is passed on every step.
        for (int k = 0; k < n; k++) VimoHost.step(run.activity, true);
    }

    private static double seconds(OverlayDecoData clip) {
        // The clip's length on the timeline, not its source length.
        return clip.getDisplayTimeRange().duration.getSeconds();
    }

    private static Project project(EditorRun.Opened run) throws Exception {
        // The editor's project, read by reflection, is the live object the assertions watch
        // change.
        return (Project) field(run.editor, "mProject");
    }


    static Object field(Object target, String name) throws Exception {
        // getDeclaredField looks only at the runtime class itself, so a field declared in a
        // superclass throws NoSuchFieldException.
        Field f = target.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(target);
    }
}
