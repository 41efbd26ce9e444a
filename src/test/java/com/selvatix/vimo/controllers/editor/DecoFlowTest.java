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
public class DecoFlowTest extends DecoFlowBase {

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

}
