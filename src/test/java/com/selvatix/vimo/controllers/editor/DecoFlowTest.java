package com.selvatix.vimo.controllers.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.selvatix.vimo.R;
import com.selvatix.vimo.controllers.editor.asset_cell_provider.VLAssetContentViewHolder;
import com.selvatix.vimo.editor.deco.DecoUXDef;
import com.syletia.vimomodule.deco.DecoData;
import com.syletia.vimomodule.deco.overlays.text.TextDecoData;
import com.syletia.vimomodule.project.Project;
import com.syletia.vimomodule.project.ProjectManager;
import com.syletia.vimomodule.utils.ColorInfo;
import com.syletia.vimoutil.time.CMTime;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Job 8 (issue 12): decorations added through the editor's deco pages and edited in the deco menu.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DecoFlowTest {
    private Activity activity;
    private GreatVideoEditorController editor;

    @Test
    public void textAddedAtThePlayheadKeepsItsTextFontAndTimeThroughSaveAndLoadAndItsColourIsUndoable() throws Exception {
        EditorRun.Opened run = open(2);
        Project project = project();

        // the user moves the playhead to the second clip
        click(editor.getView().findViewById(R.id.btn_next_clip));
        CMTime playhead = project.getClipAtIndex(1).getDisplayTimeRange().start;

        click(editor.getView().findViewById(R.id.btn_bottom_text));
        TextDecoData text = (TextDecoData) addFromPicker("text");

        assertEquals(1, project.getVisualDecoDataList().size());
        assertEquals(0, playhead.compareTo(text.getDisplayTimeRange().start));
        assertEquals(3.0, text.getDisplayTimeRange().duration.getSeconds(), 0.01);
        String words = text.getMAttrText().getText();
        String font = text.getMAttrText().getFontNameAt(null);
        assertFalse(words.isEmpty());
        assertNotNull(font);

        // its menu opened: the text style's colour cells change the text colour, undo puts it back
        ColorInfo before = text.getMAttrText().getTargetAttrs(null).get(0).getTextColor().copy();
        click(shown(R.id.container_deco_menu, R.id.btn_text_style));
        View cell = colourCell(before);
        click(cell);
        ColorInfo after = text.getMAttrText().getTargetAttrs(null).get(0).getTextColor().copy();
        assertNotEquals(before, after);
        click(editor.getView().findViewById(R.id.btn_undo));
        assertEquals(before, text.getMAttrText().getTargetAttrs(null).get(0).getTextColor());
        click(editor.getView().findViewById(R.id.btn_redo));
        assertEquals(after, text.getMAttrText().getTargetAttrs(null).get(0).getTextColor());

        // the editor saves the project when the user leaves it
        click(editor.getView().findViewById(R.id.btn_top_back));
        Project saved = ProjectManager.INSTANCE.loadProjectByName(run.projectName);
        assertEquals(1, saved.getVisualDecoDataList().size());
        TextDecoData loaded = (TextDecoData) saved.getVisualDecoDataList().get(0);
        assertEquals(words, loaded.getMAttrText().getText());
        assertEquals(font, loaded.getMAttrText().getFontNameAt(null));
        assertEquals(0, text.getDisplayTimeRange().start.compareTo(loaded.getDisplayTimeRange().start));
        assertEquals(0, text.getDisplayTimeRange().duration.compareTo(loaded.getDisplayTimeRange().duration));
        assertEquals(after, loaded.getMAttrText().getTargetAttrs(null).get(0).getTextColor());
    }

    @Test
    public void stickerFromTheBundledListIsAddedAndDeleted() throws Exception {
        open(1);
        Project project = project();

        click(editor.getView().findViewById(R.id.btn_bottom_sticker));
        DecoData sticker = addFromPicker("sticker");
        assertEquals("sticker", sticker.type());
        assertTrue(project.getVisualDecoDataList().contains(sticker));

        click(shown(R.id.container_deco_menu, R.id.btn_delete));
        assertTrue(project.getVisualDecoDataList().isEmpty());
        click(editor.getView().findViewById(R.id.btn_undo));
        assertEquals(1, project.getVisualDecoDataList().size());
    }

    @Test
    public void layerOrderChangesTheDecoOrder() throws Exception {
        open(1);
        Project project = project();

        click(editor.getView().findViewById(R.id.btn_bottom_sticker));
        DecoData first = addFromPicker("sticker");
        click(shown(R.id.container_deco_menu, R.id.btn_done));
        DecoData second = addFromPicker("sticker");
        assertEquals(List.of(first, second), project.decoDataListByType("sticker"));

        // the second (on top) goes to the bottom
        click(shown(R.id.container_deco_menu, R.id.btn_order));
        click(shown(R.id.container_deco_menu, R.id.btn_push_to_last));
        assertEquals(List.of(second, first), project.decoDataListByType("sticker"));
        click(editor.getView().findViewById(R.id.btn_undo));
        assertEquals(List.of(first, second), project.decoDataListByType("sticker"));
    }

    // ---------------------------------------------------------------------------------------------

    private EditorRun.Opened open(int photos) throws Exception {
        EditorRun.Opened run = EditorRun.open(photos);
        activity = run.activity;
        editor = run.editor;
        return run;
    }

    private Project project() throws Exception {
        Field f = GreatVideoEditorController.class.getDeclaredField("mProject");
        f.setAccessible(true);
        return (Project) f.get(editor);
    }

    /** Taps the add button of the deco type, the picker's first asset and its done button; returns the new deco. */
    private DecoData addFromPicker(String decoType) throws Exception {
        Project project = project();
        List<DecoData> beforeDecos = new ArrayList<>(project.getVisualDecoDataList());
        click(find(editor.getView(), v -> v.getTag() instanceof DecoUXDef.DecoLayerSpec
                && decoType.equals(((DecoUXDef.DecoLayerSpec) v.getTag()).mDecoType)));
        View picker = editor.getView().findViewById(R.id.container_deco_add);
        EditorRun.stepUntil(activity, () -> firstCell(picker) != null);
        click(firstCell(picker).itemView);
        click(find(picker, v -> v.getId() == R.id.btn_done && v.isShown()));
        List<DecoData> added = new ArrayList<>(project.getVisualDecoDataList());
        added.removeAll(beforeDecos);
        assertEquals(1, added.size());
        return added.get(0);
    }

    private static VLAssetContentViewHolder firstCell(View root) {
        View cell = find(root, v -> v.getParent() instanceof RecyclerView && v.isShown()
                && ((RecyclerView) v.getParent()).getChildViewHolder(v) instanceof VLAssetContentViewHolder);
        return cell == null ? null : (VLAssetContentViewHolder) ((RecyclerView) cell.getParent()).getChildViewHolder(cell);
    }

    /** A colour cell of the shown colour list, other than the current colour. */
    private View colourCell(ColorInfo current) throws Exception {
        View menu = editor.getView().findViewById(R.id.container_deco_menu);
        EditorRun.stepUntil(activity, () -> find(menu, v -> v instanceof RecyclerView && v.isShown()
                && ((RecyclerView) v).getChildCount() > 2) != null);
        RecyclerView list = (RecyclerView) find(menu, v -> v instanceof RecyclerView && v.isShown()
                && ((RecyclerView) v).getChildCount() > 2);
        return list.getChildAt(2);
    }

    private View shown(int containerId, int id) throws Exception {
        View container = editor.getView().findViewById(containerId);
        EditorRun.stepUntil(activity, () -> find(container, v -> v.getId() == id && v.isShown()) != null);
        View view = find(container, v -> v.getId() == id && v.isShown());
        assertNotNull("not shown: " + activity.getResources().getResourceEntryName(id), view);
        return view;
    }

    private static View find(View root, Predicate<View> test) {
        if (test.test(root)) return root;
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), test);
                if (found != null) return found;
            }
        }
        return null;
    }

    private void click(View view) throws Exception {
        assertNotNull(view);
        assertTrue("disabled: " + view, view.isEnabled());
        EditorRun.click(activity, view);
    }

    private void step() throws Exception {
        for (int i = 0; i < 6; i++) com.selvatix.vimo.host.VimoHost.step(activity, true);
    }
}
