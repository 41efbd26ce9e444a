/*
 * Shows one label asset in an editor picker cell and plays its animated preview. configure sets
 * the bookmark, lock or reward, and selection overlays, then calls onShow. onShow builds an
 * SWFControllerWithText on a background coroutine, which draws into binder.viewSwf. onHide and
 * onRecycle destroy that controller. swfControl is the state these paths share, and the start and
 * release methods are @Synchronized so a background start cannot overlap a release.
 */
package com.selvatix.vimo.controllers.editor.asset_cell_provider

import android.view.View
import com.selvatix.vimo.R
import com.selvatix.vimo.databinding.RvCellLabelItemBinding
import com.syletia.swfinterface.SWFController
import com.syletia.vimomodule.billing_module.VLBusinessModel
import com.syletia.vimomodule.extended_swf.SWFControllerWithText
import com.syletia.vimomodule.extended_swf.SWFTextUnit
import com.syletia.vimomodule.resource_database.overlays.sticker.label.VLAssetLabelContent
import com.syletia.vimomodule.resource_manager.AssetCacheManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.Random

class VLAssetLabelContentVH(itemView: View) : VLAssetContentViewHolder(itemView) {

    private val binder: RvCellLabelItemBinding = RvCellLabelItemBinding.bind(itemView)
    /**
     * Holds the running animation, or null when none exists; startSWFController returns early
     * while it is non-null, so each holder runs at most one controller.
     */
    private var swfControl: SWFController? = null

    override fun configure(config: ContentVHConfig) {
        super.configure(config)

        // bookmark
        binder.ivBookmark.visibility = if (config.isBookmarked) View.VISIBLE else View.GONE
        // lock, reward
        updateLockOrRewardIcon(config)
        // selection
        binder.vBorderSelectedItem.visibility = if (config.isSelected) View.VISIBLE else View.GONE

        onShow()
    }

    @Synchronized
    override fun onHide() {
        super.onHide()
        releaseSWFController()
    }

    @Synchronized
    override fun onRecycle() {
        super.onRecycle()
        releaseSWFController()
    }

    override fun onShow() {
        super.onShow()

        // Each call makes a new scope on the Default dispatcher that is not bound to the holder's
        // lifecycle. If onHide runs before the coroutine starts, the isShowing check in
        // startSWFController makes the late start do nothing.
        CoroutineScope(Dispatchers.Default).launch {
            startSWFController()
        }
    }

    private fun releaseSWFController() {
        swfControl?.destroy()
        swfControl = null
    }

    @Synchronized
    private fun startSWFController() {
        if (isShowing == false || swfControl != null) return

        try {
            // labels have just one text to display.
            val labelContent = configObject.assetContent as VLAssetLabelContent
            // The contentData!! check and the cast above throw if the asset does not fit, and the
            // catch below handles both.
            val movie = AssetCacheManager.getMovieForAssetName(labelContent.name, labelContent.contentData!!)

            val textUnit = SWFTextUnit(labelContent.textKeyFrameContainer,
                    labelContent.totalFrame,
                    labelContent.textFontName,
                    labelContent.textRegionSize,
                    labelContent.textMasked)
            // The preview shows the shared placeholder string styled with the label's own font,
            // colour and region.
            textUnit.text = itemView.context.resources.getString(R.string.editor_common_placeholder)
            textUnit.textColor = labelContent.textColor
            val textList = ArrayList<SWFTextUnit>().apply{ add(textUnit) }
            swfControl = SWFControllerWithText(movie, labelContent.name, textList, null).apply {
                this.isXFlip = false
                this.isYFlip = false
                this.isRepeat = true
                // Each start picks a new loop pause, so different cells and restarts can repeat at
                // different moments.
                this.repeatDelay = randomDelay()
                this.targetView = binder.viewSwf
            }
            swfControl?.start()
        } catch (e: Exception) {
            // On any failure the controller is destroyed and cleared, leaving the cell without
            // animation; a later onShow can try again.
            e.printStackTrace()
            swfControl?.destroy()
            swfControl = null
        }
    }

    private fun randomDelay(): Int {
        // nextFloat is in [0, 1), so the result spans 300 to 799. For example, 0.5 gives 0.5 × 500
        // = 250, plus 300 = 550.
        return (Random().nextFloat() * (SWF_MAX_DELAY - SWF_MIN_DELAY)).toInt() + SWF_MIN_DELAY
    }

    private fun updateLockOrRewardIcon(config: ContentVHConfig) {
        // If the asset type is already available to the user, the overlay is hidden and the paid
        // and reward flags are never read.
        if (VLBusinessModel.isAssetAvailableFromType(config.assetContent.commonAttr.type)) {
            binder.layoutLockOrReward.visibility = View.GONE
            return
        }

        val isPaidContent = config.assetContent.commonAttr.isPaidContent
        val isRewardContent = config.assetContent.commonAttr.isRewardContent

        // Paid is checked first, so an asset flagged both paid and reward shows only the lock.
        if (isPaidContent) {
            // lock
            binder.layoutLockOrReward.visibility = View.VISIBLE
            binder.ivLockIcon.visibility = View.VISIBLE
            binder.ivReward.visibility = View.GONE
        } else if (isRewardContent) {
            // reward
            binder.layoutLockOrReward.visibility = View.VISIBLE
            binder.ivLockIcon.visibility = View.GONE
            binder.ivReward.visibility = View.VISIBLE

            // Expired rewards get the filled icon and active ones get the outlined icon.
            val iconId = if (config.isRewardExpired) {
                R.drawable.common_filled_icon_reward
            } else {
                R.drawable.common_category_outlined_icon_reward
            }
            binder.ivReward.setImageResource(iconId)
        } else {
            binder.layoutLockOrReward.visibility = View.GONE
        }
    }

    companion object {
        private const val SWF_MIN_DELAY = 300
        private const val SWF_MAX_DELAY = 800
    }
}
