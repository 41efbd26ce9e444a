/*
 * Robolectric tests that drive the program's new-video flow the way a user would: they fill the
 * device album, launch the program, click views and step the host until the expected controller is
 * on top, then check the project through ProjectManager. The helpers share the activity field.
 * openNewVideo sets it, and click, runUntil, topName, editor and confirmDialog all read it, so
 * every test calls openNewVideo before any other helper. Each click is followed by a few host
 * steps. Waits go through runUntil, which stops after MAX_STEPS without failing, so the assertion
 * that follows is what reports a screen that never came.
 */
package com.selvatix.vimo.flows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.bluelinelabs.conductor.Controller;
import com.selvatix.vimo.R;
import com.selvatix.vimo.controllers.editor.EditorRun;
import com.selvatix.vimo.host.DeviceMedia;
import com.selvatix.vimo.host.ShadowGifDecoder;
import com.selvatix.vimo.host.VimoHost;
import com.syletia.vimomodule.clip.VLClip;
import com.syletia.vimomodule.deco.overlays.clip.VLClipBase;
import com.syletia.vimomodule.project.Project;
import com.syletia.vimomodule.project.ProjectManager;
import com.syletia.vimomodule.project.ProjectProperty;
import com.syletia.vimomodule.resource_database.media_stock.VLAssetMediaStockManager;

import java.lang.reflect.Field;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Job 4, new video, from the start: the main screen's "new video" opens the picker over the device
 * album (and the bundled media stock); the picked media become the clips of a new project with the
 * ratio and content mode chosen on the settings screen; the project loads and the editor opens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = ShadowGifDecoder.class)
public class NewVideoFlowTest {
    /**
     * The most host steps one runUntil takes. If the condition is still false after 900 steps,
     * runUntil returns whatever is on top and the next assertion fails.
     */
    private static final int MAX_STEPS = 900;

    /**
     * Null until openNewVideo launches the program. The routers, the top controller and the
     * dialog's buttons are all looked up through it.
     */
    private Activity activity;

