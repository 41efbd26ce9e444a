/*
 * Wraps another controller in a container that can collapse it to a fixed visible height. The
 * wrapped controller becomes the root of a child router inside the container, and reload, update
 * and updateState calls are passed on to it after the base handling. The fold button flips
 * isFolded, fires onFoldChanged, then resizes an empty spacer. When folded, the spacer takes the
 * root height minus heightWhenFolded; when unfolded, it shrinks to zero.
 */
package com.selvatix.vimo.controllers.editor.common

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.selvatix.vimo.controllers.base.ControllerBase
import com.selvatix.vimo.databinding.ControllerFoldableBinding
import com.syletia.vimoutil.customer_data.VLUserAnalytics

class FoldableController : ControllerBase {
    companion object {
        private const val ROTATION_FOLDED = 180.0f
        private const val ROTATION_UNFOLDED = 0.0f
    }
    /**
     * Same units as the root view's height, since it is subtracted from that height.
     */
    private var heightWhenFolded: Int = 0
    var isFolded: Boolean = false
        private set
    var onFoldChanged: () -> Unit = {}
    /**
     * When false, the fold button is made INVISIBLE, so it keeps its layout space but cannot be
     * seen.
     */
    private var useFold = true

    private lateinit var binder: ControllerFoldableBinding
    private lateinit var mainController: ControllerBase

    constructor(mainController: ControllerBase,
                heightWhenFolded: Int,
                isFoldedAtStart: Boolean,
                useFold: Boolean = true): super() {
        this.mainController = mainController
        this.heightWhenFolded = heightWhenFolded
        this.isFolded = isFoldedAtStart

        this.useFold = useFold
    }

    constructor(args: Bundle?) : super(args){
        useFold = true
    }

    private fun addEvents() {
        if (useFold.not()) binder.btnFold.visibility = View.INVISIBLE
        binder.btnFold.setOnControlledClickListener( LOCK_DURATION_DEFAULT) { onBtnFold() }
    }

    private fun onBtnFold() {
        // Taps are ignored while the wrapped controller has interaction disabled, leaving state,
        // analytics and callback untouched.
        if (mainController.isInteractionEnabled.not()) {
            return
        }

        isFolded = !isFolded
        VLUserAnalytics.onEvent("btnFold", mapOf(Pair("value", isFolded)))
        // The callback runs before updateUI, so listeners read the new isFolded before the spacer
        // is resized.
        onFoldChanged()
        updateUI()
    }

    private fun updateUI()  {
        if (this.isFolded) updateUIForFold()
        else updateUIForUnfold()
    }

    private fun updateUIForFold() {
        binder.btnFold.rotation = ROTATION_FOLDED

        // Fill everything except the folded height with empty space
        val emptySpace = binder.emptySpace
        // Example: with root height 800 and heightWhenFolded 200, the spacer gets 600, leaving 200
        // for the content.
        emptySpace.layoutParams.height = binder.root.height - this.heightWhenFolded
        // Changing layoutParams in place does not relayout on its own, so this request is needed.
        emptySpace.requestLayout()
    }

    private fun updateUIForUnfold() {
        binder.btnFold.rotation = ROTATION_UNFOLDED

        val emptySpace = binder.emptySpace
        emptySpace.layoutParams.height = 0
        emptySpace.requestLayout()
    }

    //////////////////////////////////////////////////////////////////////////////////////
    override fun actualContentController(): ControllerBase {
        return mainController
    }
    ///////////////////////////////////////////////////////////////////////////////////////////////
    override fun connectViewBinding(inflater: LayoutInflater, container: ViewGroup): ViewBinding {
        binder = ControllerFoldableBinding.inflate(inflater)
        return binder
    }

    override fun onViewBound(vb: ViewBinding) {
        super.onViewBound(vb)
        // Made again from its Bundle, it has no controller to wrap; it closes.
        if (!::mainController.isInitialized) { router.popController(this); return }
        val childRouter = getChildRouter(binder.controllerContainer)
        childRouter.setRoot(newTransaction(mainController))

        addEvents()

        // The first update waits for layout so that binder.root.height is measured, and it is
        // skipped if the view was destroyed in the meantime.
        afterGlobalLayout(binder.root) {
            if (this.isViewDestroyed) return@afterGlobalLayout

            updateUI()
        }
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////
    override fun reload(info: Any?) {
        super.reload(info)
        mainController.reload(info)
    }

    override fun update() {
        super.update()
        this.mainController.update()
    }

    override fun updateState() {
        super.updateState()
        this.mainController.updateState()
    }
}
