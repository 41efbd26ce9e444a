/*
 * Robolectric tests that drive the video editor through its own buttons to add visual layers and
 * then check what the project stores. The layers are a picture-in-picture photo from the album, a
 * filter layer, a mosaic, an adjust layer and a sticker's blend mode and opacity. Each test opens
 * a project with open(n), taps views found by id or by the DecoLayerSpec tag through addButton,
 * and waits with EditorRun until a controller or bound view appears. It then asserts on
 * project.getVisualDecoDataList() or the clip's filter info. The undo taps are counted against the
 * edits made, so each extra tap reverses one earlier step, down to an empty layer list.
 */
package com.selvatix.vimo.controllers.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bluelinelabs.conductor.Controller;
import com.selvatix.vimo.R;
import com.selvatix.vimo.controllers.editor.asset_cell_provider.VLAssetContentViewHolder;
import com.selvatix.vimo.editor.deco.DecoUXDef;
import com.selvatix.vimo.utils.ruler_ui.RulerView;
import com.syletia.vimomodule.deco.DecoData;
import com.syletia.vimomodule.deco.DecoDefs;
import com.syletia.vimomodule.deco.overlays.OverlayDecoData;
import com.syletia.vimomodule.key_frame.KeyFrameWrapperSingleFloat;
import com.syletia.vimomodule.deco.overlays.clip.VLImage;
import com.syletia.vimomodule.deco.overlays.effects.FxAdjustData;
import com.syletia.vimomodule.deco.overlays.effects.FxFilterData;
import com.syletia.vimomodule.deco.overlays.effects.FxMosaicData;
import com.syletia.vimomodule.project.Project;
import com.syletia.vimomodule.resource_database.VLAssetContent;
import com.syletia.vimomodule.resource_database.filter.VLAssetFilterContent;
import com.syletia.vimomodule.resource_database.filter.VLAssetFilterManager;
import com.syletia.vimoutil.time.CMTime;

