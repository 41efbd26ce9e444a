/*
 * Drives the app's project screens end to end under Robolectric. Each test first writes projects
 * through the ProjectManager singleton, then launches the main activity, goes to the project grid
 * and acts on it through its views, as a user would. Every helper shares the activity field, which
 * startAndOpenProjectList sets, so projects must be saved before that call and views or routers
 * looked up only after it. Taps go through click and longPressCell, which run the main looper
 * afterwards, and waits go through runUntil, which steps the looper until a condition holds.
 * Results are checked both in the visible grid and in ProjectManager's counts and files.
 */
package com.selvatix.vimo.controllers.projects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bluelinelabs.conductor.Conductor;
import com.bluelinelabs.conductor.Controller;
import com.bluelinelabs.conductor.Router;
import com.bluelinelabs.conductor.RouterTransaction;
import com.selvatix.vimo.R;
import com.selvatix.vimo.VLLOMainActivity;
import com.selvatix.vimo.controllers.editor.EditorRun;
import com.selvatix.vimo.controllers.editor.common.TextEditController2;
import com.selvatix.vimo.controllers.editor.deco_menu.DecoMenuController;
import com.selvatix.vimo.controllers.main.MainControllerV4;
import com.selvatix.vimo.controllers.utils.DialogController;
import com.selvatix.vimo.editor.deco.timelines.DecoTimelineView;
import com.selvatix.vimo.host.DeviceCodecs;
import com.selvatix.vimo.host.VimoHost;
import com.syletia.vimomodule.clip.VLClip;
import com.syletia.vimomodule.deco.overlays.text.TextDecoData;
import com.syletia.vimomodule.project.Project;
import com.syletia.vimomodule.project.ProjectAssetsSetup;
import com.syletia.vimomodule.project.ProjectDefs;
import com.syletia.vimomodule.project.ProjectManager;
import com.syletia.vimoutil.FileUtil;
import com.syletia.vimoutil.time.CMTime;
import com.syletia.vimoutil.time.CMTimeRange;
import com.syletia.vimoutil.util.JsonUtil;

import java.io.File;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowStatFs;