    @Test
    public void twoPhotosAndAVideoBecomeTheClipsOfTheNamedProjectInThatOrder() throws Exception {
        // The album is filled before openNewVideo launches the program, so the picker finds these
        // three items when it first loads.
        DeviceMedia album = DeviceMedia.install(RuntimeEnvironment.getApplication());
        album.addImage("a.jpg", 640, 480, Color.RED);
        album.addImage("b.jpg", 480, 640, Color.GREEN);
        album.addVideo("c.mp4", 320, 240, 2000, Color.BLUE);
        Controller selection = openNewVideo();

        // the blank cell, then the newest first: c.mp4, b.jpg, a.jpg; the user picks a, b, c
        RecyclerView items = albumItems(selection, 4);
        // The clips are checked later against this click order, a then b then c, not against the
        // album's newest-first order.
        for (int pos : new int[] {3, 2, 1}) click(items.findViewHolderForAdapterPosition(pos).itemView);
        assertEquals(3, selectedCount(selection));
        // Done with album media selected leads to a DialogController, which the next wait expects.
        click(selection.getView().findViewById(R.id.btn_done));

        // album media: the warning that the originals must stay on the device; OK goes on
        runUntil(() -> topName().equals("DialogController"));
        confirmDialog();
        // The settings controller is kept because its view is read again after the title editor
        // closes.
        Controller settings = runUntil(() -> topName().equals("ProjectSettingsController3"));

        // the title through the text editor, 1:1 and "fill", then create
        click(settings.getView().findViewById(R.id.et_project_title));
        // The title field opens a separate text editor, so the title is typed there and comes back
        // to the settings screen through its done button.
        Controller editorOfTitle = runUntil(() -> topName().equals("CommonTextEditorController"));
        ((TextView) editorOfTitle.getView().findViewById(R.id.et_text)).setText("holiday");
        click(editorOfTitle.getView().findViewById(R.id.btn_done));
        runUntil(() -> topName().equals("ProjectSettingsController3"));
        // This reads the view held in settings, which shows the same controller instance once it
        // is back on top.
        assertEquals("holiday", ((TextView) settings.getView().findViewById(R.id.et_project_title)).getText().toString());
        RecyclerView ratios = settings.getView().findViewById(R.id.rv_aspect_ratio);
        // For SQUARE, ratioPosition gives 3 + 1 + 2 = 6, because SQUARE is at index 2 of its order
        // list.
        clickCell(ratios, "ratio_", ratioPosition(ProjectProperty.AspectRatio.SQUARE));
        RecyclerView modes = settings.getView().findViewById(R.id.rv_content_mode);
        // The content mode cells are taken to follow the enum order with no spacers. clickCell
        // checks the cell's content description "content_mode_" + position, so a different layout
        // fails there and not silently.
        clickCell(modes, "content_mode_", ProjectProperty.ContentMode.FILL.ordinal());
        // the project is made behind the waiting screen, its clips load, and the editor opens on it
        click(settings.getView().findViewById(R.id.btn_create_project));
        // Both conditions are needed: the project can count as active before the editor is pushed,
        // and the checks below need the editor on top.
        runUntil(() -> ProjectManager.INSTANCE.getActiveCount() == 1 && topName().equals("GreatVideoEditorController"));
        assertEquals(1, ProjectManager.INSTANCE.getActiveCount());
        assertNotNull("the editor was pushed", editor());
        // The editor found by its tag in the router must be the controller on top, not one
        // underneath.
        assertEquals(editor(), VimoHost.topController(activity));

        Project project = ProjectManager.INSTANCE.loadProjectAtIndex(0);
        assertEquals("holiday", project.getDisplayName());
        List<VLClip> clips = project.getClipList();
        assertEquals(3, clips.size());
        String[] names = {"a.jpg", "b.jpg", "c.mp4"};
        String[] types = {VLClipBase.ClipType_Photo, VLClipBase.ClipType_Photo, VLClipBase.ClipType_Video};
        for (int i = 0; i < 3; i++) {
            // The message is the actual path, so a failure shows which file the clip points to.
            assertTrue(clips.get(i).getSourcePath2(), clips.get(i).getSourcePath2().endsWith("/" + names[i]));
            assertEquals(types[i], clips.get(i).getClipType());
        }
        // The video was added with a length of 2000 ms, which should give 2.0 s within 0.01 s.
        assertEquals(2.0, clips.get(2).getDuration().getSeconds(), 0.01);
        assertEquals(ProjectProperty.AspectRatio.SQUARE, project.getProperties().getMAspectRatio());
        assertEquals(ProjectProperty.ContentMode.FILL, project.getProperties().getMContentMode());
    }

    @Test
    public void theOriginalRatioIsTheFirstClipsRatio() throws Exception {
        DeviceMedia album = DeviceMedia.install(RuntimeEnvironment.getApplication());
        // a.jpg is added last, so it is newest and sits at position 1, with b.jpg at 2. Clicking 2
        // and then 1 puts the portrait b.jpg first.
        album.addImage("b.jpg", 480, 640, Color.GREEN);
        album.addImage("a.jpg", 640, 480, Color.RED);
        Controller selection = openNewVideo();

        // the portrait photo first, then the landscape one
        RecyclerView items = albumItems(selection, 3);
        for (int pos : new int[] {2, 1}) click(items.findViewHolderForAdapterPosition(pos).itemView);
        click(selection.getView().findViewById(R.id.btn_done));
        runUntil(() -> topName().equals("DialogController"));
        confirmDialog();
        Controller settings = runUntil(() -> topName().equals("ProjectSettingsController3"));
        RecyclerView ratios = settings.getView().findViewById(R.id.rv_aspect_ratio);
        // ORIGINAL sits right after the three spacer cells, at position 3.
        clickCell(ratios, "ratio_", ratioPosition(ProjectProperty.AspectRatio.ORIGINAL));
        click(settings.getView().findViewById(R.id.btn_create_project));
        runUntil(() -> ProjectManager.INSTANCE.getActiveCount() == 1 && topName().equals("GreatVideoEditorController"));

        Project project = ProjectManager.INSTANCE.loadProjectAtIndex(0);
        assertEquals(ProjectProperty.AspectRatio.ORIGINAL, project.getProperties().getMAspectRatio());
        // ORIGINAL takes the first clip's ratio: b.jpg is 480 by 640, so 480/640 = 0.75.
        assertEquals(480f / 640f, project.getAspectRatio(), 0.001f);
        assertEquals(2, project.getClipList().size());
    }

