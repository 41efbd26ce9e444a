/*
 * Drives the editor's own command buttons under Robolectric and checks what the user would see
 * afterwards. Each test opens a saved project of two or three photos through EditorRun, then taps
 * buttons with click, which runs the device a few turns after each tap. When a tap opens another
 * screen, the test waits with runUntil or stepUntil until that controller, or the editor again, is
 * on top. Results are read from the editor's time text, from the timeline's ClipView children
 * sorted by start time, from the storyboard cells' clip ids, or from the project as it was saved
 * to storage.
 */
package com.selvatix.vimo.controllers.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.selvatix.vimo.controllers.editor.EditorRun.shown;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipDescription;
import android.os.Looper;
import android.os.SystemClock;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bluelinelabs.conductor.Controller;
import com.selvatix.vimo.R;
import com.selvatix.vimo.controllers.editor.clip_order.StoryboardController;
import com.selvatix.vimo.controllers.projects.ProjectListControllerV2;
import com.selvatix.vimo.controllers.projects.ProjectSettingsController3;
import com.selvatix.vimo.editor.clip.timeline.ClipView;
import com.selvatix.vimo.host.VimoHost;
import com.syletia.vimomodule.deco.overlays.OverlayDecoData;
import com.syletia.vimomodule.project.Project;
import com.syletia.vimomodule.project.ProjectManager;
import com.syletia.vimomodule.project.ProjectProperty;
import com.syletia.vimoutil.time.CMTime;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.DragEventBuilder;

