/*
 * Fills one grid cell with a project summary: the title, tag icon, date and time, duration,
 * thumbnail, and extras chosen by the cell type. configure first resets every optional view and
 * text color, because holders are reused across positions. The grid then lays setSelectUI on top
 * when multi-select is on. How the thumbnail scales is shared by all holders through the
 * companion: it is read from AppConfig once, kept in memory, and written back through
 * setThumbnailScaleType. setEventListener wires the whole cell and the "more" icon to separate
 * listeners.
 */
package com.selvatix.vimo.controllers.projects

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.selvatix.vimo.AppConfig
import com.selvatix.vimo.R
import com.selvatix.vimo.databinding.RvCellProjectItemV2Binding
import com.syletia.vimomodule.project.ProjectManager
import com.syletia.vimomodule.project.VLProjectSummary
import com.syletia.vimoutil.time.TimeToString
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class ProjectItemViewHolder(itemView: View):
        RecyclerView.ViewHolder(itemView) {

    enum class CellType {
        Normal,
        Expand,
        RecycleBin,
        Plain
    }

    enum class ThumbnailScaleType {
        FILL,
        FIT
    }

    companion object {
        /**
         * A missing or unknown stored value gives null, so the caller can choose the default.
         */
        private fun fetchThumbnailScaleType(context: Context): ThumbnailScaleType? {
            val value = AppConfig.getStringConfigValue(context, "kAPP_CONFIG_PROJECT_CELL_SCALE_TYPE", null)
            if (value == "FIT") {
                return ThumbnailScaleType.FIT
            } else if (value == "FILL") {
                return ThumbnailScaleType.FILL
            }
            return null
        }

        private fun saveThumbnailScaleType(context: Context, scaleType: ThumbnailScaleType) {
            val value = when(scaleType) {
                ThumbnailScaleType.FIT -> "FIT"
                ThumbnailScaleType.FILL -> "FILL"
            }

            AppConfig.setStringConfigValue(context, "kAPP_CONFIG_PROJECT_CELL_SCALE_TYPE", value)
        }

        /**
         * This in-memory value is shared by every holder; once loaded, it does not pick up
         * AppConfig changes made outside setThumbnailScaleType.
         */
        private var thumbnailScaleType: ThumbnailScaleType? = null
        fun getThumbnailScaleType(context: Context): ThumbnailScaleType {
            if (thumbnailScaleType == null) {
                // FILL is the default when nothing valid is stored.
                thumbnailScaleType = fetchThumbnailScaleType(context) ?: ThumbnailScaleType.FILL
            }

            return thumbnailScaleType!!
        }

        fun setThumbnailScaleType(context: Context, scaleType: ThumbnailScaleType) {
            saveThumbnailScaleType(context, scaleType)
            // The value is saved first and then cached, so later cells and the next launch agree.
            thumbnailScaleType = scaleType
        }
    }

    private val binder = RvCellProjectItemV2Binding.bind(itemView)

    private fun configureDateAndTime(projectSummary: VLProjectSummary) {
        // The sort type decides which timestamp is shown; only the creation time is checked, and a
        // value of 0 or less shows the no-date text with an empty time.
        if (ProjectManager.getProjectSortType() == ProjectManager.SortType.ByCreated) {
            if (projectSummary.createdTime > 0) {
                val date = Date(projectSummary.createdTime)
                // Locale.ENGLISH keeps the digits and the AM/PM marker of the 12-hour "hh:mm a"
                // pattern the same across device languages.
                binder.tvDate.text = SimpleDateFormat("yyyy.MM.dd", Locale.ENGLISH).format(date)
                binder.tvTime.text = SimpleDateFormat("hh:mm a", Locale.ENGLISH).format(date)
            } else {
                binder.tvDate.setText(R.string.common_no_date)
                binder.tvTime.text = ""
            }
        } else {
            val date = Date(projectSummary.lastModificationTime)
            binder.tvDate.text = SimpleDateFormat("yyyy.MM.dd", Locale.ENGLISH).format(date)
            binder.tvTime.text = SimpleDateFormat("hh:mm a", Locale.ENGLISH).format(date)
        }
    }

    private fun getTagImageSrc(projectSummary: VLProjectSummary): Int {
        // A null or unknown tag falls through to the empty icon.
        return when(projectSummary.tag) {
            "purple" -> R.drawable.main_icon_purple
            "yellow" -> R.drawable.main_icon_yellow
            "red" -> R.drawable.main_icon_red
            "blue" -> R.drawable.main_icon_blue
            "green" -> R.drawable.main_icon_green
            else ->  R.drawable.main_icon_empty
        }
    }

    fun configure(cellType: CellType, projectSummary: VLProjectSummary) {
        // These views are hidden again on every bind, so a reused holder does not keep extras from
        // its last cell type.
        binder.ivMore.visibility = View.GONE
        binder.tvTimeRemaining.visibility = View.GONE
        binder.ivCheckBox.visibility = View.GONE
        binder.vFocus.visibility = View.GONE

        val defaultColor = itemView.context.getColor(R.color.vimo_text_color)
        binder.tvTitle.setTextColor(defaultColor)
        binder.tvDate.setTextColor(defaultColor)
        binder.tvTime.setTextColor(defaultColor)

        binder.tvTitle.text = projectSummary.displayName
        binder.ivTag.setImageResource(getTagImageSrc(projectSummary))

        configureDateAndTime(projectSummary)

        // The duration is multiplied by 1000 and truncated to Long before formatting, so 75.5
        // becomes 75500.
        binder.tvDuration.text = TimeToString.timeToStringMMSS((projectSummary.duration * 1000).toLong())

        var thumbnail : Bitmap? = null
        try {
            // A failed decode leaves the bitmap null.
            thumbnail = BitmapFactory.decodeFile(projectSummary.thumbnailPath)
        } catch (e: Exception) {
            // no thumbnail is shown if decoding fails
        }

        val thumbnailScaleType = getThumbnailScaleType(itemView.context)
        binder.ivThumbnail.scaleType = when(thumbnailScaleType) {
            ThumbnailScaleType.FILL -> ImageView.ScaleType.CENTER_CROP
            ThumbnailScaleType.FIT -> ImageView.ScaleType.FIT_CENTER
        }
        // Passing null clears any image left from the holder's previous project.
        binder.ivThumbnail.setImageBitmap(thumbnail)

        when (cellType) {
            CellType.Normal -> {
                binder.ivMore.visibility = View.VISIBLE
            }

            CellType.Expand -> {
                binder.ivCheckBox.visibility = View.VISIBLE
            }

            CellType.RecycleBin -> {
                // Recycle-bin cells for projects that are not deleted show no remaining-time
                // label.
                if (projectSummary.isDeleted) {
                    val dDay = ProjectManager.getDDay(projectSummary.deleteTime)

                    // A dDay of 1 or less picks the singular string, adds a "< " prefix and uses
                    // red; for example, 5 picks the plural string and the fixed grey.
                    val strFormat = if (dDay <= 1)
                        itemView.context.resources.getString(R.string.project_recycle_bin_wipe_d_day)
                    else
                        itemView.context.resources.getString(R.string.project_recycle_bin_wipe_d_days)
                    var remaining = String.format(strFormat, dDay)

                    val remainingColor = if (dDay <= 1) {
                        remaining = "< $remaining"
                        Color.RED
                    } else {
                        // This literal is larger than Int.MAX_VALUE, so Kotlin types it as Long;
                        // toInt keeps the same 32 bits as an ARGB color int.
                        0xFFD1D1D1.toInt()
                    }

                    binder.tvTimeRemaining.visibility = View.VISIBLE
                    binder.tvTimeRemaining.text = remaining
                    binder.tvTimeRemaining.setTextColor(remainingColor)
                }
            }
            else -> {
            }
        }
    }

    fun setDisplayName(name: String) {
        binder.tvTitle.text = name
    }

    fun setEventListener(onClickItem: View.OnClickListener, onClickMore: View.OnClickListener) {
        itemView.setOnClickListener(onClickItem)
        binder.ivMore.setOnClickListener(onClickMore)
    }

    fun setSelectUI(selected: Boolean) {
        // INVISIBLE, unlike the GONE set in configure, keeps the focus view's space in the layout
        // while multi-select is on.
        binder.vFocus.visibility = if (selected) View.VISIBLE else View.INVISIBLE

        val color = if (selected) itemView.context.getColor(R.color.vllo_sub_color)
                    else itemView.context.getColor(R.color.vimo_text_color)

        binder.tvTitle.setTextColor(color)
        binder.tvDate.setTextColor(color)
        binder.tvTime.setTextColor(color)

        if (selected) {
            // Only selected cells tint the checkbox; a null filter removes any tint left from
            // earlier.
            binder.ivCheckBox.setColorFilter(color)
        } else {
            binder.ivCheckBox.setColorFilter(null)
        }
    }

    init {
        // The thumbnail is clipped to its view's outline, which comes from the layout's
        // background.
        binder.ivThumbnail.clipToOutline = true
    }
}
