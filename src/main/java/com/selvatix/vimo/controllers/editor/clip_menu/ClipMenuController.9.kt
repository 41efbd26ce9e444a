package com.selvatix.vimo.controllers.editor.clip_menu

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.selvatix.vimo.R
import com.selvatix.vimo.controllers.base.TimedControllerBase
import com.selvatix.vimo.databinding.ClipQuickMenuMoveBinding
import com.selvatix.vimo.databinding.ClipQuickMenuRangeBinding
import com.selvatix.vimo.databinding.ControllerClipMenuBinding
import com.selvatix.vimo.manager.DeviceManager
import com.syletia.vimomodule.base_definitions.VimoModuleConfig
import com.syletia.vimomodule.deco.DecoData
import com.syletia.vimomodule.deco.IVLAudibleComp
import com.syletia.vimomodule.deco.IVLRangedComp
import com.syletia.vimomodule.deco.overlays.OverlayDecoData
import com.syletia.vimomodule.deco.overlays.clip.VLConvertibleDeco
import com.syletia.vimomodule.deco.overlays.clip.VLVideo
import com.syletia.vimomodule.key_frame.DecoKeyFrameSet
import com.syletia.vimomodule.project.Project
import com.syletia.vimomodule.resource_database.animation.VLAnimation
import com.syletia.vimomodule.resource_database.clip_layout.VLClipLayout
import com.syletia.vimomodule.utils.BGInfo
import com.syletia.vimoutil.time.CMTime
import com.syletia.vimoutil.time.CMTimeRange

/**
 * This menu edits the single clip in clip and forwards every change to Delegate callbacks.
 */
class ClipMenuController : TimedControllerBase() {
    companion object { }

    /**
     * Callbacks with before and after arguments pass both states so the listener gets the old
     * value as well as the new one.
     */
    interface Delegate {
        fun onFinish(clipMenuVC: ClipMenuController)
        fun onFreezeClip(clipMenuVC: ClipMenuController, clip: OverlayDecoData)
        fun onToggleReverse(clipMenuVC: ClipMenuController, clip: OverlayDecoData)
        fun onChangeTimeRange(clipMenuVC: ClipMenuController, afterSrcRange: CMTimeRange, cmd: Int)
        fun onChangeClipSpeed(clipMenuVC: ClipMenuController, clipSpeed: Double, keepPitch: Boolean?)
        fun onApplySpeedToMulti(clipMenuVC: ClipMenuController, clipSpeed: Double, keepPitch: Boolean?, applicableClipTypes: Set<String>)
        fun onChangeClipAudioAnimation(clipMenuVC: ClipMenuController, clip: OverlayDecoData, animation: VLAnimation)
        fun onApplyAudioAnimationToMulti(clipMenuVC: ClipMenuController, clip: OverlayDecoData, inAnimation: VLAnimation, outAnimation: VLAnimation, options: List<String>, applicableClipTypes: Set<String>)
        fun onChangeClipVisualAnimation(clipMenuVC: ClipMenuController, clip: OverlayDecoData, animation: VLAnimation)
        fun onApplyVisualAnimationToMulti(clipMenuVC: ClipMenuController, clip: OverlayDecoData, inAnimation: VLAnimation, overallAnimation: VLAnimation, outAnimation: VLAnimation, options: List<String>, applicableClipTypes: Set<String>)

        fun onMoveClipTo(clipMenuVC: ClipMenuController, clip: OverlayDecoData, toIndex: Int)
        fun onDuplicateClip(clipMenuVC: ClipMenuController)
        fun onReplaceClip(clipMenuVC: ClipMenuController)
        fun onDeleteClip(clipMenuVC: ClipMenuController)

        fun onAudioDetach(clipMenuVC: ClipMenuController, clip: OverlayDecoData)
        fun onChangeAudioMute(clipMenuVC: ClipMenuController, before: Boolean, after: Boolean)

