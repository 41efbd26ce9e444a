/*
 * Hosts a tabbed help screen: a bottom menu of buttons and a child router that shows the
 * controller for the focused tab. Tapping a tab stores its index in curFocusIndex and calls
 * updateState, which refocuses the menu and then either raises an existing child tagged with that
 * index or pushes a new one. Done and Back both report completion to the delegate; exitType
 * decides which of the two is visible and is kept across state saves. Back presses that the base
 * class handles resync the focused tab from the child router's top tag.
 */
package com.selvatix.vimo.controllers.tutorial.controller

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.view.children
import androidx.viewbinding.ViewBinding

import com.bluelinelabs.conductor.Controller
import com.bluelinelabs.conductor.Router
import com.bluelinelabs.conductor.RouterTransaction
import com.selvatix.vimo.controllers.base.ControllerBase
import com.selvatix.vimo.databinding.ControllerTutorialMainBinding
import com.selvatix.vimo.utils.ui.VLIconButtonWithTitle
import com.syletia.vimoutil.customer_data.VLUserAnalytics

class MainTutorialController : ControllerBase {

    companion object {
        /**
         * Each TAP value is both the button's position in selectBtnList and, as a string, the
         * child controller's tag.
         */
        const val TAP_FAQ = 0
        const val TAP_TUTORIAL = 1
        const val TAP_COPYRIGHT = 2
        const val TAP_KEYBOARD = 3
    }

    interface Delegate {
        fun onComplete()
    }

    enum class ExitType {
        DONE,
        BACK
    }

    /**
     * This constructor leaves the delegate null and the start tab at 0; exitType comes back
     * through onRestoreInstanceState.
     */
    constructor(bundle: Bundle) : super()
    constructor(delegate: Delegate?, startTap: Int, exitType: ExitType = ExitType.DONE) : super() {
        this.delegate = delegate
        this.curFocusIndex = startTap
        this.exitType = exitType
    }

    private var delegate: Delegate? = null

    private lateinit var binder: ControllerTutorialMainBinding

    private lateinit var childRouter: Router

    private var curFocusIndex: Int = 0

    var copyrightStartQnAPos: Int? = null

    var copyrightStartCategory: Int = 0

    private var exitType: ExitType = ExitType.DONE

    private fun addEvent() {
        this.binder.btnDone.setOnControlledClickListener(LOCK_DURATION_LONG) { onBtnDone() }

        // Shares Done's handler; configureUI hides one of the two buttons.
        this.binder.btnBack.setOnControlledClickListener(LOCK_DURATION_LONG) { onBtnDone() }

        this.binder.btnFaq.setOnControlledClickListener(LOCK_DURATION_LONG) { onBtnFAQ() }

        this.binder.btnTutorial.setOnControlledClickListener(LOCK_DURATION_LONG) { onBtnTutorial() }

        this.binder.btnCopyrights.setOnControlledClickListener(LOCK_DURATION_LONG) { onBtnCopyright() }
    }

    /**
     * Moves the matching transaction to the end of the backstack, making it the top. For example,
     * tags ["0","1"] with topTag "0" become ["1","0"]. The method returns right after the change,
     * so the loop never continues over the modified list.
     */
    private fun checkAndMoveToTopController(topTag: String): Boolean {
        val backstack = childRouter.backstack

        for (rT in backstack) {
            if (rT.tag() == topTag) {
                backstack.remove(rT)
                backstack.add(rT)
                childRouter.setBackstack(backstack, null)

                return true
            }
        }

        return false
    }

    private fun configureUI() {
        // The child router must exist before updateState runs, which happens only after layout.
        childRouter = getChildRouter(this.binder.tutorialMain)

        when (exitType) {
            ExitType.DONE -> {
                binder.btnBack.visibility = View.GONE
            }
            ExitType.BACK -> {
                binder.btnDone.visibility = View.GONE
            }
        }
    }

    private fun onBtnCopyright() {
        VLUserAnalytics.onEvent("btnCopyright")

        curFocusIndex = TAP_COPYRIGHT
        updateState()
    }

    private fun onBtnDone() {
        VLUserAnalytics.onEvent("btnDone")

        this.delegate?.onComplete()
    }

    private fun onBtnFAQ() {
        VLUserAnalytics.onEvent("btnFAQ")

        curFocusIndex = TAP_FAQ
        updateState()
    }

    private fun onBtnTutorial() {
        VLUserAnalytics.onEvent("btnTutorial")

        curFocusIndex = TAP_TUTORIAL
        updateState()
    }

    private fun updateBottomMenu() {
        // Assumes the button order matches the TAP constants; a child that is not a
        // VLIconButtonWithTitle still takes up an index.
        for ((i, btn) in this.binder.selectBtnList.children.withIndex()) {
            (btn as? VLIconButtonWithTitle)?.setFocus(i == curFocusIndex)
        }
    }

    private fun updateChildController() {
        val tag = curFocusIndex.toString()
        if (checkAndMoveToTopController(tag)) {
            return
        }

        val childC: Controller = when (curFocusIndex) {
            TAP_FAQ -> FAQController()
            TAP_TUTORIAL -> TutorialController()
            TAP_COPYRIGHT -> CopyrightController(copyrightStartCategory, copyrightStartQnAPos)
            else -> TutorialShortcutController()
        }

        // Keeps each child's view while it is detached, so switching tabs returns to it as it was
        // left.
        childC.retainViewMode = Controller.RetainViewMode.RETAIN_DETACH

        childRouter.pushController(RouterTransaction.with(childC).tag(tag))
    }

    // Life cycle
    override fun connectViewBinding(inflater: LayoutInflater, container: ViewGroup): ViewBinding {
        this.binder = ControllerTutorialMainBinding.inflate(inflater, container, false)
        return this.binder
    }

    override fun controlledHandleBack(): Boolean {
        // When the base class does not handle back, the press counts as Done, and input is locked
        // to block repeated triggers.
        if (!super.controlledHandleBack()) {
            onBtnDone()
            this.lockInteractionForDuration(LOCK_DURATION_LONG)

            return true
        }

        val backstack = childRouter.backstack
        val lastRt = backstack.lastOrNull()
        // After a child pop, focus follows the new top tag; an empty backstack falls back to
        // TAP_FAQ.
        curFocusIndex = lastRt?.tag()?.toInt() ?: 0
        updateBottomMenu()

        return true
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("exitType", exitType.name)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        savedInstanceState.getString("exitType")?.let { exitType = ExitType.valueOf(it) }
    }

    override fun onViewBound(vb: ViewBinding) {
        super.onViewBound(vb)

        configureUI()
        addEvent()

        // Defers the first tab selection until the layout has completed.
        binder.root.afterGlobalLayout() {
            updateState()
        }
    }

    override fun updateState() {
        super.updateState()

        // The menu focus is updated first, then the child for curFocusIndex is raised or pushed.
        updateBottomMenu()
        updateChildController()
    }

}
