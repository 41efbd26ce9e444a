/*
 * Provides toast shortcuts. The three error toasts share a centered position, the disconnect icon,
 * a 3000 ms duration and HIGH priority, and differ only in the string shown. A paid-feature notice
 * appears near the top right, and two bottom toasts take free text. Every string is resolved
 * through AppSupportUtil.getContext().
 */
package com.selvatix.vimo.controllers.utils

import com.selvatix.vimo.AppSupportUtil
import com.selvatix.vimo.R
import com.selvatix.vimo.ToastSupportUtil
import com.selvatix.vimo.editor.EditorLayoutGuide
import com.syletia.vimoutil.util.DpConverter

object ToastHelper {
    fun informTryAgainLater() {
        ToastSupportUtil.showToastAtMiddle(AppSupportUtil.getContext().resources.getString(
                R.string.common_try_again_later),
                R.drawable.common_icon_disconnect,
                3000L,
                ToastSupportUtil.Priority.HIGH)
    }

    fun informNetworkError() {
        ToastSupportUtil.showToastAtMiddle(AppSupportUtil.getContext().resources.getString(
                R.string.common_check_network_condition),
                R.drawable.common_icon_disconnect,
                3000L,
                ToastSupportUtil.Priority.HIGH)
    }

    fun informDownloadError() {
        ToastSupportUtil.showToastAtMiddle(AppSupportUtil.getContext().resources.getString(
                R.string.editor_common_download_fail),
                R.drawable.common_icon_disconnect,
                3000L,
                ToastSupportUtil.Priority.HIGH)
    }

    fun informPaidFeatureUsed() {
        // The title and short description are joined with " - " and shown offset by 10 dp and 40
        // dp.
        ToastSupportUtil.showToastAtTopRightWithDistance(AppSupportUtil.getContext().resources.getString(R.string.editor_paid_feature_title) + " - " +
                AppSupportUtil.getContext().resources.getString(R.string.editor_paid_feature_short_desc),
                priority = ToastSupportUtil.Priority.HIGH,
                xDistanceDp = 10, yDistanceDp = 40)
    }

    fun showShortToastAboveEditArea(msg: String) {
        // MENU_AREA_HEIGHT is in pixels, so it is converted to dp and given a 16 dp margin. If the
        // conversion gives 150.5, the distance becomes 166.5 and toInt makes it 166.
        val dist = DpConverter.pxToDp(EditorLayoutGuide.MENU_AREA_HEIGHT.toFloat()) + 16
        ToastSupportUtil.showToastAtBottomWithDistance(msg, distanceDp = dist.toInt())
    }

    fun showLongToastAtBottom(msg: String) {
        // This uses a longer 5000 ms display at a fixed 60 dp, while the edit-area toast keeps the
        // library's default duration.
        ToastSupportUtil.showToastAtBottomWithDistance(msg, timeInMilli = 5000L, distanceDp = 60)
    }
}
