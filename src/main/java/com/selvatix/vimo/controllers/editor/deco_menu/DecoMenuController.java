/*
 * The button handlers first check canCall, which needs callbacks on, a delegate, a deco and
 * interaction enabled. A handler then either sends one DecoCmd_* to the delegate or pushes a
 * submenu, whose delegate callbacks are turned back into DecoCmd_* calls. Only the last pushed
 * submenu is kept in mSubmenu; popSubmenu and Back close it. updateState shows or hides buttons by
 * the deco's type string and class, and updateToTime enables the buttons that depend on the
 * playhead. Dragged rulers write their key frame into the deco at once, ask for a redraw with
 * DecoCmd_updateDeco, and report one before/after DecoCmd_setKeyFrame when the drag ends.
 */
package com.selvatix.vimo.controllers.editor.deco_menu;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;

import com.bluelinelabs.conductor.Controller;
import com.bluelinelabs.conductor.RouterTransaction;
import com.bluelinelabs.conductor.changehandler.FadeChangeHandler;
import com.bluelinelabs.conductor.changehandler.VerticalChangeHandler;
import com.dd.plist.NSDictionary;
import com.selvatix.vimo.R;
import com.selvatix.vimo.controllers.base.TimedControllerBase;
import com.selvatix.vimo.controllers.editor.ProjectPreviewController;
import com.selvatix.vimo.controllers.editor.common.CommonKeyFrameSingleController;
import com.selvatix.vimo.controllers.editor.common.FontSelectionController2;
import com.selvatix.vimo.controllers.editor.deco_add.DecoFilterAddController;
import com.selvatix.vimo.controllers.editor.deco_add.DecoFilterSelectionController;
import com.selvatix.vimo.controllers.editor.deco_menu.mosaic_submenu.DecoMosaicSubmenuController;
import com.selvatix.vimo.editor.common.submenu.SubmenuDefs;
import com.selvatix.vimo.editor.common.submenu.SubmenuItem;
import com.selvatix.vimo.editor.deco.DecoUXDef;
import com.selvatix.vimo.utils.ui.VLImageTextButton2;
import com.syletia.vimomodule.deco.DecoData;
import com.syletia.vimomodule.deco.overlays.OverlayDecoData;
import com.syletia.vimomodule.deco.overlays.VisualDecoData;
import com.syletia.vimomodule.deco.overlays.effects.FxAdjustData;
import com.syletia.vimomodule.deco.overlays.effects.FxFilterData;
import com.syletia.vimomodule.deco.overlays.effects.FxMosaicData;
import com.syletia.vimomodule.deco.overlays.label.LabelActorData;
import com.syletia.vimomodule.deco.overlays.text.TextDecoData;
import com.syletia.vimomodule.deco.sound.SoundData;
import com.syletia.vimomodule.frame.ActionFrame;
import com.syletia.vimomodule.key_frame.DecoKeyFrameSet;
import com.syletia.vimomodule.key_frame.KeyFrameDefs;
import com.syletia.vimomodule.utils.ColorInfo;
import com.syletia.vimoutil.time.CMTime;
import com.syletia.vimoutil.time.CMTimeRange;
import com.syletia.vimomodule.vl_text_engine.VMAttrText;

import butterknife.BindView;

/**
 * Edit menu of one deco in the older editors (GreatVideoEditorController.java,
 * MotionPhotoEditorController). Every command is handed to the Delegate as a DecoCmd_* call; the
 * delegate applies it (and records undo). Submenus (time range, order, colours, font) are pushed
 * over this menu on the same router, leaving topSpace (viewHeight) free above them.
 */
public class DecoMenuController extends TimedControllerBase {

    /**
     * The defaults are the commands of the older action-frame model: this menu hides their buttons
     * (see updateState), so a delegate of the current deco model leaves them out.
     */
    public interface Delegate {
        /**
         * before is the deco's current switch state and after its negation, read in
         * onBtnActionFrameSwitch.
         */
        void DecoCmd_changeActionFrameSwitch(DecoMenuController controller, DecoData decoData, boolean before, boolean after);
        /**
         * From this menu field is always TEXT_FIELD_TEXT. before is the value the font picker
         * reports, and after the new font.
         */
        void DecoCmd_changedFont(DecoMenuController controller, DecoData decoData, int field, String beforeFont, String afterFont);
        /**
         * Sent once when the colour submenu finishes a change, with the colour before and after
         * it; field is TEXT_FIELD_TEXT.
         */
        void DecoCmd_changedTextColor(DecoMenuController controller, DecoData decoData, int field, ColorInfo beforeColor, ColorInfo afterColor);
        void DecoCmd_changedTintColor(DecoMenuController controller, DecoData decoData, ColorInfo beforeColor, ColorInfo afterColor);
        default void DecoCmd_changingActionFrame(DecoMenuController controller, DecoData decoData, CMTime time, ActionFrame frame) { }
        /**
         * A preview while the text colour is being changed; it has no before value, and the
         * closing DecoCmd_changedTextColor carries the pair.
         */
        void DecoCmd_changingTextColor(DecoMenuController controller, DecoData decoData, int field, ColorInfo color);
        /**
         * A preview during a tint drag; DecoCmd_changedTintColor follows with the before and after
         * colours.
         */
        void DecoCmd_changingTintColor(DecoMenuController controller, DecoData decoData, ColorInfo color);
        void DecoCmd_deleteDeco(DecoMenuController controller, DecoData decoData);
        void DecoCmd_duplicate(DecoMenuController controller, DecoData decoData);
        /**
         * Done and cancel both end here; the delegate decides what happens to the menu.
         */
        void DecoCmd_finish(DecoMenuController controller);
        default void DecoCmd_setActionFrame(DecoMenuController controller, DecoData decoData, CMTime time, ActionFrame beforeFrame, ActionFrame afterFrame) { }
        default void DecoCmd_setAnimationSettings(DecoMenuController controller, DecoData decoData, boolean isInAnimation, int animation, boolean onOff, boolean useOr) { }
        void DecoCmd_setAttrText(DecoMenuController controller, DecoData decoData, VMAttrText beforeText, VMAttrText afterText);
        /**
         * before is the layer set at time as read from the deco before the change; afterValue is
         * the value it should hold.
         */
        void DecoCmd_setKeyFrame(DecoMenuController controller, DecoData decoData, CMTime time, DecoKeyFrameSet beforeValue, DecoKeyFrameSet afterValue);
        default void DecoCmd_setFilterSettings(DecoMenuController controller, DecoData decoData, String beforeSettings, String afterSettings) { }
        default void DecoCmd_setMosaicRadius(DecoMenuController controller, DecoData decoData, float radius) { }
        default void DecoCmd_setMosaicSettings(DecoMenuController controller, DecoData decoData, int type, int shape) { }
        /**
         * invert is passed through from the mosaic submenu unchanged.
         */
        void DecoCmd_setMosaicInversion(DecoMenuController controller, DecoData decoData, boolean invert);
        /**
         * Mode names as the blending submenu reports them, before and after.
         */
        void DecoCmd_setBlendMode(DecoMenuController controller, DecoData decoData, String beforeMode, String afterMode);
        /**
         * beforeBackup is the copyLoaded snapshot taken when the filter picker opened; decoData
         * already holds the edited state.
         */
        void DecoCmd_updateContent(DecoMenuController controller, DecoData decoData, DecoData beforeBackup);
        /**
         * decoData has already been restored from its backup when this arrives; newDecoData is the
         * deco that should take its place.
         */
        void DecoCmd_replace(DecoMenuController controller, DecoData decoData, DecoData newDecoData);
        default void DecoCmd_setTemplate(DecoMenuController controller, DecoData decoData, NSDictionary templateRepr) { }
        /**
         * triggerTime is the playhead when the range was chosen; timeRange is the new display
         * range.
         */
        void DecoCmd_setTimeRange(DecoMenuController controller, DecoData decoData, CMTime triggerTime, CMTimeRange timeRange);
        /**
         * direction is the order submenu's targetCode, passed through as it is.
         */
        void DecoCmd_setZOrder(DecoMenuController controller, DecoData decoData, int direction);
        void DecoCmd_showTextEditor(DecoMenuController controller, DecoData decoData);
        void DecoCmd_split(DecoMenuController controller, DecoData decoData);
        /**
         * A redraw of a deco that this menu or a submenu has already changed directly; it carries
         * no before value.
         */
        void DecoCmd_updateDeco(DecoMenuController controller, DecoData decoData);
        void DecoCmd_usePaidFeature(DecoMenuController controller, DecoData decoData);
        /**
         * before is the deco's current flag and after its negation.
         */
        void DecoCmd_yflip(DecoMenuController controller, DecoData decoData, boolean before, boolean after);
    }

