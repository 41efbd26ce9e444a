/*
 * Routes a click on a section's add-file control through the controller, branching on whether
 * remove-ads has been purchased.
 */
package com.selvatix.vimo.controllers.editor.common

import android.view.View

import com.syletia.vimomodule.billing_module.VLBusinessModel

class SectionAddFileClickListener(
    private val holder: FontSelectionController2.SectionViewHolder,
    private val title: String,
    private val useExpandBtn: Pair<Boolean, Boolean>,
    private val useFileAddBtn: Boolean
) : View.OnClickListener {
    override fun onClick(v: View) {
        // Without the purchase, the rewarded-ad popup is shown instead of calling moveToSAF.
        if (!VLBusinessModel.isRemoveAdsPurchased()) {
            holder.controller.showRewardedAdNotificationPopup()
        } else {
            holder.controller.moveToSAF()
        }
    }
}
