package com.selvatix.vimo.controllers.editor.clip_menu

import android.view.View
import androidx.core.view.children
import com.bluelinelabs.conductor.RouterTransaction
import com.bluelinelabs.conductor.changehandler.VerticalChangeHandler
import com.selvatix.vimo.AppSupportUtil
import com.selvatix.vimo.R
import com.selvatix.vimo.controllers.base.ControllerBase
import com.selvatix.vimo.controllers.base.TimedControllerBase
import com.selvatix.vimo.controllers.editor.common.CommonMenuSettingsController
import com.selvatix.vimo.controllers.utils.CommonUIHelper
import com.selvatix.vimo.controllers.utils.DialogController
import com.selvatix.vimo.databinding.ControllerClipMenuBinding
import com.selvatix.vimo.editor.EditorNotiHelper
import com.selvatix.vimo.editor.common.submenu.SubmenuGroupMapper
import com.selvatix.vimo.editor.common.submenu.SubmenuListOrderManager
import com.selvatix.vimo.help.HelpKenBurnTapView
import com.selvatix.vimo.manager.HelpManager
import com.selvatix.vimo.utils.ui.VLIconButtonWithTitle
import com.syletia.vimomodule.deco.IVLAudibleComp
import com.syletia.vimomodule.deco.IVLRangedComp
import com.syletia.vimomodule.deco.overlays.OverlayDecoData
import com.syletia.vimomodule.project.Project
import com.syletia.vimoutil.customer_data.VLUserAnalytics
import com.syletia.vimoutil.time.CMTimeRange

class ClipMenuController : TimedControllerBase() {
    private var binder: ControllerClipMenuBinding? = null

    private var mHelpKenBurnView: HelpKenBurnTapView? = null

    private lateinit var mProject: Project

    private var subMenuBtnList: List<View> = emptyList()

    lateinit var clip: OverlayDecoData

    var activeKeyFrameLayer: String? = "transform"

    private var mDelegate: Delegate? = null

    private fun onBtnMenuItem(btn: View) {
        VLUserAnalytics.onEvent("btnMenuItem", mapOf("name" to btn.tag as String))

        // Tags are set in setupUI and must match these strings exactly. A tag with no branch here
        // does nothing, and a button whose tag is not a String throws on the cast.
        when (btn.tag as String) {
            "LAYOUT" -> handleBtnLayout()
            "RESIZE" -> handleBtnMicroControl()
            "ADJUSTMENT" -> handleBtnAdjust()
            "VOLUME" -> handleBtnVolume()
            "AUDIO_DETACH" -> handleBtnAudioDetach()
            "DURATION" -> handleBtnDuration()
            "CHROMA_KEY" -> handleBtnChromaKey()
            "BACKGROUND" -> handleBtnBgOption()
            "OPACITY" -> handleBtnOpacity()
            "ANIMATION" -> handleBtnVisualAnimation()
            "DUPLICATE" -> mDelegate?.onDuplicateClip(this)
            "BLUR" -> handleBtnBlur()
            "FADE" -> handleBtnAudioAnimation()
            "INFO" -> mDelegate?.onShowInfo(this, clip)
            "MUTE" -> {
                // Only audible clips can be muted. For other clips the tap is ignored after the
                // analytics event.
                val audibleComp = clip as? IVLAudibleComp ?: return

                val originalMuteValue = audibleComp.isMute
                val modifiedMuteValue = !originalMuteValue
                // The delegate gets both the current and the toggled value.
                mDelegate?.onChangeAudioMute(this, originalMuteValue, modifiedMuteValue)
            }
            "SPEED" -> handleBtnSpeed()
            "SPECIAL_EFFECT" -> handleBtnSpecialEffect()
            "DUPLICATE_AS_PIP" -> handleBtnDuplicateAsPIP()
            "REPLACE" -> mDelegate?.onReplaceClip(this)
            "REVERSE" -> mDelegate?.onToggleReverse(this, clip)
            "FILTER" -> handleBtnFilter()
            "FREEZE" -> mDelegate?.onFreezeClip(this, clip)
        }
    }