/**
 * Job 5, the editor's commands through its own buttons: full-screen preview, the
 * storyboard's clip order (and its undo), the project settings, previous/next clip and
 * rewind/forward.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class EditorCommandsFlowTest {

    @Test
    public void fullScreenPreviewOpensAndClosesBackToTheEditor() throws Exception {
        // With two photos, "next clip" moves to the second clip's start, which the assertion
        // expects at 5 s and frame 00; the full-screen preview should then open at that time.
        EditorRun.Opened run = open(2);
        click(run, run.editor, R.id.btn_next_clip);
        assertEquals("00:05 00", shownTime(run));

        click(run, run.editor, R.id.btn_full_screen);
        Controller full = EditorRun.runUntil(run.activity, "FullScreenPreviewController");
        assertTrue("full screen on top: " + full, full instanceof FullScreenPreviewController);
        // The full-screen preview fills its duration text only after some turns, so the test waits
        // for the text before comparing it.
        EditorRun.stepUntil(run.activity, () -> !text(full, R.id.tv_duration).isEmpty());
        // The expected text is built from the saved project's whole seconds, because the int cast
        // drops any fraction; for example, 65.4 s gives "01:05".
        int sec = (int) ProjectManager.INSTANCE.loadProjectByName(run.projectName).getDuration().getSeconds();
        assertEquals(String.format(Locale.US, "%02d:%02d", sec / 60, sec % 60), text(full, R.id.tv_duration));
        // the preview opens at the editor's time
        EditorRun.stepUntil(run.activity, () -> "00:05".equals(text(full, R.id.tv_cur_time)));
        assertEquals("00:05", text(full, R.id.tv_cur_time));

        // Closing must put the editor back on top with its time unchanged, still at the second
        // clip's start.
        click(run, full, R.id.btn_close);
        EditorRun.stepUntil(run.activity, () -> VimoHost.topController(run.activity) == run.editor);
        assertEquals(run.editor, VimoHost.topController(run.activity));
        assertEquals("00:05 00", shownTime(run));
    }

    @Test
    public void storyboardMovesAClipAndUndoRestoresTheOrder() throws Exception {
        EditorRun.Opened run = open(3);
        // The timeline order is taken before the storyboard opens, so the later checks have a
        // reference to compare against.
        List<UUID> before = timelineOrder(run);
        assertEquals(3, before.size());

        click(run, run.editor, R.id.btn_clip_storyboard);
        Controller board = EditorRun.runUntil(run.activity, "StoryboardController");
        assertTrue("storyboard on top: " + board, board instanceof StoryboardController);
        RecyclerView cells = board.getView().findViewById(R.id.rv_contents);
        // cells: insertion, clip 1, insertion, clip 2, insertion, clip 3, insertion
        EditorRun.stepUntil(run.activity, () -> cells.findViewHolderForAdapterPosition(6) != null);

        // Moving clip 1 after clip 3 turns the ids [a, b, c] into [b, c, a], which is the list
        // built on the next line.
        moveFirstClipToTheEnd(run, cells);
        List<UUID> moved = Arrays.asList(before.get(1), before.get(2), before.get(0));
        assertEquals("the storyboard's cells", moved, storyboardOrder(cells));

        // The reorder reaches the editor's timeline only through "done"; the cancel test shows
        // that the timeline keeps its old order otherwise.
        click(run, board, R.id.btn_done);
        EditorRun.stepUntil(run.activity, () -> VimoHost.topController(run.activity) == run.editor);
        assertEquals(run.editor, VimoHost.topController(run.activity));
        assertEquals(moved, timelineOrder(run));

        // A single undo restores the whole reorder, not just one step of it.
        click(run, run.editor, R.id.btn_undo);
        assertEquals(before, timelineOrder(run));
    }

    @Test
    public void storyboardCancelKeepsTheClipOrder() throws Exception {
        EditorRun.Opened run = open(3);
        List<UUID> before = timelineOrder(run);

        click(run, run.editor, R.id.btn_clip_storyboard);
        Controller board = EditorRun.runUntil(run.activity, "StoryboardController");
        RecyclerView cells = board.getView().findViewById(R.id.rv_contents);
        EditorRun.stepUntil(run.activity, () -> cells.findViewHolderForAdapterPosition(6) != null);
        moveFirstClipToTheEnd(run, cells);
        assertEquals("the storyboard's cells", Arrays.asList(before.get(1), before.get(2), before.get(0)), storyboardOrder(cells));

        click(run, board, R.id.btn_cancel);
        EditorRun.stepUntil(run.activity, () -> VimoHost.topController(run.activity) == run.editor);
        assertEquals(run.editor, VimoHost.topController(run.activity));
        assertEquals(before, timelineOrder(run));
        // Because cancel left the timeline untouched, nothing was added to the undo history, so
        // the button stays disabled.
        assertTrue("nothing to undo", !run.editor.getView().findViewById(R.id.btn_undo).isEnabled());
    }

    /** The user holds the first clip and drops it on the right half of the third. */
    private static void moveFirstClipToTheEnd(EditorRun.Opened run, RecyclerView cells) throws Exception {
        // By the cell layout noted in the test, adapter position 1 holds the first clip and
        // position 5 holds the third.
        View first = cells.findViewHolderForAdapterPosition(1).itemView;
        // The long press starts the storyboard's drag of the first clip; the drag events below
        // then carry it to its target.
        first.performLongClick();
        View third = cells.findViewHolderForAdapterPosition(5).itemView;
        // The coordinates are in the list's own frame. Two pixels inside the third cell's right
        // edge puts the drop on its right half, and the vertical middle keeps it inside the cell.
        float x = third.getRight() - 2;
        float y = (third.getTop() + third.getBottom()) / 2f;
        drag(cells, DragEvent.ACTION_DRAG_STARTED, x, y);
        drag(cells, DragEvent.ACTION_DRAG_LOCATION, x, y);
        drag(cells, DragEvent.ACTION_DROP, x, y);
        drag(cells, DragEvent.ACTION_DRAG_ENDED, x, y);
        // Three turns let the storyboard apply the drop and rebind its cells before they are read.
        step(run, 3);
    }

    @Test
    public void storyboardDeletesTheSelectedClipAndUndoBringsItBack() throws Exception {
        EditorRun.Opened run = open(3);
        List<UUID> before = timelineOrder(run);

        click(run, run.editor, R.id.btn_clip_storyboard);
        Controller board = EditorRun.runUntil(run.activity, "StoryboardController");
        RecyclerView cells = board.getView().findViewById(R.id.rv_contents);
        EditorRun.stepUntil(run.activity, () -> cells.findViewHolderForAdapterPosition(6) != null);

        // the clip under the editor's time, the first, is selected on opening; the user deletes it
        click(run, board, R.id.btn_delete);
        // The first child of the dialog's button row confirms the delete, as the following
        // assertion requires.
        Controller dialog = EditorRun.runUntil(run.activity, "DialogController");
        ViewGroup buttons = dialog.getView().findViewById(R.id.btns_container);
        EditorRun.click(run.activity, buttons.getChildAt(0));
        // The wait ends once the dialog has closed and the storyboard is back on top.
        EditorRun.stepUntil(run.activity, () -> VimoHost.topController(run.activity) == board);
        step(run, 2);
        // subList(1, 3) holds the second and third clips, so the first, selected clip is the one
        // removed.
        assertEquals("the storyboard's cells", before.subList(1, 3), storyboardOrder(cells));

        click(run, board, R.id.btn_done);
        EditorRun.stepUntil(run.activity, () -> VimoHost.topController(run.activity) == run.editor);
        // Pressing "done" applies the deletion to the editor's timeline, which then holds two
        // clips.
        assertEquals(before.subList(1, 3), timelineOrder(run));

        click(run, run.editor, R.id.btn_undo);
        // Undo brings the deleted clip back at its old place, so all three clips return in their
        // first order.
        assertEquals(before, timelineOrder(run));
    }

    @Test
    public void projectSettingsChangedFromTheEditorAreStoredInTheProject() throws Exception {
        EditorRun.Opened run = open(2);
        // The editor shows the aspect ratio with two decimals; a newly created project shows 1.78.
        assertEquals("1.78", text(run.editor, R.id.tv_project_aspect));

        click(run, run.editor, R.id.container_project_info);
        Controller settings = EditorRun.runUntil(run.activity, "ProjectSettingsController3");
        assertTrue("settings on top: " + settings, settings instanceof ProjectSettingsController3);
        RecyclerView ratios = settings.getView().findViewById(R.id.rv_aspect_ratio);
        // The ratio list gets its adapter some turns after the settings screen opens.
        EditorRun.stepUntil(run.activity, () -> ratios.getAdapter() != null);
        // three leading spacer cells, then original, 4:3, 4:5 and 1:1
        ratios.scrollToPosition(6);
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, so
        // the test scrolls first and then waits for the cell. Position 6 is the 1:1 cell after the
        // three spacers, original, 4:3 and 4:5.
        EditorRun.stepUntil(run.activity, () -> ratios.findViewHolderForAdapterPosition(6) != null);
        EditorRun.click(run.activity, ratios.findViewHolderForAdapterPosition(6).itemView);
        click(run, settings, R.id.btn_done);

        EditorRun.stepUntil(run.activity, () -> VimoHost.topController(run.activity) == run.editor);
        // A square ratio shows as "1.00" once the editor is back on top.
        assertEquals("1.00", text(run.editor, R.id.tv_project_aspect));

        // Leaving the editor stores the project, and the reload below reads it back from storage.
        click(run, run.editor, R.id.btn_top_back);
        EditorRun.stepUntil(run.activity, () -> VimoHost.topController(run.activity) instanceof ProjectListControllerV2);
        Project saved = ProjectManager.INSTANCE.loadProjectByName(run.projectName);
        assertEquals(1.0f, saved.getAspectRatio(), 0.001f);
        assertEquals(ProjectProperty.AspectRatio.SQUARE, saved.getProperties().getMAspectRatio());
    }

    @Test
    public void nextAndPreviousClipMoveTheTimeToTheClipsStart() throws Exception {
        EditorRun.Opened run = open(3);
        // The clip starts are read from the saved project, so the expected times come from the
        // model and not from the screen.
        Project saved = ProjectManager.INSTANCE.loadProjectByName(run.projectName);
        CMTime second = saved.getClipAtIndex(1).getDisplayTimeRange().start;
        CMTime third = saved.getClipAtIndex(2).getDisplayTimeRange().start;
        assertEquals("00:00 00", shownTime(run));

        click(run, run.editor, R.id.btn_next_clip);
        // timeText formats a clip start the way the editor shows it, so the strings compare
        // directly.
        assertEquals(timeText(second), shownTime(run));
        click(run, run.editor, R.id.btn_next_clip);
        assertEquals(timeText(third), shownTime(run));
        // at the last clip "next" stays
        click(run, run.editor, R.id.btn_next_clip);
        assertEquals(timeText(third), shownTime(run));

        click(run, run.editor, R.id.btn_prev_clip);
        assertEquals(timeText(second), shownTime(run));
        click(run, run.editor, R.id.btn_prev_clip);
        assertEquals("00:00 00", shownTime(run));

        // a long press goes to the last clip, or back to the first
        longClick(run, R.id.btn_next_clip);
        assertEquals(timeText(third), shownTime(run));
        longClick(run, R.id.btn_prev_clip);
        assertEquals("00:00 00", shownTime(run));
    }

    @Test
    public void holdingForwardAdvancesTheTimeAndHoldingRewindBringsItBack() throws Exception {
        EditorRun.Opened run = open(2);
        // The touches go to the button containers, which receive the press and release.
        View forward = run.editor.getView().findViewById(R.id.container_btn_forward);
        View rewind = run.editor.getView().findViewById(R.id.container_btn_rewind);

        // Twenty turns of 100 ms make two seconds. At 30 fps the test only asks for at least 10
        // frames, a loose lower bound on the advance.
        hold(run, forward, 20);
        int advanced = shownFrames(run);
        assertTrue("frames after holding forward: " + advanced, advanced >= 10);
        // released: the time stays
        step(run, 5);
        assertEquals(advanced, shownFrames(run));

        // Forty turns make four seconds, twice the forward hold, so rewind reaches 00:00 00 and
        // the time does not go below zero.
        hold(run, rewind, 40);
        assertEquals("00:00 00", shownTime(run));
    }

    // ============================================================================================

    private static EditorRun.Opened open(int photos) throws Exception {
        // EditorRun.open waits only for the clip container to exist. This helper also waits for at
        // least one ClipView, because the timeline is built later.
        EditorRun.Opened run = EditorRun.open(photos);
        // the editor builds its preview and timelines once laid out and the GL environment is ready
        EditorRun.stepUntil(run.activity, () -> run.editor.getView().findViewById(R.id.container_clips) != null
                && !clipViews(run).isEmpty());
        return run;
    }

    private static void step(EditorRun.Opened run, int turns) throws Exception {
        // Each turn is one VimoHost.step on the running activity.
        for (int i = 0; i < turns; i++) VimoHost.step(run.activity, true);
    }

    private static void click(EditorRun.Opened run, Controller controller, int id) throws Exception {
        // shown returns the first shown view with that id in a depth-first search, so a hidden
        // view with the same id is skipped. If no view is found, the assertion fails and names the
        // controller and the id.
        View view = shown(controller.getView(), id);
        assertNotNull("shown in " + controller.getClass().getSimpleName() + ": " + id, view);
        EditorRun.click(run.activity, view);
    }

    private static void longClick(EditorRun.Opened run, int id) throws Exception {
        // The long press runs directly on the editor's view, followed by the same six turns that
        // EditorRun.click uses.
        run.editor.getView().findViewById(id).performLongClick();
        step(run, 6);
    }

    /** The finger stays down for that many turns of 100 ms, then lifts. */
    private static void hold(EditorRun.Opened run, View view, int turns) throws Exception {
        // Both events share this down time. Idling the looper moves the clock forward, so the up
        // event comes 100 ms times turns later.
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.setPressed(true);
        // Each idle runs the main looper's tasks that fall due within 100 ms, so repeating
        // handlers fire while the finger is down.
        for (int i = 0; i < turns; i++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        view.setPressed(false);
        long up = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, up, MotionEvent.ACTION_UP, 5, 5, 0));
        // Two turns after the release let the editor update its time text.
        step(run, 2);
    }

    /** The system delivers one drag event to the list. */
    private static void drag(View target, int action, float x, float y) {
        // The drag carries a clip description labelled "moving_clip" with plain-text type. The
        // result is true only for DRAG_ENDED, which reports that the drop succeeded.
        DragEvent event = DragEventBuilder.newBuilder()
                .setAction(action)
                .setX(x)
                .setY(y)
                .setClipDescription(new ClipDescription("moving_clip", new String[] {ClipDescription.MIMETYPE_TEXT_PLAIN}))
                .setResult(action == DragEvent.ACTION_DRAG_ENDED)
                .build();
        target.dispatchDragEvent(event);
    }

    private static String text(Controller controller, int id) {
        // The view must exist and be a TextView; otherwise the cast or the getText call throws.
        return ((TextView) controller.getView().findViewById(id)).getText().toString();
    }

    private static String shownTime(EditorRun.Opened run) {
        // For example, "00:05" and "00" give "00:05 00".
        return text(run.editor, R.id.tv_cur_time) + " " + text(run.editor, R.id.tv_cur_frame);
    }

    private static int shownFrames(EditorRun.Opened run) {
        // For example, "00:02" with frame "15" gives 2 * 30 + 15 = 75 frames.
        String[] mmss = text(run.editor, R.id.tv_cur_time).split(":");
        int sec = Integer.parseInt(mmss[0]) * 60 + Integer.parseInt(mmss[1]);
        return sec * 30 + Integer.parseInt(text(run.editor, R.id.tv_cur_frame));
    }

    /** The editor's time display: MM:SS and the frame within the second at 30 fps. */
    private static String timeText(CMTime time) {
        // For example, 5.5 s gives sec 5 and frame 0.5 * 30 = 15, so "00:05 15". Any part of a
        // frame is truncated.
        int sec = (int) time.getSeconds();
        int frame = (int) ((time.getSeconds() % 1.0) * 30);
        return String.format(Locale.US, "%02d:%02d %02d", sec / 60, sec % 60, frame);
    }

    /** The clips of the storyboard's cells, in the cells' order. */
    private static List<UUID> storyboardOrder(RecyclerView cells) {
        List<UUID> ids = new ArrayList<>();
        // Positions without a bound holder are skipped, and so are insertion cells, because they
        // are not ContentViewHolder. The tests therefore wait until every cell is laid out before
        // reading the order.
        for (int i = 0; i < cells.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = cells.findViewHolderForAdapterPosition(i);
            if (holder instanceof StoryboardController.ContentViewHolder) {
                ids.add(((StoryboardController.ContentViewHolder) holder).getClip().getIdentifier());
            }
        }
        return ids;
    }

    /** The clips on the editor's timeline, in the order of their place on it. */
    private static List<UUID> timelineOrder(EditorRun.Opened run) {
        List<ClipView> views = clipViews(run);
        // The container's children are sorted by display start, so the list follows their place in
        // time rather than their child order.
        views.sort(Comparator.comparingDouble(v -> v.getClip().getDisplayTimeRange().start.getSeconds()));
        List<UUID> ids = new ArrayList<>();
        // The clip is cast to OverlayDecoData to read its identifier.
        for (ClipView v : views) ids.add(((OverlayDecoData) v.getClip()).getIdentifier());
        return ids;
    }

    private static List<ClipView> clipViews(EditorRun.Opened run) {
        ViewGroup clips = run.editor.getView().findViewById(R.id.container_clips);
        List<ClipView> views = new ArrayList<>();
        // Before the editor builds its views the container is null, so an empty list lets open's
        // stepUntil keep polling instead of throwing.
        if (clips == null) return views;
        for (int i = 0; i < clips.getChildCount(); i++) {
            if (clips.getChildAt(i) instanceof ClipView) views.add((ClipView) clips.getChildAt(i));
        }
        return views;
    }

}
