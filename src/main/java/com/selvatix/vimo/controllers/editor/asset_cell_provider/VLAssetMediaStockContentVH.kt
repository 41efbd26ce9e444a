/*
 * Shows one stock-media cell in an editor asset list: a thumbnail, duration, bookmark, premium and
 * download state, plus a muted auto-playing preview video. The adapter calls configure, which
 * resets every view, rebuilds the UI from a MediaStockContentVHConfig and then calls onShow.
 * onShow creates an AsyncMediaPlayer, starts a delayed prepare coroutine and wires the TextureView
 * surface to the player. onHide cancels that coroutine and releases the player, so each onShow
 * needs a matching onHide before the holder is reused.
 */
package com.selvatix.vimo.controllers.editor.asset_cell_provider

import android.graphics.BitmapFactory
import android.graphics.SurfaceTexture
import android.view.Surface
import android.view.TextureView
import android.view.View

import androidx.constraintlayout.widget.ConstraintSet

import com.selvatix.vimo.R
import com.selvatix.vimo.databinding.RvCellMediaStockItemBinding
import com.syletia.swfinterface.SWFController
import com.syletia.vimomodule.extended_swf.SWFControllerFactory
import com.syletia.vimomodule.resource_database.VLAssetContent
import com.syletia.vimomodule.resource_database.VLAssetFamily
import com.syletia.vimomodule.resource_database.media_stock.VLAssetMediaStockContent
import com.syletia.vimomodule.utils.AsyncMediaPlayer
import com.syletia.vimoutil.time.TimeToString