    private fun onBtnMenuSettings() {
        VLUserAnalytics.onEvent("btnMenuSettings")

        // Playback is stopped before the settings screen is pushed over the editor.
        EditorNotiHelper.stopPlayback()

        val submenuGroup = SubmenuGroupMapper.getClipSubmenuGroup(clip)
        val menuList = SubmenuListOrderManager.getMenuList(submenuGroup)
        val defaultMenuList = SubmenuListOrderManager.getDefaultMenuList(submenuGroup)
        // This keeps menu order through the LinkedHashMap and pairs each menu item with the button
        // whose tag equals the item name. Items with no matching VLIconButtonWithTitle are
        // dropped.
        val defaultButtonInfo = menuList.mapNotNull { item ->
            val vlButton = subMenuBtnList.filterIsInstance<VLIconButtonWithTitle>()
                .firstOrNull { it.tag == item.name }

            if (vlButton != null) {
                Pair(item, vlButton.buttonInfo)
            } else {
                null
            }
        }.toMap(LinkedHashMap())

        val delegate = ClipMenuSettingsDelegate(submenuGroup, this)
        val commonMenuSettingsController = CommonMenuSettingsController(menuList, defaultMenuList, defaultButtonInfo, delegate)

        ControllerBase.pushControllerOnMainRouter(
            RouterTransaction.with(commonMenuSettingsController)
                .pushChangeHandler(VerticalChangeHandler(false))
                .popChangeHandler(VerticalChangeHandler())
        )
    }

    private fun onBtnRemovePremium() {
        VLUserAnalytics.onEvent("btnRemovePremium")

        EditorNotiHelper.stopPlayback()

        // The first callback starts a purchase, and the second removes the paid items.
        CommonUIHelper.openMainDialogToHandlePremiumFeatures(
            {
                mDelegate?.onPurchase()
            },
            {
                removePaidItems()
            }
        )
    }

    private fun onBtnPartialSettingSwitch() {
        VLUserAnalytics.onEvent("btnPartialSettingSwitch")

        AppSupportUtil.vibrate()

        // The first tap while the Ken Burns tooltip is shown also opens the tutorial and removes
        // that help entry.
        if (mHelpKenBurnView != null) {
            mDelegate?.showActionFrameTutorial(this)
            removeKenBurnHelpToolTip()
        }

        // Without an active layer there is nothing to switch.
        val activeKeyFrameLayer = activeKeyFrameLayer ?: return
        val switchKeyFrame = binder!!.containerKeyFrameMenu.switchKeyFrame
        val current = switchKeyFrame.isChecked

        // This passes the new (inverted) switch state and then the current one.
        mDelegate?.onSwitchPartialSettings(this, activeKeyFrameLayer, !current, current)
    }

    fun onBtnToNow() {
        VLUserAnalytics.onEvent("btnToNow")

        // The clip is trimmed so it ends at the source time matching the frame after the playhead,
        // keeping its source start.
        val clipRange = CMTimeRange.newFromTo(clip.sourceTimeRange.start,
            clip.globalToSourceTime(currentTime.nextTime))

        mDelegate?.onChangeTimeRange(this, clipRange, 3)
    }

    // Only non-repeatable ranged clips can be extended to the end of their source.
    fun onBtnToEnd() {
        val ranged = clip as? IVLRangedComp ?: return
        if (ranged.repeatable) return

        VLUserAnalytics.onEvent("btnToEnd")

        val orgDuration = ranged.orgDuration

        // This extends the end to the full original duration of the source, keeping the current
        // start.
        val clipRange = CMTimeRange.newFromTo(clip.sourceTimeRange.start, orgDuration)

        mDelegate?.onChangeTimeRange(this, clipRange, 4)
    }

    fun onBtnSplit() {
        VLUserAnalytics.onEvent("btnSplit")
        mDelegate?.onSplitClip(this)
    }

    fun onBtnMoveToStart() {
        VLUserAnalytics.onEvent("btnMoveToStart")
        mDelegate?.onMoveClipTo(this, clip, 0)
    }

    fun onBtnMoveToEnd() {
        VLUserAnalytics.onEvent("btnMoveToEnd")
        // Positions are zero-based, so the last slot is clipCount - 1.
        mDelegate?.onMoveClipTo(this, clip, mProject.clipCount - 1)
    }