    @Test
    public void aPickedGifBecomesALoopingGifClipOfItsOwnLength() throws Exception {
        DeviceMedia album = DeviceMedia.install(RuntimeEnvironment.getApplication());
        album.addGif("d.gif", 64, 48, Color.RED, Color.GREEN, Color.BLUE);
        Controller selection = openNewVideo();

        // Two items: the blank cell at 0 and the gif at 1.
        RecyclerView items = albumItems(selection, 2);
        click(items.findViewHolderForAdapterPosition(1).itemView);
        click(selection.getView().findViewById(R.id.btn_done));
        runUntil(() -> topName().equals("DialogController"));
        confirmDialog();
        Controller settings = runUntil(() -> topName().equals("ProjectSettingsController3"));
        // No ratio or content mode is chosen, so the project is made with the settings screen's
        // defaults.
        click(settings.getView().findViewById(R.id.btn_create_project));
        runUntil(() -> ProjectManager.INSTANCE.getActiveCount() == 1 && topName().equals("GreatVideoEditorController"));
        assertEquals("GreatVideoEditorController", topName());

        VLClip clip = ProjectManager.INSTANCE.loadProjectAtIndex(0).getClipList().get(0);
        assertEquals(VLClipBase.ClipType_GIF, clip.getClipType());
        assertTrue(clip.getSourcePath2().endsWith("/d.gif"));
        // three frames of 100 ms
        assertEquals(0.3, clip.getGifOrgDuration().getSeconds(), 0.001);
    }

    @Test
    public void aPhotoNoDecoderCanReadIsRefusedWithTheAlbumsMessage() throws Exception {
        DeviceMedia album = DeviceMedia.install(RuntimeEnvironment.getApplication());
        album.addImage("a.jpg", 640, 480, Color.RED);
        album.addBrokenImage("broken.jpg");
        Controller selection = openNewVideo();

        RecyclerView items = albumItems(selection, 3);
        // broken.jpg is the newest, so it is at position 1. Tapping it should raise the error
        // dialog at once, with no done or confirm step.
        click(items.findViewHolderForAdapterPosition(1).itemView);

        runUntil(() -> topName().equals("DialogController"));
        TextView desc = ((Controller) VimoHost.topController(activity)).getView().findViewById(R.id.tv_desc);
        assertEquals(activity.getString(R.string.album_error_cannot_read_photo), desc.getText().toString());
        // The unreadable photo must not stay in the picker's selection.
        assertEquals(0, selectedCount(selection));
    }

    @Test
    public void cancellingReturnsToTheMainScreenWithNoProjectMade() throws Exception {
        DeviceMedia album = DeviceMedia.install(RuntimeEnvironment.getApplication());
        album.addImage("a.jpg", 640, 480, Color.RED);
        Controller selection = openNewVideo();

        RecyclerView items = albumItems(selection, 2);
        click(items.findViewHolderForAdapterPosition(1).itemView);
        click(selection.getView().findViewById(R.id.btn_done));
        runUntil(() -> topName().equals("DialogController"));
        confirmDialog();
        Controller settings = runUntil(() -> topName().equals("ProjectSettingsController3"));

        // back on the settings screen returns to the picker, back there to the main screen
        click(settings.getView().findViewById(R.id.btn_back));
        // Back on the settings screen shows the same picker instance that openNewVideo returned,
        // so its view is clicked again below.
        runUntil(() -> topName().equals("MediaSelectionController"));
        click(selection.getView().findViewById(R.id.btn_back));
        runUntil(() -> topName().equals("MainControllerV4"));

        assertEquals("MainControllerV4", topName());
        // No project may exist after backing out, which shows that projects are only made by the
        // create button.
        assertEquals(0, ProjectManager.INSTANCE.getActiveCount());
    }