        fun onSwitchPartialSettings(clipMenuVC: ClipMenuController, frameLayer: String, before: Boolean, after: Boolean)
        fun onChangeFilter(clipMenuVC: ClipMenuController, beforeInfo: OverlayDecoData.FilterInfo, beforeStrength: Double, afterInfo: OverlayDecoData.FilterInfo, afterStrength: Double)
        fun onApplyFilterToMulti(clipMenuVC: ClipMenuController, filterInfo: OverlayDecoData.FilterInfo, filterStrength: Double, applicableClipTypes: Set<String>)
        fun onChangeEffectInfo(clipMenuVC: ClipMenuController, beforeEffectInfo: OverlayDecoData.VisualEffectInfo, afterEffectInfo: OverlayDecoData.VisualEffectInfo)

        fun onUpdateChromaKey(clipMenuVC: ClipMenuController, beforeValue: OverlayDecoData.ChromaKeyInfo?, afterValue: OverlayDecoData.ChromaKeyInfo?)
        fun onDuplicateAsPIP(clipMenuVC: ClipMenuController)
        fun onShowInfo(clipMenuVC: ClipMenuController, clip: OverlayDecoData)
        fun onTryPaidFeatures(clipMenuVC: ClipMenuController)
        fun onPurchase()
        fun onRemoveAllPaidFeatures(clipMenuVC: ClipMenuController, clip: OverlayDecoData)
        fun changeLayoutTitle(clipMenuVC: ClipMenuController, layout: VLClipLayout)
        fun willChangeAnimationDuration(clipMenuVC: ClipMenuController, clip: OverlayDecoData)
        fun onChangeClipDuration(clipMenuVC: ClipMenuController, clip: OverlayDecoData, duration: Double)
        fun onApplyDurationToMulti(clipMenuVC: ClipMenuController, clip: OverlayDecoData, duration: Double, applicableClipTypes: Set<String>)

        fun showKeyFrameInfoByEvent(clipMenuVC: ClipMenuController, keyFrame: DecoKeyFrameSet, eventType: String)
        fun isChangingInKeyFrameSession(clipMenuVC: ClipMenuController, time: CMTime, afterFrame: DecoKeyFrameSet)
        fun onSetKeyFrameDiscrete(clipMenuVC: ClipMenuController, time: CMTime, afterFrame: DecoKeyFrameSet)
        fun onRemoveKeyFrame(clipMenuVC: ClipMenuController, time: CMTime, frameLayers: Set<String>)
        fun onApplyKeyFrameToMulti(clipMenuVC: ClipMenuController, keyFrame: DecoKeyFrameSet, applicableClipTypes: Set<String>)
        fun didFinishKeyFrameSession(clipMenuVC: ClipMenuController, frameLayer: String)
        fun onChangeActiveKeyFrameLayer(clipMenuVC: ClipMenuController, frameLayer: String)
        fun isChangingBgOption(clipMenuVC: ClipMenuController, afterBgOption: BGInfo)
        fun onApplyBgOptionToMulti(clipMenuVC: ClipMenuController, bgOption: BGInfo, applicableClipTypes: Set<String>)
        fun onApplyMicroTransformToMulti(clipMenuVC: ClipMenuController, keyFrame: DecoKeyFrameSet, xFlip: Boolean, yFlip: Boolean, options: List<String>, applicableClipTypes: Set<String>)
        fun onChangeBgOption(clipMenuVC: ClipMenuController, beforeBgOption: BGInfo, afterBgOption: BGInfo)
        fun onEnterChromaKeyMenu(clipMenuVC: ClipMenuController)
        fun onExitChromaKeyMenu(clipMenuVC: ClipMenuController)
        fun onSplitClip(clipMenuVC: ClipMenuController)
        fun onXFlip(clipMenuVC: ClipMenuController, clip: OverlayDecoData)
        fun onYFlip(clipMenuVC: ClipMenuController, clip: OverlayDecoData)

        fun showActionFrameTutorial(clipMenuVC: ClipMenuController)
    }