    fun onBtnMoveToLeft() {
        VLUserAnalytics.onEvent("btnMoveToLeft")
        // The target is one slot before the current position in the layer.
        mDelegate?.onMoveClipTo(this, clip, clip.posInLayer - 1)
    }

    fun onBtnMoveToRight() {
        VLUserAnalytics.onEvent("btnMoveToRight")
        mDelegate?.onMoveClipTo(this, clip, clip.posInLayer + 1)
    }

    private fun releaseHelpTooltips() {
        releaseKenBurnHelpToolTip()
    }

    private fun releaseKenBurnHelpToolTip() {
        // This stops and hides the view, detaches it and hides its container. The field is cleared
        // even when no tooltip exists.
        mHelpKenBurnView?.let {
            it.stop()
            it.visibility = View.GONE

            binder?.containerKenburnTooltip?.let { parent ->
                parent.removeView(it)
                parent.visibility = View.GONE
            }
        }
        mHelpKenBurnView = null
    }

    /**
     * Unlike releasing, this also removes the help entry under the key that
     * showHelpTooltipsIfNecessary checks.
     */
    private fun removeKenBurnHelpToolTip() {
        releaseKenBurnHelpToolTip()
        HelpManager.removeHelp("Help : Ken Burn")
    }

    private fun removePaidItems() {
        // If the clip's deco itself is unavailable, stripping paid features cannot help, so
        // deleting the clip is offered instead.
        if (!clip.isDecoAvailable) {
            showDeletePremiumClipDialog()
            return
        }

        mDelegate?.onRemoveAllPaidFeatures(this, clip)
    }

    private fun setupUI() {
        binder?.apply {
            btnResize.tag = "RESIZE"
            btnLayout.tag = "LAYOUT"
            btnBgOption.tag = "BACKGROUND"

            btnMute.tag = "MUTE"
            btnVolume.tag = "VOLUME"
            btnAudioFade.tag = "FADE"
            btnAudioDetach.tag = "AUDIO_DETACH"

            btnAnimation.tag = "ANIMATION"
            btnSpecialEffect.tag = "SPECIAL_EFFECT"

            btnSpeed.tag = "SPEED"
            btnDuration.tag = "DURATION"

            btnOpacity.tag = "OPACITY"
            btnFreeze.tag = "FREEZE"

            btnChromaKey.tag = "CHROMA_KEY"
            btnBlur.tag = "BLUR"
            btnFilterAdjust.tag = "ADJUSTMENT"
            btnFilterFx.tag = "FILTER"

            btnReverse.tag = "REVERSE"
            btnDuplicate.tag = "DUPLICATE"
            btnDuplicateAsPip.tag = "DUPLICATE_AS_PIP"
            btnReplace.tag = "REPLACE"

            btnInfo.tag = "INFO"

            // This list is read after the tags above are set, so onBtnMenuSettings can match
            // buttons by tag.
            subMenuBtnList = binder!!.llSubmenuContainer.children.toList()
        }
    }

    private fun showDeletePremiumClipDialog() {
        val dialogContext = DialogController.Builder()
            .withTitle(resources!!.getString(R.string.delete_premium_clip_title))
            .withDesc(resources!!.getString(R.string.delete_premium_clip_desc))
            .addButton(null, R.string.common_delete)
            .addButton(null, R.string.common_cancel)
            .build()

        CommonUIHelper.openDialogOnMainRouter(dialogContext, { selectedIndex: Int ->
            if (selectedIndex == 0) {
                mDelegate?.onDeleteClip(this@ClipMenuController)
            }
        }, { })
    }

    private fun showHelpTooltipsIfNecessary() {
        // The tooltip only applies when the partial setting control is shown.
        if (!showPartialSettingControl) {
            return
        }

        if (HelpManager.isNeedHelp("Help : Ken Burn")) {
            // This needs the controller attached, since applicationContext is force-unwrapped.
            mHelpKenBurnView = HelpKenBurnTapView(applicationContext!!)
            binder?.containerKenburnTooltip?.let { parent ->
                parent.visibility = View.VISIBLE
                parent.addView(mHelpKenBurnView)
            }
            mHelpKenBurnView!!.show()
        }
    }
}