    /** Text colour field of a caption with a name: 0 is the name, 1 the text (others ignore it). */
    private static final int TEXT_FIELD_NAME = 0;
    private static final int TEXT_FIELD_TEXT = 1;

    @BindView(R.id.container_space) FrameLayout mContainerSpace;
    @BindView(R.id.container_action_frame_switch) ViewGroup mContainerActionFrameSwitch;
    @BindView(R.id.switch_actionframe) ToggleButton mSwitchActionFrame;
    @BindView(R.id.btn_split) VLImageTextButton2 mBtnSplit;
    @BindView(R.id.btn_from_now) VLImageTextButton2 mBtnFromNow;
    @BindView(R.id.btn_to_now) VLImageTextButton2 mBtnToNow;
    @BindView(R.id.container_action_frame_control) FrameLayout mContainerActionFrameControl;
    @BindView(R.id.btn_add_actionframe) ImageButton mBtnAddActionFrame;
    @BindView(R.id.btn_delete_actionframe) ImageButton mBtnDeleteActionFrame;
    @BindView(R.id.btn_opacity) VLImageTextButton2 mBtnOpacity;
    @BindView(R.id.btn_volume) VLImageTextButton2 mBtnVolume;
    @BindView(R.id.btn_adjustment) VLImageTextButton2 mBtnAdjust;
    @BindView(R.id.btn_my_filter) VLImageTextButton2 mBtnMyFilter;
    @BindView(R.id.btn_edit_text) VLImageTextButton2 mBtnEditText;
    @BindView(R.id.btn_select_font) VLImageTextButton2 mBtnSelectFont;
    @BindView(R.id.btn_text_style) VLImageTextButton2 mBtnTextStyle;
    @BindView(R.id.btn_transform) VLImageTextButton2 mTransformButton;
    @BindView(R.id.btn_template) VLImageTextButton2 mBtnSelectTemplate;
    @BindView(R.id.btn_tint_color) VLImageTextButton2 mBtnTintColor;
    @BindView(R.id.btn_text_color) VLImageTextButton2 mBtnTextColor;
    @BindView(R.id.btn_bg_color) VLImageTextButton2 mBtnTextBg;
    @BindView(R.id.btn_timerange) VLImageTextButton2 mBtnTimeRange;
    @BindView(R.id.btn_animation) VLImageTextButton2 mBtnAnimation;
    @BindView(R.id.btn_order) VLImageTextButton2 mBtnZOrder;
    @BindView(R.id.btn_yflip) VLImageTextButton2 mBtnYFlip;
    @BindView(R.id.btn_duplicate) VLImageTextButton2 mBtnDuplicate;
    @BindView(R.id.btn_select_filter) VLImageTextButton2 mBtnSelectFilter;
    @BindView(R.id.btn_delete) VLImageTextButton2 mBtnDelete;
    @BindView(R.id.btn_mosaic_settings) VLImageTextButton2 mBtnMosaicSettings;
    @BindView(R.id.container_lock_menu) FrameLayout mDecoLockContainer;
    @BindView(R.id.btn_done) Button mBtnDone;
    @BindView(R.id.btn_lock) View mBtnLock;

    /**
     * Used as the spacer height above the menu and passed to every submenu except the font picker.
     * It stays 0 when the menu is restored from a Bundle.
     */
    private int mViewHeight = 0;
    private DecoData mDecoData = null;
    /** The editor with a timeline offers split, from/to now and the time range; the motion photo does not. */
    private boolean mSupportsTimeline = false;
    /**
     * The action frame switch shows only when this is true and the deco supports partial settings
     * on the transform layer.
     */
    private boolean mSupportsActionFrame = false;
    /**
     * Source of the playhead time for the from-now, to-now, time range, volume, size, opacity,
     * adjustment and my-filter commands.
     */
    private ProjectPreviewController mPlayer = null;
    private Delegate mDelegate = null;
    /**
     * Set through enableCallbacks; while it is false, canCall fails and no DecoCmd_* leaves this
     * menu.
     */
    private boolean mCallbacksEnabled = true;
    /**
     * True between onViewBound and onReleaseUI; updateState and updateToTime use the bound views
     * only while it is set.
     */
    private boolean mViewBound = false;