import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Job 8, the visual layers: a PIP from the album, a filter layer from the bundled list
 * and a mosaic, added through the editor's PIP and FX pages and edited in the deco menu.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DecoLayerFlowTest extends DecoFlowBase {

    @Test
    public void albumPhotoBecomesAPipAtThePlayhead() throws Exception {
        open(2);
        Project project = project();
        click(editor.getView().findViewById(R.id.btn_next_clip));
        // The expected playhead is the second clip's display start, where the next-clip button
        // moves it; the PIP must begin at exactly that time.
        CMTime playhead = project.getClipAtIndex(1).getDisplayTimeRange().start;

        // the PIP page's photo button opens the album; the user taps the newest photo and confirms the warning
        click(editor.getView().findViewById(R.id.btn_bottom_pip));
        click(addButton("image"));
        // runUntil returns the album controller once it is on top, so its own view can be
        // searched.
        Controller album = EditorRun.runUntil(activity, "MediaSelectionController");
        RecyclerView items = album.getView().findViewById(R.id.recycler_items);
        // The list binds its rows in later layout passes, so the loop steps until position 0 has a
        // holder before tapping it.
        EditorRun.stepUntil(activity, () -> items.findViewHolderForAdapterPosition(0) != null);
        click(items.findViewHolderForAdapterPosition(0).itemView);
        EditorRun.runUntil(activity, "DialogController");
        // The first child of the dialog's button row is the confirm button; the test then waits
        // for the editor to be back on top before reading the project.
        click(((ViewGroup) activity.findViewById(R.id.btns_container)).getChildAt(0));
        EditorRun.runUntil(activity, "GreatVideoEditorController");

        assertEquals(1, project.getVisualDecoDataList().size());
        VLImage pip = (VLImage) project.getVisualDecoDataList().get(0);
        assertTrue(pip.getSourcePath2(), pip.getSourcePath2().endsWith("photo1.jpg"));
        assertEquals(0, playhead.compareTo(pip.getDisplayTimeRange().start));
        // A photo has no length of its own; the assert expects a 3 s PIP from the playhead.
        assertEquals(3.0, pip.getDisplayTimeRange().duration.getSeconds(), 0.01);
        // the PIP page's layer id (DecoUXDef) is the PIP image layer of the project's layer order
        assertEquals(DecoDefs.LayerDefs.GROUP3_L0_IMG, DecoDefs.LayerDefs.Companion.fromID(pip.getLayerID()));

        // A single undo removes the whole PIP add, not just part of it.
        click(editor.getView().findViewById(R.id.btn_undo));
        assertTrue(project.getVisualDecoDataList().isEmpty());
    }

    @Test
    public void filterFromTheBundledListBecomesAFilterLayerToTheProjectsEnd() throws Exception {
        open(2);
        Project project = project();
        click(editor.getView().findViewById(R.id.btn_next_clip));
        CMTime playhead = project.getClipAtIndex(1).getDisplayTimeRange().start;

        click(editor.getView().findViewById(R.id.btn_bottom_filter));
        click(addButton("filter_fx"));
        View picker = editor.getView().findViewById(R.id.container_deco_add);
        // Matches only visible list cells whose holder is an asset cell and whose asset name the
        // filter manager accepts, so headers and other cells in the picker are skipped.
        Predicate<View> filterCell = v -> v.getParent() instanceof RecyclerView && v.isShown()
                && ((RecyclerView) v.getParent()).getChildViewHolder(v) instanceof VLAssetContentViewHolder
                && VLAssetFilterManager.INSTANCE.isValidFilter(((VLAssetContentViewHolder) ((RecyclerView) v.getParent())
                        .getChildViewHolder(v)).getConfigObject().getAssetContent().getName());
        // Cells appear after binding, so the test steps until one matches rather than searching
        // once.
        EditorRun.stepUntil(activity, () -> find(picker, filterCell) != null);
        View cell = find(picker, filterCell);
        // The chosen asset name is kept to compare with the name the filter layer stores.
        String name = ((VLAssetContentViewHolder) ((RecyclerView) cell.getParent()).getChildViewHolder(cell)).getConfigObject().getAssetContent().getName();
        click(cell);
        // done, or "try" where the filter is paid
        click(find(picker, v -> (v.getId() == R.id.btn_done || v.getId() == R.id.btn_lock) && v.isShown()));

        List<DecoData> decos = project.getVisualDecoDataList();
        assertEquals(1, decos.size());
        FxFilterData filter = (FxFilterData) decos.get(0);
        assertEquals(name, filter.getFilterName());
        assertEquals(0, playhead.compareTo(filter.getDisplayTimeRange().start));
        // Unlike the PIP, the filter runs from the playhead to the project's end: its exclusive
        // end equals the project duration.
        assertEquals(0, project.getDuration().compareTo(filter.getDisplayTimeRange().getEndExclusive()));

        // its menu's filter button: another filter from the list replaces it, undo brings the first back
        click(shown(R.id.container_deco_menu, R.id.btn_select_filter));
        View menu = editor.getView().findViewById(R.id.container_deco_menu);
        // Adds the condition that the name differs from the first pick, so the replacement really
        // changes the stored filter.
        Predicate<View> otherCell = filterCell.and(v -> !name.equals(((VLAssetContentViewHolder) ((RecyclerView) v.getParent())
                .getChildViewHolder(v)).getConfigObject().getAssetContent().getName()));
        EditorRun.stepUntil(activity, () -> find(menu, otherCell) != null);
        View other = find(menu, otherCell);
        String otherName = ((VLAssetContentViewHolder) ((RecyclerView) other.getParent()).getChildViewHolder(other)).getConfigObject().getAssetContent().getName();
        click(other);
        click(find(menu, v -> (v.getId() == R.id.btn_done || v.getId() == R.id.btn_lock) && v.isShown()));
        // The same FxFilterData instance is checked, so the replacement edits the layer in place
        // rather than adding a second one.
        assertEquals(otherName, filter.getFilterName());
        click(editor.getView().findViewById(R.id.btn_undo));
        assertEquals(name, filter.getFilterName());

        // After the filter change is undone, the next undo removes the layer itself.
        click(editor.getView().findViewById(R.id.btn_undo));
        assertTrue(project.getVisualDecoDataList().isEmpty());
    }

    @Test
    public void mosaicIsAddedAndItsTypeAndShapeAreStoredAndUndoable() throws Exception {
        open(1);
        Project project = project();

        click(editor.getView().findViewById(R.id.btn_bottom_filter));
        click(addButton("fx_mosaic"));
        FxMosaicData mosaic = (FxMosaicData) project.getVisualDecoDataList().get(0);
        // A new mosaic starts as blur and oval.
        assertEquals(FxMosaicData.TYPE_BLUR, mosaic.getMosaicType());
        assertEquals(FxMosaicData.SHAPE_OVAL, mosaic.getMosaicShape());

        click(shown(R.id.container_deco_menu, R.id.btn_mosaic_settings));
        click(shown(R.id.container_deco_menu, R.id.btn_type_pixel));
        click(shown(R.id.container_deco_menu, R.id.btn_shape_rect));
        assertEquals(FxMosaicData.TYPE_PIXEL, mosaic.getMosaicType());
        assertEquals(FxMosaicData.SHAPE_RECT, mosaic.getMosaicShape());

        // The first undo reverts only the shape and leaves the pixel type, so type and shape are
        // separate steps undone in reverse order.
        click(editor.getView().findViewById(R.id.btn_undo));
        assertEquals(FxMosaicData.TYPE_PIXEL, mosaic.getMosaicType());
        assertEquals(FxMosaicData.SHAPE_OVAL, mosaic.getMosaicShape());
        click(editor.getView().findViewById(R.id.btn_undo));
        assertEquals(FxMosaicData.TYPE_BLUR, mosaic.getMosaicType());
        click(editor.getView().findViewById(R.id.btn_undo));
        assertTrue(project.getVisualDecoDataList().isEmpty());
    }

    @Test
    public void adjustLayerKeepsItsBrightnessAndUndoesIt() throws Exception {
        open(1);
        Project project = project();

        click(editor.getView().findViewById(R.id.btn_bottom_filter));
        click(addButton("filter_adjust"));
        FxAdjustData adjust = (FxAdjustData) project.getVisualDecoDataList().get(0);
        // An adjust layer also spans to the project's end.
        assertEquals(0, project.getDuration().compareTo(adjust.getDisplayTimeRange().getEndExclusive()));
        float before = brightness(adjust);

        // the adjust submenu: brightness, its ruler dragged to 30
        click(shown(R.id.container_deco_menu, R.id.btn_adjustment));
        click(shown(R.id.container_deco_menu, R.id.btn_brightness));
        RulerView ruler = (RulerView) shown(R.id.container_deco_menu, R.id.ruler_adjust_option);
        // The ruler's delegate is called directly with 30 instead of a drag; step() lets the
        // editor handle the change before the value is read.
        ruler.getDelegate().Ruler_didChangeValue(ruler, 30.0);
        step();
        assertEquals(30f, brightness(adjust), 0.001f);

        click(editor.getView().findViewById(R.id.btn_undo));
        assertEquals(before, brightness(adjust), 0.001f);
    }

    @Test
    public void blendModeAndOpacityAreStoredAndUndone() throws Exception {
        open(1);
        click(editor.getView().findViewById(R.id.btn_bottom_sticker));
        OverlayDecoData sticker = (OverlayDecoData) addFromPicker("sticker");
        assertEquals("blend_mode_normal_normal", sticker.getBlendModeName());
        float before = opacity(sticker);

        click(shown(R.id.container_deco_menu, R.id.btn_opacity));
        View menu = editor.getView().findViewById(R.id.container_deco_menu);
        // Finds the blend list cell whose asset name is the darken-multiply mode.
        Predicate<View> multiply = v -> v.getParent() instanceof RecyclerView && v.isShown()
                && ((RecyclerView) v.getParent()).getChildViewHolder(v) instanceof VLAssetContentViewHolder
                && "blend_mode_darken_multiply".equals(((VLAssetContentViewHolder) ((RecyclerView) v.getParent())
                        .getChildViewHolder(v)).getConfigObject().getAssetContent().getName());
        EditorRun.stepUntil(activity, () -> find(menu, multiply) != null);
        click(find(menu, multiply));
        RulerView ruler = (RulerView) shown(R.id.container_deco_menu, R.id.ruler_blending_strength);
        // willChange then didChange mimics the start and end of a drag on the strength ruler.
        ruler.getDelegate().Ruler_willChangeValue(ruler, 40.0);
        ruler.getDelegate().Ruler_didChangeValue(ruler, 40.0);
        step();
        assertEquals("blend_mode_darken_multiply", sticker.getBlendModeName());
        // Ruler 40 is stored as opacity 0.4, so the ruler value is divided by 100.
        assertEquals(0.4f, opacity(sticker), 0.001f);

        // The first undo restores the opacity and the second the blend mode, the reverse of the
        // order they were set.
        click(editor.getView().findViewById(R.id.btn_undo));
        assertEquals(before, opacity(sticker), 0.001f);
        click(editor.getView().findViewById(R.id.btn_undo));
        assertEquals("blend_mode_normal_normal", sticker.getBlendModeName());
    }

    @Test
    public void adjustLayerIsSavedAsMyFilterWhichTheClipsFilterListApplies() throws Exception {
        open(1);
        Project project = project();
        click(editor.getView().findViewById(R.id.btn_bottom_filter));
        click(addButton("filter_adjust"));
        // its brightness 30 from the adjust submenu
        click(shown(R.id.container_deco_menu, R.id.btn_adjustment));
        click(shown(R.id.container_deco_menu, R.id.btn_brightness));
        RulerView ruler = (RulerView) shown(R.id.container_deco_menu, R.id.ruler_adjust_option);
        ruler.getDelegate().Ruler_didChangeValue(ruler, 30.0);
        // Done inside the finish bar commits the brightness of 30 before the my-filter button is
        // used.
        click(find(shown(R.id.container_deco_menu, R.id.menu_finish), v -> v.getId() == R.id.btn_done));

        // the menu's my-filter button opens the naming screen; done saves the adjustment as a filter
        touch(shown(R.id.container_deco_menu, R.id.btn_my_filter));
        Controller naming = EditorRun.runUntil(activity, "DecoFilterAddController");
        View field = find(naming.getView(), v -> v.getId() == R.id.et_text && v.isShown());
        ((android.widget.TextView) field).setText("Bright");
        step();
        click(find(naming.getView(), v -> v.getId() == R.id.btn_done && v.isShown()));
        EditorRun.runUntil(activity, "GreatVideoEditorController");
        // The saved filter is looked up by the display name typed into the naming screen; null
        // here fails the next assert.
        VLAssetContent saved = VLAssetFilterManager.INSTANCE.allContents().stream()
                .filter(c -> "Bright".equals(c.getLocalizedDisplayName())).findFirst().orElse(null);
        assertNotNull(saved);

        // the clip's filter list offers it: applied, the clip carries it as its my filter
        click(shown(R.id.container_deco_menu, R.id.btn_done));
        // The Ken Burns help entry is removed before the clip is tapped.
        com.selvatix.vimo.manager.HelpManager.removeHelp(com.selvatix.vimo.manager.HelpManager.HelpKey_KenBurn);
        click(find(editor.getView().findViewById(R.id.container_clips), v -> v instanceof com.selvatix.vimo.editor.clip.timeline.ClipView));
        step();
        click(shown(R.id.container_clip_menu, R.id.btn_filter_fx));
        step();
        View list = editor.getView().findViewById(R.id.container_clip_menu);
        Predicate<View> mine = v -> v.getParent() instanceof RecyclerView && v.isShown()
                && ((RecyclerView) v.getParent()).getChildViewHolder(v) instanceof VLAssetContentViewHolder
                && saved.getName().equals(((VLAssetContentViewHolder) ((RecyclerView) v.getParent())
                        .getChildViewHolder(v)).getConfigObject().getAssetContent().getName());
        View tab = find(list, v -> v instanceof android.widget.TextView && v.isShown() && "My filter".contentEquals(((android.widget.TextView) v).getText()));
        while (!(tab.getParent() instanceof RecyclerView)) tab = (View) tab.getParent();
        click(tab);
        EditorRun.stepUntil(activity, () -> find(list, mine) != null);
        click(find(list, mine));
        OverlayDecoData clip = project.getClipAtIndex(0);
        // The clip records the saved filter's asset name and its brightness of 30 in its own
        // filter info.
        assertEquals(saved.getName(), clip.getFilterInfo().getMyFilterName());
        assertEquals(30f, clip.getFilterInfo().getMyFilterColorAdjust().getBrightness(), 0.001f);
    }

    /**
     * Builds the deco's keyframe at its display start for the "opacity" layer only, and reads that
     * layer's single float.
     */
    private static float opacity(DecoData deco) {
        return new KeyFrameWrapperSingleFloat(deco.genKeyFrameProperAtDisplayTime(deco.getDisplayTimeRange().start, Set.of("opacity"))
                .getFrameByLayer("opacity")).getValue();
    }

    /**
     * Builds the deco's keyframe at its display start for the "adjustment" layer and returns its
     * colour-adjust brightness.
     */
    private static float brightness(DecoData deco) {
        return deco.genKeyFrameProperAtDisplayTime(deco.getDisplayTimeRange().start, Set.of("adjustment")).getColorAdjust().getBrightness();
    }

    /**
     * Finds the add button whose tag is a DecoLayerSpec with the given deco type, and fails the
     * test with the type in the message when none is on screen.
     */
    private View addButton(String decoType) {
        View button = find(editor.getView(), v -> v.getTag() instanceof DecoUXDef.DecoLayerSpec
                && decoType.equals(((DecoUXDef.DecoLayerSpec) v.getTag()).mDecoType));
        assertNotNull("no add button for " + decoType, button);
        return button;
    }
}