    /**
     * The base update hooks do nothing, so a holder overrides only the ones its buttons need.
     */
    abstract inner class QuickMenuVH(view: View): RecyclerView.ViewHolder(view) {
        open fun updateState() { }
        open fun updateToTime(time: CMTime) { }
        abstract fun addEvents()
    }

    inner class QuickMenuRangeVH(view: View) : QuickMenuVH(view) {
        private var binder: ClipQuickMenuRangeBinding = ClipQuickMenuRangeBinding.bind(view)

        override fun addEvents() {
            binder.let {
                setOnControlledClickListener(it.btnFromStart, 200L) { _ -> onBtnFromStart() }
                setOnControlledClickListener(it.btnFromNow, 200L) { _ -> onBtnFromNow() }
                setOnControlledClickListener(it.btnSplit, 200L) { _ -> onBtnSplit() }
                setOnControlledClickListener(it.btnToNow, 200L) { _ -> onBtnToNow() }
                setOnControlledClickListener(it.btnToEnd, 200L) { _ -> onBtnToEnd() }
            }
        }

        override fun updateState() {
            super.updateState()

            // trimming to the source ends only makes sense for non-repeating clips
            val rangedComp = clip as? IVLRangedComp
            val enabled = rangedComp != null && !rangedComp.repeatable

            binder.btnFromStart.isEnabled = enabled
            binder.btnToEnd.isEnabled = enabled
        }

        override fun updateToTime(time: CMTime) {
            super.updateToTime(time)

            val minDuration = VimoModuleConfig.CLIP_MIN_DURATION_CMTIME
            var canToNow = false
            var canFromNow = false
            // A playhead outside the clip's display range leaves both buttons disabled, so no
            // source time is computed for it.
            if (clip.displayTimeRange.containsTime(time)) {
                val srcTime = clip.globalToSourceTime(time)
                // A source time at least one minimum duration before the source end can start the
                // clip, and one at least one minimum after the source start can end it. With a
                // source of 0–10 s and a 1 s minimum, both need 1–9 s.
                canFromNow = srcTime.compareTo(clip.sourceTimeRange.endExclusive.minus(minDuration)) <= 0
                canToNow = srcTime.compareTo(clip.sourceTimeRange.start.plus(minDuration)) >= 0
            }

            // split is allowed only when both parts keep at least the minimum duration
            val splitRange = clip.displayTimeRange.copy().expandBoth(minDuration.times(-1.0))
            val canSplit = splitRange.duration.compareTo(minDuration) >= 0 && splitRange.containsTime(time)

            binder.btnFromNow.isEnabled = canFromNow
            binder.btnSplit.isEnabled = canSplit
            binder.btnToNow.isEnabled = canToNow
        }
    }

    inner class QuickMenuMoveVH(view: View) : QuickMenuVH(view) {
        private var binder: ClipQuickMenuMoveBinding = ClipQuickMenuMoveBinding.bind(view)

        override fun addEvents() {
            binder.let {
                setOnControlledClickListener(it.btnMoveToStart, 200L) { _ -> onBtnMoveToStart() }
                setOnControlledClickListener(it.btnMoveToLeft, 200L) { _ -> onBtnMoveToLeft() }
                setOnControlledClickListener(it.btnMoveToRight, 200L) { _ -> onBtnMoveToRight() }
                setOnControlledClickListener(it.btnMoveToEnd, 200L) { _ -> onBtnMoveToEnd() }
            }
        }

        override fun updateState() {
            super.updateState()

            val clipCount = mProject.clipCount
            val posInLayer = clip.posInLayer
            // Both moves are bounded by the project clip count. With a single clip, posInLayer 0
            // disables all four move buttons.
            val canMoveLeft = posInLayer > 0
            val canMoveRight = posInLayer < clipCount - 1

            binder.btnMoveToStart.isEnabled = canMoveLeft
            binder.btnMoveToLeft.isEnabled = canMoveLeft
            binder.btnMoveToRight.isEnabled = canMoveRight
            binder.btnMoveToEnd.isEnabled = canMoveRight
        }
    }