    /**
     * The submenu last pushed by pushSubmenu, or null; Back closes it before it would cancel the
     * menu.
     */
    private Controller mSubmenu = null;
    /**
     * The last font picked here. It is reported as the current font only for decos that are
     * neither TextDecoData nor LabelActorData, and stays null until a pick.
     */
    private String mCurrentFont = null;

    public DecoMenuController(Bundle args) {
        // With no deco and no delegate, updateState returns early and canCall stays false after a
        // restore from a Bundle.
        super(args);
    }

    public DecoMenuController(int viewHeight, DecoData decoData, boolean supportsTimeline, boolean supportsActionFrame,
                              ProjectPreviewController player, Delegate delegate) {
        super();
        mViewHeight = viewHeight;
        mDecoData = decoData;
        mSupportsTimeline = supportsTimeline;
        mSupportsActionFrame = supportsActionFrame;
        mPlayer = player;
        mDelegate = delegate;
    }

    //// public methods

    public DecoData getDecoData() {
        return mDecoData;
    }

    /** Off once the owner lets the menu go: the popping menu no longer reaches it. */
    public void enableCallbacks(boolean enable) {
        mCallbacksEnabled = enable;
    }

    /** The deco's action frames were switched on or off (by a command or its undo). */
    public void action_applyActionFrameEnabled() {
        updateState();
    }

    //// life cycle

    @Override
    protected int layoutResID() {
        return R.layout.controller_deco_menu_old;
    }

    @Override
    protected void onViewBound(@NonNull View view) {
        super.onViewBound(view);
        // Set before the spacer is sized; the buttons are first laid out from onAttach.
        mViewBound = true;

        ViewGroup.LayoutParams params = mContainerSpace.getLayoutParams();
        // The spacer takes the height given at construction, so the menu's controls sit below that
        // free space.
        params.height = mViewHeight;
        mContainerSpace.setLayoutParams(params);
    }

    // Conductor sets the view only after onViewBound: the menu is updated once it is attached.
    @Override
    protected void onAttach(@NonNull View view) {
        super.onAttach(view);
        update();
    }

    @Override
    protected void onReleaseUI(@NonNull View view) {
        // Cleared first, so updates that come during or after release no longer touch the views.
        mViewBound = false;
        super.onReleaseUI(view);
    }

    @Override
    protected void onDestroy() {
        // With mDelegate gone, canCall is false from here on, and any late submenu callback sends
        // nothing.
        mDelegate = null;
        mPlayer = null;
        mSubmenu = null;
        super.onDestroy();
    }

    @Override
    public boolean controlledHandleBack() {
        // An open submenu takes Back first and this menu stays. Without one, Back acts as cancel.
        // Either way Back is consumed.
        if (mSubmenu != null) {
            popSubmenu();
            return true;
        }
        onBtnCancel();
        return true;
    }

    @Override
    public void updateState() {
        super.updateState();
        // Nothing to update until the view is bound and a deco is set.
        if (!mViewBound || mDecoData == null) return;

        String type = mDecoData.type();
        // The type strings text, label and caption count as text and get the edit-text and font
        // buttons.
        boolean isText = "text".equals(type) || "label".equals(type) || "caption".equals(type);
        boolean isOverlay = mDecoData instanceof OverlayDecoData;
        boolean isVisual = mDecoData instanceof VisualDecoData;
        // An unavailable deco switches the bottom bar from Done to the lock menu below.
        boolean locked = !mDecoData.isAvailable();

        show(mBtnSplit, mSupportsTimeline);
        show(mBtnFromNow, mSupportsTimeline);
        show(mBtnToNow, mSupportsTimeline);
        show(mBtnTimeRange, mSupportsTimeline);

        // Both conditions are needed. The checked state shows whether partial setting is enabled
        // on the transform layer, and is false when the switch is hidden.
        boolean hasActionFrames = mSupportsActionFrame && mDecoData.supportsPartialSettingFor(KeyFrameDefs.KEY_FRAME_LAYER_TRANSFORM);
        show(mContainerActionFrameSwitch, hasActionFrames);
        mSwitchActionFrame.setChecked(hasActionFrames && mDecoData.isPartialSettingEnabled(KeyFrameDefs.KEY_FRAME_LAYER_TRANSFORM));
        // Adding or deleting one action frame is done on the timeline's key frames, not here.
        show(mContainerActionFrameControl, false);

        show(mBtnEditText, isText);
        show(mBtnSelectFont, isText);
        // Only the label and caption types get the text colour button; text-type decos do not.
        show(mBtnTextColor, "label".equals(type) || "caption".equals(type));
        // Needs both tests, because onBtnBgColor casts to OverlayDecoData to edit its bgColor.
        show(mBtnTextBg, isOverlay && isText);
        // Text decos: the style submenu (colour, outline, shadow, ...) and the size submenu.
        boolean isTextDeco = mDecoData instanceof TextDecoData;
        show(mBtnTextStyle, isTextDeco);
        show(mTransformButton, isTextDeco);
        // Tint applies to the sticker and template types only.
        show(mBtnTintColor, "sticker".equals(type) || "template".equals(type));
        // The cast runs only when isVisual is true, because && stops at the first false.
        show(mBtnYFlip, isVisual && ((VisualDecoData) mDecoData).canFlip());
        show(mBtnZOrder, isOverlay);
        // blend mode and opacity for overlays; a mosaic's type and shape
        show(mBtnOpacity, isOverlay);
        show(mBtnMosaicSettings, mDecoData instanceof FxMosaicData);
        show(mBtnAdjust, mDecoData instanceof FxAdjustData);
        // My filter needs an adjust layer and also that the effect-adjust submenu list includes
        // MY_FILTER.
        show(mBtnMyFilter, mDecoData instanceof FxAdjustData && SubmenuDefs.INSTANCE.getDECO_MENU_FOR_EFFECT_ADJUST().contains(SubmenuItem.MY_FILTER));
        show(mBtnSelectFilter, mDecoData instanceof FxFilterData);

        // The commands below have no DecoCmd_* of the current deco model; their newer submenus are
        // pushed by the Kotlin editor's own menus.
        show(mBtnVolume, mDecoData instanceof SoundData);
        show(mBtnSelectTemplate, false);
        show(mBtnAnimation, false);

        // An unavailable (paid, not bought) deco shows the lock menu instead of done.
        show(mDecoLockContainer, locked);
        // Exactly one of lock menu and Done is visible.
        show(mBtnDone, !locked);
    }

