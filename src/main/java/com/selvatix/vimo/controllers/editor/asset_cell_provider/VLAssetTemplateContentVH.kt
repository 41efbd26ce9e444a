/*
 * Binds a template cell showing a thumbnail, bookmark and lock badges, a selection border and,
 * when selected, three family-index markers. configure() resets the badges and cancels any earlier
 * thumbnail job. It then starts a new job that decodes the family thumbnail bytes on a
 * Default-dispatcher coroutine and sets the bitmap on Main. onRecycle() clears the image.
 */
package com.selvatix.vimo.controllers.editor.asset_cell_provider

import android.graphics.BitmapFactory
import android.view.View
import androidx.core.content.ContextCompat
import com.selvatix.vimo.R
import com.selvatix.vimo.databinding.RvCellTemplateItemBinding
import com.syletia.vimomodule.VimoModuleInfo
import com.syletia.vimomodule.billing_module.VLBusinessModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class VLAssetTemplateContentVH(itemView: View) : VLAssetContentViewHolder(itemView) {

    internal val binder = RvCellTemplateItemBinding.bind(itemView)
    private var thumbnailJob: Job? = null
    /**
     * Each view's array position is compared with curIndexInFamily, so this order decides which
     * marker is highlighted.
     */
    private val arrFamilyIndexView by lazy {
        arrayOf(binder.v1To1, binder.v16To9, binder.v9To16)
    }

    override fun configure(config: ContentVHConfig) {
        super.configure(config)

        binder.clContentContainer.clipToOutline = true
        binder.ivBookmark.visibility =
            if (config.isBookmarked) View.VISIBLE else View.GONE
        // The lock shows only for paid content that isn't already available; reward content gets
        // no badge in this cell.
        binder.ivLockIcon.visibility =
            if (!VLBusinessModel.isAssetAvailableFromType(config.assetContent.commonAttr.type)
                && config.assetContent.commonAttr.isPaidContent
            ) View.VISIBLE else View.GONE

        // Cancelling first means an earlier binding's job, once withContext sees the cancellation,
        // cannot set its bitmap over this one's.
        thumbnailJob?.cancel()
        thumbnailJob = CoroutineScope(Dispatchers.Default).launch {
            val thumbnailByteArray =
                config.assetFamily?.commonAttr?.thumbnail

            // With no family or no thumbnail bytes, ivThumbnail keeps whatever it showed before.
            thumbnailByteArray?.let { thumbnailData ->
                val bitmapThumbnail =
                    BitmapFactory.decodeByteArray(thumbnailData, 0, thumbnailData.size)

                withContext(Dispatchers.Main) {
                    binder.ivThumbnail.setImageBitmap(bitmapThumbnail)
                }
            }
        }

        if (config.isSelected) {
            binder.vBorderSelectedItem.visibility = View.VISIBLE
            // The marker whose index equals curIndexInFamily gets the accent tint and the others
            // get translucent white. An index outside 0..2 leaves all three white.
            arrFamilyIndexView.forEachIndexed { index: Int, v: View ->
                if (index == config.curIndexInFamily) {
                    v.backgroundTintList =
                        ContextCompat.getColorStateList(
                            VimoModuleInfo.getAppContext(),
                            R.color.vllo_sub_color
                        )
                } else {
                    v.backgroundTintList =
                        ContextCompat.getColorStateList(
                            VimoModuleInfo.getAppContext(),
                            R.color.white_alpha_70
                        )
                }
            }
        } else {
            binder.vBorderSelectedItem.visibility = View.GONE
        }

        // Called last so the base class sees the new config before showing.
        this.onShow()
    }

    override fun onRecycle() {
        binder.ivThumbnail.setImageBitmap(null)
    }
}
