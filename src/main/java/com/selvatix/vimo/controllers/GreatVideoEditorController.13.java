package com.selvatix.vimo.controllers;

import android.view.ViewTreeObserver;

import com.selvatix.vimo.R;
import com.selvatix.vimo.controllers.base.TimedControllerBase;
import com.selvatix.vimo.controllers.editor.ClipTimelineController;
import com.selvatix.vimo.controllers.editor.ComplexPlayerController;
import com.selvatix.vimo.controllers.editor.clip_menu.ClipMenuController;
import com.selvatix.vimo.controllers.editor.deco_menu.DecoMenuController;
import com.selvatix.vimo.controllers.editor.deco_timeline.DecoLayer2;
import com.selvatix.vimo.controllers.editor.deco_timeline.DecoTimelineController;
import com.selvatix.vimo.controllers.editor.transition_menu.TransitionMenuController;
import com.selvatix.vimo.manager.action_manager.ActionBase;
import com.syletia.vimomodule.clip.VisualClip;
import com.syletia.vimomodule.clip.transition.VisualClipTransition;
import com.syletia.vimomodule.conveter.TimePixelConverter;
import com.syletia.vimomodule.deco.DecoData;
import com.syletia.vimomodule.player.DecoPlayer.OverlayDecoPlayer;
import com.syletia.vimomodule.project.Project;
import com.syletia.vimomodule.project.ProjectProperty;
import com.syletia.vimoutil.time.CMTime;
import com.syletia.vimoutil.time.CMTimeRange;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class GreatVideoEditorController extends TimedControllerBase implements ViewTreeObserver.OnGlobalLayoutListener, OverlayDecoPlayer.Listener, ComplexPlayerController.Delegate, ClipTimelineController.Delegate, DecoTimelineController.Delegate,
        ClipMenuController.Delegate, TransitionMenuController.Delegate, DecoMenuController.Delegate {

    private ComplexPlayerController mPlayerController = null;
    private ClipTimelineController mClipTimelineController = null;
    private DecoTimelineController mDecoTimelineController = null;

    private Project mProject;

    /**
     * Editing modes of the editor; EDIT_STATE_NONE is the idle mode.
     */
    enum EDIT_STATE {
        EDIT_STATE_NONE,
        EDIT_STATE_CHANGING,
        EDIT_STATE_ADD_STICKER,
        EDIT_STATE_ADD_LABEL,
        EDIT_STATE_ADD_BGM,
        EDIT_STATE_ADD_SOUND_FX,
        EDIT_STATE_ADD_SOUND_RECORD,
        EDIT_STATE_ADD_CAPTION,
        EDIT_STATE_ADD_PIP_IMAGE,
        EDIT_STATE_ADD_PIP_GIF,
        EDIT_STATE_ADD_TEXT,
        EDIT_STATE_DECO,
        EDIT_STATE_CLIP,
        EDIT_STATE_TRANSITION
    }

    /************************************************************************
     *
     * UNDO related member functions
     *
     ***********************************************************************/

    // ----------------------------------
    // [Action Classes]
    // ----------------------------------

    public class Action_ProjectBase extends ActionBase {
        public Action_ProjectBase(CMTime time) {
            super(time);
        }

        @Override
        public ACTION_TYPE getType() {
            return ACTION_TYPE.ACTION_TYPE_PROJECT;
        }
    }

    /**
     * Undoable change of project properties. Both property sets are copied at construction, so
     * later edits to the caller's objects do not alter what undo and redo apply.
     */
    public class Action_ProjectChangeSettings extends Action_ProjectBase {
        private ProjectProperty mBeforeProperty;
        private ProjectProperty mAfterProperty;

        private Map<UUID, VisualClip> mBeforeClipState = null;

        public Action_ProjectChangeSettings(CMTime time, ProjectProperty beforeProp, ProjectProperty afterProp) {
            super(time);

            mBeforeProperty = beforeProp.copy();
            mAfterProperty = afterProp.copy();
        }

        /**
         * The project gets a copy of the stored property, so repeated undo and redo always start
         * from the values captured at construction.
         */
        private void applySettings(ProjectProperty prop) {
            float beforeAspectRatio = mProject.getAspectRatio();

            mProject.setProperties(prop.copy());
            mProject.updateAspectRatio();

            float aspectRatio = mProject.getAspectRatio();
            // Default rects are reset only when the aspect ratio actually changes. Re-applying
            // properties with the same ratio keeps existing clip rects.
            if( beforeAspectRatio != aspectRatio) {
                mProject.resetToDefaultRects();
            }
        }

        private void updateUI() {
            action_support_updateClipTimeline(null);

            if(mPlayerController != null) {
                // The wait screen is shown before the layout pass and stays up until the player
                // finishes laying out again.
                showWaitScreen();
                mPlayerController.layoutIfNeeded();
            }
        }

        @Override
        public void doAction() {
            super.doAction();

            // The snapshot is taken only on the first run. A redo runs after undo has restored
            // this same state, so the first snapshot remains the reference.
            if(mBeforeClipState == null) {
                mBeforeClipState = mProject.clipState_snapshot();
            }

            applySettings(mAfterProperty);
            updateUI();
        }

        @Override
        public String getDisplayName() {
            return getResources().getString(R.string.action_name_project_settings_change);
        }

        @Override
        public void undoAction() {
            super.undoAction();
            // Settings are applied before the clip state is restored. applySettings may reset
            // rects to defaults, and the restore must overwrite that reset.
            applySettings(mBeforeProperty);
            if(mBeforeClipState != null)
                mProject.clipState_restore(mBeforeClipState);

            updateUI();
        }
    }

    /**
     * Undoable removal of every paid item. Undo puts back both the clip state and the deco state,
     * since removal can touch both.
     */
    public class Action_ProjectRemoveAllPaidItems extends Action_ProjectBase {
        private Project.DecoState mBeforeDecoState = null;
        private Map<UUID, VisualClip> mBeforeClipState = null;

        public Action_ProjectRemoveAllPaidItems(CMTime time) {
            super(time);
        }

        private void removePaidItems() {
            // Filled by the project with the decos it removed, so the same items can be dropped
            // from the player and from their timeline layer. An empty list leaves the views
            // untouched.
            final List<DecoData> removedList = new LinkedList<>();

            mProject.removePaidItems(removedList);

            for (DecoData data : removedList) {
                if(mPlayerController != null) {
                    mPlayerController.removeDeco(data);
                }

                if(mDecoTimelineController != null) {
                    // Each deco is removed from the layer matching its type. A type without a
                    // layer is skipped.
                    DecoLayer2 layer = mDecoTimelineController.getDecoLayerByType(data.type());
                    if (layer != null) {
                        layer.removeDeco(data);
                    }
                }
            }
        }

        private void updateUI() {
            action_support_updateClipTimeline(null);
            action_support_updateDecoTimeline(null);

            action_support_updateClipMenu();
            action_support_updateDecoMenu();
            action_support_updateTransitionMenu();

            GreatVideoEditorController.this.update();

            action_support_reloadPlayer();
            action_support_updatePlayer();
        }

        @Override
        public void doAction() {
            super.doAction();

            // Both snapshots are taken once, before the first removal. A redo after undo reuses
            // them.
            if(mBeforeClipState == null) {
                mBeforeClipState = mProject.clipState_snapshot();
            }

            if(mBeforeDecoState == null) {
                mBeforeDecoState = mProject.decoState_backup();
            }

            removePaidItems();
            updateUI();
        }

        @Override
        public String getDisplayName() {
            return getResources().getString(R.string.action_name_project_remove_paid_items);
        }

        @Override
        public void undoAction() {
            super.undoAction();

            if(mBeforeClipState != null)
                mProject.clipState_restore(mBeforeClipState);

            action_support_restoreDecoStat(mBeforeDecoState);

            updateUI();
        }
    }

    /**
     * Base for actions on one clip, identified by mClipID; every subclass reports
     * ACTION_TYPE_CLIP.
     */
    public class Action_ClipBase extends ActionBase {
        protected UUID mClipID;

        public Action_ClipBase(UUID clipID, CMTime time) {
            super(time);
            mClipID = clipID;
        }

        @Override
        public ACTION_TYPE getType() {
            return ACTION_TYPE.ACTION_TYPE_CLIP;
        }
    }

    public class Action_ClipAdd extends Action_ClipBase {
        private List<VisualClip> mClipList;
        private int mIndex;

        public Action_ClipAdd(CMTime time, List<VisualClip> clipList, int index) {
            // Adds can cover a list of clips, so the action gets a fresh random id instead of one
            // clip's id.
            super(UUID.randomUUID(), time);
            mClipList = clipList;
            mIndex = index;
        }

        @Override
        public void doAction() {
            super.doAction();
            action_clip_add(mClipList, mIndex, null, null);
        }

        @Override
        public String getDisplayName() {
            return getResources().getString(R.string.action_name_clip_add);
        }

        @Override
        public void undoAction() {
            super.undoAction();
            // Undo deletes the same list objects that were added.
            action_clip_delete(mClipList, null);
        }
    }

    public class Action_ClipDelete extends Action_ClipBase {
        private List<VisualClip> mClipList;
        private int mIndex;
        private VisualClipTransition mBeforePrevTrans;
        private Project.DecoState mBeforeDecoState;

        public Action_ClipDelete(CMTime time, List<VisualClip> clipList, int index) {
            super(UUID.randomUUID(), time);
            mIndex = index;
            mClipList = clipList;

            mBeforePrevTrans = null;
            mBeforeDecoState = null;
        }

        @Override
        public void doAction() {
            super.doAction();

            // Only a clip after index 0 has a preceding clip whose end transition can change. That
            // transition is copied before the delete so undo can hand it back to action_clip_add.
            if(mBeforePrevTrans == null && mIndex > 0) {
                mBeforePrevTrans = mProject.getVisualClipAtIndex(mIndex - 1).getEndTransition().copy();
            }

            if(mBeforeDecoState == null) {
                mBeforeDecoState = mProject.decoState_backup();
            }

            action_clip_delete(mClipList, null);
        }

        @Override
        public String getDisplayName() {
            return getResources().getString(R.string.action_name_clip_delete);
        }

        @Override
        public void undoAction() {
            super.undoAction();
            action_clip_add(mClipList, mIndex, mBeforeDecoState, mBeforePrevTrans);
        }
    }

    /**
     * Splits a clip at mBeforeTime. The original clip keeps the left part, and a copy inserted
     * right after it takes the right part.
     */
    public class Action_ClipSplit extends Action_ClipBase {
        private VisualClip mBeforeClip = null;
        private VisualClip mAddClip = null;

        public Action_ClipSplit(UUID clipID, CMTime time) {
            super(clipID, time);
        }

        @Override
        public void doAction() {
            super.doAction();
            VisualClip curClip = mProject.findVisualClipById(mClipID);
            if (curClip == null) {
                return;
            }

            int insertIndex = curClip.mClipIndex + 1;

            // Both copies are made once. A redo then re-inserts the same mAddClip object, and undo
            // removes exactly that object.
            if (mBeforeClip == null) {
                mBeforeClip = curClip.copy();
            }


            if (mAddClip == null) {
                mAddClip = curClip.copy();
            }

            if (curClip.isMovieClip()) {
                // For a movie clip the split point is mapped into source time, and the source
                // range is divided there.
                CMTimeRange srcTimeRange = curClip.getSourceTimeRange();
                CMTime centerTime = curClip.toSrcTime(mBeforeTime);

                curClip.setSourceTimeRange(CMTimeRange.MakeFromTo(srcTimeRange.start,centerTime));
                mAddClip.setSourceTimeRange(CMTimeRange.MakeFromTo(centerTime,srcTimeRange.getEnd()));
            } else {
                // Other clips are split by display time. Example: display start 2s, duration 5s,
                // split at 3s gives left 1s and right 4s, and each part's source range starts at
                // zero.
                CMTime leftSize = CMTime.Sub(mBeforeTime, curClip.mDisplayTimeRange.start);
                CMTime rightSize = CMTime.Sub(curClip.mDisplayTimeRange.duration, leftSize ) ;

                curClip.setSourceTimeRange(CMTimeRange.Make(CMTime.kCMTimeZero(), leftSize));
                mAddClip.setSourceTimeRange(CMTimeRange.Make(CMTime.kCMTimeZero(), rightSize));
            }

            // The left part ends at the cut, so its end transition is cleared. Undo restores it
            // from mBeforeClip.
            curClip.setEndTransition(VisualClipTransition.createTransitionNone());

            mProject.beginUpdateWithoutRelationBackup();
            mProject.addClipRaw(mAddClip, insertIndex);
            mProject.commitUpdate();

            mClipTimelineController.addClipViewFromVisualClip(mAddClip, insertIndex, false);

            // After the split the playhead goes to the end of the left part, which is the split
            // point.
            mAfterTime = curClip.getClipEndTime().copy();

            action_support_updateClipTimeline(null);
            action_support_updateDecoTimeline(null);
            action_support_reloadPlayer();

            action_support_updateClipMenu();
        }

        @Override
        public String getDisplayName() {
            return getResources().getString(R.string.action_name_clip_split);
        }

        @Override
        public void undoAction() {
            super.undoAction();

            VisualClip curClip = mProject.findVisualClipById(mClipID);
            if (curClip == null) {
                return;
            }

            mProject.beginUpdateWithoutRelationBackup();
            if(mAddClip != null) {
                mProject.removeClipRaw(mAddClip);
            }

            // The left part regains the full pre-split source range and end transition. Without
            // this, undo would leave a shortened clip.
            curClip.setSourceTimeRange(mBeforeClip.getSourceTimeRange());
            curClip.setEndTransition(mBeforeClip.getEndTransition().copy());
            mProject.commitUpdate();

            mClipTimelineController.removeClipViewFromVisualClip(mAddClip, false);


            action_support_updateClipTimeline(null);
            action_support_updateDecoTimeline(null);
            action_support_reloadPlayer();

            action_support_updateClipMenu();
        }
    }

    public class Action_ClipSetTimeRange extends Action_ClipBase {
        private CMTimeRange mBeforeSrcRange;
        private CMTimeRange mAfterSrcRange;
        private Project.DecoState mBeforeDecoState;

        /**
         * The deco state is supplied by the caller and used only on undo. doAction passes null, so
         * redo leaves decos as they are.
         */
        public Action_ClipSetTimeRange(UUID clipID, CMTime time, CMTime afterTime, Project.DecoState beforeDecoState, CMTimeRange beforeSrcRange, CMTimeRange afterSrcRange) {
            super(clipID, time);
            mBeforeDecoState = beforeDecoState;
            mBeforeSrcRange = beforeSrcRange.copy();
            mAfterSrcRange = afterSrcRange.copy();
            mAfterTime = afterTime.copy();
        }

        private void setTimeRange(CMTimeRange range, Project.DecoState decoState) {
            VisualClip curClip = mProject.findVisualClipById(mClipID);
            if (curClip == null) {
                return;
            }

            mProject.beginUpdate();
            curClip.setSourceTimeRange(range.copy());
            mProject.commitUpdate();

            if(decoState != null) {
                action_support_restoreDecoStat(decoState);
            }

            action_support_updateClipTimeline(curClip);
            action_support_updateDecoTimeline(null);
            action_support_reloadPlayer();

            action_support_updateClipMenu();
        }

        @Override
        public void doAction() {
            super.doAction();
            setTimeRange(mAfterSrcRange, null);
        }

        @Override
        public String getDisplayName() {
            return getResources().getString(R.string.action_name_clip_time_range_change);
        }

        @Override
        public void undoAction() {
            super.undoAction();
            setTimeRange(mBeforeSrcRange, mBeforeDecoState);
        }
    }

    public class Action_ClipSetTransform extends Action_ClipBase {
        private VisualClip.Transform mBeforeTransform;
        private VisualClip.Transform mAfterTransform;

        public Action_ClipSetTransform(UUID clipID, CMTime time, VisualClip.Transform beforeTransform, VisualClip.Transform afterTransform) {
            super(clipID, time);
            mBeforeTransform = beforeTransform.copy();
            mAfterTransform = afterTransform.copy();
        }

        @Override
        public void doAction() {
            super.doAction();
            action_clip_setTransform(mClipID, mAfterTransform);
        }

        @Override
        public String getDisplayName() {
            return getResources().getString(R.string.action_name_clip_transform);
        }

        @Override
        public void undoAction() {
            super.undoAction();
            action_clip_setTransform(mClipID, mBeforeTransform);
        }
    }

    public class Action_ClipMove extends Action_ClipBase {
        private int mBeforeIndex;
        private int mAfterIndex;

        private Project.DecoState mBeforeDecoState;
        private Map<UUID, VisualClipTransition> mBeforeTransState;

        public Action_ClipMove(UUID clipID, CMTime time, int beforeIndex, int afterIndex) {
            super(clipID, time);
            mBeforeIndex = beforeIndex;
            mAfterIndex = afterIndex;

            mBeforeDecoState = null;
            mBeforeTransState = null;
        }

        /**
         * The clip is moved first, then transitions and decos are restored. On undo, the snapshots
         * taken before the first move overwrite whatever the move rebuilt. Returns null when the
         * clip no longer exists.
         */
        private VisualClip changePosition(int afterIndex, Map<UUID, VisualClipTransition> transStats, Project.DecoState decoState) {
            VisualClip curClip = mProject.findVisualClipById(mClipID);
            if (curClip == null) {
                return null;
            }

            mProject.moveClip(curClip, afterIndex);
            if(transStats != null)
                mProject.transitionState_restore(transStats);

            if(decoState != null)
                action_support_restoreDecoStat(decoState);

            mClipTimelineController.changeClipPosition(curClip, afterIndex);

            action_support_reloadPlayer();
            action_support_updateDecoTimeline(null);

            action_support_updateClipMenu();

            return curClip;
        }

        @Override
        public void doAction() {
            super.doAction();

            // Both snapshots are taken before the first move so undo can restore the transitions
            // and decos of the original order.
            if(mBeforeTransState == null) {
                mBeforeTransState = mProject.transitionState_snapshot();
            }

            if(mBeforeDecoState == null) {
                mBeforeDecoState = mProject.decoState_backup();
            }

            VisualClip curClip = changePosition(mAfterIndex, null, null);
            if (curClip != null) {
                // The playhead follows the clip to its new start, including its margin.
                mAfterTime = curClip.getClipStartTimeWithMargin().copy();
            }

        }

        @Override
        public String getDisplayName() {
            return getResources().getString(R.string.action_name_clip_move);
        }

        @Override
        public void undoAction() {
            super.undoAction();
            changePosition(mBeforeIndex, mBeforeTransState, mBeforeDecoState);
        }
    }

    public class Action_ClipChangeSpeed extends Action_ClipBase {
        private float mBeforeSpeed;
        private float mAfterSpeed;

        private Project.DecoState mBeforeDecoState;

        public Action_ClipChangeSpeed(UUID clipID, CMTime time, float beforeSpeed, float afterSpeed) {
            super(clipID, time);
            mBeforeSpeed = beforeSpeed;
            mAfterSpeed = afterSpeed;

            mBeforeDecoState = null;
        }

        /**
         * Keeps the playhead on the same content after a speed change. The offset into the clip is
         * scaled by beforeSpeed / afterSpeed. Example: clip starts at 10s, playhead at 14s, speed
         * 1 to 2: offset 4s becomes 2s, giving 12s. A playhead outside the clip, allowing a
         * two-pixel end margin, maps to the clip start.
         */
        private CMTime computeTargetTime(VisualClip curClip, float beforeSpeed, float afterSpeed) {
            CMTime clipTime = CMTime.kCMTimeZero();

            if (curClip.mDisplayTimeRange.containsTimeWithEndMargin(mPlayerController.getCurrentTime(), TimePixelConverter.shared().twoPixelTime())) {
                clipTime = CMTime.Sub(mPlayerController.getCurrentTime(), curClip.mDisplayTimeRange.start);
            }

            return CMTime.Add(curClip.mDisplayTimeRange.start, CMTime.MulByFloat64(clipTime, beforeSpeed / afterSpeed));
        }

        @Override
        public void doAction() {
            super.doAction();

            VisualClip curClip = mProject.findVisualClipById(mClipID);
            if (curClip == null) {
                return;
            }

            // Decos are backed up once, before the first speed change, because the new clip length
            // can shift them.
            if(mBeforeDecoState == null) {
                mBeforeDecoState = mProject.decoState_backup();
            }

            mProject.beginUpdate();
            curClip.mSpeed = mAfterSpeed;
            mProject.commitUpdate();

            // This runs after commitUpdate, so it uses the clip start from the updated range while
            // the player still reports the pre-change time.
            mAfterTime = computeTargetTime(curClip, mBeforeSpeed, mAfterSpeed);

            action_support_updateClipTimeline(curClip);
            action_support_updateDecoTimeline(null);
            action_support_reloadPlayer();
            action_support_updateClipMenu();
        }

        @Override
        public String getDisplayName() {
            return getResources().getString(R.string.action_name_clip_speed_change);
        }

        @Override
        public void undoAction() {
            super.undoAction();

            VisualClip curClip = mProject.findVisualClipById(mClipID);
            if (curClip == null) {
                return;
            }

            mProject.beginUpdate();
            curClip.mSpeed = mBeforeSpeed;
            mProject.commitUpdate();

            // Decos are restored after the old speed is committed, so they line up with the
            // restored clip length.
            action_support_restoreDecoStat(mBeforeDecoState);
            action_support_updateClipTimeline(curClip);
            action_support_updateDecoTimeline(null);

            action_support_reloadPlayer();

            action_support_updateClipMenu();
        }
    }

    public class Action_ClipChangeAudioSettings extends Action_ClipBase {
        private VisualClip.AudioSettings mBeforeSettings;
        private VisualClip.AudioSettings mAfterSettings;

        public Action_ClipChangeAudioSettings(UUID clipID, CMTime time, VisualClip.AudioSettings beforeSettings, VisualClip.AudioSettings afterSettings) {
            super(clipID, time);
            mBeforeSettings = beforeSettings.copy();
            mAfterSettings = afterSettings.copy();
        }

        @Override
        public void doAction() {
            super.doAction();

            action_clip_setAudioSettings(mClipID, mAfterSettings);
        }

        @Override
        public String getDisplayName() {
            return getResources().getString(R.string.action_name_clip_audio_change);
        }

        @Override
        public void undoAction() {
            super.undoAction();
            action_clip_setAudioSettings(mClipID, mBeforeSettings);
        }
    }
}