    @Override
    public void updateToTime(@NonNull CMTime targetTime) {
        super.updateToTime(targetTime);
        if (!mViewBound || mDecoData == null) return;

        // "From now" and "to now" need the playhead inside the deco.
        boolean inside = mDecoData.containsTime(targetTime);
        mBtnFromNow.setEnabled(inside);
        mBtnToNow.setEnabled(inside);
        mBtnSplit.setEnabled(inside);
    }

    //// buttons

    void onBtnSplit() {
        // Where to split is left to the delegate; this menu passes only the deco.
        if (canCall()) mDelegate.DecoCmd_split(this, mDecoData);
    }

    void onBtnFromNow() {
        if (!canCall()) return;
        // The new range runs from the playhead to the deco's current end: a deco over 2s–8s with
        // the playhead at 5s becomes 5s–8s, with 5s as trigger time.
        CMTime now = mPlayer.getCurrentTime();
        CMTimeRange range = CMTimeRange.MakeFromTo(now, mDecoData.getDisplayTimeRange().getEnd());
        mDelegate.DecoCmd_setTimeRange(this, mDecoData, now, range);
    }

    void onBtnToNow() {
        if (!canCall()) return;
        CMTime now = mPlayer.getCurrentTime();
        // Keeps the start and ends at the playhead: 2s–8s with the playhead at 5s becomes 2s–5s.
        CMTimeRange range = CMTimeRange.MakeFromTo(mDecoData.getDisplayTimeRange().start, now);
        mDelegate.DecoCmd_setTimeRange(this, mDecoData, now, range);
    }

    void onBtnTimeRange() {
        if (!canCall()) return;
        // The submenu may place the deco anywhere from zero to the project's full duration.
        CMTimeRange available = CMTimeRange.Make(CMTime.kZero(), mPlayer.mProject.getDuration());
        pushSubmenu(new DecoTimeRangeSubmenuController(mViewHeight, mDecoData, available, mPlayer,
                new DecoTimeRangeSubmenuController.Delegate() {
                    @Override
                    public void onChange(DecoTimeRangeSubmenuController controller, CMTimeRange changedTimeRange) {
                        // Each change goes out as its own DecoCmd_setTimeRange, with the playhead
                        // at that moment as trigger time.
                        if (canCall()) mDelegate.DecoCmd_setTimeRange(DecoMenuController.this, mDecoData, mPlayer.getCurrentTime(), changedTimeRange);
                    }

                    @Override
                    public void onFinish(DecoTimeRangeSubmenuController controller) {
                        popSubmenu();
                    }
                }));
    }

    void onBtnOrder() {
        if (!canCall()) return;
        pushSubmenu(new DecoOrderSubmenuController(mViewHeight, new DecoOrderSubmenuController.Delegate() {
            @Override
            public void changeZOrder(@NonNull DecoOrderSubmenuController controller, int targetCode) {
                // The delegate receives targetCode as the direction and does the reordering.
                if (canCall()) mDelegate.DecoCmd_setZOrder(DecoMenuController.this, mDecoData, targetCode);
            }

            @Override
            public void onFinish(@NonNull DecoOrderSubmenuController controller) {
                popSubmenu();
            }
        }));
    }

    void onBtnYFlip() {
        // Only visual decos can flip. Sending both before and !before lets the delegate restore
        // the earlier state.
        if (!canCall() || !(mDecoData instanceof VisualDecoData)) return;
        boolean before = ((VisualDecoData) mDecoData).isYFlip();
        mDelegate.DecoCmd_yflip(this, mDecoData, before, !before);
    }

    void onBtnDuplicate() {
        if (canCall()) mDelegate.DecoCmd_duplicate(this, mDecoData);
    }

    void onBtnDelete() {
        if (canCall()) mDelegate.DecoCmd_deleteDeco(this, mDecoData);
    }

    void onBtnDone() {
        if (canCall()) mDelegate.DecoCmd_finish(this);
    }

    void onBtnCancel() {
        // Cancel sends the same DecoCmd_finish as Done; this menu keeps no state of its own to
        // undo.
        if (canCall()) mDelegate.DecoCmd_finish(this);
    }

    void onBtnLock() {
        // Used by the lock menu when the deco is unavailable.
        if (canCall()) mDelegate.DecoCmd_usePaidFeature(this, mDecoData);
    }

    void onBtnEditText() {
        if (canCall()) mDelegate.DecoCmd_showTextEditor(this, mDecoData);
    }

    void onBtnActionFrameSwitch() {
        if (!canCall()) return;
        // Reads the current partial-setting flag of the transform layer and asks for its opposite.
        boolean before = mDecoData.isPartialSettingEnabled(KeyFrameDefs.KEY_FRAME_LAYER_TRANSFORM);
        mDelegate.DecoCmd_changeActionFrameSwitch(this, mDecoData, before, !before);
    }

    void onBtnTintColor() {
        // Requires an overlay, because the submenu reads its starting colour from getTintColor;
        // the default colour is the white of ColorDelegate.
        if (!canCall() || !(mDecoData instanceof OverlayDecoData)) return;
        final OverlayDecoData overlay = (OverlayDecoData) mDecoData;
        pushSubmenu(new DecoColorSubmenuController(mViewHeight, new ColorDelegate() {
            @NonNull @Override
            public ColorInfo getCurrentColor(@NonNull DecoColorSubmenuController controller) {
                return overlay.getTintColor();
            }

            @Override
            public void isChangingColor(@NonNull DecoColorSubmenuController controller, @NonNull ColorInfo color) {
                // Previews go out with no before colour; the finished change carries prev and next
                // for the undoable command.
                if (canCall()) mDelegate.DecoCmd_changingTintColor(DecoMenuController.this, mDecoData, color);
            }

            @Override
            public void didChangedColor(@NonNull DecoColorSubmenuController controller, @NonNull ColorInfo prevColor, @NonNull ColorInfo nextColor) {
                if (canCall()) mDelegate.DecoCmd_changedTintColor(DecoMenuController.this, mDecoData, prevColor, nextColor);
            }
        }));
    }

