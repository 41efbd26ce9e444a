package com.selvatix.vimo.controllers;
import android.view.ViewTreeObserver;
import com.selvatix.vimo.R;
import com.selvatix.vimo.controllers.base.TimedControllerBase;
import com.selvatix.vimo.controllers.editor.ClipTimelineController;
import com.selvatix.vimo.controllers.editor.ComplexPlayerController;
import com.selvatix.vimo.controllers.editor.clip_menu.ClipMenuController;
import com.selvatix.vimo.controllers.editor.deco_menu.DecoMenuController;
import com.selvatix.vimo.controllers.editor.deco_timeline.DecoTimelineController;
import com.selvatix.vimo.controllers.editor.transition_menu.TransitionMenuController;
import com.selvatix.vimo.manager.action_manager.ActionBase;
import com.dd.plist.NSDictionary;
import com.syletia.vimomodule.clip.VisualClip;
import com.syletia.vimomodule.clip.transition.VisualClipTransition;
import com.syletia.vimomodule.deco.DecoData;
import com.syletia.vimomodule.deco.sound.SoundData;
import com.syletia.vimomodule.frame.ActionFrame;
import com.syletia.vimomodule.frame.FrameAdjust;
import com.syletia.vimomodule.player.DecoPlayer.OverlayDecoPlayer;
import com.syletia.vimomodule.project.Project;
import com.syletia.vimomodule.utils.BGInfo;
import com.syletia.vimoutil.time.CMTime;
import com.syletia.vimoutil.time.CMTimeRange;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Editor screen controller. The nested Action_* classes are undoable edits: each keeps both sides
 * of the change and applies one in doAction and the other in undoAction.
 */
