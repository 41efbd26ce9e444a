package com.selvatix.vimo.controllers.utils

import com.bluelinelabs.conductor.Router
import com.bluelinelabs.conductor.RouterTransaction
import com.bluelinelabs.conductor.changehandler.FadeChangeHandler
import com.selvatix.vimo.R
import com.selvatix.vimo.controllers.base.ControllerBase

/**
 * Dialogs that several editor screens open on the main router.
 */
object CommonUIHelper {
    /**
     * Pushes dialog on the main router. A button press pops it and passes the button's index to
     * onSelect; a cancel pops it and calls onCancel.
     */
    fun openDialogOnMainRouter(dialog: DialogController, onSelect: (Int) -> Unit, onCancel: () -> Unit) {
        dialog.mDelegate = object : DialogController.Delegate {
            override fun onBtnClick(controller: DialogController, buttonIndex: Int) {
                ControllerBase.popCurrentControllerFromMainRouter()
                onSelect(buttonIndex)
            }

            override fun onCancel(controller: DialogController) {
                ControllerBase.popCurrentControllerFromMainRouter()
                onCancel()
            }
        }

        val transaction = RouterTransaction.with(dialog)
            .pushChangeHandler(FadeChangeHandler(false))
            .popChangeHandler(FadeChangeHandler())
        ControllerBase.pushControllerOnMainRouter(transaction)
    }

    /**
     * Like openDialogOnMainRouter, on the given router: a button press or a cancel pops the dialog
     * from that router, then reports to onSelect or onCancel.
     */
    fun openDialogOnRouter(dialog: DialogController, onSelect: (Int) -> Unit, onCancel: () -> Unit, router: Router) {
        dialog.mDelegate = object : DialogController.Delegate {
            override fun onBtnClick(controller: DialogController, buttonIndex: Int) {
                router.popController(controller)
                onSelect(buttonIndex)
            }

            override fun onCancel(controller: DialogController) {
                router.popController(controller)
                onCancel()
            }
        }

        router.pushController(RouterTransaction.with(dialog)
            .pushChangeHandler(FadeChangeHandler(false))
            .popChangeHandler(FadeChangeHandler()))
    }

    fun openMainDialogToHandlePIPOverlap() {
        val dialog = DialogController.Builder()
            .withTitleResID(R.string.common_warning)
            .withDescResID(R.string.editor_pip_video_not_overlap)
            .addButton(null, R.string.common_ok)
            .build()
        openDialogOnMainRouter(dialog, {}, {})
    }

    fun openMainDialogToHandlePIPCannotSupport() {
        val dialog = DialogController.Builder()
            .withTitleResID(R.string.common_warning)
            .withDescResID(R.string.editor_pip_video_cannot_support)
            .addButton(null, R.string.common_ok)
            .build()
        openDialogOnMainRouter(dialog, {}, {})
    }

    /**
     * Button 0 buys the premium features, button 1 removes the premium items from the project,
     * button 2 only closes the dialog.
     */
    fun openMainDialogToHandlePremiumFeatures(onPurchase: () -> Unit, onRemove: () -> Unit) {
        val dialog = DialogController.Builder()
            .withTitleResID(R.string.editor_paid_feature_title)
            .withDescResID(R.string.editor_paid_feature_desc)
            .addButton(null, R.string.store_purchase)
            .addButton(null, R.string.editor_remove_premium)
            .addButton(null, R.string.common_cancel)
            .build()
        openDialogOnMainRouter(dialog, { index ->
            when (index) {
                0 -> onPurchase()
                1 -> onRemove()
            }
        }, {})
    }
}