    void onBtnTextColor() {
        if (!canCall()) return;
        pushSubmenu(new DecoColorSubmenuController(mViewHeight, new ColorDelegate() {
            @NonNull @Override
            public ColorInfo getCurrentColor(@NonNull DecoColorSubmenuController controller) {
                // Only a LabelActorData has a text colour to read here; any other deco starts the
                // picker at white.
                return (mDecoData instanceof LabelActorData) ? ((LabelActorData) mDecoData).getTextColor() : ColorInfo.WHITE();
            }

            @Override
            public void isChangingColor(@NonNull DecoColorSubmenuController controller, @NonNull ColorInfo color) {
                // The text field is always edited, never the name field.
                if (canCall()) mDelegate.DecoCmd_changingTextColor(DecoMenuController.this, mDecoData, TEXT_FIELD_TEXT, color);
            }

            @Override
            public void didChangedColor(@NonNull DecoColorSubmenuController controller, @NonNull ColorInfo prevColor, @NonNull ColorInfo nextColor) {
                if (canCall()) mDelegate.DecoCmd_changedTextColor(DecoMenuController.this, mDecoData, TEXT_FIELD_TEXT, prevColor, nextColor);
            }
        }));
    }

    /** The background colour is the overlay's bgColor; the delegate redraws the deco. */
    void onBtnBgColor() {
        if (!canCall() || !(mDecoData instanceof OverlayDecoData)) return;
        final OverlayDecoData overlay = (OverlayDecoData) mDecoData;
        pushSubmenu(new DecoColorSubmenuController(mViewHeight, new ColorDelegate() {
            @NonNull @Override
            public ColorInfo getDefaultColor(@NonNull DecoColorSubmenuController controller) {
                // The default here is transparent, unlike the white default of the tint and text
                // colour buttons.
                return ColorInfo.TRANSPARENT();
            }

            @NonNull @Override
            public ColorInfo getCurrentColor(@NonNull DecoColorSubmenuController controller) {
                return overlay.getBgColor();
            }

            @Override
            public void isChangingColor(@NonNull DecoColorSubmenuController controller, @NonNull ColorInfo color) {
                // The colour goes straight into the deco, even when canCall fails, and the
                // delegate is only asked to redraw it.
                overlay.setBgColor(color);
                if (canCall()) mDelegate.DecoCmd_updateDeco(DecoMenuController.this, mDecoData);
            }

            @Override
            public void didChangedColor(@NonNull DecoColorSubmenuController controller, @NonNull ColorInfo prevColor, @NonNull ColorInfo nextColor) {
                // The final colour is written the same way; no before/after command is sent for
                // the background.
                overlay.setBgColor(nextColor);
                if (canCall()) mDelegate.DecoCmd_updateDeco(DecoMenuController.this, mDecoData);
            }
        }));
    }

    void onBtnSelectFont() {
        if (!canCall()) return;
        // The font picker is the one submenu built without mViewHeight.
        pushSubmenu(new FontSelectionController2(new FontSelectionController2.Delegate() {
            @Override
            public String getCurrentFont(@NonNull FontSelectionController2 controller) {
                // The deco's own font (the undo's before font): a text's attributed text, a label's or caption's text field.
                if (mDecoData instanceof TextDecoData) return ((TextDecoData) mDecoData).getMAttrText().getFontNameAt(null);
                if (mDecoData instanceof LabelActorData) return ((LabelActorData) mDecoData).getTextFontName();
                // Other decos report the last font picked in this menu, or null before any pick.
                return mCurrentFont;
            }

            @Override
            public void onSelectFont(@NonNull FontSelectionController2 controller, String beforeFontName, @NonNull String afterFontName) {
                // Stored before the command, so the next getCurrentFont for such a deco returns
                // it.
                mCurrentFont = afterFontName;
                if (canCall()) mDelegate.DecoCmd_changedFont(DecoMenuController.this, mDecoData, TEXT_FIELD_TEXT, beforeFontName, afterFontName);
            }

            // This menu edits one deco and has no multi-deco command, so apply-all ends the menu
            // like Done.
            @Override
            public void onApplyToMulti(@NonNull FontSelectionController2 controller) {
                popSubmenu();
            }

            @Override
            public void onFinish(@NonNull FontSelectionController2 controller) {
                popSubmenu();
            }

            @Override
            public void onPurchase() {
                // Goes to the same paid-feature command as the lock button.
                if (canCall()) mDelegate.DecoCmd_usePaidFeature(DecoMenuController.this, mDecoData);
            }
        }));
    }

    void onBtnTextStyle() {
        // The style submenu works only on TextDecoData; the cast in didChangeTextAttrs relies on
        // it.
        if (!canCall() || !(mDecoData instanceof TextDecoData)) return;
        pushSubmenu(new DecoTextStyleSubmenuController(mViewHeight, mDecoData, new DecoTextStyleSubmenuController.Delegate() {
            @Override
            public void isChangingTextAttrs(@NonNull DecoTextStyleSubmenuController controller, @NonNull DecoData decoData) {
                // Live style edits arrive on the deco already changed, so only a redraw is needed.
                if (canCall()) mDelegate.DecoCmd_updateDeco(DecoMenuController.this, decoData);
            }

            @Override
            public void didChangeTextAttrs(@NonNull DecoTextStyleSubmenuController controller, @NonNull DecoData decoData,
                                           @NonNull VMAttrText beforeAttrText, @NonNull java.util.List<? extends VMAttrText.Option> applyOptions) {
                // The after value is a new VMAttrText built from the deco's current attributed
                // text, paired with the submenu's beforeAttrText. applyOptions is not forwarded.
                if (canCall()) mDelegate.DecoCmd_setAttrText(DecoMenuController.this, decoData, beforeAttrText, new VMAttrText(((TextDecoData) decoData).getMAttrText()));
            }

            // One deco at a time here: apply-all ends the submenu like Done.
            @Override
            public void onApplyToMulti(@NonNull DecoTextStyleSubmenuController controller, @NonNull DecoData decoData, @NonNull java.util.List<? extends VMAttrText.Option> options) {
                popSubmenu();
            }

            @Override
            public void onFinish(@NonNull DecoTextStyleSubmenuController controller) {
                popSubmenu();
            }
        }));
    }