    private var binder: ControllerClipMenuBinding? = null
    private var mSubMenuController: TimedControllerBase? = null
    private lateinit var mProject: Project

    lateinit var clip: OverlayDecoData
        private set

    override fun onSetUpUI(vb: ViewBinding) {
        super.onSetUpUI(vb)

        setupUI()
        configureUI()
        addEventHandlers()
        initQuickMenu()
        initQuickMenuIndicator()

        // configureMenu and the error check run only after the first layout pass, not during
        // setup.
        afterGlobalLayout(vb.root) {
            configureMenu()
            checkAndHandleErrorCase()
        }
    }

    override fun onSwitchTarget(nextTarget: DecoData) {
        super.onSwitchTarget(nextTarget)

        // An unchecked cast, so a target that is not an OverlayDecoData throws ClassCastException
        // here.
        this.clip = nextTarget as OverlayDecoData
    }

    override fun updateState() {
        // A destroyed view skips every update, including the sub menu and premium UI.
        if (this.isViewDestroyed)
            return
        super.updateState()

        // With no binding, the button updates are skipped but the key frame, quick menu and sub
        // menu updates below still run.
        this.binder?.let { binder ->
            binder.btnReverse.focus = this.clip is VLConvertibleDeco && (this.clip as VLConvertibleDeco).isReversed

            // A clip that is not IVLAudibleComp counts as not muted.
            val muted = this.clip is IVLAudibleComp && (this.clip as IVLAudibleComp).isMute
            binder.btnMute.focus = muted

            binder.btnMute.isEnabled = this.clip is IVLAudibleComp && (this.clip as IVLAudibleComp).audioAvailable
            // Volume, fade and detach all need available audio and an unmuted clip.
            binder.btnVolume.isEnabled = (this.clip is IVLAudibleComp && (this.clip as IVLAudibleComp).audioAvailable) && !muted
            binder.btnAudioFade.isEnabled = (this.clip is IVLAudibleComp && (this.clip as IVLAudibleComp).audioAvailable) && !muted
            binder.btnAudioDetach.isEnabled = (this.clip is IVLAudibleComp && (this.clip as IVLAudibleComp).audioAvailable) && !muted

            var pipOverlap = false
            // return@forEach ends only the current lambda call, so pipOverlap is true if any PIP
            // video's display range intersects this clip's.
            this.mProject.getPIPVideoList().forEach {
                if (it.displayTimeRange.intersectsWith(this.clip.displayTimeRange)) {
                    pipOverlap = true
                    return@forEach
                }
            }
            // Only video clips are dimmed. They are dimmed when the device lacks the aux layer or
            // a PIP video already overlaps the clip.
            binder.btnDuplicateAsPip.dimmed = (this.clip is VLVideo) && !(DeviceManager.canSupportAuxLayer && !pipOverlap)

            // bg option
            val bgInfo = this.clip.bgInfo
            // Background kinds other than self and fill leave the current icon unchanged.
            when {
                bgInfo.isSelf -> {
                    binder.btnBgOption.setImageResource(R.drawable.clip_bg_icon_blur)
                }
                bgInfo.isFill -> {
                    // A color fill sets the icon's main color instead of loading a drawable.
                    if (bgInfo.fillInfo.isImage) {
                        binder.btnBgOption.setImageResource(R.drawable.clip_bg_icon_image)
                    } else {
                        binder.btnBgOption.setIconMainColor(bgInfo.fillInfo)
                    }
                }
            }
        }

        updateKeyFrameControl()
        updateStateOfQuickMenu()
        updateActiveMenuIcon()

        // The sub menu refreshes after this controller, so it sees the updated buttons.
        this.mSubMenuController?.updateState()

        this.updatePremiumUI()
    }

    override fun updateToTime(targetTime: CMTime) {
        if (this.isViewDestroyed)
            return

        super.updateToTime(targetTime)
        updateToTimeOfQuickMenu(targetTime)
        updateKeyFrameButtons()
        this.mSubMenuController?.updateToTime(targetTime)
        updateBtnMainText()
    }
}
