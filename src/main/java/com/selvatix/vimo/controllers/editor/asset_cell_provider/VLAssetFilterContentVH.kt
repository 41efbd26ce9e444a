/*
 * Fills a filter cell from a ContentVHConfig: name, bookmark, delete button, lock icon, selection
 * border and name color, then decodes the thumbnail bytes on a background coroutine and hands the
 * bitmap to the image view on the main thread. The view binding is made once in init, while
 * configure runs again each time the holder is bound, so each call cancels the previous decode job
 * before starting a new one. Taps on delete are passed to onDeleteListener with this holder.
 */
package com.selvatix.vimo.controllers.editor.asset_cell_provider

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.view.View
import com.selvatix.vimo.databinding.RvCellFilterItemBinding
import com.syletia.vimomodule.billing_module.VLBusinessModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class VLAssetFilterContentVH(itemView: View) : VLAssetContentViewHolder(itemView)
{
    /////////////////////////////////////////////////////////////////////////////////
    // * View bindings
    lateinit var binder: RvCellFilterItemBinding
    /**
     * Decode job of the latest configure call, kept so the next bind can cancel it before its
     * bitmap lands on a reused cell.
     */
    private var thumbnailJob: Job? = null

    ///////////////////////////////////////////////////////////////////////////////////
    // * init
    init {
        // view binding
        binder = RvCellFilterItemBinding.bind(itemView)

        // Children are clipped to the container's outline shape; this is set once because the
        // binding never changes.
        binder.clContentContainer.clipToOutline = true
    }

    ///////////////////////////////////////////////////////////////////////////////////
    // * configure
    override fun configure(config: ContentVHConfig) {
        super.configure(config)

        binder.tvName.text = config.assetFamily?.localizedDisplayName

        binder.ivBookmark.visibility = if(config.isBookmarked) View.VISIBLE else View.GONE

        // delete button
        binder.btnDelete.visibility = if (config.assetContent.commonAttr.deletable) View.VISIBLE else View.GONE
        binder.btnDelete.setOnClickListener {
            // The holder itself is passed so the listener can tell which cell was tapped.
            onDeleteListener?.onDelete(this)
        }

        // The lock shows only when the type is not available and the content is paid; unavailable
        // free content or available paid content shows no lock.
        val isAvailable = VLBusinessModel.isAssetAvailableFromType(config.assetContent.commonAttr.type)
        val isContentPaid = config.assetContent.commonAttr.isPaidContent

        // available check
        binder.ivLock.visibility = if(isAvailable || !isContentPaid) View.GONE else View.VISIBLE

        // select border
        binder.vBorderSelectedItem.visibility = if(config.isSelected) { View.VISIBLE } else { View.GONE }

        // name color
        binder.tvName.setTextColor(if(config.isSelected) 0xFF09FBAE.toInt() else 0xFFD1D1D1.toInt())

        // image block: decode the thumbnail off the main thread
        thumbnailJob?.cancel()
        // Decoding runs on Dispatchers.Default, and only the setImageBitmap call switches to Main,
        // because views may be touched only on the main thread.
        thumbnailJob = CoroutineScope(Dispatchers.Default).launch {
            val thumbnailData: ByteArray? = config.assetFamily?.commonAttr?.thumbnail

            if (thumbnailData != null) {
                val bitmap: Bitmap = BitmapFactory.decodeByteArray(thumbnailData, 0, thumbnailData.size);
                withContext(Dispatchers.Main) {
                    binder.ivImage.setImageBitmap(bitmap);
                }
            }
        }

        this.onShow()
    }
}
