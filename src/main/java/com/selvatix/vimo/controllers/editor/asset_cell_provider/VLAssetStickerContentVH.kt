/*
 * Binds a sticker cell in the asset list and plays the asset's SWF movie in binder.viewSwf. It
 * also shows the selection, bookmark and lock-or-reward badges from a ContentVHConfig. configure()
 * sets the badges and then calls onShow(), which launches startSWFController() on a
 * Default-dispatcher coroutine. onHide() and onRecycle() tear the controller down through
 * releaseSWFController(). swfControl is shared between that background start and the release
 * paths, so all three are @Synchronized on the holder. A controller is built only while isShowing
 * is true and none exists yet.
 */
package com.selvatix.vimo.controllers.editor.asset_cell_provider

import android.view.View
import com.selvatix.vimo.R
import com.selvatix.vimo.databinding.RvCellStickerItemBinding
import com.syletia.swfinterface.SWFController
import com.syletia.vimomodule.billing_module.VLBusinessModel
import com.syletia.vimomodule.resource_manager.AssetCacheManager
import java.util.Random
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class VLAssetStickerContentVH(itemView: View) : VLAssetContentViewHolder(itemView) {

    /**
     * Null whenever no movie is playing; a non-null value makes startSWFController() skip building
     * a second controller.
     */
    private var swfControl: SWFController? = null

    private val binder = RvCellStickerItemBinding.bind(itemView)

    /**
     * Bounds for the repeat delay handed to setRepeatDelay().
     */
    companion object {
        private const val SWF_MIN_DELAY = 300
        private const val SWF_MAX_DELAY = 800
    }

    private fun randomDelay(): Int {
        val random = Random()
        // nextFloat() lies in [0, 1), so the result lies in [300, 800); e.g. 0.5 gives 300 + 500 *
        // 0.5 = 550. Each controller draws its own value, so neighbouring cells loop with
        // different pauses.
        val randomDelayFl = random.nextFloat() * (SWF_MAX_DELAY - SWF_MIN_DELAY)
        return SWF_MIN_DELAY + randomDelayFl.toInt()
    }

    private fun releaseSWFController() {
        this.swfControl?.destroy()
        this.swfControl = null
    }

    /**
     * Runs on a background thread while onHide()/onRecycle() may release on another; the shared
     * lock keeps the null check and the assignment of swfControl atomic against them.
     */
    @Synchronized
    private fun startSWFController() {
        if (this.isShowing && this.swfControl == null) {
            try {
                val assetName = configObject.assetContent.name
                // A null contentData throws here, lands in the catch below, and leaves swfControl
                // null.
                val assetData = configObject.assetContent.contentData!!
                val movieForSWF =
                    AssetCacheManager.getMovieForAssetName(assetName, assetData)
                val swfController =
                    SWFController.Builder().withMovie(movieForSWF).withAssetName(assetName)
                        .withDelegate(null).build()
                swfController.setRepeat(true)
                swfController.setRepeatDelay(randomDelay())
                swfController.setTargetView(binder.viewSwf)
                // Stored before start() so that if start() throws, the catch block can still
                // destroy this controller.
                this.swfControl = swfController
                this.swfControl?.start()
            } catch (exception: Exception) {
                exception.printStackTrace()
                // Clearing the field lets a later onShow() try again instead of being blocked by a
                // dead controller.
                this.swfControl?.destroy()
                this.swfControl = null
            }
        }
    }

    private fun updateLockOrRewardIcon(config: ContentVHConfig) {
        // An available asset shows no badge at all; otherwise a paid flag wins over a reward flag
        // when both are set.
        if (VLBusinessModel.isAssetAvailableFromType(config.assetContent.commonAttr.type)) {
            binder.layoutLockOrReward.visibility = View.GONE
        } else {
            val isPaidContent = config.assetContent.commonAttr.isPaidContent
            val isRewardContent = config.assetContent.commonAttr.isRewardContent
            when {
                isPaidContent -> {
                    binder.layoutLockOrReward.visibility = View.VISIBLE
                    binder.ivLockIcon.visibility = View.VISIBLE
                    binder.ivReward.visibility = View.GONE
                }
                isRewardContent -> {
                    binder.layoutLockOrReward.visibility = View.VISIBLE
                    binder.ivLockIcon.visibility = View.GONE
                    binder.ivReward.visibility = View.VISIBLE

                    // An expired reward shows the filled icon, any other reward the outlined one.
                    val rewardIconResId =
                        if (config.isRewardExpired) R.drawable.common_filled_icon_reward else R.drawable.common_category_outlined_icon_reward
                    binder.ivReward.setImageResource(rewardIconResId)
                }
                else -> {
                    binder.layoutLockOrReward.visibility = View.GONE
                }
            }
        }
    }

    override fun configure(config: ContentVHConfig) {
        super.configure(config)
        binder.vBorderSelectedItem.visibility =
            if (config.isSelected) View.VISIBLE else View.GONE
        binder.ivBookmark.visibility =
            if (config.isBookmarked) View.VISIBLE else View.GONE
        updateLockOrRewardIcon(config)

        // Rebinding restarts playback only if no controller is already held; an existing one keeps
        // running.
        this.onShow()
    }

    @Synchronized
    override fun onHide() {
        super.onHide()
        this.releaseSWFController()
    }

    @Synchronized
    override fun onRecycle() {
        super.onRecycle()
        this.releaseSWFController()
    }

    override fun onShow() {
        super.onShow()
        // A new scope per call, not tied to the holder; whether anything starts is decided by the
        // isShowing check when the coroutine reaches startSWFController().
        CoroutineScope(Dispatchers.Default).launch {
            this@VLAssetStickerContentVH.startSWFController()
        }
    }
}