/**
 * Jobs 2 and 3: the main screen's project list shows the saved projects; duplicate (a copy with the
 * same clips) and delete change it; a rename is kept in the project file and database; an older
 * project file is upgraded when loaded, and its text shows on the editor's deco timeline; the
 * recycle bin restores a deleted project and deletes one for good.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ProjectListFlowTest {
    /**
     * The launched main activity. It is null until startAndOpenProjectList runs, and every helper
     * that finds views or routers reads it.
     */
    private Activity activity;

    @Test
    public void duplicateAndDeleteChangeTheList() throws Exception {
        openProjectList("first", "second");
        assertEquals(2, listCount());

        // long press selects the first cell in edit mode; duplicate copies it
        longPressCell(0);
        click(R.id.btn_duplicate);
        // runUntil returns without failing after its last round, so each wait is followed by an
        // assertion that does the failing. Here the manager's count and the list being back on top
        // are awaited first, then the grid's own count.
        runUntil(() -> ProjectManager.INSTANCE.getActiveCount() == 3 && top() instanceof ProjectListControllerV2);
        runUntil(() -> listCount() == 3);
        assertEquals(3, listCount());
        // Cell 0 held "second", the project saved last, so its copy carries that display name plus
        // an underscore and the copy suffix.
        assertSameClips(projectNamed("second"), projectNamed("second_" + ProjectDefs.PROJECT_COPY_SUFFIX));

        // delete the newest one after confirming
        longPressCell(0);
        click(R.id.btn_delete);
        runUntil(() -> top() instanceof DialogController);
        confirmDialog();
        runUntil(() -> listCount() == 2);
        assertEquals(2, ProjectManager.INSTANCE.getActiveCount());
        // A deleted project moves to the recycle bin rather than vanishing, so the counts split 2
        // and 1, and the bin's entry point is shown.
        assertEquals(1, ProjectManager.INSTANCE.getDeletedCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.container_recycle_bin).getVisibility());
    }

    @Test
    public void renameShowsTheNewNameInTheList() throws Exception {
        openProjectList("old");

        // Tapping the name in cell 0, rather than the cell itself, opens the text editor used for
        // renaming.
        View name = visibleList().findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_display_name);
        name.performClick();
        runUntil(() -> top() instanceof TextEditController2);
        // The field is searched from the window's decor view, since the text editor is not inside
        // the grid.
        EditText field = (EditText) VimoHost.findShown((ViewGroup) activity.getWindow().getDecorView(), R.id.et_text);
        field.setText("holiday");
        click(R.id.btn_done);
        runUntil(() -> top() instanceof ProjectListControllerV2);

        // The loaded project and the grid cell must both show the new name before the manager is
        // set up again below.
        assertEquals("holiday", ProjectManager.INSTANCE.loadProjectAtIndex(0).getDisplayName());
        TextView shown = visibleList().findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_display_name);
        assertEquals("holiday", shown.getText().toString());

        // the next start reads the list again from the project database, and the project from its file
        ProjectManager.INSTANCE.setup();
        assertEquals("holiday", ProjectManager.INSTANCE.getActiveItemAtIndex(0).getDisplayName());
        assertEquals("holiday", ProjectManager.INSTANCE.loadProjectAtIndex(0).getDisplayName());
    }

    @Test
    public void anOlderProjectFileIsUpgradedWhenLoaded() throws Exception {
        File file = saveOlderProject();
        startAndOpenProjectList(1);

        // duplicating loads the project, which upgrades its file first
        longPressCell(0);
        click(R.id.btn_duplicate);
        runUntil(() -> listCount() == 2);
        assertEquals(2, listCount());

        JSONObject upgraded = JsonUtil.INSTANCE.loadJson(file.getPath());
        // Loading raises the file from version 18 to 19 and rewrites it: the value under
        // "reverseVideo" is read back as "reversed", and each clip gets back the Type "blank" and
        // the LayerID "timeline_l0" that saveOlderProject removed.
        assertEquals(19, upgraded.getInt("version"));
        JSONObject clip = upgraded.getJSONArray("visual_clip_data_list").getJSONObject(0);
        assertEquals("blank", clip.getString("Type"));
        assertEquals("timeline_l0", clip.getString("LayerID"));
        assertEquals(false, clip.getBoolean("reversed"));
        assertSameClips(projectNamed("old"), projectNamed("old_" + ProjectDefs.PROJECT_COPY_SUFFIX));
    }

    /**
     * Runs in Robolectric's native graphics mode, unlike the other tests in this class.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void anOlderProjectsTextShowsAsABarOnTheTextPageOfTheDecoTimelineAndATapOpensItsMenu() throws Exception {
        saveOlderProject();
        startAndOpenProjectList(1);

        // a tap on the cell opens the project in the editor; the user goes to its text page
        visibleList().findViewHolderForAdapterPosition(0).itemView.performClick();
        // The controller returned here is used as the editor for every later lookup and check.
        Controller editor = EditorRun.runUntil(activity, "GreatVideoEditorController");
        // The editor's view and its clip container must both exist before the text tab can be
        // found in that view.
        EditorRun.stepUntil(activity, () -> editor.getView() != null && editor.getView().findViewById(R.id.container_clips) != null);
        View textTab = editor.getView().findViewById(R.id.btn_bottom_text);
        EditorRun.click(activity, textTab);

        ViewPager pages = editor.getView().findViewById(R.id.view_pager_deco);
        // The tab's tag holds its page index, so after the tap the pager must be on that page.
        assertEquals("the text tab shows its page", textTab.getTag(), pages.getCurrentItem());
        DecoTimelineView bar = barOf(pages, "text");
        assertTrue("the text's bar is on the deco timeline", bar != null);
        // pageOf climbs to the pager's direct child. With page 2 current and a 720 px wide pager,
        // that page must start at 1440.
        assertEquals("its bar is on that page", pages.getCurrentItem() * pages.getWidth(), pageOf(bar, pages).getLeft());

        // the finger taps the bar: the deco menu opens on the text
        View duration = bar.getDecoDuration();
        // A tap is built from a DOWN and an UP at the middle of the bar's duration view, sharing
        // one down time and 100 ms apart.
        long t = SystemClock.uptimeMillis();
        duration.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, duration.getWidth() / 2f, duration.getHeight() / 2f, 0));
        duration.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, duration.getWidth() / 2f, duration.getHeight() / 2f, 0));
        EditorRun.stepUntil(activity, () -> decoMenu(editor) != null);
        assertTrue("the deco menu opened", decoMenu(editor) != null);
        // The menu must be open on deco data equal to the bar's, which is the text that
        // saveOlderProject added.
        assertEquals(bar.getDecoData(), decoMenu(editor).getDecoData());
    }

    @Test
    public void recycleBinRestoresAndDeletesForGood() throws Exception {
        openProjectList("kept", "restored", "wiped");
        longPressCell(0);
        // Select all puts every cell into the selection, so one delete sends all three projects to
        // the bin.
        click(R.id.btn_select_all);
        click(R.id.btn_delete);
        runUntil(() -> top() instanceof DialogController);
        confirmDialog();
        runUntil(() -> listCount() == 0);
        assertEquals(3, ProjectManager.INSTANCE.getDeletedCount());

        click(R.id.container_recycle_bin);
        // The bin shows its own grid with the same list id, so listCount now counts deleted
        // projects.
        runUntil(() -> top() instanceof ProjectRecycleBinControllerV2 && listCount() == 3);
        // The bin's first entry is the one long-pressed next, so its name is kept to check once it
        // has been restored.
        String restored = ProjectManager.INSTANCE.getDeletedNameAtIndex(0);

        longPressCell(0);
        click(R.id.btn_restore);
        runUntil(() -> listCount() == 2);
        assertEquals(1, ProjectManager.INSTANCE.getActiveCount());
        assertEquals(restored, ProjectManager.INSTANCE.getActiveNameAtIndex(0));

        // After the restore, the next deleted project sits at index 0 and is the one deleted for
        // good.
        String wiped = ProjectManager.INSTANCE.getDeletedNameAtIndex(0);
        longPressCell(0);
        click(R.id.btn_delete);
        runUntil(() -> top() instanceof DialogController);
        confirmDialog();
        runUntil(() -> top() instanceof ProjectRecycleBinControllerV2 && listCount() == 1);
        assertEquals(1, ProjectManager.INSTANCE.getDeletedCount());
        assertEquals(1, ProjectManager.INSTANCE.getActiveCount());
        // deleting for good removes the project's folder; the one left in the bin keeps its files
        assertTrue(!new File(Project.Companion.projectFullPath(wiped)).exists());
        assertTrue(new File(Project.Companion.projectFullPath(ProjectManager.INSTANCE.getDeletedNameAtIndex(0)), "project.json").exists());

        // Back leaves the bin, and the grid shows the one restored project.
        click(R.id.btn_back);
        runUntil(() -> top() instanceof ProjectListControllerV2 && listCount() == 1);
        assertEquals(1, listCount());
    }

    /**
     * Saves the projects through ProjectManager, launches the program, goes through the splash to
     * the main screen and taps its projects button.
     */
    private void openProjectList(String... displayNames) throws Exception {
        saveProjects(displayNames);
        startAndOpenProjectList(displayNames.length);
    }

    /** Saves one project a name, each with two blank clips of 2 and 5 seconds. */
    private void saveProjects(String... displayNames) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The assets and the manager are set up before any clip or project is made.
        ProjectAssetsSetup.setupAnimationsAndTransitions(context);
        ProjectManager.INSTANCE.setup();
        for (String displayName : displayNames) {
            // The project's name is "prj_" plus the display name, e.g. "prj_first". The display
            // name itself is set separately below.
            Project project = new Project("prj_" + displayName);
            for (int seconds : new int[] {2, 5}) {
                VLClip clip = VLClip.Companion.createBlankClip();
                // Each clip's source range starts at zero and runs 2 or 5 seconds, which
                // assertSameClips later compares.
                clip.setSourceTimeRange(new CMTimeRange(CMTime.kCMTimeZero(), CMTime.NewWithSeconds((double) seconds)));
                project.addClip(clip);
            }
            project.setDisplayName(displayName);
            ProjectManager.INSTANCE.saveProject(project, true);
            // Pauses 5 ms so consecutive saves fall on different milliseconds.
            Thread.sleep(5);
        }
    }

    /**
     * Saves a project with a text from 1 to 3 s, then writes its file as version 18 did: clips
     * without Type and LayerID, "reverseVideo", decos without LayerID.
     */
    private File saveOlderProject() throws Exception {
        saveProjects("old");
        Project project = ProjectManager.INSTANCE.loadProjectAtIndex(0);
        TextDecoData text = new TextDecoData();
        text.getMAttrText().setText("Hello");
        // Start 1.0 s plus duration 2.0 s puts the text's end at 3 s.
        text.setDisplayTimeRange(new CMTimeRange(CMTime.NewWithSeconds(1.0), CMTime.NewWithSeconds(2.0)));
        project.addDeco(text);
        ProjectManager.INSTANCE.saveProject(project, true);

        // The project's folder name comes from the manager's list, since the file lives in that
        // folder.
        String name = ProjectManager.INSTANCE.getActiveNameAtIndex(0);
        File file = new File(Project.Companion.projectFullPath(name), "project.json");
        JSONObject json = JsonUtil.INSTANCE.loadJson(file.getPath());
        json.put("version", 18);
        JSONArray clips = json.getJSONArray("visual_clip_data_list");
        for (int i = 0; i < clips.length(); i++) {
            JSONObject clip = clips.getJSONObject(i);
            // JSONObject.remove returns the removed value, so the "reversed" flag moves under the
            // old key "reverseVideo".
            clip.put("reverseVideo", clip.remove("reversed"));
            clip.remove("Type");
            clip.remove("LayerID");
        }
        // Only the first deco is changed; it is the text added above and the project's only deco.
        json.getJSONArray("visual_deco_data_list").getJSONObject(0).remove("LayerID");
        FileUtil.INSTANCE.writeJsonObjectToFile(json, file.getPath());
        // The backup copy is deleted so that only the rewritten version-18 file remains in the
        // folder.
        new File(Project.Companion.projectFullPath(name), "project_backup.json").delete();
        return file;
    }

    private void startAndOpenProjectList(int count) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        DeviceCodecs.install(context);
        VimoHost.setServers();
        // the device's storage: 4 GB free where the projects are kept (duplicating asks for 200 MB spare)
        ShadowStatFs.registerStats(context.getFilesDir(), 1 << 20, 1 << 20, 1 << 20);
        // setup() takes the activity through create, start and resume, so its views and routers
        // exist before any lookup.
        activity = Robolectric.buildActivity(VLLOMainActivity.class).setup().get();
        // the main screen may open its update news on top of itself; its buttons stay below
        runUntil(() -> mainRouter().getBackstackSize() > 0
                && mainRouter().getBackstack().get(0).controller() instanceof MainControllerV4);
        // On failure, the message names the controller on top.
        assertTrue("on top: " + top(), mainRouter().getBackstack().get(0).controller() instanceof MainControllerV4);
        click(R.id.btn_projects);
        // The grid must show exactly as many cells as projects were saved before the test goes on.
        runUntil(() -> top() instanceof ProjectListControllerV2 && listCount() == count);
        assertEquals(count, listCount());
    }

    /**
     * Scans the active list by the display names kept in the database and loads the first match
     * from its file. No match fails the test with an AssertionError.
     */
    private static Project projectNamed(String displayName) {
        for (int i = 0; i < ProjectManager.INSTANCE.getActiveCount(); i++) {
            if (displayName.equals(ProjectManager.INSTANCE.getActiveItemAtIndex(i).getDisplayName())) {
                return ProjectManager.INSTANCE.loadProjectAtIndex(i);
            }
        }
        throw new AssertionError("no project " + displayName);
    }

    /**
     * The copy must be a separate project with a different name, and hold the same two clips, each
     * of the same type and of equal duration within a microsecond.
     */
    private static void assertSameClips(Project original, Project copy) {
        assertTrue(!original.getName().equals(copy.getName()));
        assertEquals(2, original.getClipList().size());
        assertEquals(original.getClipList().size(), copy.getClipList().size());
        for (int i = 0; i < original.getClipList().size(); i++) {
            VLClip a = original.getClipList().get(i);
            VLClip b = copy.getClipList().get(i);
            assertEquals(a.getClipType(), b.getClipType());
            assertEquals(a.getDuration().getSeconds(), b.getDuration().getSeconds(), 1e-6);
        }
    }

    /** The deco timeline's bar of the first deco of that type. */
    private static DecoTimelineView barOf(ViewGroup group, String type) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            // The search goes depth first in child order and returns the first matching bar, so a
            // bar on an earlier page wins over one on a later page.
            if (child instanceof DecoTimelineView && type.equals(((DecoTimelineView) child).getDecoData().type())) return (DecoTimelineView) child;
            if (child instanceof ViewGroup) {
                DecoTimelineView inner = barOf((ViewGroup) child, type);
                if (inner != null) return inner;
            }
        }
        return null;
    }

    /** The pager's page that holds the view (a pager lays its page n out at n widths). */
    private static View pageOf(View view, ViewGroup pager) {
        // Walks up one parent at a time until the parent is the pager itself.
        View page = view;
        while (page.getParent() != pager) page = (View) page.getParent();
        return page;
    }

    /** The deco menu open in the editor's child routers, or null. */
    private static DecoMenuController decoMenu(Controller editor) {
        // Every transaction in every child router's backstack is checked, not only the top one.
        for (Router router : editor.getChildRouters()) {
            for (RouterTransaction transaction : router.getBackstack()) {
                if (transaction.controller() instanceof DecoMenuController) return (DecoMenuController) transaction.controller();
            }
        }
        return null;
    }

    private Router mainRouter() {
        // Conductor hands back the router already attached to that container, so each call sees
        // the activity's live main router.
        return Conductor.attachRouter(activity, activity.findViewById(R.id.controller_container), null);
    }

    private Object top() {
        Router aux = Conductor.attachRouter(activity, activity.findViewById(R.id.aux_controller_container), null);
        // The aux container's router takes precedence whenever it holds any controller. An empty
        // backstack gives null.
        Router router = aux.getBackstackSize() > 0 ? aux : mainRouter();
        int n = router.getBackstackSize();
        return n == 0 ? null : router.getBackstack().get(n - 1).controller();
    }

    /** The cells of the grid on top (its RecyclerView's adapter). */
    private int listCount() {
        RecyclerView list = visibleList();
        // Returns -1 when no grid or adapter is found, so a wait for a count of 0 cannot pass
        // before the grid appears.
        return list == null || list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    private RecyclerView visibleList() {
        ViewGroup root = activity.findViewById(R.id.controller_container);
        return lastShown(root);
    }

    private static RecyclerView lastShown(ViewGroup group) {
        // Keeps the last shown list with the id recycler_list met depth first, so of two shown
        // grids, the later one in the view tree wins.
        RecyclerView found = null;
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof RecyclerView && child.getId() == R.id.recycler_list && child.isShown()) found = (RecyclerView) child;
            else if (child instanceof ViewGroup) {
                RecyclerView inner = lastShown((ViewGroup) child);
                if (inner != null) found = inner;
            }
        }
        return found;
    }

    private void longPressCell(int index) {
        RecyclerView list = visibleList();
        // The qualifiers give 360 dp by 640 dp at xhdpi, which is 720 px wide and at most 1280 px
        // tall. The grid is measured at that size before its cells are looked up.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.AT_MOST));
        idle();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(index);
        assertTrue("cell " + index + " is laid out", holder != null);
        // Long-presses the cell's main_container if it has one, or else the whole item. The
        // assertion passes if either accepts the long click.
        View cell = holder.itemView.findViewById(R.id.main_container) != null ? holder.itemView.findViewById(R.id.main_container) : holder.itemView;
        assertTrue(cell.performLongClick() || holder.itemView.performLongClick());
        idle();
    }

    private void click(int id) {
        View v = VimoHost.findShown((ViewGroup) activity.getWindow().getDecorView(), id);
        assertTrue("view " + activity.getResources().getResourceEntryName(id) + " is shown", v != null);
        v.performClick();
        idle();
        // After the click, the main looper's clock is moved on 400 ms so that posted delayed work
        // runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    private void confirmDialog() {
        ViewGroup buttons = activity.findViewById(R.id.btns_container);
        // The dialog's first button, at index 0, confirms.
        buttons.getChildAt(0).performClick();
        idle();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void runUntil(BooleanSupplier done) throws InterruptedException {
        // Runs up to 900 rounds. Each round moves the looper on 100 ms and sleeps 20 ms of real
        // time, giving about 90 s of looper time in all. A permission prompt shown meanwhile is
        // accepted, and the loop returns without failing if the condition never holds.
        for (int i = 0; i < 900 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            View allow = activity.getWindow().getDecorView().findViewById(R.id.permission_allow_btn);
            if (allow != null && allow.isShown()) {
                allow.performClick();
                idle();
            }
        }
    }
}
