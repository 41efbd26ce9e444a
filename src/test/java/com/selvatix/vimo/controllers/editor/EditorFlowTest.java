/*
 * Opens real projects in the editor under Robolectric and checks what the user sees. The checks
 * cover clips on the timeline with their thumbnails, play up to the project's end, a timeline
 * seek, delete with undo and redo, and the save on leaving. Most tests start from EditorRun.open,
 * tap with click, and read text from the editor's direct child views through own, because clip
 * cells reuse some ids. One test makes a new project through the media selection screens instead,
 * and one drives VLCommandQueue directly with no screen.
 */
package com.selvatix.vimo.controllers.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static com.selvatix.vimo.controllers.editor.EditorRun.shown;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvatix.vimo.R;
import com.selvatix.vimo.controllers.projects.ProjectListControllerV2;
import com.selvatix.vimo.editor.clip.timeline.ClipView;
import com.selvatix.vimo.host.VimoHost;
import com.syletia.vimomodule.conveter.TimePixelConverter;
import com.syletia.vimomodule.deco.overlays.OverlayDecoData;
import com.syletia.vimomodule.project.Project;
import com.syletia.vimomodule.project.ProjectManager;
import com.syletia.vimomodule.vl_media_framework.player.VLCommandQueue;
import com.syletia.vimoutil.time.CMTime;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Job 5: a saved project opens from the project list into the editor, whose clip
 * timeline shows the project's clips; play, seek, undo/redo and leaving, through the editor's
 * own buttons and timeline.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class EditorFlowTest {

    @Test
    public void savedProjectOpensInTheEditorWithItsClipsOnTheTimeline() throws Exception {
        EditorRun.Opened run = EditorRun.open(3);

        assertEquals(run.editor, VimoHost.topController(run.activity));
        // the aux router's back stack is empty (the editor is on top): its closed waiting screens left no view over the editor
        assertEquals(0, ((ViewGroup) run.activity.findViewById(R.id.aux_controller_container)).getChildCount());
        Project saved = ProjectManager.INSTANCE.loadProjectByName(run.projectName);
        assertEquals(3, saved.getClipCount());
        // The timeline holds one ClipView for each clip of the saved project.
        assertEquals(3, clipViews(run).size());
        // the window shows the editor's own views: the preview, the play button, the first clip, the deco tabs
        assertWhollyShown(own(run, R.id.container_video));
        assertWhollyShown(own(run, R.id.btn_play));
        assertWhollyShown(run.editor.getView().findViewById(R.id.btn_bottom_text));
        // getGlobalVisibleRect is true when any part of the view is inside the window, so this
        // checks only that the first clip is on screen, not that all of it is.
        assertTrue("the first clip is on the screen", clipViews(run).get(0).getGlobalVisibleRect(new android.graphics.Rect()));
        // the opened project's clips were loaded by the clip loader: each clip view shows its thumbnail
        for (ClipView clip : clipViews(run)) assertTrue("an opened clip shows its thumbnail", showsThumbnail(clip));
    }

    @Test
    public void clipViewsOfANewVideoOfAlbumPhotosShowTheirThumbnail() throws Exception {
        // One red photo goes into the device album; this test launches the program itself rather
        // than using EditorRun.open.
        com.selvatix.vimo.host.DeviceMedia.install(org.robolectric.RuntimeEnvironment.getApplication())
                .addImage("a.jpg", 640, 480, android.graphics.Color.RED);
        android.app.Activity activity = VimoHost.launch();
        // the user closes the news, starts a new video, picks the photo, keeps the settings and creates the project
        EditorRun.stepUntil(activity, () -> VimoHost.topController(activity) != null
                && VimoHost.topController(activity).getClass().getSimpleName().equals("UpdateNewsController"));
        EditorRun.click(activity, activity.findViewById(R.id.btn_cancel));
        EditorRun.stepUntil(activity, () -> activity.findViewById(R.id.container_video_section) != null);
        EditorRun.click(activity, activity.findViewById(R.id.container_video_section));
        EditorRun.stepUntil(activity, () -> activity.findViewById(R.id.recycler_items) != null
                && ((androidx.recyclerview.widget.RecyclerView) activity.findViewById(R.id.recycler_items)).findViewHolderForAdapterPosition(1) != null);
        // Position 1 is tapped once bound, because findViewHolderForAdapterPosition returns null
        // for cells not laid out yet.
        EditorRun.click(activity, ((androidx.recyclerview.widget.RecyclerView) activity.findViewById(R.id.recycler_items)).findViewHolderForAdapterPosition(1).itemView);
        EditorRun.click(activity, activity.findViewById(R.id.btn_done));
        EditorRun.stepUntil(activity, () -> activity.findViewById(R.id.btns_container) != null);
        // The first button in the dialog's button row is the one this flow taps to go on.
        EditorRun.click(activity, ((ViewGroup) activity.findViewById(R.id.btns_container)).getChildAt(0));
        EditorRun.stepUntil(activity, () -> activity.findViewById(R.id.btn_create_project) != null);
        EditorRun.click(activity, activity.findViewById(R.id.btn_create_project));
        EditorRun.stepUntil(activity, () -> VimoHost.topController(activity) instanceof GreatVideoEditorController);
        GreatVideoEditorController editor = (GreatVideoEditorController) VimoHost.topController(activity);
        // Ten more turns give the clip loader time to load the thumbnails before they are checked.
        for (int i = 0; i < 10; i++) VimoHost.step(activity, true);

        // The container's first child is cast to ClipView, so the cast fails if any other view
        // comes first.
        ClipView first = (ClipView) ((ViewGroup) editor.getView().findViewById(R.id.container_clips)).getChildAt(0);
        assertTrue("the first clip view has thumbnails", first.getTimelineView().getChildCount() > 0);
        assertTrue(showsThumbnail(first));
    }

    /** The clip view's first tile draws a bitmap. */
    private static boolean showsThumbnail(ClipView clip) {
        // A clip with no tiles has no thumbnail.
        if (clip.getTimelineView().getChildCount() == 0) return false;
        android.widget.ImageView image = clip.getTimelineView().getChildAt(0).findViewById(R.id.view_image);
        // instanceof is false for a null drawable, so an image that was never set returns false.
        return image.getDrawable() instanceof android.graphics.drawable.BitmapDrawable
                && ((android.graphics.drawable.BitmapDrawable) image.getDrawable()).getBitmap() != null;
    }

    private static void assertWhollyShown(View view) {
        android.graphics.Rect seen = new android.graphics.Rect();
        // The visible rect is clipped by ancestors and by the window, so it matches the view's
        // full size only when no part of the view is hidden.
        assertTrue(view.getResources().getResourceEntryName(view.getId()) + " lies in the window",
                view.getGlobalVisibleRect(seen) && seen.width() == view.getWidth() && seen.height() == view.getHeight());
    }

    @Test
    public void playAdvancesTheTimeAndStopsAtTheProjectsEnd() throws Exception {
        // With one photo the project lasts five seconds, which is the "00:05" expected as the end.
        EditorRun.Opened run = EditorRun.open(1);
        TextView time = (TextView) own(run, R.id.tv_cur_time);
        TextView frame = (TextView) own(run, R.id.tv_cur_frame);
        String end = ((TextView) own(run, R.id.tv_duration)).getText().toString();
        assertEquals("00:05", end);
        assertEquals("00:00", time.getText().toString());

        click(run, R.id.btn_play);
        View undo = run.editor.getView().findViewById(R.id.btn_undo);
        // Undo is GONE while playback runs and VISIBLE again once it stops, and the test uses that
        // change as its stop signal.
        assertEquals("undo hides while playing", View.GONE, undo.getVisibility());
        EditorRun.stepUntil(run.activity, () -> !"00:00".equals(time.getText().toString()));
        assertNotEquals("00:00", time.getText().toString());

        // the player runs on the device's clock: a one-photo project plays for its photo's duration
        EditorRun.stepUntil(run.activity, () -> undo.getVisibility() == View.VISIBLE);
        assertEquals("playback stopped", View.VISIBLE, undo.getVisibility());
        // At the end the time equals the duration and the frame reads 00.
        assertEquals(end, time.getText().toString());
        assertEquals("00", frame.getText().toString());
    }

    /** Play right after stop: the player's queue, started again once its stop has run, runs new commands. */
    @Test
    public void aQueueStartedAgainWhenItsStopCompletesRunsNewCommands() throws Exception {
        VLCommandQueue queue = new VLCommandQueue("restart", Thread.NORM_PRIORITY);
        Semaphore ran = new Semaphore(0);
        queue.start();
        // The callback starts the queue again and adds a command; the command releases the
        // semaphore when it runs. The lambdas return Unit.INSTANCE because the queue takes Kotlin
        // functions.
        queue.stopAsync(() -> {
            queue.start();
            queue.addCmd(0, () -> { ran.release(); return Unit.INSTANCE; });
            return Unit.INSTANCE;
        });
        // tryAcquire waits up to five seconds and returns false if the command never ran, which
        // fails the assertion.
        assertTrue("the restarted queue ran the new command", ran.tryAcquire(5, TimeUnit.SECONDS));
        queue.stopSync();
    }

    @Test
    public void seekToATimeSelectsTheClipThere() throws Exception {
        EditorRun.Opened run = EditorRun.open(3);
        OverlayDecoData second = ProjectManager.INSTANCE.loadProjectByName(run.projectName).getClipAtIndex(1);
        CMTime start = second.getDisplayTimeRange().start;
        // inside = start + half the clip's duration; for example, a start of 5 s with a 5 s clip
        // gives 7.5 s.
        CMTime inside = start.plus(CMTime.Companion.newWithSeconds(second.getDisplayTimeRange().duration.getSeconds() / 2));

        // the user drags the timeline until the playhead is inside the second clip
        View timeline = run.editor.getView().findViewById(R.id.scrollview_timeline);
        // TimePixelConverter turns the time into a scroll offset. The wait ends once the shown
        // time leaves 00:00.
        timeline.scrollTo((int) TimePixelConverter.INSTANCE.timeToPixel(inside), 0);
        EditorRun.stepUntil(run.activity, () -> !"00:00".equals(text(run, R.id.tv_cur_time)));
        assertEquals(mmss(inside), text(run, R.id.tv_cur_time));

        // the clip under the playhead is the current one: "previous" goes to its start, not the first clip's
        click(run, R.id.btn_prev_clip);
        // "Previous" returns to the start of the clip under the playhead, so the frame is 00.
        assertEquals(mmss(start), text(run, R.id.tv_cur_time));
        assertEquals("00", text(run, R.id.tv_cur_frame));
    }

    @Test
    public void undoAfterDeleteBringsTheClipBackAndRedoRemovesItAgain() throws Exception {
        EditorRun.Opened run = EditorRun.open(3);
        // Deleting the second clip leaves two clip views.
        deleteClip(run, 1);
        assertEquals(2, clipViews(run).size());

        click(run, R.id.btn_undo);
        assertEquals(3, clipViews(run).size());
        // After undo, redo is enabled because the delete can be applied again.
        assertTrue(run.editor.getView().findViewById(R.id.btn_redo).isEnabled());

        click(run, R.id.btn_redo);
        assertEquals(2, clipViews(run).size());
    }

    @Test
    public void leavingSavesTheProject() throws Exception {
        EditorRun.Opened run = EditorRun.open(3);
        // Deleting the first clip changes the project before leaving.
        deleteClip(run, 0);

        click(run, R.id.btn_top_back);
        EditorRun.stepUntil(run.activity, () -> VimoHost.topController(run.activity) instanceof ProjectListControllerV2);
        assertTrue("on top: " + VimoHost.topController(run.activity), VimoHost.topController(run.activity) instanceof ProjectListControllerV2);
        // The reload reads the stored project, so two clips means leaving saved it.
        assertEquals(2, ProjectManager.INSTANCE.loadProjectByName(run.projectName).getClipCount());
    }

    /** Taps the clip on the timeline; its menu opens; the user taps delete. */
    private static void deleteClip(EditorRun.Opened run, int index) throws Exception {
        // Tapping the clip opens its menu; shown then finds the visible delete button, since other
        // views can carry the same id.
        EditorRun.click(run.activity, clipViews(run).get(index));
        View delete = shown(run.editor.getView(), R.id.btn_delete);
        assertTrue("the clip menu shows delete", delete != null);
        EditorRun.click(run.activity, delete);
    }

    /**
     * This helper expects the clip container to exist; EditorRun.open waits for it before
     * returning.
     */
    private static List<ClipView> clipViews(EditorRun.Opened run) {
        ViewGroup clips = run.editor.getView().findViewById(R.id.container_clips);
        List<ClipView> views = new ArrayList<>();
        for (int i = 0; i < clips.getChildCount(); i++) {
            if (clips.getChildAt(i) instanceof ClipView) views.add((ClipView) clips.getChildAt(i));
        }
        return views;
    }

    private static void click(EditorRun.Opened run, int id) throws Exception {
        // findViewById returns the first view in the tree with that id, even a hidden one.
        EditorRun.click(run.activity, run.editor.getView().findViewById(id));
    }

    private static String text(EditorRun.Opened run, int id) {
        return ((TextView) own(run, id)).getText().toString();
    }

    /** The editor's own view of that id (clip cells on its timeline reuse some ids). */
    private static View own(EditorRun.Opened run, int id) {
        // Only the root's direct children are searched, so the ids reused inside clip cells are
        // never matched; null is returned when none matches.
        ViewGroup root = (ViewGroup) run.editor.getView();
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i).getId() == id) return root.getChildAt(i);
        }
        return null;
    }

    private static String mmss(CMTime time) {
        int sec = (int) time.getSeconds();
        // Fractions are truncated; for example, 7.5 s gives "00:07".
        return String.format(Locale.US, "%02d:%02d", sec / 60, sec % 60);
    }

}
