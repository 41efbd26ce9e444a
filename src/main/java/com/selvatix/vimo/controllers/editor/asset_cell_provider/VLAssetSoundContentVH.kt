/*
 * Fills a sound row from the shared config and, when given, the SoundContentVHConfig subtype,
 * whose isPlaying highlights the name the same way selection does. Plain configs work too: the
 * name colour then follows isSelected alone, and content that is not a VLAssetSoundContent gets an
 * empty duration.
 */
package com.selvatix.vimo.controllers.editor.asset_cell_provider

import android.view.View
import com.selvatix.vimo.R
import com.selvatix.vimo.databinding.RvCellSoundItemBinding
import com.syletia.vimomodule.resource_database.VLAssetContent
import com.syletia.vimomodule.resource_database.VLAssetFamily
import com.syletia.vimomodule.resource_database.sound.VLAssetSoundContent
import com.syletia.vimoutil.time.TimeToString

/**
 * One row of a sound list: name, duration, bookmark, the premium or reward mark of a locked sound,
 * and the download state (icon before, progress bar during the download).
 */
class VLAssetSoundContentVH(itemView: View) : VLAssetContentViewHolder(itemView) {

    /**
     * Passes the common fields on to ContentVHConfig; userObject keeps its default of null.
     */
    class SoundContentVHConfig(
        assetFamily: VLAssetFamily? = null,
        assetContent: VLAssetContent,
        isRewardExpired: Boolean = false,
        curIndexInFamily: Int = 0,
        totalCountInFamily: Int = 1,
        isBookmarked: Boolean = false,
        isSelected: Boolean = false,
        isDownloading: Boolean = false,
        downloadProgress: Int = 0,
        val isPlaying: Boolean = false
    ) : ContentVHConfig(assetFamily, assetContent, isRewardExpired, curIndexInFamily, totalCountInFamily,
        isBookmarked, isSelected, isDownloading, downloadProgress)

    private val binder = RvCellSoundItemBinding.bind(itemView)

    override fun configure(config: ContentVHConfig) {
        super.configure(config)

        val content = config.assetContent
        binder.tvSoundName.text = content.localizedDisplayName
        binder.tvSoundName.setTextColor(
            if (config.isSelected || (config as? SoundContentVHConfig)?.isPlaying == true) 0xff09fbae.toInt() else 0xffd1d1d1.toInt())
        binder.tvDuration.text = (content as? VLAssetSoundContent)?.let {
            // The duration is multiplied by 1000 before it goes to the MM:SS formatter; for
            // example, 83.4 becomes 83400.
            TimeToString.timeToStringMMSS((it.duration * 1000).toLong())
        } ?: ""
        binder.ivBookmark.visibility = if (config.isBookmarked) View.VISIBLE else View.GONE

        /**
         * Premium and reward marks appear only on a locked sound; an available sound shows
         * neither, whatever its attributes.
         */
        val locked = !content.isAvailable
        binder.ivPremium.visibility = if (locked && content.commonAttr.isPaidContent) View.VISIBLE else View.GONE
        if (locked && content.commonAttr.isRewardContent) {
            binder.ivReward.visibility = View.VISIBLE
            binder.ivReward.setImageResource(
                if (config.isRewardExpired) R.drawable.common_filled_icon_reward else R.drawable.common_category_outlined_icon_reward)
        } else {
            binder.ivReward.visibility = View.GONE
        }

        /**
         * The download icon and the progress bar never show together: while a download runs only
         * the bar shows, filled to downloadProgress.
         */
        binder.ivDownload.visibility = if (content.requireDownload() && !config.isDownloading) View.VISIBLE else View.GONE
        binder.progressBar.visibility = if (config.isDownloading) View.VISIBLE else View.GONE
        binder.progressBar.progress = config.downloadProgress

        /**
         * Marks the cell as showing once it has been filled.
         */
        onShow()
    }
}