    @Test
    public void aLongPressPreviewsTheVideoAndCloseReturnsToThePicker() throws Exception {
        DeviceMedia album = DeviceMedia.install(RuntimeEnvironment.getApplication());
        album.addImage("a.jpg", 640, 480, Color.RED);
        album.addVideo("c.mp4", 320, 240, 2000, Color.BLUE);
        Controller selection = openNewVideo();

        RecyclerView items = albumItems(selection, 3);
        // Position 1 holds c.mp4, the newest item. A long click opens a preview instead of
        // selecting it.
        items.findViewHolderForAdapterPosition(1).itemView.performLongClick();
        Controller preview = runUntil(() -> topName().equals("MediaPreviewController"));
        assertEquals("MediaPreviewController", topName());
        // A video preview shows the video view and hides the photo view.
        assertEquals(View.VISIBLE, preview.getView().findViewById(R.id.vv_video).getVisibility());
        assertEquals(View.GONE, preview.getView().findViewById(R.id.iv_photo).getVisibility());

        click(preview.getView().findViewById(R.id.btn_close));
        runUntil(() -> topName().equals("MediaSelectionController"));
        assertEquals("MediaSelectionController", topName());
        // The preview must leave the selection empty.
        assertEquals(0, selectedCount(selection));
    }

    @Test
    public void aStockClipAndAnAlbumPhotoBecomeTwoClipsAndTheStockVideoPlays() throws Exception {
        DeviceMedia album = DeviceMedia.install(RuntimeEnvironment.getApplication());
        album.addImage("a.jpg", 640, 480, Color.RED);
        // this class's tests share one process, whose start sets the asset managers up once, while
        // each test's storage is new: the stock manager's setup puts its bundled videos into this
        // test's storage, as the start of a process does
        VLAssetMediaStockManager.INSTANCE.setup(RuntimeEnvironment.getApplication());
        Controller selection = openNewVideo();
        RecyclerView items = albumItems(selection, 2);

        click(selection.getView().findViewById(R.id.tv_vllo_stock));
        ViewGroup stock = selection.getView().findViewById(R.id.container_vllo_stock);
        assertEquals(View.VISIBLE, stock.getVisibility());
        ViewPager2 pages = stock.findViewById(R.id.vp_pages);
        // The stock pages load after the stock tab is shown, so the test waits for the pager's
        // adapter to have items.
        runUntil(() -> pages.getAdapter() != null && pages.getAdapter().getItemCount() > 0);

        // the bundled stock: one package of two families; its "all" page shows both
        RecyclerView tabs = stock.findViewById(R.id.rv_tab);
        assertTrue(tabs.getAdapter().getItemCount() > 0);
        // The last page is the one the test treats as the "all" page; its index is the page count
        // minus one.
        int last = pages.getAdapter().getItemCount() - 1;
        pages.setCurrentItem(last, false);
        // page() returns null until the pager has laid out that page, so the test waits for both
        // the page and its adapter.
        runUntil(() -> page(pages, last) != null && page(pages, last).getAdapter() != null);
        RecyclerView page = page(pages, last);
        assertEquals(2, page.getAdapter().getItemCount());

        // the second stock clip, then the album's photo
        runUntil(() -> page.findViewHolderForAdapterPosition(1) != null);
        click(page.findViewHolderForAdapterPosition(1).itemView);
        // This switches back to the album. items is still the album list that albumItems returned,
        // so position 1 is a.jpg.
        click(selection.getView().findViewById(R.id.container_btn_select_album));
        click(items.findViewHolderForAdapterPosition(1).itemView);
        // One stock clip and one album photo count together in a single selection.
        assertEquals(2, selectedCount(selection));
        click(selection.getView().findViewById(R.id.btn_done));
        runUntil(() -> topName().equals("DialogController"));
        confirmDialog();
        Controller settings = runUntil(() -> topName().equals("ProjectSettingsController3"));
        click(settings.getView().findViewById(R.id.btn_create_project));
        runUntil(() -> ProjectManager.INSTANCE.getActiveCount() == 1 && topName().equals("GreatVideoEditorController"));

        // the stock clip is its family's bundled video, of its row's 3 s, before the photo
        List<VLClip> clips = ProjectManager.INSTANCE.loadProjectAtIndex(0).getClipList();
        assertEquals(2, clips.size());
        assertEquals(VLClipBase.ClipType_Video, clips.get(0).getClipType());
        assertTrue(clips.get(0).getSourcePath2(), clips.get(0).getSourcePath2().endsWith("/media_stock/media_stock_2.mp4"));
        // The stock clip must last 3 s, within 0.01 s.
        assertEquals(3.0, clips.get(0).getDuration().getSeconds(), 0.01);
        assertTrue(clips.get(1).getSourcePath2().endsWith("/a.jpg"));

        // play runs through the stock video into the photo, to the project's end
        View editorView = editor().getView();
        // own() searches only the editor's direct children, so timeline cells that reuse
        // tv_cur_time or tv_duration are not matched.
        TextView time = (TextView) own(editorView, R.id.tv_cur_time);
        String end = ((TextView) own(editorView, R.id.tv_duration)).getText().toString();
        // The end time is read before play starts, so it can be compared with the time shown once
        // play stops.
        assertEquals("00:08", end);
        click(EditorRun.shown(editorView, R.id.btn_play));
        View undo = editorView.findViewById(R.id.btn_undo);
        // Undo is hidden while playing, and its return is used below as the sign that play has
        // ended.
        assertEquals("undo hides while playing", View.GONE, undo.getVisibility());
        runUntil(() -> !"00:00".equals(time.getText().toString()));
        assertNotEquals("00:00", time.getText().toString());
        // Once undo is visible again, play has stopped, and the current time must equal the
        // project's end.
        runUntil(() -> undo.getVisibility() == View.VISIBLE);
        assertEquals(end, time.getText().toString());
    }