    /**
     * A sound deco's volume at the playhead (its "volume" key frame layer): dragging the ruler
     * changes the deco directly, and the change from the drag's start goes to the editor as one
     * undoable key frame change.
     */
    void onBtnVolume() {
        if (!canCall() || !(mDecoData instanceof SoundData)) return;
        DecoVolumeSubmenuController volume = new DecoVolumeSubmenuController(mViewHeight, mDecoData, new CommonKeyFrameSingleController.Delegate() {
            // The volume layer at the playhead when the current drag began; null between drags.
            private DecoKeyFrameSet mVolumeBefore = null;

            private DecoKeyFrameSet current(CommonKeyFrameSingleController controller) {
                // The deco's audio layer set at the submenu's current time.
                return mDecoData.genKeyFrameProperAtDisplayTime(controller.getCurrentTime(), KeyFrameDefs.INSTANCE.getLAYER_SET_AUDIO());
            }

            @Override
            public void willStartSession(@NonNull CommonKeyFrameSingleController controller) {
                // Captured before any change of the session reaches the deco.
                mVolumeBefore = current(controller);
            }

            @Override
            public void isChangingInSession(@NonNull CommonKeyFrameSingleController controller, @NonNull DecoKeyFrameSet keyFrame) {
                // With no willStartSession, the first change captures the before value, which must
                // happen before setKeyFrame overwrites it.
                if (mVolumeBefore == null) mVolumeBefore = current(controller);
                mDecoData.setKeyFrame(keyFrame);
                // The deco already holds the dragged value, so the delegate only redraws it.
                if (canCall()) mDelegate.DecoCmd_updateDeco(DecoMenuController.this, mDecoData);
            }

            @Override
            public void didFinishSession(@NonNull CommonKeyFrameSingleController controller, @NonNull DecoKeyFrameSet keyFrame) {
                // If neither start nor change was seen, the deco's value now, which this session
                // has not touched, serves as before.
                DecoKeyFrameSet before = mVolumeBefore != null ? mVolumeBefore : current(controller);
                // Cleared so the next drag captures its own starting value.
                mVolumeBefore = null;
                if (canCall()) mDelegate.DecoCmd_setKeyFrame(DecoMenuController.this, mDecoData, controller.getCurrentTime(), before, keyFrame);
            }

            @Override
            public void onSetKeyFrameDiscrete(@NonNull CommonKeyFrameSingleController controller, @NonNull DecoKeyFrameSet keyFrame) {
                // A single step without a drag: the before value is read now, before the delegate
                // applies keyFrame.
                if (canCall()) mDelegate.DecoCmd_setKeyFrame(DecoMenuController.this, mDecoData, controller.getCurrentTime(), current(controller), keyFrame);
            }

            @Override
            public void onFinish(@NonNull CommonKeyFrameSingleController controller) {
                popSubmenu();
            }

            @Override
            public void onApplyToMulti(@NonNull CommonKeyFrameSingleController controller, @NonNull DecoKeyFrameSet keyFrame) {
                popSubmenu();
            }
        });
        // The submenu's time starts at the playhead, where its key frames are read and written.
        volume.setCurrentTime(mPlayer.getCurrentTime());
        pushSubmenu(volume);
    }

    /** For a text deco the transform button sizes its text (per word or character). */
    void onBtnTransform() {
        if (!canCall() || !(mDecoData instanceof TextDecoData)) return;
        pushSubmenu(new DecoTextFontSizeSubmenuController(mViewHeight, (TextDecoData) mDecoData, new DecoTextFontSizeSubmenuController.Delegate() {
            /** The deco's transform at the playhead when the drag began. */
            private DecoKeyFrameSet mSizeBefore = null;

            // The whole text is sized by the width of its transform at the playhead.
            @Override
            public void isChangingTextSize(@NonNull DecoTextFontSizeSubmenuController controller, @NonNull TextDecoData decoData, float width) {
                // The transform key frame at the playhead; a frame without a transform is left
                // alone and the change is dropped.
                DecoKeyFrameSet frame = decoData.genKeyFrameProperAtDisplayTime(mPlayer.getCurrentTime(), KeyFrameDefs.INSTANCE.getLAYER_SET_TRANSFORM());
                if (frame.getTransform() == null) return;
                // Copied on the first change of a drag, before setWidth alters frame, so the
                // before value keeps the width from before the drag.
                if (mSizeBefore == null) mSizeBefore = frame.copy();
                frame.getTransform().setWidth(width);
                decoData.setKeyFrame(frame);
                // The deco already carries the new width, so the delegate only redraws it.
                if (canCall()) mDelegate.DecoCmd_updateDeco(DecoMenuController.this, decoData);
            }

            @Override
            public void didChangedTextSize(@NonNull DecoTextFontSizeSubmenuController controller) {
                // With no width change since the last end, there is nothing to record.
                if (mSizeBefore == null) return;
                CMTime now = mPlayer.getCurrentTime();
                // The after value is read back from the deco at the playhead, which now holds the
                // last width written.
                DecoKeyFrameSet after = mDecoData.genKeyFrameProperAtDisplayTime(now, KeyFrameDefs.INSTANCE.getLAYER_SET_TRANSFORM());
                if (canCall()) mDelegate.DecoCmd_setKeyFrame(DecoMenuController.this, mDecoData, now, mSizeBefore, after);
                // Cleared after sending, so the next drag takes a fresh before value.
                mSizeBefore = null;
            }

            @Override
            public void onFinish(@NonNull DecoTextFontSizeSubmenuController controller) {
                popSubmenu();
            }

            @Override
            public void onApplyToMulti(@NonNull DecoTextFontSizeSubmenuController controller, @NonNull TextDecoData decoData, float widthRatio) {
                popSubmenu();
            }

            @Override
            public void isChangingFontScale(@NonNull DecoTextFontSizeSubmenuController controller, @NonNull TextDecoData decoData) {
                // The submenu has already scaled the text, so the delegate only redraws.
                if (canCall()) mDelegate.DecoCmd_updateDeco(DecoMenuController.this, decoData);
            }

            @Override
            public void didChangedFontScale(@NonNull DecoTextFontSizeSubmenuController controller, @NonNull TextDecoData decoData,
                                            @NonNull VMAttrText beforeAttrText, @NonNull VMAttrText afterAttrText) {
                // Recorded as an attributed-text change, with the after value wrapped in a new
                // VMAttrText.
                if (canCall()) mDelegate.DecoCmd_setAttrText(DecoMenuController.this, decoData, beforeAttrText, new VMAttrText(afterAttrText));
            }
        }));
    }

