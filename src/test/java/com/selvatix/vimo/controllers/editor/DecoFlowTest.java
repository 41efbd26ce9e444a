/*
 * Robolectric tests that open the editor on a project of a few photos, drive the deco pages and
 * deco menu with dispatched clicks, touches, ruler drags and timeline scrolls, and check the
 * project's deco data after each step. Each test reads the editor's Project by reflection and
 * keeps that same object, so later assertions see the editor's live edits and the effect of every
 * undo and redo. Values are recorded before an edit and compared after it, after undo and after
 * redo. Private helpers find a picker cell by asset name across tabs, type into the text editor,
 * count a view's painted pixels and move the playhead by scrolling the timeline until the time
 * label reads the wanted second. The save tests leave the editor with the top back button and
 * reload the project by the run's name, so they compare against stored data rather than the live
 * object.
 */
package com.selvatix.vimo.controllers.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bluelinelabs.conductor.RouterTransaction;
import com.bluelinelabs.conductor.changehandler.SimpleSwapChangeHandler;
import com.selvatix.vimo.R;
import com.selvatix.vimo.controllers.editor.asset_cell_provider.VLAssetContentViewHolder;
import com.selvatix.vimo.editor.deco.DecoUXDef;
import com.syletia.vimomodule.deco.DecoData;
import com.syletia.vimomodule.deco.overlays.label.LabelActorData;
import com.syletia.vimomodule.deco.overlays.text.TextDecoData;
import com.syletia.vimomodule.project.Project;
import com.syletia.vimomodule.resource_database.font.VLAssetFontManager;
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
 * Job 8: decorations added through the editor's deco pages and edited in the deco menu.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DecoFlowTest extends DecoFlowBase {

    /**
     * A text added after moving to the second clip must start exactly at that clip's start, last 3
     * s, and keep its words, font, times and redone colour after a save and reload.
     */
    @Test
    public void textAddedAtThePlayheadKeepsItsTextFontAndTimeThroughSaveAndLoadAndItsColourIsUndoable() throws Exception {
        // Two photos give the second clip that btn_next_clip moves to; run is kept for its
        // projectName, which is used when the project is reloaded.
        EditorRun.Opened run = open(2);
        Project project = project();

        // the user moves the playhead to the second clip
        click(editor.getView().findViewById(R.id.btn_next_clip));
        // The second clip's display start is the expected playhead, because the next-clip tap
        // should put the playhead there.
        CMTime playhead = project.getClipAtIndex(1).getDisplayTimeRange().start;

        click(editor.getView().findViewById(R.id.btn_bottom_text));
        // The bottom text button first switches to the text tab; addFromPicker then taps the add
        // button tagged "text", picks the first asset and taps Done.
        TextDecoData text = (TextDecoData) addFromPicker("text");

        assertEquals(1, project.getVisualDecoDataList().size());
        // compareTo is 0 only for an exact time match, so the text must begin at the clip start
        // with no tolerance.
        assertEquals(0, playhead.compareTo(text.getDisplayTimeRange().start));
        assertEquals(3.0, text.getDisplayTimeRange().duration.getSeconds(), 0.01);
        // Words and font are read now so they can be compared with the reloaded deco after the
        // save.
        String words = text.getMAttrText().getText();
        String font = text.getMAttrText().getFontNameAt(null);
        assertFalse(words.isEmpty());
        assertNotNull(font);

        // its menu opened: the text style's colour cells change the text colour, undo puts it back
        ColorInfo before = text.getMAttrText().getTargetAttrs(null).get(0).getTextColor().copy();
        click(shown(R.id.container_deco_menu, R.id.btn_text_style));
        // colourCell waits for a shown list in the deco menu with more than two children and
        // returns the child at index 2.
        View cell = colourCell(before);
        click(cell);
        ColorInfo after = text.getMAttrText().getTargetAttrs(null).get(0).getTextColor().copy();
        // Inequality shows the tap changed the colour; undo must then restore exactly before, and
        // redo exactly after.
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
        // Start and duration are compared with compareTo rather than equals, so only the time
        // values have to match.
        assertEquals(0, text.getDisplayTimeRange().start.compareTo(loaded.getDisplayTimeRange().start));
        assertEquals(0, text.getDisplayTimeRange().duration.compareTo(loaded.getDisplayTimeRange().duration));
        // The stored colour is the redone one, so the redo has reached the saved data.
        assertEquals(after, loaded.getMAttrText().getTargetAttrs(null).get(0).getTextColor());
    }

    /**
     * Touching the last cell of the font list gives the text the last bundled font, and one undo
     * restores its own font.
     */
    @Test
    public void textFontIsChangedToTheLastBundledFontByATouchOnItsCell() throws Exception {
        open(1);
        click(editor.getView().findViewById(R.id.btn_bottom_text));
        TextDecoData text = (TextDecoData) addFromPicker("text");
        // The last bundled font sits at index count minus one, for example index 9 when there are
        // 10 bundled fonts.
        String last = VLAssetFontManager.INSTANCE.getBasicFontInfoAtIndex(VLAssetFontManager.INSTANCE.getBasicFontTotalCount() - 1).getName();
        String own = text.getMAttrText().getFontNameAt(null);
        // The text must not start with that font, otherwise the touch could not show a change.
        assertNotEquals(last, own);

        // the font list ends with the bundled fonts: the user scrolls to its end and touches the last cell
        click(shown(R.id.container_deco_menu, R.id.btn_select_font));
        RecyclerView fonts = (RecyclerView) shown(R.id.container_deco_menu, R.id.recycler_basic_font_list);
        // end is the adapter's last position; that position's view holder exists only after a
        // later layout pass, so the test steps until it does.
        int end = fonts.getAdapter().getItemCount() - 1;
        fonts.scrollToPosition(end);
        EditorRun.stepUntil(activity, () -> fonts.findViewHolderForAdapterPosition(end) != null);
        View cell = fonts.findViewHolderForAdapterPosition(end).itemView;
        // The cell must be shown and lie fully inside the list's height, so the touch lands on a
        // laid-out, visible cell.
        assertTrue(cell.isShown() && cell.getBottom() <= fonts.getHeight());
        long t = android.os.SystemClock.uptimeMillis();
        // Down and up are sent straight to the cell at its middle, in the cell's own coordinates,
        // so the cell's own touch handling runs as it would for a finger.
        cell.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, cell.getWidth() / 2f, cell.getHeight() / 2f, 0));
        cell.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 100, android.view.MotionEvent.ACTION_UP, cell.getWidth() / 2f, cell.getHeight() / 2f, 0));
        // step runs six host steps so the selection reaches the deco before the font is read.
        step();

        assertEquals(last, text.getMAttrText().getFontNameAt(null));
        // undo gives the text its own font back
        click(editor.getView().findViewById(R.id.btn_undo));
        // A single undo reverses the whole font change.
        assertEquals(own, text.getMAttrText().getFontNameAt(null));
    }

    /**
     * A sticker picked from the bundled list is added as type "sticker", removed by the menu's
     * delete, and restored by undo.
     */
    @Test
    public void stickerFromTheBundledListIsAddedAndDeleted() throws Exception {
        open(1);
        Project project = project();

        click(editor.getView().findViewById(R.id.btn_bottom_sticker));
        DecoData sticker = addFromPicker("sticker");
        assertEquals("sticker", sticker.type());
        // contains checks that the returned deco is the one held in the project's visual deco
        // list.
        assertTrue(project.getVisualDecoDataList().contains(sticker));

        // Delete takes the only deco out, leaving the visual list empty; undo brings back one
        // deco.
        click(shown(R.id.container_deco_menu, R.id.btn_delete));
        assertTrue(project.getVisualDecoDataList().isEmpty());
        click(editor.getView().findViewById(R.id.btn_undo));
        assertEquals(1, project.getVisualDecoDataList().size());
    }

    /**
     * A paid sticker shows a lock and, once picked, puts a lock button in Done's place; the store
     * or ad offer cannot unlock it, and Cancel leaves no sticker in the project.
     */
    @Test
    public void aPaidStickerIsLockedAndItsLockButtonOffersTheStoreOrAnAdThatAnswersNoAdSoItIsNotAdded() throws Exception {
        open(1);
        Project project = project();
        click(editor.getView().findViewById(R.id.btn_bottom_sticker));
        View picker = openPicker("sticker");

        // the bundled package's tab lists the paid sticker with a lock on its cell, the free one without
        VLAssetContentViewHolder paid = cellOnSomeTab(picker, "ctt_sticker_2");
        // EditorRun.shown gives null when the view is not shown, which the assertNull checks below
        // rely on.
        assertNotNull(EditorRun.shown(paid.itemView, R.id.layout_lock_or_reward));
        assertNotNull(EditorRun.shown(paid.itemView, R.id.iv_lock_icon));
        View free = cellOnSomeTab(picker, "ctt_sticker_1").itemView;
        assertNull(EditorRun.shown(free, R.id.layout_lock_or_reward));
        // the cell shows its sticker's placeholder over most of it, drawn where the window draws it
        EditorRun.stepUntil(activity, () -> paintedPixels(free) > free.getWidth() * free.getHeight() * 3 / 4);
        assertTrue(paintedPixels(free) > free.getWidth() * free.getHeight() * 3 / 4);
        // Picking the paid cell replaces Done with the lock button, which the next assertion
        // checks.
        click(paid.itemView);
        // picked, the bar shows the lock button in Done's place
        assertNull(EditorRun.shown(picker, R.id.btn_done));
        // The helper touches the lock, expects the store's ad removal button, and expects one "try
        // again later" toast after a tap on watch ad.
        lockOffersTheStoreOrAnAdThatAnswersNoAd(picker);
        // After the failed ad, the reward service reports the sticker as expired for this
        // activity.
        assertTrue(com.syletia.vimomodule.reward_module.RewardService.INSTANCE.isStickerExpired(activity));

        // still locked in the picker; with the free sticker picked, a finger on the bar's Cancel leaves the project without a sticker
        assertNull(EditorRun.shown(picker, R.id.btn_done));
        // The free sticker is picked through the same tab search, because its cell may not be on
        // the tab now shown.
        click(cellOnSomeTab(picker, "ctt_sticker_1").itemView);
        View bar = find(picker, v -> v.getId() == R.id.menu_finish && v.isShown());
        // The tap goes to the finish bar at Cancel's middle, so the bar routes it to whichever
        // view lies topmost there.
        touch(bar, EditorRun.shown(bar, R.id.btn_cancel));
        // Neither the paid nor the free sticker is left in the project.
        assertTrue(project.decoDataListByType("sticker").isEmpty());
    }

    /**
     * Cancel still removes a picked sticker after the editor's views are destroyed and made again
     * while the picker is open.
     */
    @Test
    public void cancelTakesOutThePickedStickerAfterThePickersViewIsMadeAgain() throws Exception {
        open(1);
        Project project = project();
        click(editor.getView().findViewById(R.id.btn_bottom_sticker));
        View picker = openPicker("sticker");
        EditorRun.stepUntil(activity, () -> firstCell(picker) != null);
        click(firstCell(picker).itemView);
        // Picking a cell already adds the sticker to the project, before any Done.
        assertEquals(1, project.decoDataListByType("sticker").size());

        // the editor's views are destroyed and made again while the picker stays open, as a
        // rotation does: here a screen that replaces the editor's views, then closes
        editor.getRouter().pushController(RouterTransaction.with(new EditorRun.PlainScreen())
                .pushChangeHandler(new SimpleSwapChangeHandler()).popChangeHandler(new SimpleSwapChangeHandler()));
        // Each step lets the swap change run: the push takes the editor's views down, and the pop
        // makes them again.
        step();
        editor.getRouter().popCurrentController();
        step();

        // The picker container is looked up again, because views found before the swap belong to
        // the hierarchy that was taken down.
        View again = editor.getView().findViewById(R.id.container_deco_add);
        click(find(again, v -> v.getId() == R.id.btn_cancel && v.isShown()));
        assertTrue(project.decoDataListByType("sticker").isEmpty());
    }

    /**
     * The order buttons change the stickers' order in the project, and undo restores it.
     */
    @Test
    public void layerOrderChangesTheDecoOrder() throws Exception {
        open(1);
        Project project = project();

        click(editor.getView().findViewById(R.id.btn_bottom_sticker));
        DecoData first = addFromPicker("sticker");
        // Done closes the first sticker's menu so the second add starts from the deco pages.
        click(shown(R.id.container_deco_menu, R.id.btn_done));
        DecoData second = addFromPicker("sticker");
        // The type list keeps the order in which the stickers were added: first, then second.
        assertEquals(List.of(first, second), project.decoDataListByType("sticker"));

        // the second (on top) goes to the bottom
        click(shown(R.id.container_deco_menu, R.id.btn_order));
        // Push to last moves the second sticker to index 0, so the list reads second then first.
        click(shown(R.id.container_deco_menu, R.id.btn_push_to_last));
        assertEquals(List.of(second, first), project.decoDataListByType("sticker"));
        click(editor.getView().findViewById(R.id.btn_undo));
        assertEquals(List.of(first, second), project.decoDataListByType("sticker"));
    }

    /**
     * Text typed in the text editor and the size ruler's width are stored, and both can be undone
     * and redone; a selected word's size ruler scales only that word.
     */
    @Test
    public void textEditedInTheTextEditorAndItsSizeFromTheRulerAreStoredAndUndoable() throws Exception {
        open(1);
        click(editor.getView().findViewById(R.id.btn_bottom_text));
        TextDecoData text = (TextDecoData) addFromPicker("text");
        String words = text.getMAttrText().getText();

        // the menu's edit button opens the text editor; the typed text is the deco's when done
        assertEquals(words, editText("Hello there"));
        // editText returned the field's content when it opened, which had to equal the deco's
        // earlier words; after Done the typed text is the deco's.
        assertEquals("Hello there", text.getMAttrText().getText());
        click(editor.getView().findViewById(R.id.btn_undo));
        assertEquals(words, text.getMAttrText().getText());
        click(editor.getView().findViewById(R.id.btn_redo));
        assertEquals("Hello there", text.getMAttrText().getText());

        // the size button's ruler sets the text's width at the playhead
        CMTime at = text.getDisplayTimeRange().start;
        // The width is read from the transform key frame at the text's start, the same time before
        // and after the drag.
        float before = width(text, at);
        click(shown(R.id.container_deco_menu, R.id.btn_transform));
        // dragRulerToEnd scrolls the size ruler to x 100000 between a down and an up event,
        // standing in for the ruler's far end.
        dragRulerToEnd(editor.getView().findViewById(R.id.container_deco_menu), R.id.ruler_size_ratio);
        float after = width(text, at);
        assertTrue(after > before);
        click(editor.getView().findViewById(R.id.btn_undo));
        // Undo must restore the width within 1e-6, and redo must restore the dragged width.
        assertEquals(before, width(text, at), 1e-6);
        click(editor.getView().findViewById(R.id.btn_redo));
        assertEquals(after, width(text, at), 1e-6);

        // with the first word selected the ruler scales that word's characters only (from 1000 down to 10)
        click(find(editor.getView(), v -> v instanceof com.selvatix.vimo.controllers.editor.deco_menu.DecoTextFontSizeSubmenuController.WordSelectButton));
        // With the word selected, the ruler is scrolled to 0, its least value.
        dragRuler(editor.getView().findViewById(R.id.container_deco_menu), R.id.ruler_size_ratio, 0);
        // Scale 0.01 is 10 out of 1000, as the comment above gives; the last character, index 10
        // of "Hello there", is outside the first word and keeps scale 1.
        assertEquals(0.01f, text.getMAttrText().getAttributeAt(0).getFontScale(), 1e-6);
        assertEquals(1f, text.getMAttrText().getAttributeAt("Hello there".length() - 1).getFontScale(), 1e-6);
        click(editor.getView().findViewById(R.id.btn_undo));
        // One undo returns the first character to scale 1.
        assertEquals(1f, text.getMAttrText().getAttributeAt(0).getFontScale(), 1e-6);
    }

    /**
     * Width of the layer transform from the key-frame properties the text produces at that display
     * time.
     */
    private static float width(TextDecoData text, CMTime at) {
        return text.genKeyFrameProperAtDisplayTime(at, com.syletia.vimomodule.key_frame.KeyFrameDefs.INSTANCE.getLAYER_SET_TRANSFORM()).getTransform().getWidth();
    }

    /**
     * Alignment, outline width, shadow offset and shadow radius are each changed through the style
     * submenu, then undone one by one in reverse order.
     */
    @Test
    public void textStyleAlignmentOutlineAndShadowAreStoredAndUndoable() throws Exception {
        open(1);
        click(editor.getView().findViewById(R.id.btn_bottom_text));
        TextDecoData text = (TextDecoData) addFromPicker("text");
        // The starting values are recorded for the four undos at the end.
        int alignment = text.getMAttrText().getHorizontalAlignment();
        float outline = text.getMAttrText().getTargetAttrs(null).get(0).getStrokeWidth();
        float shadow = text.getMAttrText().getTargetAttrs(null).get(0).getShadowRadius();
        float offset = text.getMAttrText().getTargetAttrs(null).get(0).getShadowOffsetX();

        click(shown(R.id.container_deco_menu, R.id.btn_text_style));
        click(shown(R.id.container_deco_menu, R.id.btn_text_alignment));
        // Alignment 0 leads to the right button and an expected 2; any other alignment leads to
        // the left button and an expected 0.
        int other = alignment == 0 ? R.id.btn_right : R.id.btn_left;
        click(shown(R.id.container_deco_menu, other));
        assertEquals(alignment == 0 ? 2 : 0, text.getMAttrText().getHorizontalAlignment());

        // the outline ruler's units are twice the stored stroke width
        click(shown(R.id.container_deco_menu, R.id.btn_text_outline));
        dragRulerToEnd(editor.getView().findViewById(R.id.container_deco_menu), R.id.ruler_radius);
        // At the end, the outline ruler gives a stored stroke width of 7.5, so the ruler reads 15
        // in its own units, twice the stored value.
        assertEquals(7.5f, text.getMAttrText().getTargetAttrs(null).get(0).getStrokeWidth(), 1e-6);

        // the shadow's angle control: a touch at its right edge puts the shadow to the right, a third of the offset
        click(shown(R.id.container_deco_menu, R.id.btn_text_shadows));
        View angle = shown(R.id.container_deco_menu, R.id.iv_angle_control_bg);
        long t = android.os.SystemClock.uptimeMillis();
        // The touch is at x equal to the control's width and y at half its width, the middle of
        // the right edge if the control is square; the shadow should then lie wholly on the x
        // axis.
        angle.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, angle.getWidth(), angle.getWidth() / 2f, 0));
        angle.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 100, android.view.MotionEvent.ACTION_UP, angle.getWidth(), angle.getWidth() / 2f, 0));
        step();
        // A touch at the right edge gives offset x of a third and offset y of 0.
        assertEquals(1 / 3f, text.getMAttrText().getTargetAttrs(null).get(0).getShadowOffsetX(), 1e-6);
        assertEquals(0f, text.getMAttrText().getTargetAttrs(null).get(0).getShadowOffsetY(), 1e-6);

        // the shadow's radius ruler (0 to 10) is stored as a third of its tenth
        click(shown(R.id.container_deco_menu, R.id.btn_shadow_radius));
        dragRulerToEnd(editor.getView().findViewById(R.id.container_deco_menu), R.id.ruler_shadow_radius);
        // The ruler's end, 10, gives a tenth of 1 and a third of that, 1/3.
        assertEquals(1 / 3f, text.getMAttrText().getTargetAttrs(null).get(0).getShadowRadius(), 1e-6);

        // Each undo reverses one stored change, newest first: radius, offset, outline, then
        // alignment.
        click(editor.getView().findViewById(R.id.btn_undo));
        assertEquals(shadow, text.getMAttrText().getTargetAttrs(null).get(0).getShadowRadius(), 1e-6);
        click(editor.getView().findViewById(R.id.btn_undo));
        assertEquals(offset, text.getMAttrText().getTargetAttrs(null).get(0).getShadowOffsetX(), 1e-6);
        click(editor.getView().findViewById(R.id.btn_undo));
        assertEquals(outline, text.getMAttrText().getTargetAttrs(null).get(0).getStrokeWidth(), 1e-6);
        click(editor.getView().findViewById(R.id.btn_undo));
        assertEquals(alignment, text.getMAttrText().getHorizontalAlignment());
    }

    /**
     * A caption and a label are added at the second clip's start, their texts are edited, and both
     * texts survive a save and reload.
     */
    @Test
    public void captionAndLabelFromTheBundledListsAreAddedAtThePlayheadAndTheirTextsEdited() throws Exception {
        EditorRun.Opened run = open(2);
        Project project = project();
        click(editor.getView().findViewById(R.id.btn_next_clip));
        CMTime playhead = project.getClipAtIndex(1).getDisplayTimeRange().start;

        click(editor.getView().findViewById(R.id.btn_bottom_text));
        DecoData caption = addFromPicker("caption");
        assertEquals("caption", caption.type());
        assertEquals(0, playhead.compareTo(caption.getDisplayTimeRange().start));
        // Caption text is read through LabelActorData, the type the label is also read as.
        String words = ((LabelActorData) caption).getText();
        assertFalse(words.isEmpty());
        // The returned shown text is not needed here; only the stored result is checked.
        editText("Caption words");
        assertEquals("Caption words", ((LabelActorData) caption).getText());
        click(editor.getView().findViewById(R.id.btn_undo));
        // Undo restores the caption's original words, which is the text expected after the reload.
        assertEquals(words, ((LabelActorData) caption).getText());

        // a label beside it: its placeholder shows as an empty field, and an emptied text gets it back
        click(shown(R.id.container_deco_menu, R.id.btn_done));
        LabelActorData label = (LabelActorData) addFromPicker("label");
        String placeholder = label.getText();
        // An empty string comes back, so the label's placeholder showed as an empty field;
        // emptying the text and tapping Done leaves the placeholder as the label's text.
        assertEquals("", editText(""));
        assertEquals(placeholder, label.getText());

        // both are saved when the user leaves the editor and come back on load
        click(editor.getView().findViewById(R.id.btn_top_back));
        // The reloaded project is read by type; each list is expected to hold one deco at index 0.
        Project saved = ProjectManager.INSTANCE.loadProjectByName(run.projectName);
        assertEquals(words, ((LabelActorData) saved.decoDataListByType("caption").get(0)).getText());
        assertEquals(placeholder, ((LabelActorData) saved.decoDataListByType("label").get(0)).getText());
    }

    /** The pixels the view paints, drawn on its own at its place in a window-sized bitmap. */
    private int paintedPixels(View view) {
        // The bitmap is as large as the decor view, so the view is drawn at its place in window
        // coordinates.
        View root = activity.getWindow().getDecorView();
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(root.getWidth(), root.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        android.graphics.Canvas canvas = new android.graphics.Canvas(bitmap);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Translating by the view's window location puts its drawing where the window shows it;
        // only this view is drawn, not its siblings.
        canvas.translate(at[0], at[1]);
        view.draw(canvas);
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // Any pixel whose ARGB value is not 0 counts, so only fully transparent black stays
        // uncounted.
        return (int) java.util.Arrays.stream(pixels).filter(p -> p != 0).count();
    }

    /** Taps the picker's tabs in turn until the cell of that asset is shown; returns it. */
    private VLAssetContentViewHolder cellOnSomeTab(View picker, String assetName) throws Exception {
        // The tab counter starts at 0 and the search stops as soon as any shown view holds the
        // named asset's cell; on the first pass no tab is tapped if the cell is already shown.
        for (int tab = 0; find(picker, v -> v.isShown() && cellOf(v, assetName) != null) == null; tab++) {
            click(shownWithDescription(picker, "tab_" + tab));
        }
        // The search is run again because the loop kept only the condition, not the view it found.
        return cellOf(find(picker, v -> v.isShown() && cellOf(v, assetName) != null), assetName);
    }

    /**
     * Only direct children of a RecyclerView can be cells, so any other view gives null.
     */
    private static VLAssetContentViewHolder cellOf(View v, String assetName) {
        if (!(v.getParent() instanceof RecyclerView)) return null;
        RecyclerView.ViewHolder holder = ((RecyclerView) v.getParent()).getChildViewHolder(v);
        // A holder matches only if it is a VLAssetContentViewHolder whose asset content has
        // exactly that name; in every other case the result is null.
        return holder instanceof VLAssetContentViewHolder
                && assetName.equals(((VLAssetContentViewHolder) holder).getConfigObject().getAssetContent().getName())
                ? (VLAssetContentViewHolder) holder : null;
    }

    /** Opens the text editor from the deco menu, types the text and taps done; returns the text the editor showed. */
    private String editText(String typed) throws Exception {
        // The edit button in the deco menu opens the text editor, which the helper then waits for
        // across the whole window.
        click(shown(R.id.container_deco_menu, R.id.btn_edit_text));
        View screen = activity.getWindow().getDecorView();
        EditorRun.stepUntil(activity, () -> find(screen, v -> v.getId() == R.id.et_text && v.isShown()) != null);
        android.widget.EditText field = (android.widget.EditText) find(screen, v -> v.getId() == R.id.et_text && v.isShown());
        // The text in the field is read before typing; it is what the helper returns.
        String shown = field.getText().toString();
        field.setText(typed);
        // Done is looked up under v_container_main, because the deco menu has its own btn_done.
        click(find(screen, v -> v.getId() == R.id.v_container_main).findViewById(R.id.btn_done));
        return shown;
    }

    /**
     * With three photos, a text at 6 s shows its own buttons and none of nine others, and split
     * works only while the playhead lies inside the text.
     */
    @Test
    public void freeTextsMenuShowsItsOwnButtonsAndSplitsOnlyWithThePlayheadInside() throws Exception {
        open(3);
        Project project = project();
        // Three photos give a 15 s project, long enough for the 6, 7.5 and 11 s playheads below.
        assertEquals(15.0, project.getDuration().getSeconds(), 0.01);

        // a text at 6-9 s: its menu shows the text's buttons, done and no lock
        seek(6.0);
        click(editor.getView().findViewById(R.id.btn_bottom_text));
        TextDecoData text = (TextDecoData) addFromPicker("text");
        // The text starts at 6 s within 0.05 s; with its default length it ends at 9 s.
        assertEquals(6.0, text.getDisplayTimeRange().start.getSeconds(), 0.05);
        shown(R.id.container_deco_menu, R.id.btn_edit_text);
        shown(R.id.container_deco_menu, R.id.btn_done);
        View menu = editor.getView().findViewById(R.id.container_deco_menu);
        for (int id : new int[] {R.id.btn_lock, R.id.btn_volume, R.id.btn_select_filter, R.id.btn_adjustment,
                R.id.btn_mosaic_settings, R.id.btn_my_filter, R.id.btn_tint_color, R.id.btn_template, R.id.btn_animation}) {
            // getResourceEntryName names the button in the failure message; each listed button
            // must not be shown.
            assertEquals(activity.getResources().getResourceEntryName(id), null, find(menu, v -> v.getId() == id && v.isShown()));
        }

        // the playhead at 11 s, after the text: split is disabled and a tap on it does nothing
        seek(11.0);
        // At 11 s the playhead is past the text's 9 s end, so split is shown but disabled.
        View split = shown(R.id.container_deco_menu, R.id.btn_split);
        assertFalse(split.isEnabled());
        // touch, not click, is used because click asserts that the view is enabled; the touch must
        // leave the text unchanged.
        touch(split);
        assertEquals(List.of(text), project.getVisualDecoDataList());
        assertEquals(9.0, text.getDisplayTimeRange().getEndExclusive().getSeconds(), 0.05);

        // back inside at 7.5 s: split makes 6-7.5 s and 7.5-9 s
        seek(7.5);
        // At 7.5 s the playhead is inside 6 to 9 s, so split becomes enabled on the same view.
        assertTrue(split.isEnabled());
        touch(split);
        List<DecoData> pieces = project.getVisualDecoDataList();
        assertEquals(2, pieces.size());
        // The pieces are checked in list order: index 0 ends at 7.5 s, and index 1 runs from 7.5
        // to 9 s.
        assertEquals(7.5, pieces.get(0).getDisplayTimeRange().getEndExclusive().getSeconds(), 0.05);
        assertEquals(7.5, pieces.get(1).getDisplayTimeRange().start.getSeconds(), 0.05);
        assertEquals(9.0, pieces.get(1).getDisplayTimeRange().getEndExclusive().getSeconds(), 0.05);
    }

    /**
     * A tap on a text's timeline bar while the playhead is after the text opens its menu with the
     * playhead moved to the text's start.
     */
    @Test
    public void aTapOnATextsBarAfterItsEndBringsThePlayheadIntoTheText() throws Exception {
        open(3);
        seek(6.0);
        click(editor.getView().findViewById(R.id.btn_bottom_text));
        TextDecoData text = (TextDecoData) addFromPicker("text");
        // The text ends at 9 s, so 11 s lies after it.
        assertEquals(9.0, text.getDisplayTimeRange().getEndExclusive().getSeconds(), 0.05);
        click(shown(R.id.container_deco_menu, R.id.btn_done));

        // the playhead at 11 s, after the text: a finger taps the text's bar
        seek(11.0);
        // The bar is found by identity of its deco data, not by id.
        View bar = find(editor.getView(), v -> v instanceof com.selvatix.vimo.editor.deco.timelines.DecoTimelineView
                && ((com.selvatix.vimo.editor.deco.timelines.DecoTimelineView) v).getDecoData() == text);
        // The touch goes to the bar's duration view.
        touch(((com.selvatix.vimo.editor.deco.timelines.DecoTimelineView) bar).getDecoDuration());

        // its menu opens with the playhead at the text's start, where split works
        View split = shown(R.id.container_deco_menu, R.id.btn_split);
        // The label reads "00:06", the text's start, and split is enabled there.
        assertEquals("00:06", ((android.widget.TextView) editor.getView().findViewById(R.id.tv_cur_time)).getText().toString());
        assertTrue(split.isEnabled());
    }

    /**
     * On the text tab, the text add button lies fully in the window and the three audio add
     * buttons do not; a tap on the text add button opens the text picker.
     */
    @Test
    public void theTextTabShowsTheTextPagesAddButtonsBesideTheLayers() throws Exception {
        open(1);
        // touch dispatches a finger's tap rather than calling click.
        touch(editor.getView().findViewById(R.id.btn_bottom_text));
        android.graphics.Rect seen = new android.graphics.Rect();
        View textAdd = find(editor.getView(), v -> v.getTag() instanceof DecoUXDef.DecoLayerSpec
                && "text".equals(((DecoUXDef.DecoLayerSpec) v.getTag()).mDecoType));
        // getGlobalVisibleRect must succeed and the visible height must equal the view's height,
        // so none of it is clipped.
        assertTrue("the text add button lies in the window", textAdd.getGlobalVisibleRect(seen) && seen.height() == textAdd.getHeight());
        for (String audio : List.of("sound_bgm", "sound_fx", "sound_record")) {
            View audioAdd = find(editor.getView(), v -> v.getTag() instanceof DecoUXDef.DecoLayerSpec
                    && audio.equals(((DecoUXDef.DecoLayerSpec) v.getTag()).mDecoType));
            // getGlobalVisibleRect returns false when no part of the view is visible.
            assertFalse(audio + " add button is hidden", audioAdd.getGlobalVisibleRect(seen));
        }
        // the text add button takes a finger's tap: the text picker opens
        touch(editor.getView(), textAdd);
        // The text picker is open once its container shows an asset cell.
        EditorRun.stepUntil(activity, () -> firstCell(editor.getView().findViewById(R.id.container_deco_add)) != null);
        assertNotNull(firstCell(editor.getView().findViewById(R.id.container_deco_add)));
    }

    /** The user drags the timeline until the playhead is at that second. */
    private void seek(double seconds) throws Exception {
        // The timeline is scrolled to the pixel that TimePixelConverter gives for the wanted time.
        editor.getView().findViewById(R.id.scrollview_timeline).scrollTo((int) com.syletia.vimomodule.conveter.TimePixelConverter.INSTANCE
                .timeToPixel(CMTime.Companion.newWithSeconds(seconds)), 0);
        // The expected label truncates the seconds and assumes they are below 60; for example, 7.5
        // gives "00:07".
        String at = String.format("00:%02d", (int) seconds);
        android.widget.TextView time = editor.getView().findViewById(R.id.tv_cur_time);
        // The test steps until the label shows that time, then asserts it so a timeout fails with
        // the label's actual text.
        EditorRun.stepUntil(activity, () -> at.equals(time.getText().toString()));
        assertEquals(at, time.getText().toString());
    }
}
