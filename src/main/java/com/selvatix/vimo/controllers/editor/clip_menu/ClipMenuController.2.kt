package com.selvatix.vimo.controllers.editor.clip_menu

import android.view.MotionEvent
import com.selvatix.vimo.controllers.base.TimedControllerBase
import com.selvatix.vimo.databinding.ControllerClipMenuBinding

class ClipMenuController : TimedControllerBase() {

    private var binder: ControllerClipMenuBinding? = null

    private fun addEventHandlers() {
        // If binder has not been set yet, this returns without wiring anything, so it must run
        // after the binding is assigned.
        val binder = binder ?: return

        // Done is the only button wired with a plain click listener. Every other control goes
        // through setOnControlledClickListener.
        binder.btnDone.setOnClickListener { this.onBtnDone() }

        // Consume move events so the key frame switch can only be toggled by a click, not dragged
        binder.containerKeyFrameMenu.switchKeyFrame.setOnTouchListener { _, event -> event.actionMasked == MotionEvent.ACTION_MOVE }
        // The switch's toggle action is reached only through this controlled click, because the
        // touch listener above consumes moves.
        setOnControlledClickListener(binder.containerKeyFrameMenu.switchKeyFrame, 200L) { this.onBtnPartialSettingSwitch() }
        setOnControlledClickListener(binder.containerKeyFrameMenu.btnAddKeyFrame, 200L) { this.onBtnAddKeyFrame() }
        setOnControlledClickListener(binder.containerKeyFrameMenu.btnDeleteKeyFrame, 200L) { this.onBtnDeleteKeyFrame() }

        setOnControlledClickListener(binder.btnDelete, 200L) { this.onBtnDeleteClip() }
        setOnControlledClickListener(binder.btnMenuSettings, 200L) { this.onBtnMenuSettings() }
        setOnControlledClickListener(binder.btnVlloPremium, 200L) { this.onBtnRemovePremium() }

        // The buttons from here down all share onBtnMenuItem and pass the clicked view. The
        // handler tells them apart by that view, so a new menu button only needs a line here.
        setOnControlledClickListener(binder.btnResize, 200L) { this.onBtnMenuItem(it) }
        setOnControlledClickListener(binder.btnLayout, 200L) { this.onBtnMenuItem(it) }

        setOnControlledClickListener(binder.btnBgOption, 200L) { this.onBtnMenuItem(it) }

        setOnControlledClickListener(binder.btnMute, 200L) { this.onBtnMenuItem(it) }
        setOnControlledClickListener(binder.btnVolume, 200L) { this.onBtnMenuItem(it) }
        setOnControlledClickListener(binder.btnAudioFade, 200L) { this.onBtnMenuItem(it) }
        setOnControlledClickListener(binder.btnAudioDetach, 200L) { this.onBtnMenuItem(it) }

        setOnControlledClickListener(binder.btnAnimation, 200L) { this.onBtnMenuItem(it) }
        setOnControlledClickListener(binder.btnSpecialEffect, 200L) { this.onBtnMenuItem(it) }
        setOnControlledClickListener(binder.btnSpeed, 200L) { this.onBtnMenuItem(it) }
        setOnControlledClickListener(binder.btnDuration, 200L) { this.onBtnMenuItem(it) }
        setOnControlledClickListener(binder.btnOpacity, 200L) { this.onBtnMenuItem(it) }
        setOnControlledClickListener(binder.btnFreeze, 200L) { this.onBtnMenuItem(it) }
        setOnControlledClickListener(binder.btnChromaKey, 200L) { this.onBtnMenuItem(it) }

        setOnControlledClickListener(binder.btnBlur, 200L) { this.onBtnMenuItem(it) }
        setOnControlledClickListener(binder.btnFilterAdjust, 200L) { this.onBtnMenuItem(it) }
        setOnControlledClickListener(binder.btnFilterFx, 200L) { this.onBtnMenuItem(it) }

        setOnControlledClickListener(binder.btnReverse, 200L) { this.onBtnMenuItem(it) }
        setOnControlledClickListener(binder.btnDuplicate, 200L) { this.onBtnMenuItem(it) }
        setOnControlledClickListener(binder.btnDuplicateAsPip, 200L) { this.onBtnMenuItem(it) }
        setOnControlledClickListener(binder.btnReplace, 200L) { this.onBtnMenuItem(it) }
        setOnControlledClickListener(binder.btnInfo, 200L) { this.onBtnMenuItem(it) }
    }

}