    // ---------------------------------------------------------------------------------------------

    /** Launches the program, closes the first start's update news and taps "new video". */
    private Controller openNewVideo() throws Exception {
        // This sets the activity field that every other helper reads.
        activity = VimoHost.launch();
        Controller news = runUntil(() -> topName().equals("UpdateNewsController"));
        // The update news dialog opens on the first start and has to be dismissed before the main
        // screen can be used.
        click(news.getView().findViewById(R.id.btn_cancel));
        Controller main = runUntil(() -> topName().equals("MainControllerV4"));
        click(main.getView().findViewById(R.id.container_video_section));
        return runUntil(() -> topName().equals("MediaSelectionController"));
    }

    private RecyclerView albumItems(Controller selection, int count) throws Exception {
        RecyclerView items = selection.getView().findViewById(R.id.recycler_items);
        // The test waits until at least count items are shown, then requires exactly count, so any
        // extra album item fails the test.
        runUntil(() -> items.getAdapter() != null && items.getAdapter().getItemCount() >= count);
        assertEquals(count, items.getAdapter().getItemCount());
        return items;
    }

    /** The position of a ratio's cell: the leading spacer cells (columns - 1), ORIGINAL, then the list. */
    private static int ratioPosition(ProjectProperty.AspectRatio ratio) {
        // The ratio cells after ORIGINAL, in list order. For example, CINEMA235 is at index 7, so
        // its cell is at 3 + 1 + 7 = 11.
        ProjectProperty.AspectRatio[] order = {
                ProjectProperty.AspectRatio.INSTA43, ProjectProperty.AspectRatio.INSTA45, ProjectProperty.AspectRatio.SQUARE,
                ProjectProperty.AspectRatio.WIDE, ProjectProperty.AspectRatio.PORTRAIT, ProjectProperty.AspectRatio.CINEMA185,
                ProjectProperty.AspectRatio.CINEMA2, ProjectProperty.AspectRatio.CINEMA235};
        return ratio == ProjectProperty.AspectRatio.ORIGINAL ? 3 : 3 + 1 + java.util.Arrays.asList(order).indexOf(ratio);
    }