    /** Blend mode (a command) and opacity (a key frame at the playhead, shown while the ruler is dragged). */
    void onBtnOpacity() {
        if (!canCall() || !(mDecoData instanceof OverlayDecoData)) return;
        pushSubmenu(new DecoBlendingSubmenuController(mViewHeight, mDecoData, new DecoBlendingSubmenuController.Delegate() {
            /** The deco's opacity at the playhead when the drag began. */
            private DecoKeyFrameSet mBefore = null;

            @Override
            public void onTryPaidFeatures(@NonNull DecoBlendingSubmenuController controller) { }

            // One deco at a time here: apply-all ends the submenu like Done.
            @Override
            public void onApplyToMulti(@NonNull DecoBlendingSubmenuController controller) {
                popSubmenu();
            }

            @Override
            public void willChange(@NonNull DecoBlendingSubmenuController controller) {
                // Each new change starts without a before value, so the next strength change
                // captures its own.
                mBefore = null;
            }

            @Override
            public void didChangeBlendMode(@NonNull DecoBlendingSubmenuController controller, @NonNull String beforeModeName, @NonNull String afterModeName) {
                // Blend mode is a single command with before and after names; it needs no key
                // frame bookkeeping.
                if (canCall()) mDelegate.DecoCmd_setBlendMode(DecoMenuController.this, mDecoData, beforeModeName, afterModeName);
            }

            @Override
            public void isChangingStrength(@NonNull DecoBlendingSubmenuController controller, @NonNull DecoKeyFrameSet keyFrame) {
                // For example, with an opacity drag from 1.0 through 0.7 to 0.4, mBefore holds 1.0
                // from the first change and the deco shows 0.7, then 0.4.
                if (mBefore == null) mBefore = mDecoData.genKeyFrameProperAtDisplayTime(mPlayer.getCurrentTime(), keyFrame.getLayerSet());
                mDecoData.setKeyFrame(keyFrame);
                if (canCall()) mDelegate.DecoCmd_updateDeco(DecoMenuController.this, mDecoData);
            }

            @Override
            public void didChangeStrength(@NonNull DecoBlendingSubmenuController controller, @NonNull DecoKeyFrameSet keyFrame) {
                CMTime now = mPlayer.getCurrentTime();
                DecoKeyFrameSet before = mBefore != null ? mBefore : mDecoData.genKeyFrameProperAtDisplayTime(now, keyFrame.getLayerSet());
                mBefore = null;
                // For that drag the delegate gets one setKeyFrame from 1.0 to 0.4 at the playhead.
                if (canCall()) mDelegate.DecoCmd_setKeyFrame(DecoMenuController.this, mDecoData, now, before, keyFrame);
            }

            @Override
            public void onFinish(@NonNull DecoBlendingSubmenuController controller, boolean complete) {
                popSubmenu();
            }
        }));
    }

    /** An adjust layer's colour adjustment: a key frame at the playhead, shown while a ruler is dragged. */
    void onBtnAdjustment() {
        if (!canCall() || !(mDecoData instanceof FxAdjustData)) return;
        pushSubmenu(new DecoAdjustSubmenuController(mViewHeight, mDecoData, mPlayer, new DecoAdjustSubmenuController.Delegate() {
            /** The deco's adjustment at the playhead when the drag began. */
            private DecoKeyFrameSet mBefore = null;

            @Override
            public void onComplete(@NonNull DecoAdjustSubmenuController controller) {
                popSubmenu();
            }

            @Override
            public void willStartSession(@NonNull DecoAdjustSubmenuController controller) {
                // A new session has no before value yet; the first isChangingInSession captures
                // it.
                mBefore = null;
            }

            @Override
            public void setValueDiscrete(@NonNull DecoAdjustSubmenuController controller, @NonNull DecoKeyFrameSet frameValue) {
                // A single step reuses the end of a session. With no drag running, mBefore is
                // null, so the before value is the deco's value at the playhead.
                didFinishSession(controller, frameValue);
            }

            @Override
            public void didFinishSession(@NonNull DecoAdjustSubmenuController controller, @NonNull DecoKeyFrameSet frameValue) {
                CMTime now = mPlayer.getCurrentTime();
                DecoKeyFrameSet before = mBefore != null ? mBefore : mDecoData.genKeyFrameProperAtDisplayTime(now, frameValue.getLayerSet());
                mBefore = null;
                // One undoable key frame change per session or per single step, at the current
                // playhead.
                if (canCall()) mDelegate.DecoCmd_setKeyFrame(DecoMenuController.this, mDecoData, now, before, frameValue);
            }

            @Override
            public void isChangingInSession(@NonNull DecoAdjustSubmenuController controller, @NonNull DecoKeyFrameSet frameValue) {
                // The before value is read before setKeyFrame overwrites the deco, on the first
                // change of each session.
                if (mBefore == null) mBefore = mDecoData.genKeyFrameProperAtDisplayTime(mPlayer.getCurrentTime(), frameValue.getLayerSet());
                mDecoData.setKeyFrame(frameValue);
                if (canCall()) mDelegate.DecoCmd_updateDeco(DecoMenuController.this, mDecoData);
            }
        }));
    }

    /** An adjust layer's adjustment at the playhead, named and saved as the user's own filter. */
    void onBtnMyFilter() {
        if (!canCall() || !(mDecoData instanceof FxAdjustData)) return;
        // Opened on the main router with a fade rather than as a submenu, so mSubmenu is
        // unchanged. Its close callback pops the main router's current controller.
        pushControllerOnMainRouter(RouterTransaction.with(new DecoFilterAddController((FxAdjustData) mDecoData, mPlayer.getCurrentTime(),
                        () -> popCurrentControllerFromMainRouter()))
                .pushChangeHandler(new FadeChangeHandler(false))
                .popChangeHandler(new FadeChangeHandler()));
    }

