package com.selvatix.vimo.controllers.editor;

import android.app.Activity;
import android.content.ContentUris;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bluelinelabs.conductor.Controller;
import com.selvatix.vimo.R;
import com.selvatix.vimo.controllers.media_selection.MediaSourceItem;
import com.selvatix.vimo.controllers.media_selection.SourceItemBase;
import com.selvatix.vimo.controllers.projects.ProjectListControllerV2;
import com.selvatix.vimo.controllers.utils.ProjectHelper;
import com.selvatix.vimo.host.DeviceMedia;
import com.selvatix.vimo.host.VimoHost;
import com.selvatix.vimo.manager.HelpManager;
import com.syletia.vimomodule.project.Project;
import com.syletia.vimomodule.project.ProjectManager;
import com.syletia.vimomodule.project.ProjectProperty;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

/**
 * Opens the editor as the user does, for the editor's tests: the program starts (splash, main
 * screen), a project of N album photos is saved through ProjectHelper and ProjectManager, and the
 * user taps its cell in the project list (ProjectListControllerV2 → ProjectLoadHelper →
 * ProjectLoadingController → DecoLoadingController → GreatVideoEditorController).
 */
public final class EditorRun {
    public static final int MAX_STEPS = 900;

    /** The running program and the editor on top of it. */
    public static final class Opened {
        public final Activity activity;
        public final GreatVideoEditorController editor;
        public final String projectName;

        Opened(Activity activity, GreatVideoEditorController editor, String projectName) {
            this.activity = activity;
            this.editor = editor;
            this.projectName = projectName;
        }
    }

    private EditorRun() {
    }

    /** Launches the program, saves a project of imageCount album photos and opens it in the editor. */
    public static Opened open(int imageCount) throws Exception {
        DeviceMedia album = DeviceMedia.install(RuntimeEnvironment.getApplication());
        List<Uri> uris = new ArrayList<>();
        int[] colors = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW, Color.CYAN, Color.MAGENTA};
        for (int i = 0; i < imageCount; i++) {
            uris.add(album.addImage("photo" + i + ".jpg", 640, 480, colors[i % colors.length]));
        }

        // a returning user: the editor's help tips were dismissed on an earlier run (their hint
        // animations loop for as long as the tip is shown)
        android.content.SharedPreferences.Editor help = RuntimeEnvironment.getApplication()
                .getSharedPreferences("helpmanager", android.content.Context.MODE_PRIVATE).edit();
        for (String key : new String[] {HelpManager.HelpKey_AddDeco, HelpManager.HelpKey_TapTheClip,
                HelpManager.HelpKey_PinchTimeline, HelpManager.HelpKey_KenBurn}) {
            help.putBoolean(key, true);
        }
        help.commit();

        Activity activity = VimoHost.launch();
        // the first start shows the update news over the main screen; the user closes it
        Controller news = runUntil(activity, "UpdateNewsController");
        if (news != null && "UpdateNewsController".equals(news.getClass().getSimpleName())) {
            click(activity, news.getView().findViewById(R.id.btn_cancel));
        }
        Controller main = runUntil(activity, "MainControllerV4");

        Project project = ProjectHelper.INSTANCE.createProject(photoItems(uris), "great_video",
                ProjectProperty.createDefaultFromJsonFile(), "editor run");
        ProjectManager.INSTANCE.updateProject(project, null);

        click(activity, main.getView().findViewById(R.id.btn_projects));
        Controller list = runUntil(activity, "ProjectListControllerV2");
        RecyclerView cells = shownList(list.getView());
        stepUntil(activity, () -> cells.getAdapter() != null && cells.getAdapter().getItemCount() > 0
                && cells.findViewHolderForAdapterPosition(0) != null);
        click(activity, cells.findViewHolderForAdapterPosition(0).itemView);

        Controller editor = runUntil(activity, "GreatVideoEditorController");
        if (!(editor instanceof GreatVideoEditorController)) {
            throw new AssertionError("the editor did not open; on top: " + editor);
        }
        // the editor builds its preview and timelines once laid out and the GL environment is ready
        stepUntil(activity, () -> editor.getView() != null && editor.getView().findViewById(R.id.container_clips) != null);
        return new Opened(activity, (GreatVideoEditorController) editor, project.getName());
    }

    /** The album photos as the media selection hands them over (MediaSelectionController's album items). */
    private static List<SourceItemBase> photoItems(List<Uri> uris) {
        List<SourceItemBase> items = new ArrayList<>();
        for (Uri uri : uris) {
            MediaSourceItem item = new MediaSourceItem();
            item.setSourceType(1);
            item.setSourceAssetID(ContentUris.parseId(uri));
            item.setFilePath(pathOf(uri));
            item.setUri(uri);
            item.setMediaType(2);
            items.add(item);
        }
        return items;
    }

    private static String pathOf(Uri uri) {
        try (android.database.Cursor c = RuntimeEnvironment.getApplication().getContentResolver()
                .query(uri, new String[] {android.provider.MediaStore.MediaColumns.DATA}, null, null, null)) {
            c.moveToFirst();
            return new File(c.getString(0)).getAbsolutePath();
        }
    }

    private static RecyclerView shownList(View view) {
        if (view instanceof RecyclerView && view.getId() == R.id.recycler_list && view.isShown()) return (RecyclerView) view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                RecyclerView found = shownList(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** A tap, then the device runs a few turns. */
    public static void click(Activity activity, View view) throws Exception {
        view.performClick();
        for (int i = 0; i < 6; i++) VimoHost.step(activity, true);
    }

    public static void stepUntil(Activity activity, BooleanSupplier done) throws Exception {
        for (int i = 0; i < MAX_STEPS && !done.getAsBoolean(); i++) VimoHost.step(activity, true);
    }

    /** Runs the device until a controller of that simple name is on top; returns the top. */
    public static Controller runUntil(Activity activity, String simpleName) throws Exception {
        Object top = null;
        String last = null;
        for (int i = 0; i < MAX_STEPS; i++) {
            VimoHost.step(activity, true);
            top = VimoHost.topController(activity);
            String name = top == null ? "none" : top.getClass().getSimpleName();
            if (!name.equals(last)) System.out.println("on top: " + (last = name));
            if (name.equals(simpleName)) break;
        }
        return (Controller) top;
    }

    /** The first shown view with this id at or below view (the one the user sees and taps). */
    public static View shown(View view, int id) {
        if (view.getId() == id && view.isShown()) return view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = shown(group.getChildAt(i), id);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** A plain, empty screen, to lie over or under the screen a test drives. */
    public static class PlainScreen extends Controller {
        @Override
        protected View onCreateView(android.view.LayoutInflater inflater, ViewGroup container, android.os.Bundle savedViewState) {
            return new android.widget.FrameLayout(container.getContext());
        }
    }
}
