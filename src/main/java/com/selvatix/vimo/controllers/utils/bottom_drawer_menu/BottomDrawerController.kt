/*
 * Hosts a given ControllerBase as the root of a child router inside menuContainer, slides that
 * container up when this controller is pushed and down when it is popped, and turns taps on the
 * root view or an unhandled back press into one delegate cancel. While a slide animation runs,
 * both this controller and the hosted one are locked through the ControllerBase interaction
 * methods, and both are unlocked when the animation ends. A cancel is ignored while
 * isInteractionEnabled is false; otherwise both controllers get a LOCK_DURATION_DEFAULT lock
 * before the delegate is called.
 */
package com.selvatix.vimo.controllers.utils.bottom_drawer_menu

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.viewbinding.ViewBinding
import com.bluelinelabs.conductor.ControllerChangeHandler
import com.bluelinelabs.conductor.ControllerChangeType
import com.bluelinelabs.conductor.RouterTransaction
import com.selvatix.vimo.R
import com.selvatix.vimo.controllers.base.ControllerBase
import com.selvatix.vimo.databinding.ControllerBottomDrawerBinding

class BottomDrawerController : ControllerBase {

    constructor(args: Bundle) : super(args)

    interface Delegate {
        fun onCancel()
    }

    private lateinit var controller: ControllerBase
    private lateinit var binder: ControllerBottomDrawerBinding
    private lateinit var delegate: Delegate

    /**
     * Only this constructor sets controller and delegate, which onViewBound, the lock helpers and
     * onCancel all read.
     */
    constructor(controller: ControllerBase, delegate: Delegate): super() {
        this.controller = controller
        this.delegate = delegate
    }

    override fun connectViewBinding(inflater: LayoutInflater, container: ViewGroup): ViewBinding {
        binder = ControllerBottomDrawerBinding.inflate(inflater, container, false)
        return binder
    }

    override fun onViewBound(vb: ViewBinding) {
        super.onViewBound(vb)

        // Taps that reach the root view itself count as a request to close the drawer.
        binder.root.setOnClickListener {
            onCancel()
        }

        // The hosted controller becomes the root of a router bound to menuContainer, so its views
        // sit in the container that the animations slide.
        val router = getChildRouter(binder.menuContainer)
        router.setRoot(RouterTransaction.with(controller))
    }

    override fun onChangeStarted(changeHandler: ControllerChangeHandler, changeType: ControllerChangeType) {
        super.onChangeStarted(changeHandler, changeType)

        // Only PUSH_ENTER and POP_EXIT animate and lock; every other change type skips both.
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

    override fun controlledHandleBack(): Boolean {
        // If the base class handles back nothing more happens, otherwise back acts like a tap on
        // the root; true is returned in both cases.
        if (super.controlledHandleBack()) {
            // do nothing
        } else {
            onCancel()
        }

        return true
    }

    private fun lock() {
        lockInteraction()
        controller.lockInteraction()
    }

    private fun lockForDurationDefault() {
        lockInteractionForDuration(LOCK_DURATION_DEFAULT)
        controller.lockInteractionForDuration(LOCK_DURATION_DEFAULT)
    }

    private fun unlock() {
        unlockInteraction()
        controller.unlockInteraction()
    }

    private fun applyAnimationOnMenu(resId: Int) {
        // Locking comes before the animation starts, and onAnimationEnd is the only place in this
        // class that unlocks, so both controllers stay locked for the whole slide.
        lock()

        val anim = AnimationUtils.loadAnimation(binder.root.context, resId)
        anim.setAnimationListener(object: Animation.AnimationListener {
            override fun onAnimationEnd(animation: Animation?) {
                unlock()
            }

            override fun onAnimationRepeat(animation: Animation?) {}
            override fun onAnimationStart(animation: Animation?) {}
        })
        binder.menuContainer.startAnimation(anim)
    }

    private fun onCancel() {
        // Returns early while interaction is disabled, for example during a slide animation, so
        // the delegate is not called then.
        if (!isInteractionEnabled) { return }
        lockForDurationDefault()
        delegate.onCancel()
    }
}
