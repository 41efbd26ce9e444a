/*
 * Drives the export screen end to end on Robolectric and checks the files it writes: MP4 with and
 * without music, GIF, and SRT subtitles. It also covers cancelling, restoring from saved state and
 * a renderer release race. Each test first sets activity and project, through EditorRun.open or
 * openExport. The helpers top, click, touch, runUntil and lastExported all read those fields.
 * runUntil repeatedly calls VimoHost.step until a condition holds or a step cap runs out, so the
 * assertion after it is what fails. The static EncoderSurfaces.framesQueued counter is reset
 * before each test, and the billing state is cleared after each one.
 */
package com.selvatix.vimo.controllers.export;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bluelinelabs.conductor.Conductor;
import com.bluelinelabs.conductor.Router;
import com.bluelinelabs.conductor.RouterTransaction;
import com.selvatix.vimo.R;
import com.selvatix.vimo.VLLOApplication;
import com.selvatix.vimo.controllers.base.ControllerBase;
import com.selvatix.vimo.controllers.editor.EditorRun;
import com.selvatix.vimo.controllers.export.share.ShareController;
import com.selvatix.vimo.controllers.media_selection.MediaSourceItem;
import com.selvatix.vimo.controllers.media_selection.SourceItemBase;
import com.selvatix.vimo.controllers.store.StoreControllerBase;
import com.selvatix.vimo.controllers.utils.DialogController;
import com.selvatix.vimo.controllers.utils.ProjectHelper;
import com.selvatix.vimo.editor.deco.DecoUXDef;
import com.selvatix.vimo.host.DeviceCodecs;
import com.selvatix.vimo.host.DeviceMedia;
import com.selvatix.vimo.host.ShadowMediaPlayerPlayback;
import com.selvatix.vimo.host.EncoderSurfaces;
import com.selvatix.vimo.host.VimoHost;
import com.syletia.vimomodule.billing_module.VLBillingManager;
import com.syletia.vimomodule.billing_module.VLProductDefs;
import com.syletia.vimomodule.clip.VLClip;
import com.syletia.vimomodule.deco.overlays.clip.VLClipBase;
import com.syletia.vimomodule.deco.overlays.text.TextDecoData;
import com.syletia.vimomodule.project.Project;
import com.syletia.vimomodule.project.ProjectManager;
import com.syletia.vimomodule.project.ProjectProperty;
import com.syletia.vimomodule.renderer.VLRendererGL;
import com.syletia.vimomodule.renderer.input_data.RenderInputDataV2;
import com.syletia.vimomodule.resource_database.sound.sound_bgm.VLAssetBgmManager;
import com.syletia.vimoutil.time.CMTime;
import com.syletia.vimoutil.thread.DispatchQueue;
import com.syletia.vimoutil.time.CMTimeRange;
import com.syletia.vimoutil.util.CGSize;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/**
 * Jobs 9-11 from the start: the editor's export screen (ExportControllerV2, pushed as the editor's
 * export button does) runs the program's generators through VideoGenerationController and hands
 * the result to the share screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi",
        shadows = {EncoderSurfaces.Codec.class, EncoderSurfaces.Egl.class, EncoderSurfaces.EglExt.class, DeviceCodecs.Muxer.class})
public class ExportFlowTest {
    // Every helper reads this field, so a test must assign it before it calls any of them.
    private Activity activity;
    private Project project;
    // Set only in openExport, after DeviceMedia.install; photoVideoPhoto needs it, so that
    // supplier works only when passed to openExport.
    private DeviceMedia album;

    @Before
    public void countFromZero() {
        // The counter is static and lives on across tests in the JVM; without this reset, frame
        // counts would include earlier exports.
        EncoderSurfaces.framesQueued = 0;
    }

    @After
    public void tearDown() {
        // the billing model outlives the test's activity in this JVM: a store screen left as its
        // delegate would hear the next start's billing set-up
        com.syletia.vimomodule.billing_module.VLBusinessModel.INSTANCE.setDelegate(null);
        // Purchases also outlive the test, so each test starts unpaid and marks only the products
        // it needs.
        VLBillingManager.INSTANCE.clearPurchasesForTest();
    }

    @Test
    public void exportingTwoClipsWritesTheVideoWithProgressToItsLastFrame() throws Exception {
        // the editor's export button on a project of two album photos
        EditorRun.Opened opened = EditorRun.open(2);
        activity = opened.activity;
        VLBillingManager.INSTANCE.markPurchasedForTest(Collections.singletonList(VLProductDefs.IAP_REMOVE_ADS));
        click(R.id.btn_top_export);
        // runUntil returns quietly when its 50 steps run out, so the assertTrue below is what
        // reports a screen that never appeared.
        runUntil(() -> top() instanceof ExportControllerV2, 50);
        assertTrue("on top: " + top(), top() instanceof ExportControllerV2);
        // The project is read back by name so the duration checks use the saved project.
        project = ProjectManager.INSTANCE.loadProjectByName(opened.projectName);
        TextView progress = exportToTheShareScreen();

        assertTrue("on top: " + top(), top() instanceof ShareController);
        File video = lastExported(MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY));
        assertTrue(video.getName(), video.getName().endsWith(".mp4"));
        assertTrue(video.length() > 0);
        // every frame of the composition (30 fps) reached the encoder, then the last one again
        int frames = (int) Math.round(project.getDuration().getSeconds() * 30);
        assertTrue("frames " + EncoderSurfaces.framesQueued, EncoderSurfaces.framesQueued > frames);
        // the screen's last progress before the share screen replaced it
        assertEquals("100%", progress.getText().toString());
        // the file is finished: its entry is no longer pending and it holds every frame the encoder
        // took (the stand-in encoder's frames are their presentation time, a long each)
        assertEquals(Long.BYTES * EncoderSurfaces.framesQueued, video.length());
        // Sorting by _id DESC makes moveToFirst land on the newest entry, which is the one just
        // exported.
        try (Cursor c = activity.getContentResolver().query(MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY),
                new String[] {MediaStore.MediaColumns.IS_PENDING}, null, null, "_id DESC")) {
            assertTrue(c.moveToFirst());
            assertEquals(0, c.getInt(0));
        }
    }

    @Test
    @Config(shadows = ShadowMediaPlayerPlayback.class)
    public void exportingAProjectWithMusicWritesTheMixedMusicAsItsAudioTrack() throws Exception {
        EditorRun.Opened opened = EditorRun.open(1);
        activity = opened.activity;
        // the device's media framework knows the bundled sound's length (read from its header)
        String path = VLAssetBgmManager.INSTANCE.contentByName("ctt_sound_bgm_2").localFullPath();
        // The duration is given in milliseconds to both the metadata retriever and the media
        // player shadow, so both report the same 12 s length for the sound file.
        ShadowMediaMetadataRetriever.addMetadata(path, android.media.MediaMetadataRetriever.METADATA_KEY_DURATION, "12000");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(12000, 0));
        // music from the AUDIO page's bundled list, as DecoMusicFlowTest adds it
        View editor = opened.editor.getView();
        tap(editor, v -> v.getId() == R.id.btn_bottom_audio);
        // Matches the deco-type button by its tag, not by id, picking the spec whose mDecoType is
        // "sound_bgm".
        tap(editor, v -> v.getTag() instanceof DecoUXDef.DecoLayerSpec && "sound_bgm".equals(((DecoUXDef.DecoLayerSpec) v.getTag()).mDecoType));
        View picker = editor.findViewById(R.id.container_deco_add);
        // find returns the first match in depth-first order, so isShown skips matching views that
        // are in the tree but hidden.
        tap(picker, v -> "package_0".contentEquals(String.valueOf(v.getContentDescription())) && v.isShown());
        tap(picker, v -> "content_1".contentEquals(String.valueOf(v.getContentDescription())) && v.isShown());
        tap(picker, v -> v.getId() == R.id.btn_done && v.isShown());
        VLBillingManager.INSTANCE.markPurchasedForTest(Collections.singletonList(VLProductDefs.IAP_REMOVE_ADS));
        click(R.id.btn_top_export);
        runUntil(() -> top() instanceof ExportControllerV2, 50);
        project = ProjectManager.INSTANCE.loadProjectByName(opened.projectName);
        // Confirms the music was saved into the project before export, so the audio path is really
        // taken.
        assertEquals(1, project.decoDataListByType("sound_bgm").size());
        TextView progress = exportToTheShareScreen();

        assertTrue("on top: " + top(), top() instanceof ShareController);
        assertEquals("100%", progress.getText().toString());
        // beside the video frames (a long each) the file holds the audio track: the project's
        // length of 16-bit stereo at 44.1 kHz (the stand-in AAC encoder keeps the PCM), and that is
        // the music, not silence
        File video = lastExported(MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY));
        // Whatever the file holds beyond one long per queued frame is counted as audio.
        long audioBytes = video.length() - Long.BYTES * EncoderSurfaces.framesQueued;
        // 44,100 samples a second × 4 bytes (2 channels × 2 bytes). For example, 3.0 s gives
        // 529,200 bytes, allowed ±5% = ±26,460.
        double expected = project.getDuration().getSeconds() * 44100 * 4;
        assertEquals(expected, audioBytes, expected * 0.05);
        long nonZero = 0;
        for (byte b : java.nio.file.Files.readAllBytes(video.toPath())) if (b != 0) nonZero++;
        // The frame bytes are at most all non-zero, so subtracting them gives a lower bound on
        // non-zero audio bytes. More than half of the audio bytes must be non-zero.
        assertTrue("non-zero bytes " + nonZero, nonZero - Long.BYTES * EncoderSurfaces.framesQueued > audioBytes / 2);
    }

    @Test
    public void theExportScreenMadeAgainFromItsSavedStateClosesItself() throws Exception {
        // Used only to create and save a project; the screens tested here live on a separate
        // router built below.
        openExport(this::twoBlankClips);
        // the export screen over another screen, as the editor pushes it
        Activity first = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout screen = new FrameLayout(first);
        first.setContentView(screen);
        Router router = Conductor.attachRouter(first, screen, null);
        router.setRoot(RouterTransaction.with(new EditorRun.PlainScreen()));
        // The backstack now holds two screens: the plain screen and the export screen above it.
        router.pushController(RouterTransaction.with(new ExportControllerV2(project)));
        idle();
        Bundle state = new Bundle();
        router.saveInstanceState(state);

        // the system brings the app back after the process was killed: the router makes the
        // screens again from its saved state, without the project the editor held
        Activity again = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(again);
        again.setContentView(container);
        Router restored = Conductor.attachRouter(again, container, null);
        restored.restoreInstanceState(state);
        // Restoring only reads the bundle; rebindIfNeeded makes the views again, and idle runs
        // whatever they post.
        restored.rebindIfNeeded();
        idle();

        // A backstack of one means the recreated export screen removed itself, leaving the plain
        // screen beneath it.
        assertEquals(1, restored.getBackstackSize());
        assertTrue(restored.getBackstack().get(0).controller() instanceof EditorRun.PlainScreen);
        assertNotNull("the screen beneath is shown", restored.getBackstack().get(0).controller().getView());
    }

    private void tap(View root, Predicate<View> test) throws Exception {
        // Views can appear only after later steps, so the search is retried for up to 300 steps,
        // then repeated to get the view itself.
        runUntil(() -> find(root, test) != null, 300);
        View v = find(root, test);
        assertNotNull(v);
        EditorRun.click(activity, v);
    }

    /** The user taps export and the device runs until the share screen; returns the progress text the export screen showed. */
    private TextView exportToTheShareScreen() throws Exception {
        click(R.id.btn_export);

        // A one-element array lets the lambda store the view while the local stays effectively
        // final.
        TextView[] progress = {null};
        runUntil(() -> {
            // The view is captured at each step while the generation screen is on top. The object
            // kept is the last one seen, and it still holds its final text after the share screen
            // replaces the screen.
            if (top() instanceof VideoGenerationController) progress[0] = activity.findViewById(R.id.tv_progress_value);
            return top() instanceof ShareController;
        }, 1200);
        // This is null if the generation screen was never on top at a step boundary; callers then
        // fail on getText.
        return progress[0];
    }

    // Depth-first pre-order search: the root is tested first, then each child subtree in order. It
    // returns the first match, or null if there is none.
    private static View find(View root, Predicate<View> test) {
        if (test.test(root)) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), test);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void cancellingStopsTheGeneratorAndLeavesNoFile() throws Exception {
        // a minute of video, so the export is still running when the user stops it
        openExport(() -> blankClips(12));
        VLBillingManager.INSTANCE.markPurchasedForTest(Collections.singletonList(VLProductDefs.IAP_REMOVE_ADS));
        ControllerBase export = (ControllerBase) top();
        export.update();
        click(R.id.btn_export);
        // No runUntil here: the idle inside click is expected to be enough to bring up the
        // generation screen.
        assertTrue("on top: " + top(), top() instanceof VideoGenerationController);

        // the user stops the export at once and confirms
        click(R.id.btn_cancel);
        assertTrue("on top: " + top(), top() instanceof DialogController);
        ((ViewGroup) activity.findViewById(R.id.btns_container)).getChildAt(0).performClick();
        idle();
        runUntil(() -> top() == export, 300);

        assertTrue("on top: " + top(), top() == export);
        int frames = EncoderSurfaces.framesQueued;
        // With a condition that is never true, this is a plain run of 10 steps; the frame count
        // must not grow during it.
        runUntil(() -> false, 10);
        assertEquals("the generator stopped", frames, EncoderSurfaces.framesQueued);
        // Fewer frames than the full 30 fps count shows the cancel came in the middle of the
        // export.
        assertTrue(frames < project.getDuration().getSeconds() * 30);
        File[] left = new File(activity.getCacheDir(), "media_session").listFiles();
        // A missing directory makes listFiles return null, which counts here as no files left.
        assertEquals(0, left == null ? 0 : left.length);
        try (Cursor c = activity.getContentResolver().query(
                MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY), null, null, null, null)) {
            // Every video row is counted, not just the newest, so no video entry may exist at all.
            assertEquals(0, c.getCount());
        }
    }

    @Test
    public void theGifHasAFrameForEachTickOfItsRate() throws Exception {
        openExport(this::twoBlankClips);
        File gif = exportedGif();
        assertTrue(gif.getName(), gif.getName().endsWith(".gif"));
        // the export screen renders GIFs at 10 frames a second
        int expected = (int) Math.ceil(project.getDuration().getSeconds() * 10);
        assertEquals(expected, gifFrames(gif));
    }

    @Test
    public void theSubtitleFileHoldsOneCuePerTextDeco() throws Exception {
        openExport(() -> {
            Project p = twoBlankClips();
            // A cue ends at start + duration: 1.0 + 2.5 gives 00:00:03,500.
            p.addDeco(text("Hello", 1.0, 2.5));
            p.addDeco(text("World", 6.0, 1.0));
            return p;
        });
        // The premium product is bought here; the next test shows that without it the subtitle
        // export stays locked.
        VLBillingManager.INSTANCE.markPurchasedForTest(Collections.singletonList(VLProductDefs.CURRENT_SELLING_INAPP_PREMIUM));
        click(R.id.btn_format_subtitle);
        // The text option may be hidden until its option row is opened, so that row is clicked
        // only when needed.
        if (VimoHost.findShown((ViewGroup) activity.getWindow().getDecorView(), R.id.text_item) == null) {
            click(R.id.view_export_item_option);
        }
        click(R.id.text_item);
        click(R.id.btn_export);
        runUntil(() -> top() instanceof ShareController, 300);

        assertTrue("on top: " + top(), top() instanceof ShareController);
        File[] files = new File(activity.getFilesDir(), "temp_subtitle").listFiles();
        // Exactly one file is expected in temp_subtitle, so any extra file fails the test before
        // the content check.
        assertEquals(1, files.length);
        String srt = new String(java.nio.file.Files.readAllBytes(files[0].toPath()), java.nio.charset.StandardCharsets.UTF_8);
        assertEquals("1\n00:00:01,000 --> 00:00:03,500\nHello\n\n"
                + "2\n00:00:06,000 --> 00:00:07,000\nWorld\n\n", srt);
    }

    @Test
    public void subtitlesStayBehindThePremiumPurchase() throws Exception {
        openExport(() -> {
            Project p = twoBlankClips();
            p.addDeco(text("Hello", 1.0, 2.5));
            return p;
        });
        click(R.id.btn_format_subtitle);

        // Without the purchase, no export button is shown; the premium button is the way forward,
        // and it leads to the store.
        assertTrue(VimoHost.findShown((ViewGroup) activity.getWindow().getDecorView(), R.id.btn_export) == null);
        click(R.id.btn_premium);
        runUntil(() -> top() instanceof StoreControllerBase, 50);
        assertTrue("on top: " + top(), top() instanceof StoreControllerBase);
    }

    @Test
    public void aProjectWithAnAlbumVideoExportsAt24FpsWithEveryFrame() throws Exception {
        openExport(this::photoVideoPhoto);
        VLBillingManager.INSTANCE.markPurchasedForTest(Collections.singletonList(VLProductDefs.IAP_REMOVE_ADS));
        ((ControllerBase) top()).update();
        // the user opens the frame rates and taps the 24 fps row where it shows on the screen
        touch(R.id.view_fps_option);
        touch(R.id.fps_24);
        assertEquals("24 fps", ((TextView) activity.findViewById(R.id.tv_current_fps)).getText().toString());
        TextView progress = exportToTheShareScreen();

        assertTrue("on top: " + top(), top() instanceof ShareController);
        assertEquals("100%", progress.getText().toString());
        // the share screen offers only the targets its code handles
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        for (int id : new int[] {R.id.target_instagram, R.id.target_youtube, R.id.target_facebook, R.id.target_others}) {
            assertNotNull(VimoHost.findShown(decor, id));
        }
        assertNull(VimoHost.findShown(decor, R.id.target_email));
        assertNull(VimoHost.findShown(decor, R.id.target_clipboard));
        // the file holds the frames the encoder took (their presentation times, a long each): one
        // every 1/24 s from the start through the video clip to the project's end
        File video = lastExported(MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY));
        assertEquals(Long.BYTES * EncoderSurfaces.framesQueued, video.length());
        // The file's bytes are read as longs in native byte order, one presentation time per
        // frame.
        java.nio.LongBuffer times = java.nio.ByteBuffer.wrap(java.nio.file.Files.readAllBytes(video.toPath()))
                .order(java.nio.ByteOrder.nativeOrder()).asLongBuffer();
        int frames = (int) Math.ceil(project.getDuration().getSeconds() * 24);
        assertTrue("frames " + times.limit(), times.limit() >= frames);
        assertEquals(0, times.get(0));
        for (int i = 1; i < frames; i++) {
            // The times are microseconds, so the step is 41,666, and a delta of 1 also allows the
            // 41,667 that rounding gives.
            assertEquals("frame " + i, 1_000_000L / 24, times.get(i) - times.get(i - 1), 1);
        }
    }

    @Test
    public void theGifOfAProjectWithAnAlbumVideoHasEveryFrame() throws Exception {
        openExport(this::photoVideoPhoto);
        File gif = exportedGif();
        assertEquals((int) Math.ceil(project.getDuration().getSeconds() * 10), gifFrames(gif));
    }

    @Test
    public void cancellingAGifWhileAFrameWaitsForTheRendererLetsTheFrameReturn() throws Exception {
        // the GIF generator's renderer in the started program: a frame waits for the GL thread
        // while release() destroys it
        activity = EditorRun.open(1).activity;
        // The renderer is made directly, outside any export, so the race between a waiting frame
        // and destroy can be set up by hand.
        VLRendererGL renderer = new VLRendererGL(new Surface(new SurfaceTexture(false)), new CGSize(64f, 64f), 4, 1f);
        // The GL thread's queue is private, so it is taken by reflection under the field name
        // "mThread".
        DispatchQueue gl = ReflectionHelpers.getField(renderer, "mThread");
        CountDownLatch busy = new CountDownLatch(1);
        CountDownLatch done = new CountDownLatch(1);
        // Blocks the GL thread until done is counted down. busy.await below makes sure the block
        // is running before the frame is queued.
        gl.postRunnable(() -> {
            busy.countDown();
            try {
                done.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        busy.await();
        Thread frame = new Thread(() -> renderer.drawFrameToBitmapSync(new RenderInputDataV2()));
        frame.setDaemon(true);
        frame.start();
        Thread release = new Thread(() -> renderer.destroy(null));
        release.setDaemon(true);
        // destroy starts only once the frame thread waits on the blocked GL thread. This is the
        // order the test needs.
        runUntilWaiting(frame);
        release.start();
        runUntilWaiting(release);
        // Unblocking the GL thread lets the queued work run. The frame thread must then finish
        // within the 5 s join, or the assertion fails.
        done.countDown();
        release.join(5000);
        frame.join(5000);
        assertFalse("the frame still waits", frame.isAlive());
    }

    private static void runUntilWaiting(Thread thread) throws InterruptedException {
        // Polls for up to 500 × 10 ms = 5 s and returns quietly if the thread never reaches
        // WAITING.
        for (int i = 0; i < 500 && thread.getState() != Thread.State.WAITING; i++) Thread.sleep(10);
    }

    /** Exports the open project as a GIF (remove-ads bought) and returns the file the share screen got. */
    private File exportedGif() throws Exception {
        VLBillingManager.INSTANCE.markPurchasedForTest(Collections.singletonList(VLProductDefs.IAP_REMOVE_ADS));
        click(R.id.btn_format_gif);
        click(R.id.btn_export);
        runUntil(() -> top() instanceof ShareController, 1200);

        assertTrue("on top: " + top(), top() instanceof ShareController);
        // A GIF is looked up in the images table, not the video table.
        return lastExported(MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY));
    }

    private static TextDecoData text(String text, double start, double duration) {
        TextDecoData deco = new TextDecoData();
        deco.getMAttrText().setText(text);
        // Both times use a timescale of 1,000,000, so 2.5 s is stored exactly.
        deco.setDisplayTimeRange(new CMTimeRange(CMTime.newWithSeconds(start, 1000000L), CMTime.newWithSeconds(duration, 1000000L)));
        return deco;
    }

    /** The frames (image descriptors) of a GIF, as an image reader counts them. */
    private static int gifFrames(File gif) throws Exception {
        javax.imageio.ImageReader reader = javax.imageio.ImageIO.getImageReadersByFormatName("gif").next();
        try (javax.imageio.stream.ImageInputStream in = javax.imageio.ImageIO.createImageInputStream(gif)) {
            reader.setInput(in);
            // Passing true makes the reader scan the whole stream, so the count is exact. dispose
            // in finally frees the reader even if reading throws.
            return reader.getNumImages(true);
        } finally {
            reader.dispose();
        }
    }

    private Project twoBlankClips() {
        return blankClips(2);
    }

    /** A photo, an album video of 2.4 s and a photo, as the user picks them for a new video. */
    private Project photoVideoPhoto() {
        try {
            // The middle item is a 2.4 s video; the images come before and after it.
            Uri[] uris = {album.addImage("a.jpg", 640, 480, Color.RED), album.addVideo("b.mp4", 320, 240, 2400, Color.BLUE),
                    album.addImage("c.jpg", 640, 480, Color.GREEN)};
            List<SourceItemBase> items = new ArrayList<>();
            for (Uri uri : uris) {
                MediaSourceItem item = new MediaSourceItem();
                item.setSourceType(1);
                item.setSourceAssetID(ContentUris.parseId(uri));
                item.setFilePath(album.fileOf(uri).getAbsolutePath());
                item.setUri(uri);
                // Only the middle uri gets type 1, and the assertion after createProject checks
                // that this item became a video clip.
                item.setMediaType(uri == uris[1] ? 1 : 2);
                items.add(item);
            }
            Project p = ProjectHelper.INSTANCE.createProject(items, "great_video", ProjectProperty.createDefaultFromJsonFile(), "export");
            assertEquals(VLClipBase.ClipType_Video, p.getClipAtIndex(1).getClipType());
            return p;
        } catch (java.io.IOException e) {
            // The Supplier passed to openExport cannot throw checked exceptions, so the
            // IOException is rethrown unchecked as a test failure.
            throw new AssertionError(e);
        }
    }

    private Project blankClips(int count) {
        Project p = new Project("prj_export");
        for (int i = 0; i < count; i++) p.addClip(VLClip.Companion.createBlankClip());
        p.setDisplayName("export");
        return p;
    }

    /**
     * Launches the program, goes through the splash to the main screen, makes and saves the project
     * and pushes its export screen as the editor's export button does.
     */
    private void openExport(java.util.function.Supplier<Project> make) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        album = DeviceMedia.install(context);
        activity = VimoHost.launch();
        // Waits until the main screen, matched by class name, is the root of the main router
        // before the export screen is pushed over it.
        runUntil(() -> VimoHost.router(activity, R.id.controller_container).getBackstackSize() > 0
                && VimoHost.router(activity, R.id.controller_container).getBackstack().get(0).controller()
                        .getClass().getName().equals("com.selvatix.vimo.controllers.main.MainControllerV4"), 300);

        project = make.get();
        // The project is saved before the export screen is made, so whatever loads it by name sees
        // the same data.
        ProjectManager.INSTANCE.saveProject(project, true);
        ControllerBase export = VLLOApplication.getAppComponent().exportControllerComp().createFactory(project).create();
        ControllerBase.pushControllerOnMainRouter(RouterTransaction.with(export));
        // The identity check waits for this exact instance to be on top.
        runUntil(() -> top() == export, 50);
        assertTrue("on top: " + top(), top() == export);
    }

    private File lastExported(Uri table) {
        try (Cursor c = activity.getContentResolver().query(table, new String[] {MediaStore.MediaColumns.DATA},
                null, null, "_id DESC")) {
            assertNotNull(c);
            assertTrue("no MediaStore entry in " + table, c.moveToFirst());
            // The DATA column holds the file path, which the tests read directly.
            return new File(c.getString(0));
        }
    }

    private Object top() {
        return VimoHost.topController(activity);
    }

    private void click(int id) {
        View v = VimoHost.findShown((ViewGroup) activity.getWindow().getDecorView(), id);
        // The assertion names the missing view by its resource entry name, which makes failures
        // readable.
        assertTrue("view " + activity.getResources().getResourceEntryName(id) + " is shown", v != null);
        v.performClick();
        // Runs what the click posted, so the next check sees its effect.
        idle();
    }

    /** A finger's tap at the middle of the shown view's place in the window: a view off the screen gets none. */
    private void touch(int id) throws InterruptedException {
        // Layout must happen before getLocationInWindow and the view's size are read, or the tap
        // would land at the wrong place.
        VimoHost.step(activity, true); // the device lays the screen out
        View v = VimoHost.findShown((ViewGroup) activity.getWindow().getDecorView(), id);
        assertTrue("view " + activity.getResources().getResourceEntryName(id) + " is shown", v != null);
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // The down and up events share one timestamp and point, a tap with no movement; each
            // is recycled after dispatch.
            MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
            activity.getWindow().getDecorView().dispatchTouchEvent(event);
            event.recycle();
        }
        idle();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void runUntil(BooleanSupplier done, int steps) throws InterruptedException {
        // Stops early once the condition holds, and never fails by itself when the cap is reached.
        for (int i = 0; i < steps && !done.getAsBoolean(); i++) {
            VimoHost.step(activity, true);
        }
    }
}