import java.util.Random

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class VLAssetMediaStockContentVH(itemView: View) : VLAssetContentViewHolder(itemView) {

    /**
     * Adds preview fields to the base content config; configure, onShow and updateDownloadUI cast
     * configObject to this type, so the holder must be given this config type.
     */
    class MediaStockContentVHConfig(
        assetFamily: VLAssetFamily? = null,
        assetContent: VLAssetContent,
        isRewardExpired: Boolean = false,
        curIndexInFamily: Int = 0,
        totalCountInFamily: Int = 1,

        isBookmarked: Boolean = false,
        isSelected: Boolean = false,
        isDownloading: Boolean = false,
        downloadProgress: Int = 0,

        val isPreviewAvailable: Boolean = false,
        val previewFilePath: String = "",
        val autoPlayPreview: Boolean = true
    ) :
        VLAssetContentViewHolder.ContentVHConfig(
            assetFamily,
            assetContent,
            isRewardExpired,
            curIndexInFamily,
            totalCountInFamily,
            isBookmarked,
            isSelected,
            isDownloading,
            downloadProgress
        )


    /**
     * Assigned once in init from itemView, so it is always set before any other member runs.
     */
    lateinit var binder: RvCellMediaStockItemBinding

    /**
     * Created in onShow and nulled in onHide or when prepare throws; every use is null-safe for
     * that reason.
     */
    private var asyncMediaPlayer: AsyncMediaPlayer? = null

    private var swfController: SWFController? = null
    /**
     * The delayed prepare coroutine from prepareVideoWithRandomDelay, kept so onHide can cancel it
     * before it touches a released player.
     */
    private var job: Job? = null
    /**
     * Thumbnail decode coroutine, cancelled at the start of each configure so a decode started for
     * an earlier binding of this recycled holder is stopped.
     */
    private var thumbJob: Job? = null
    /**
     * Surface wrapping the current SurfaceTexture; held so it can be released when replaced or
     * when the texture is destroyed.
     */
    private var previewSurface: Surface? = null

    init {
        binder = RvCellMediaStockItemBinding.bind(itemView)

        // create SWF Controller
        swfController = SWFControllerFactory.createDownloadingController(binder.downloadIndicator)

        binder.ivBookmark.setOnClickListener {
            // Tapping the bookmark icon goes through the long-press listener, the same path as a
            // long press on the cell.
            onLongPressListener?.onLongPress(this)
        }

        binder.ivPreview.setOnClickListener {
            onPreviewListener?.invoke(this)
        }
    }


    var onPreviewListener: ((VLAssetMediaStockContentVH) -> Unit)? = null


    // --------------------------------------------------------------------------
    // Utils (Private) - Preview
    // --------------------------------------------------------------------------

    private fun prepareVideoWithRandomDelay() = CoroutineScope(Dispatchers.Main).launch {
        // nextInt(2000) gives 0 to 1999, so the wait is 500 to 2499 ms; spreading prepare calls
        // keeps many visible cells from preparing at the same moment.
        val delayTime = Random().nextInt(RANDOM_DELAY_START_MAX_MS) + RANDOM_DELAY_START_MIN_MS
        delay(delayTime.toLong())

        // Read after the delay, so it reflects whatever config is bound when the coroutine
        // resumes.
        val configObj = this@VLAssetMediaStockContentVH.configObject as MediaStockContentVHConfig
        if (configObj.isPreviewAvailable) {
            binder.videoContent.visibility = View.VISIBLE

            try {
                asyncMediaPlayer?.prepare()
            } catch (e: Exception) {
                // If prepare throws, the video view is hidden and the player dropped, so the
                // thumbnail stays as the visible image.
                binder.videoContent.visibility = View.GONE
                asyncMediaPlayer?.release()
                asyncMediaPlayer = null
            }
        }
    }

    private fun requestVideoLayout(aspectRatio: Float) {
        // The ratio is width to height, e.g. aspectRatio 1.5 gives "1.5:1", applied to both video
        // and thumbnail so they occupy the same box.
        val ratioText = "${aspectRatio}:1"

        // VIDEO CONTENT
        val cset = ConstraintSet()
        // Cloning the container's current constraints keeps every other constraint as it is and
        // changes only the two ratios.
        cset.clone(this.binder.videoContainer)
        cset.setDimensionRatio(binder.videoContent.id, ratioText)
        cset.setDimensionRatio(binder.thumbnailView.id, ratioText)
        cset.applyTo(this.binder.videoContainer)
    }


    // --------------------------------------------------------------------------
    // Utils (Private)
    // --------------------------------------------------------------------------

    private fun setBookmark(value: Boolean) {
        val res = if (value) {
            R.drawable.common_category_thumb_icon_bookmark_on
        } else {
            R.drawable.common_category_thumb_icon_bookmark_off
        }
        binder.ivBookmark.setImageResource(res)
    }

    private fun updateDownloadUI() {
        val configObj = this.configObject as MediaStockContentVHConfig

        when {
            // With a preview, the download icon or spinner reflects content availability; without
            // one, the spinner runs.
            configObj.isPreviewAvailable -> {
                when {
                    configObj.assetContent.isContentAvailable -> {
                        binder.downloadIndicator.visibility = View.GONE
                        swfController?.stop()
                    }

                    configObj.isDownloading -> {
                        binder.ivDownload.visibility = View.GONE
                        binder.downloadIndicator.visibility = View.VISIBLE
                        swfController?.start()
                    }

                    else -> {
                        binder.ivDownload.visibility = View.VISIBLE
                        binder.downloadIndicator.visibility = View.GONE
                        swfController?.stop()
                    }
                }
            }

            else -> {
                // No preview yet, so the spinner stays on while the preview is fetched.
                binder.ivDownload.visibility = View.GONE
                binder.downloadIndicator.visibility = View.VISIBLE
                swfController?.start()
            }
        }

    }


    // --------------------------------------------------------------------------
    // Override: VLAssetContentViewHolder
    // --------------------------------------------------------------------------
    override fun configure(config: ContentVHConfig) {
        // Every view is first reset to a default state because recycled holders keep whatever the
        // previous binding left.
        super.configure(config)

        // Default UI
        binder.videoContent.visibility = View.GONE

        thumbJob?.cancel()
        thumbJob = null
        binder.thumbnailView.visibility = View.GONE
        binder.tvDuration.visibility = View.GONE

        binder.ivPremium.visibility = View.GONE
        binder.ivBookmark.visibility = View.GONE
        binder.ivPreview.visibility = View.GONE
        binder.ivDownload.visibility = View.GONE


        binder.downloadIndicator.visibility = View.VISIBLE
        swfController?.start()

        itemView.isClickable = false
        itemView.isLongClickable = false


        // Update UI
        val configObj = config as MediaStockContentVHConfig
        // Non-stock content returns here, leaving the spinner running, the cell not clickable, and
        // onShow not called.
        val stockContent = configObj.assetContent as? VLAssetMediaStockContent ?: return
        this.requestVideoLayout(stockContent.aspectRatio.toFloat())

        if (configObj.isPreviewAvailable) {
            itemView.isClickable = true
            itemView.isLongClickable = true

            binder.ivBookmark.visibility = View.VISIBLE
            this.setBookmark(configObj.isBookmarked)

            // Decoding runs off the main thread; only the view updates switch back to Main.
            thumbJob = CoroutineScope(Dispatchers.Default).launch {
                val thumbData = config.assetFamily?.commonAttr?.thumbnail
                thumbData?.let {
                    val thumbBitmap = BitmapFactory.decodeByteArray(it, 0, it.size)
                    withContext(Dispatchers.Main) {
                        binder.thumbnailView.visibility = View.VISIBLE
                        binder.thumbnailView.setImageBitmap(thumbBitmap)
                    }
                }
            }

            // Premium badge for content that is not available
            val isOpen = stockContent.isAvailable
            if (!isOpen) binder.ivPremium.visibility = View.VISIBLE
            binder.tvDuration.visibility = View.VISIBLE
            // Duration is in seconds; e.g. 75 seconds becomes 75000 ms before formatting.
            binder.tvDuration.text = TimeToString.timeToStringMMSS((stockContent.duration * 1000).toLong())

            // The preview button appears only once the content itself is available.
            if (stockContent.isContentAvailable) binder.ivPreview.visibility = View.VISIBLE
        }

        this.updateDownloadUI()

        // Content flagged deprecatedAndroid is shown at half opacity but is still configured
        // normally.
        itemView.alpha = if (stockContent.commonAttr.deprecatedAndroid) 0.5f else 1.0f

        // Starts playback as soon as binding finishes.
        this.onShow()
    }

    override fun onHide() {
        super.onHide()

        // Cancelling first stops a pending prepare from running against the player released just
        // below.
        this.job?.cancel()
        this.job = null

        asyncMediaPlayer?.release()
        asyncMediaPlayer = null
    }

    override fun onShow() {
        super.onShow()

        val configObj = this.configObject as MediaStockContentVHConfig
        if (configObj.autoPlayPreview) {
            this.asyncMediaPlayer = AsyncMediaPlayer(configObj.previewFilePath)
            // The prepare job is stored in job so onHide can cancel it.
            this.job = this.prepareVideoWithRandomDelay()
            this.asyncMediaPlayer?.start()

            binder.videoContent.surfaceTextureListener = object : TextureView.SurfaceTextureListener {
                override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
                    // A new Surface is created for each available texture and handed to the player
                    // before the old one is released, so the player never holds a released
                    // surface.
                    val newSurface = Surface(surface)
                    asyncMediaPlayer?.setSurface(newSurface)
                    previewSurface?.release()
                    previewSurface = newSurface
                }

                override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {
                }

                override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
                    previewSurface?.release()
                    previewSurface = null
                    // Returning true lets the TextureView release the SurfaceTexture itself; only
                    // our Surface wrapper is released here.
                    return true
                }

                override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {
                }
            }
        }
    }


    // --------------------------------------------------------------------------
    // Dim
    // --------------------------------------------------------------------------
    fun setDim(dim: Boolean, onDimItemClick: () -> Unit = {}) {
        // Each call replaces the dim view's click listener, so the latest onDimItemClick wins.
        this.binder.dimView.visibility = if (dim) View.VISIBLE else View.GONE
        this.binder.dimView.setOnClickListener {
            onDimItemClick()
        }
    }


    companion object {
        /**
         * Bounds for the random start delay in prepareVideoWithRandomDelay.
         */
        private const val RANDOM_DELAY_START_MIN_MS = 500
        private const val RANDOM_DELAY_START_MAX_MS = 2000
    }
}
