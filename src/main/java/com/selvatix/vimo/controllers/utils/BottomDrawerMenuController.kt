/*
 * A modal menu that slides up from the bottom. It builds one row per entry in
 * menuProvider.menuList and sends taps on the backdrop and unhandled back presses to onCancel.
 * connectViewBinding must run before onViewBound and onChangeStarted, because both read binder.
 * Each slide in or out holds an interaction lock until its animation ends.
 */
package com.selvatix.vimo.controllers.utils

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.viewbinding.ViewBinding
import com.bluelinelabs.conductor.ControllerChangeHandler
import com.bluelinelabs.conductor.ControllerChangeType
import com.selvatix.vimo.R
import com.selvatix.vimo.controllers.base.ControllerBase
import com.selvatix.vimo.databinding.ControllerBottomDrawerMenuBinding
import com.selvatix.vimo.databinding.ItemBottomDrawerMenuBinding

class BottomDrawerMenuController : ControllerBase {
    constructor(args: Bundle) : super(args)

    /**
     * Set only by the secondary constructor; configureMenu reads menuProvider, and both the
     * backdrop click listener and controlledHandleBack call onCancel.
     */
    private lateinit var menuProvider: MenuProvider
    private lateinit var onCancel: () -> Unit

    constructor(menuProvider: MenuProvider, onCancel: () -> Unit = {}): super() {
        this.menuProvider = menuProvider
        this.onCancel = onCancel
    }

    private lateinit var binder: ControllerBottomDrawerMenuBinding

    override fun connectViewBinding(inflater: LayoutInflater, container: ViewGroup): ViewBinding {
        binder = ControllerBottomDrawerMenuBinding.inflate(inflater, container, false)
        return binder
    }

    /**
     * lockInteraction runs before the animation starts and unlockInteraction runs in
     * onAnimationEnd, so the lock lasts for the whole slide of menusContainer.
     */
    private fun applyAnimationOnMenu(animResId: Int) {
        lockInteraction()

        val context = binder.root.context
        val anim = AnimationUtils.loadAnimation(context, animResId)
        anim.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {

            }

            override fun onAnimationEnd(animation: Animation?) {
                unlockInteraction()
            }

            override fun onAnimationRepeat(animation: Animation?) {

            }

        })

        binder.menusContainer.startAnimation(anim)
    }

    override fun onChangeStarted(changeHandler: ControllerChangeHandler, changeType: ControllerChangeType) {
        super.onChangeStarted(changeHandler, changeType)

        // Only PUSH_ENTER (slide up) and POP_EXIT (slide down) animate; every other change type
        // leaves the menu still.
        when (changeType) {
            ControllerChangeType.PUSH_ENTER -> {
                applyAnimationOnMenu(R.anim.screen_appear_slide_up)
            }
            ControllerChangeType.POP_EXIT -> {
                applyAnimationOnMenu(R.anim.screen_disappear_slide_down)
            }

            else -> {}
        }
    }

    private fun configureMenu() {
        val inflater = LayoutInflater.from(binder.root.context)

        // Rows are added to menusContainer in the same order as menuProvider.menuList, and each
        // row carries its menu's tag.
        for (menu in menuProvider.menuList) {
            val menuBinder = ItemBottomDrawerMenuBinding.inflate(inflater)
            menuBinder.root.tag = menu.tag
            // A null iconResId skips the call, so the row keeps whatever image its layout defines.
            menu.iconResId?.let { menuBinder.menuIcon.setImageResource(it) }
            menuBinder.menuText.setText(menu.textResId)

            menuBinder.root.setOnControlledClickListener(LOCK_DURATION_LONG) { menu.onClick() }

            // disabled items stay visible but dimmed
            menuBinder.root.isEnabled = menu.isEnabled()
            // isEnabled() is read once while the view is being built, so later changes to it are
            // not shown until the view is bound again.
            if (!menuBinder.root.isEnabled) {
                menuBinder.root.alpha = 0.5f
            }

            binder.menusContainer.addView(menuBinder.root)
        }
    }

    override fun onViewBound(vb: ViewBinding) {
        super.onViewBound(vb)

        // The root covers the area outside the rows, so a tap there cancels the menu.
        binder.root.setOnControlledClickListener(LOCK_DURATION_LONG) {
            onCancel()
        }

        configureMenu()
    }

    override fun controlledHandleBack(): Boolean {
        // Back presses the base class does not consume call onCancel, and the result of the timed
        // lock is returned as the "handled" flag.
        return if (super.controlledHandleBack()) true
        else {
            onCancel()
            return lockInteractionForDuration(LOCK_DURATION_LONG)
        }
    }
}