    private void clickCell(RecyclerView list, String prefix, int position) throws Exception {
        // The test waits for the list to have the cell, then scrolls to it, because
        // findViewHolderForAdapterPosition only finds cells that are laid out.
        runUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > position);
        list.scrollToPosition(position);
        runUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        View cell = list.findViewHolderForAdapterPosition(position).itemView;
        // The content description must read prefix + position. This catches a position that points
        // at a different cell, such as a spacer.
        assertEquals(prefix + position, cell.getContentDescription());
        click(cell);
    }

    private static RecyclerView page(ViewPager2 pages, int position) {
        // The pager's first child is its inner RecyclerView. Each page's item view is itself the
        // page's RecyclerView, so the method returns null until that page is laid out.
        RecyclerView inner = (RecyclerView) pages.getChildAt(0);
        RecyclerView.ViewHolder holder = inner.findViewHolderForAdapterPosition(position);
        return holder == null ? null : (RecyclerView) holder.itemView;
    }

    /** The editor's own view of that id (clip cells on its timeline reuse some ids). */
    private static View own(View editorView, int id) {
        // Only the direct children of the editor's root are searched. The method returns null if
        // none of them has the id.
        ViewGroup root = (ViewGroup) editorView;
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i).getId() == id) return root.getChildAt(i);
        }
        return null;
    }

    private Controller editor() {
        // The editor is looked up by its tag in the router of controller_container, whether or not
        // it is on top.
        return VimoHost.router(activity, R.id.controller_container).getControllerWithTag("GreatVideoEditorController");
    }

    private void confirmDialog() throws Exception {
        // The dialog's buttons are found in the activity's view tree, and the first child is taken
        // as the confirming button.
        ViewGroup buttons = activity.findViewById(R.id.btns_container);
        click(buttons.getChildAt(0));
    }

    private static int selectedCount(Controller selection) throws Exception {
        // This reads the picker's private selection list by reflection. If the controller has no
        // such field, the exception reaches the test.
        Field field = selection.getClass().getDeclaredField("mSelectedItemList");
        field.setAccessible(true);
        return ((List<?>) field.get(selection)).size();
    }

    private String topName() {
        Object top = VimoHost.topController(activity);
        // Returns "none" when no controller is on top, so the equals checks in the waits never see
        // null.
        return top == null ? "none" : top.getClass().getSimpleName();
    }

    private void click(View view) throws Exception {
        // Six host steps after the click let posted work run. Anything that needs longer goes
        // through runUntil.
        view.performClick();
        for (int i = 0; i < 6; i++) VimoHost.step(activity, true);
    }

    private Controller runUntil(BooleanSupplier done) throws Exception {
        String last = null;
        // The condition is checked before each step, so a condition that is already true costs no
        // steps.
        for (int i = 0; i < MAX_STEPS && !done.getAsBoolean(); i++) {
            VimoHost.step(activity, true);
            String name = topName();
            // The top controller's name is printed only when it changes, which leaves a log of the
            // screens passed through while waiting.
            if (!name.equals(last)) System.out.println("on top: " + (last = name));
        }
        // The controller on top is returned even when the condition never became true, so callers
        // assert on what they get back.
        return (Controller) VimoHost.topController(activity);
    }
}