    /**
     * A filter layer's filter and strength in the filter picker over this menu: the picker edits
     * the deco itself, done records the change as one command and cancel puts the deco back. Its
     * adjust button replaces the layer by an adjust layer over the same range.
     */
    void onBtnFilter() {
        if (!canCall() || !(mDecoData instanceof FxFilterData)) return;
        // A snapshot taken before the picker edits mDecoData in place. Cancel and replace restore
        // the deco from it, and an in-place completion hands it to the delegate as the before
        // state.
        final DecoData backup = mDecoData.copyLoaded();
        pushSubmenu(new DecoFilterSelectionController(mViewHeight, mDecoData, new DecoFilterSelectionController.Delegate() {
            @NonNull @Override
            public FxFilterData getTrialFilterDeco(@NonNull DecoFilterSelectionController controller, DecoData beforeDeco) {
                // The picker's trial filter is the edited deco itself, so its changes show
                // directly.
                return (FxFilterData) mDecoData;
            }

            @NonNull @Override
            public FxAdjustData getTrialAdjustDeco(@NonNull DecoFilterSelectionController controller, DecoData beforeDeco) {
                // A new adjust layer with a name from resources, the adjust layer id and the
                // filter's display time range; it reaches the delegate only if the picker
                // completes with it.
                FxAdjustData adjust = new FxAdjustData();
                adjust.setDisplayName(getResources().getString(R.string.common_filter_adjust));
                adjust.setLayerID(DecoUXDef.LAYER_ID_FILTER_ADJUST0);
                adjust.setDisplayTimeRange(mDecoData.getDisplayTimeRange());
                return adjust;
            }

            @Override
            public void applyDecoToUI(@NonNull DecoFilterSelectionController controller, @NonNull DecoData decoData, boolean isChanging) {
                // Every picker change, live or final, only asks for a redraw; the command is
                // recorded on completion.
                if (canCall()) mDelegate.DecoCmd_updateDeco(DecoMenuController.this, decoData);
            }

            @Override
            public void onTryPaidFeatures(@NonNull DecoFilterSelectionController controller) { }

            @Override
            public void onCancel(@NonNull DecoFilterSelectionController controller, DecoData decoData) {
                // Cancel copies the snapshot back before the redraw, so the deco looks as it did
                // when the picker opened.
                mDecoData.copyFrom(backup);
                if (canCall()) mDelegate.DecoCmd_updateDeco(DecoMenuController.this, mDecoData);
                popSubmenu();
            }

            @Override
            public void onComplete(@NonNull DecoFilterSelectionController controller, @NonNull DecoData decoData) {
                // The picker is popped even if canCall then fails.
                popSubmenu();
                if (!canCall()) return;
                // Completing on the deco itself records an in-place update against the backup. Any
                // other deco, such as the adjust trial, leads to restoring mDecoData and asking
                // the delegate to replace it.
                if (decoData == mDecoData) {
                    mDelegate.DecoCmd_updateContent(DecoMenuController.this, mDecoData, backup);
                } else {
                    mDecoData.copyFrom(backup);
                    mDelegate.DecoCmd_replace(DecoMenuController.this, mDecoData, decoData);
                }
            }
        }));
    }

    /** Mosaic type (blur/pixel), shape (oval/rect) and inversion, each a command. */
    void onBtnMosaicSettings() {
        if (!canCall() || !(mDecoData instanceof FxMosaicData)) return;
        final FxMosaicData mosaic = (FxMosaicData) mDecoData;
        pushSubmenu(new DecoMosaicSubmenuController(mViewHeight, mosaic, new DecoMosaicSubmenuController.Delegate() {
            @Override
            public void onFinish(DecoMosaicSubmenuController controller, boolean complete) {
                popSubmenu();
            }

            @Override
            public void onChangeInversion(DecoMosaicSubmenuController controller, boolean invert) {
                if (canCall()) mDelegate.DecoCmd_setMosaicInversion(DecoMenuController.this, mDecoData, invert);
            }

            @Override
            public void onChangeMosaicShape(DecoMosaicSubmenuController controller, int shape) {
                // Each change sends the full type and shape pair, taking the other value from the
                // deco as it is now.
                if (canCall()) mDelegate.DecoCmd_setMosaicSettings(DecoMenuController.this, mDecoData, mosaic.getMosaicType(), shape);
            }

            @Override
            public void onChangeMosaicType(DecoMosaicSubmenuController controller, int type) {
                if (canCall()) mDelegate.DecoCmd_setMosaicSettings(DecoMenuController.this, mDecoData, type, mosaic.getMosaicShape());
            }

            // One deco at a time here: apply-all ends the submenu like Done.
            @Override
            public void onApplyToMulti(@NonNull DecoMosaicSubmenuController controller, int type, int shape, boolean invert) {
                popSubmenu();
            }
        }));
    }

    // Commands of the older action-frame model (see updateState): their buttons stay hidden.
    void onBtnAddActionFrame() { }
    void onBtnDeleteActionFrame() { }
    void onBtnTemplate() { }
    void onBtnAnimation() { }

    //// private

    private boolean canCall() {
        // Shared gate for the DecoCmd_* calls and most submenu pushes; isInteractionEnabled comes
        // from the base controller.
        return mCallbacksEnabled && mDelegate != null && mDecoData != null && isInteractionEnabled();
    }

    private static void show(View view, boolean visible) {
        // GONE, not INVISIBLE, so hidden buttons take no space in the bar.
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void pushSubmenu(Controller submenu) {
        // Kept so that Back and the submenu's finish callbacks pop exactly this controller. Push
        // and pop both slide vertically over 200 ms.
        mSubmenu = submenu;
        getRouter().pushController(RouterTransaction.with(submenu)
                .pushChangeHandler(new VerticalChangeHandler(200))
                .popChangeHandler(new VerticalChangeHandler(200)));
    }

    private void popSubmenu() {
        // A second call, or one after the submenu is already popped, does nothing.
        if (mSubmenu == null) return;
        getRouter().popController(mSubmenu);
        mSubmenu = null;
    }

    /** Colour submenu callbacks shared by the tint, text and background buttons. */
    private abstract class ColorDelegate implements DecoColorSubmenuController.Delegate {
        @NonNull @Override
        public ColorInfo getDefaultColor(@NonNull DecoColorSubmenuController controller) {
            // White is the default colour unless a button's delegate overrides it, as the
            // background button does with transparent.
            return ColorInfo.WHITE();
        }

        @Override
        public void onFinish(@NonNull DecoColorSubmenuController controller) {
            // Finishing any colour submenu only pops it; the colour commands have already been
            // sent by then.
            popSubmenu();
        }
    }
}
