/*
 * Layer-order submenu for a deco. Four buttons each send one ZORDER_ code to
 * Delegate.changeZOrder. Done, or back left unconsumed by the base, calls onFinish. The controller
 * changes no order itself. topSpace sizes a top spacer in onSetUpUI.
 */
package com.selvatix.vimo.controllers.editor.deco_menu

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import com.selvatix.vimo.controllers.base.TimedControllerBase
import com.selvatix.vimo.databinding.ControllerDecoSubmenuOrderBinding

class DecoOrderSubmenuController : TimedControllerBase {

    private var binder: ControllerDecoSubmenuOrderBinding? = null
    private var mDelegate: Delegate? = null

    private var topSpace = 0

    /**
     * Codes passed as targetCode to changeZOrder; the Delegate decides what each does.
     */
    companion object {
        const val ZORDER_TOP: Int = 0
        const val ZORDER_BOTTOM: Int = 1
        const val ZORDER_UP: Int = 2
        const val ZORDER_DOWN: Int = 3
    }

    constructor(topSpace: Int, delegate: Delegate?) : super() {
        this.topSpace = topSpace
        this.mDelegate = delegate
    }

    constructor(args: Bundle) : super(args)

    /* +------------------------------------------------------+ */
    /* |                       Functions                      | */
    /* +------------------------------------------------------+ */
    private fun addEventHandlers() {
        this.binder?.let {
            // Plain click listeners, with no interaction lock.
            it.btnDone.setOnClickListener {
                this.onBtnDone()
            }

            // btnBringToFront sends ZORDER_TOP.
            it.btnBringToFront.setOnClickListener {
                this.onBtnBringToTop()
            }

            it.btnBringUp.setOnClickListener {
                this.onBtnBringUp()
            }

            it.btnPushDown.setOnClickListener {
                this.onBtnPushDown()
            }

            // btnPushToLast sends ZORDER_BOTTOM.
            it.btnPushToLast.setOnClickListener {
                this.onBtnPushToBottom()
            }
        }
    }

    private fun onBtnBringToTop() {
        // Does nothing once the delegate is cleared in onDestroy.
        this.mDelegate?.let {
            it.changeZOrder(this, ZORDER_TOP)
        }
    }

    private fun onBtnBringUp() {
        this.mDelegate?.let {
            it.changeZOrder(this, ZORDER_UP)
        }
    }

    private fun onBtnDone() {
        this.mDelegate?.let {
            it.onFinish(this)
        }
    }

    private fun onBtnPushDown() {
        this.mDelegate?.let {
            it.changeZOrder(this, ZORDER_DOWN)
        }
    }

    private fun onBtnPushToBottom() {
        this.mDelegate?.let {
            it.changeZOrder(this, ZORDER_BOTTOM)
        }
    }

    /* +------------------------------------------------------+ */
    /* |                    Override Methods                  | */
    /* +------------------------------------------------------+ */
    override fun connectViewBinding(inflater: LayoutInflater, container: ViewGroup): ViewBinding {
        binder = ControllerDecoSubmenuOrderBinding.inflate(inflater, container, false)
        return binder!!
    }

    override fun controlledHandleBack(): Boolean {
        // Back that the base does not consume closes the menu through onFinish; true is returned
        // either way.
        if (!super.controlledHandleBack()) {
            this.mDelegate?.let {
                it.onFinish(this)
            }
        }

        return true
    }

    override fun onDestroy() {
        this.mDelegate = null

        super.onDestroy()
    }

    override fun onSetUpUI(vb: ViewBinding) {
        super.onSetUpUI(vb)

        // Zero hides the spacer; otherwise its height is topSpace pixels at full width.
        if (this.topSpace == 0) {
            this.binder?.let {
                it.viewTopSpace.visibility = View.GONE
            }
        } else {
            this.binder?.let {
                it.viewTopSpace.layoutParams = ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, topSpace)
            }
        }

        this.addEventHandlers()
    }

    interface Delegate {
        /**
         * targetCode is one of the four ZORDER_ constants.
         */
        fun changeZOrder(controller: DecoOrderSubmenuController, targetCode: Int)
        fun onFinish(controller: DecoOrderSubmenuController)
    }
}