public class GreatVideoEditorController extends TimedControllerBase  implements ViewTreeObserver.OnGlobalLayoutListener,
        OverlayDecoPlayer.Listener, ComplexPlayerController.Delegate, ClipTimelineController.Delegate,
        DecoTimelineController.Delegate, ClipMenuController.Delegate, TransitionMenuController.Delegate, DecoMenuController.Delegate
{

    private Project mProject;

    // Project Action Implementations
    public class Action_ClipBase extends ActionBase {
        /**
         * Actions refer to clips by id, not by object, so they still resolve after the clip list
         * is rebuilt.
         */
        protected UUID mClipID;

        public Action_ClipBase(UUID clip_id, CMTime time) {
            super(time);

            mClipID = clip_id;
        }

        @Override
        public ACTION_TYPE getType() {
            return ACTION_TYPE.ACTION_TYPE_CLIP;
        }
    }
    public class Action_ClipChangeFilterSettings extends Action_ClipBase {
        private float mBeforeRatio;
        private String mBeforeName;
        private float mAfterRatio;
        private String mAfterName;
        public Action_ClipChangeFilterSettings(UUID clip_id, CMTime time, float before_ratio, String before_name, float after_ratio, String after_name) {
            super(clip_id, time);

            mBeforeRatio = before_ratio;
            mBeforeName = before_name;
            mAfterRatio = after_ratio;
            mAfterName = after_name;
        }

        @Override
        public void doAction() {
            super.doAction();

            // The argument order here is (name, ratio), unlike the constructor's (ratio, name).
            action_clip_setFilterSettings(mClipID, mAfterName, mAfterRatio);
        }

        @Override
        public String getDisplayName() {
            return getResources().getString(R.string.action_name_clip_filter_change);
        }

        @Override
        public void undoAction() {
            super.undoAction();

            action_clip_setFilterSettings(mClipID, mBeforeName, mBeforeRatio);
        }
    }
    public class Action_ClipChangeAdjustmentSettings extends Action_ClipBase {
        private FrameAdjust mBeforeValue;
        private FrameAdjust mAfterValue;

        public Action_ClipChangeAdjustmentSettings(UUID clip_id, CMTime time, FrameAdjust before_value, FrameAdjust after_value) {
            super(clip_id, time);

            // The action holds copy() results rather than the caller's instances, so later edits
            // to those objects don't change what undo and redo apply.
            mBeforeValue = (FrameAdjust) before_value.copy();
            mAfterValue = (FrameAdjust) after_value.copy();
        }

        @Override
        public void doAction() {
            super.doAction();

            action_clip_setAdjustmentSettings(mClipID, mAfterValue);
        }

        @Override
        public String getDisplayName() {
            return getResources().getString(R.string.action_name_clip_adjustment_change);
        }

        @Override
        public void undoAction() {
            super.undoAction();

            action_clip_setAdjustmentSettings(mClipID, mBeforeValue);
        }
    }
    public class Action_ClipChangeBgOption extends Action_ClipBase {
        private BGInfo mBeforeBg;
        private BGInfo mAfterBg;

        public Action_ClipChangeBgOption(UUID clip_id, CMTime time, BGInfo before_bg, BGInfo after_bg) {
            super(clip_id, time);

            mBeforeBg = before_bg.copy();
            mAfterBg = after_bg.copy();
        }

        @Override
        public void doAction() {
            super.doAction();

            action_clip_setBackgroundOption(mClipID, mAfterBg);
        }

        @Override
        public String getDisplayName() {
            return getResources().getString(R.string.action_name_clip_background_change);
        }

        @Override
        public void undoAction() {
            super.undoAction();

            action_clip_setBackgroundOption(mClipID, mBeforeBg);
        }
    }
    public class Action_ClipApplyAllBgOption extends Action_ClipBase {
        private Map<UUID, BGInfo> mBeforeBgInfo;
        private BGInfo mAfterBg;

        /**
         * The before-values are not taken here. doAction gathers them from the project each time
         * it runs.
         */
        public Action_ClipApplyAllBgOption(UUID clip_id, CMTime time, BGInfo after_bg) {
            super(clip_id, time);

            mAfterBg = after_bg.copy();
        }

        private void updateUI() {
            action_support_updatePlayer();
            action_support_updateClipTimeline(null);
            action_support_updateClipMenu();
        }

        @Override
        public void doAction() {
            super.doAction();

            // This map is rebuilt on every doAction, so a redo records the state at the moment it
            // runs.
            mBeforeBgInfo = new HashMap<>();

            for (VisualClip clip : mProject.getVisualClipList()) {
                // Blank clips are neither changed nor recorded, so undo leaves them alone too.
                if (clip.isBlank()) continue;

                mBeforeBgInfo.put(clip.mIdentifier, clip.mBgInfo.copy());

                // Each clip gets its own copy, so the clips never share one BGInfo instance with
                // each other or with mAfterBg.
                clip.mBgInfo = mAfterBg.copy();
            }

            updateUI();
        }

        @Override
        public String getDisplayName() {
            return getResources().getString(R.string.action_name_clip_background_change);
        }

        @Override
        public void undoAction() {
            super.undoAction();

            for (Map.Entry<UUID, BGInfo> entry : mBeforeBgInfo.entrySet()) {
                UUID id = entry.getKey();
                BGInfo bg = entry.getValue();

                // The stored entry is copied again, so the snapshot stays intact for a later redo
                // and undo.
                mProject.findVisualClipById(id).mBgInfo = bg.copy();
            }

            updateUI();
        }
    }
    public class Action_TransitionBase extends ActionBase {
        protected UUID mClipID;

        public Action_TransitionBase(UUID clip_id, CMTime time) {
            super(time);

            mClipID = clip_id;
        }

        @Override
        public ACTION_TYPE getType() {
            return ACTION_TYPE.ACTION_TYPE_TRANSITION;
        }
    }
    public class Action_TransitionSetValue extends Action_TransitionBase {
        private VisualClipTransition mBeforeTransition;
        private VisualClipTransition mAfterTransition;

        private Project.DecoState mBeforeDecoState = null;

        public Action_TransitionSetValue(UUID clip_id, CMTime time, VisualClipTransition before_trans, VisualClipTransition after_trans) {
            super(clip_id, time);

            mBeforeTransition = before_trans.copy();
            mAfterTransition = after_trans.copy();
        }

        @Override
        public void doAction() {
            super.doAction();

            VisualClip clip = mProject.findVisualClipById(mClipID);
            // For an unknown clip id nothing happens. No deco backup is taken, and undo also
            // returns early for the same id.
            if (clip == null) return;

            // The deco state is captured only on the first doAction. A redo reuses the snapshot
            // taken before the transition was ever changed.
            if (mBeforeDecoState == null) {
                mBeforeDecoState = mProject.decoState_backup();
            }

            mProject.setTransition(clip, mAfterTransition.mType, mAfterTransition.mDuration);

            action_support_updateClipTimeline(clip);
            action_support_updateDecoTimeline(null);
            action_support_reloadPlayer();
            action_support_updateTransitionMenu();

            // This is read after setTransition, so it is the clip's end under the new transition.
            mAfterTime = clip.mClipTimeRange.getEnd().copy();
        }

        @Override
        public String getDisplayName() {
            return getResources().getString(R.string.action_name_transition_set);
        }

        @Override
        public void undoAction() {
            super.undoAction();

            VisualClip clip = mProject.findVisualClipById(mClipID);
            if (clip == null) return;

            mProject.setTransition(clip, mBeforeTransition.mType, mBeforeTransition.mDuration);
            // The whole deco snapshot is restored, because the deco timeline is refreshed along
            // with the transition change.
            action_support_restoreDecoStat(mBeforeDecoState);

            action_support_updateClipTimeline(clip);
            action_support_updateDecoTimeline(null);
            action_support_reloadPlayer();
            action_support_updateTransitionMenu();
        }
    }
    public class Action_TransitionApplyAll extends Action_TransitionBase {
        private Project.DecoState mBeforeDecoState = null;
        private String mAfterType;
        private CMTime mAfterDuration;
        private Map<UUID, VisualClipTransition> mBeforeTransitionState = null;

        public Action_TransitionApplyAll(UUID in_clip_id, CMTime time, String type, CMTime duration) {
            super(in_clip_id, time);

            mAfterType = type;
            mAfterDuration = duration.copy();
        }

        @Override
        public void doAction() {
            super.doAction();

            VisualClip clip = mProject.findVisualClipById(mClipID);
            if (clip == null) return;

            // Both snapshots are taken together and only once. Undo restores all transitions from
            // the map, not from the single clip's values.
            if (mBeforeDecoState == null) {
                mBeforeDecoState = mProject.decoState_backup();
                mBeforeTransitionState = mProject.transitionState_snapshot();
            }

            mProject.changeTransitionAll(VisualClipTransition.createWithType(mAfterType, mAfterDuration));

            // The clip given at construction only supplies this time. The change itself applies to
            // every clip.
            mAfterTime = clip.mClipTimeRange.getEnd().copy();

            // update UIs
            action_support_updateClipTimeline(null);
            action_support_updateDecoTimeline(null);
            action_support_reloadPlayer();
            action_support_updateTransitionMenu();
        }

        @Override
        public String getDisplayName() {
            return getResources().getString(R.string.action_name_transition_apply_all);
        }

        @Override
        public void undoAction() {
            super.undoAction();

            mProject.transitionState_restore(mBeforeTransitionState);
            action_support_restoreDecoStat(mBeforeDecoState);

            // update UIs
            action_support_updateClipTimeline(null);
            action_support_updateDecoTimeline(null);
            action_support_reloadPlayer();
            action_support_updateTransitionMenu();
        }
    }
    public class Action_DecoBase extends ActionBase {
        protected UUID mDecoID;

        public Action_DecoBase(UUID deco_id, CMTime time) {
            super(time);

            mDecoID = deco_id;
        }

        @Override
        public ACTION_TYPE getType() {
            return ACTION_TYPE.ACTION_TYPE_DECO;
        }

        public DecoData getDecoData() {
            // Returns null if there is no project or the id is not found.
            return mProject != null ? mProject.findDecoByID(mDecoID) : null;
        }
    }
    public class Action_DecoAdd extends Action_DecoBase {
        private NSDictionary mDecoInfo;

        public Action_DecoAdd(UUID deco_id, CMTime time, NSDictionary deco_dic) {
            super(deco_id, time);

            // The dictionary is kept as given. Undo of an add only needs the id.
            mDecoInfo = deco_dic;
        }

        @Override
        public void doAction() {
            super.doAction();

            action_deco_add(mDecoID, mDecoInfo);
        }

        @Override
        public String getDisplayName() {
            return getResources().getString(R.string.action_name_deco_add);
        }

        @Override
        public void undoAction() {
            super.undoAction();

            action_deco_delete(mDecoID);
        }
    }
    public class Action_DecoDelete extends Action_DecoBase {
        private NSDictionary mDecoInfo;

        public Action_DecoDelete(UUID deco_id, CMTime time, NSDictionary deco_dic) {
            super(deco_id, time);

            // Precondition: deco_dic must describe the deco before deletion, because undo re-adds
            // it under the same id from this dictionary alone.
            mDecoInfo = deco_dic;
        }

        @Override
        public void doAction() {
            super.doAction();

            action_deco_delete(mDecoID);
        }

        @Override
        public String getDisplayName() {
            return getResources().getString(R.string.action_name_deco_delete);
        }

        @Override
        public void undoAction() {
            super.undoAction();

            action_deco_add(mDecoID, mDecoInfo);
        }
    }
    public class Action_DecoSplit extends Action_DecoBase {
        protected UUID mAddDecoID;
        protected NSDictionary mBeforeDecoState;

        public Action_DecoSplit(UUID in_deco_id, UUID out_deco_id, CMTime time) {
            super(in_deco_id, time);

            // The second part's id is fixed at construction. Every redo then recreates it under
            // the id that undo deletes.
            mAddDecoID = out_deco_id;
        }

        @Override
        public void doAction() {
            super.doAction();

            DecoData in_deco = mProject.findDecoByID(mDecoID);
            if (in_deco == null) return;

            // The full state is taken before any change, so undo can delete the second part and
            // restore the first from this.
            mBeforeDecoState = in_deco.representation();

            DecoData out_deco = in_deco.copy();
            out_deco.setIdentifier(mAddDecoID);

            // in deco, set time range
            ActionFrame middle_action_frame = null;

            // The frame at the split point is taken before trimming, while the deco still spans
            // both sides of mBeforeTime.
            if (in_deco.getMultiActionFrame()) {
                middle_action_frame = in_deco.genActionFrame(mBeforeTime, true);    // action frame at the split point
            }

            in_deco.setTimeRange(CMTimeRange.MakeFromTo(in_deco.getTimeRange().start, mBeforeTime));

            // out deco, set time range
            CMTime out_start_time = mBeforeTime.copy();
            // The second part starts one tick of the time's own timescale after the split, so the
            // two ranges don't share an instant. For example, value 3000 at timescale 600 becomes
            // 3001, which is 1/600 s later.
            out_start_time.value = out_start_time.value + 1;
            out_deco.setTimeRange(CMTimeRange.MakeFromTo(out_start_time, out_deco.getTimeRange().getEnd()));

            // both decos keep the split point's action frame
            if (middle_action_frame != null) {
                in_deco.setActionFrame(middle_action_frame);

                ActionFrame out_action_frame = middle_action_frame.copy();
                out_action_frame.mTime = out_start_time.copy();
                out_deco.setActionFrame(out_action_frame);
            }

            // control sound if need
            if (in_deco instanceof SoundData) {
                // The cast is of the second part. Its sound start offset advances by the first
                // part's duration, which was already trimmed above. For example, a 2 s offset and
                // a 3 s first part give 5 s. This must stay after the setTimeRange call on
                // in_deco.
                SoundData in_sound = (SoundData) out_deco;
                in_sound.setSoundStartOffsetTime(CMTime.Add(in_sound.getSoundStartOffsetTime(), in_deco.getTimeRange().duration));
            }

            // Both sides of the seam are set to animation type 0. Only the outer ends keep their
            // animation settings.
            in_deco.setEndAnimationType(0);
            out_deco.setStartAnimationType(0);

            // The second part is added to the project before its UI is refreshed.
            addDecoToProject(out_deco, null);

            action_support_updateDecoUI(in_deco);
            action_support_updateDecoUI(out_deco);
        }

        @Override
        public String getDisplayName() {
            return getResources().getString(R.string.action_name_deco_split);
        }

        @Override
        public void undoAction() {
            super.undoAction();

            // The added part is removed first, then the original is overwritten with its pre-split
            // state.
            action_deco_delete(mAddDecoID);
            action_deco_updateContent(mDecoID, mBeforeDecoState);
        }
    }

    public class Action_DecoDuplicate extends Action_DecoBase {
        protected UUID mAddDecoID;

        public Action_DecoDuplicate(UUID origin_deco_id, UUID out_deco_id, CMTime time) {
            super(origin_deco_id, time);

            mAddDecoID = out_deco_id;
        }

        @Override
        public void doAction() {
            super.doAction();

            DecoData org_deco = mProject.findDecoByID(mDecoID);
            if (org_deco == null) return;

            // The duplicate differs from the original only in its id, which is given at
            // construction.
            DecoData out_deco = org_deco.copy();
            out_deco.setIdentifier(mAddDecoID);
            addDecoToProject(out_deco, null);
            action_support_updateDecoUI(out_deco);
        }

        @Override
        public String getDisplayName() {
            return getResources().getString(R.string.action_name_deco_duplicate);
        }

        @Override
        public void undoAction() {
            super.undoAction();

            action_deco_delete(mAddDecoID);
        }
    }
    public class Action_DecoEnableActionFrames extends Action_DecoBase {
        private boolean mBeforeState;
        private boolean mAfterState;

        public Action_DecoEnableActionFrames(UUID deco_id, CMTime time, boolean before_state, boolean after_state) {
            super(deco_id, time);

            mBeforeState = before_state;
            mAfterState = after_state;
        }

        @Override
        public void doAction() {
            super.doAction();

            action_deco_enableActionFrames(mDecoID, mAfterState);
        }

        @Override
        public String getDisplayName() {
            return getResources().getString(R.string.action_name_deco_enable_action_frame);
        }

        @Override
        public void undoAction() {
            super.undoAction();

            action_deco_enableActionFrames(mDecoID, mBeforeState);
        }
    }
    public class Action_DecoSetActionFrame extends Action_DecoBase {
        private ActionFrame mBeforeValue;
        private ActionFrame mAfterValue;

        public Action_DecoSetActionFrame(UUID deco_id, CMTime time, ActionFrame before_val, ActionFrame after_val) {
            super(deco_id, time);

            // Either side may be null. Null is passed through to action_deco_setActionFrame as is.
            mBeforeValue = before_val != null ? before_val.copy() : null;
            mAfterValue = after_val != null ? after_val.copy() : null;
        }

        @Override
        public void doAction() {
            super.doAction();

            // Each side uses its own time: mAfterTime on redo, mBeforeTime on undo.
            action_deco_setActionFrame(mDecoID, mAfterTime, mAfterValue);
        }

        @Override
        public String getDisplayName() {
            return getResources().getString(R.string.action_name_deco_set_action_frame);
        }

        @Override
        public void undoAction() {
            super.undoAction();

            action_deco_setActionFrame(mDecoID, mBeforeTime, mBeforeValue);
        }
    }
    public class Action_DecoSetTimeRange extends Action_DecoBase {
        private NSDictionary mBeforeDecoState;

        private CMTimeRange mAfterRange;
        private CMTime mAfterStartOffset;

        public Action_DecoSetTimeRange(UUID deco_id, CMTime time, CMTime after_time, NSDictionary before_deco_stat, CMTimeRange after_range, CMTime after_start_offset) {
            super(deco_id, time);

            mBeforeDecoState = before_deco_stat;

            // This replaces the after-time set by the base constructor with the caller's value.
            mAfterTime = after_time.copy();
            mAfterRange = after_range.copy();

            // A null start offset is kept as null.
            mAfterStartOffset = after_start_offset != null ? after_start_offset.copy() : null;
        }

        @Override
        public void doAction() {
            super.doAction();

            action_deco_setTimeRange(mDecoID, mAfterRange, mAfterStartOffset);
        }

        @Override
        public String getDisplayName() {
            return getResources().getString(R.string.action_name_deco_time_range_change);
        }

        @Override
        public void undoAction() {
            super.undoAction();

            // Undo restores the whole saved representation, not just the range. Anything else the
            // range change touched, such as a start offset, reverts too.
            action_deco_updateContent(mDecoID, mBeforeDecoState);
        }
    }
    public class Action_DecoSetZOrder extends Action_DecoBase {
        protected int mBeforePos;
        protected int mAfterPos;

        public Action_DecoSetZOrder(UUID deco_id, CMTime time, int before_pos, int after_pos) {
            super(deco_id, time);

            mBeforePos = before_pos;
            mAfterPos = after_pos;
        }

        @Override
        public void doAction() {
            super.doAction();

            // The flag is true when the move goes to a higher position than the other side. For
            // example, before 2 and after 5 give (5, true) on redo and (2, false) on undo. Equal
            // positions give false both ways.
            action_deco_setZOrder(mDecoID, mAfterPos, mAfterPos > mBeforePos);

        }

        @Override
        public String getDisplayName() {
            return getResources().getString(R.string.action_name_deco_zorder_change);
        }

        @Override
        public void undoAction() {
            super.undoAction();

            action_deco_setZOrder(mDecoID, mBeforePos, mBeforePos > mAfterPos);
        }
    }

    public class Action_DecoSetAnimationSettings extends Action_DecoBase {
        private int[] mBeforeState;
        private int[] mAfterState;

        public Action_DecoSetAnimationSettings(UUID deco_id, CMTime time, int[] before_state, int[] after_state) {
            super(deco_id, time);

            // int arrays are cloned element by element, so the caller can reuse its arrays without
            // affecting this action.
            mBeforeState = before_state.clone();
            mAfterState = after_state.clone();
        }

        @Override
        public void doAction() {
            super.doAction();

            action_deco_setAnimationSettings(mDecoID, mAfterState);
        }

        @Override
        public String getDisplayName() {
            return getResources().getString(R.string.action_name_deco_animation_change);
        }

        @Override
        public void undoAction() {
            super.undoAction();

            action_deco_setAnimationSettings(mDecoID, mBeforeState);
        }
    }

    public class Action_DecoYFlip extends Action_DecoBase {
        protected boolean mBeforeState;
        protected boolean mAfterState;

        public Action_DecoYFlip(UUID deco_id, CMTime time, boolean before_s, boolean after_s) {
            super(deco_id, time);

            mBeforeState = before_s;
            mAfterState = after_s;
        }

        @Override
        public void doAction() {
            super.doAction();

            action_deco_yflip(mDecoID, mAfterState);
        }

        @Override
        public String getDisplayName() {
            return getResources().getString(R.string.action_name_deco_yflip);
        }

        @Override
        public void undoAction() {
            super.undoAction();

            action_deco_yflip(mDecoID, mBeforeState);
        }
    }
}
