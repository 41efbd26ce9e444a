/*
 * Shows one transition asset as a list cell that plays a Flash-style movie preview through an
 * SWFController into viewSwf. configure sets the bookmark, lock and selection marks, clears the
 * name, then calls onShow. onShow builds and starts the controller on a background coroutine.
 * onHide and onRecycle destroy it. Starting, hiding and recycling are all synchronized on the
 * holder, so a background start cannot interleave with a release.
 */
package com.selvatix.vimo.controllers.editor.transition_menu

import android.view.View
import androidx.core.content.ContextCompat
import com.selvatix.vimo.R
import com.selvatix.vimo.controllers.editor.asset_cell_provider.VLAssetContentViewHolder
import com.selvatix.vimo.databinding.RvCellTransitionSwfItemBinding
import com.syletia.swfinterface.SWFController
import com.syletia.vimomodule.VimoModuleInfo
import com.syletia.vimomodule.billing_module.VLBusinessModel
import com.syletia.vimomodule.resource_manager.AssetCacheManager
import kotlin.random.Random
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class VLAssetTransitionSWFContentVH(itemView: View) : VLAssetContentViewHolder(itemView) {

    private lateinit var binder: RvCellTransitionSwfItemBinding
    private lateinit var arrFamilyIndexView: Array<View>

    companion object {
        private const val SWF_MIN_DELAY = 300
        private const val SWF_MAX_DELAY = 800
    }

    init {
        binder = RvCellTransitionSwfItemBinding.bind(itemView)
        arrFamilyIndexView = arrayOf(binder.vFamily1, binder.vFamily2, binder.vFamily3)
    }

    /**
     * This follows the same selection rules as the JSON cell: the family border and tinted dot
     * appear only when totalCountInFamily is at least 2.
     */
    private fun changeSelectedMark(config: ContentVHConfig) {
        if (config.isSelected) {
            binder.tvName.setTextColor(0xff09fbae.toInt())

            // total asset in family > 1 => has Asset Family
            if (config.totalCountInFamily >= 2) {
                binder.vBorderSelectedItemWithFamily.visibility = View.VISIBLE
                binder.vBorderSelectedItem.visibility = View.GONE

                for (i in arrFamilyIndexView.indices) {
                    val view = arrFamilyIndexView[i]
                    if (i == config.curIndexInFamily) {
                        view.backgroundTintList = ContextCompat.getColorStateList(VimoModuleInfo.appContext, R.color.vllo_sub_color)
                    }
                    else {
                        view.backgroundTintList = ContextCompat.getColorStateList(VimoModuleInfo.appContext, R.color.white_alpha_70)
                    }
                }
            }
            else {
                binder.vBorderSelectedItemWithFamily.visibility = View.GONE
                binder.vBorderSelectedItem.visibility = View.VISIBLE
            }
        }
        else {
            binder.tvName.setTextColor(0xffd1d1d1.toInt())

            binder.vBorderSelectedItem.visibility = View.GONE
            binder.vBorderSelectedItemWithFamily.visibility = View.GONE
        }
    }


    ///////////////////////////////////////////////////////////////////////////
    // MARK: - Show & Hide & Recycle
    ///////////////////////////////////////////////////////////////////////////

    private fun randomDelay() : Int = (Random.nextFloat() * (SWF_MAX_DELAY - SWF_MIN_DELAY)).toInt() + SWF_MIN_DELAY

    /**
     * This is null whenever no preview is playing. The null check in startSWFController relies on
     * it to avoid creating a second controller.
     */
    private var swfControl : SWFController? = null

    private fun releaseSWFController() {
        swfControl?.destroy()
        swfControl = null
    }

    @Synchronized
    private fun startSWFController() {
        // The coroutine may run after the cell has been hidden, so visibility is checked again
        // under the lock before anything is built.
        if (isShowing) {
            if (swfControl == null) {
                try {
                    val assetName = configObject.assetContent.name
                    val movie = AssetCacheManager.getMovieForAssetName(
                        assetName,
                        configObject.assetContent.contentData!!
                    )

                    val controller = SWFController.Builder()
                        .withMovie(movie)
                        .withAssetName(assetName)
                        .withDelegate(null)
                        .build()

                    controller.isRepeat = true
                    // randomDelay returns 300 plus nextFloat times 500, truncated, so 300 to 799.
                    // For example, 0.5 gives 550. This gives each cell its own pause between
                    // repeats.
                    controller.repeatDelay = randomDelay()
                    controller.targetView = binder.viewSwf

                    // The controller is stored before start, so the catch can destroy it if start
                    // throws.
                    swfControl = controller
                    swfControl?.start()

                } catch (e: Exception) {
                    e.printStackTrace()
                    swfControl?.destroy()
                    swfControl = null
                }
            }
        }
    }

    override fun configure(config: ContentVHConfig) {
        super.configure(config)

        // 기본세팅
        binder.clContentContainer.clipToOutline = true

        // 이름
        binder.tvName.text = ""

        // 북마크
        binder.ivBookmark.visibility =
            if (config.isBookmarked)
                View.VISIBLE
            else
                View.GONE

        // 유료컨텐츠 자물쇄
        val isAvailable = VLBusinessModel.isAssetAvailableFromType(config.assetContent.commonAttr.type)
        val isPayedContent = config.assetContent.commonAttr.isPaidContent

        binder.ivLock.visibility =
            if (!isAvailable && isPayedContent)
                View.VISIBLE
            else
                View.GONE

        // Selected mark
        changeSelectedMark(config)

        onShow()
    }

    @Synchronized
    override fun onHide() {
        super.onHide()
        // Releasing under the same lock as startSWFController means a concurrent start either
        // finishes first or sees isShowing already changed.
        releaseSWFController()
    }

    @Synchronized
    override fun onRecycle() {
        super.onRecycle()
        releaseSWFController()
    }

    override fun onShow() {
        super.onShow()

        // Building the controller runs off the main thread, and it waits for the holder's lock if
        // a hide or recycle is in progress.
        CoroutineScope(Dispatchers.Default).launch {
            startSWFController()
        }
    }
}
