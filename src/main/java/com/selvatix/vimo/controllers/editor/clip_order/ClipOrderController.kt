/*
 * Shows the project's clips in a grid of square cells whose column count is derived from the
 * screen width in inches. Each cell shows the clip's first thumbnail, its duration as minutes and
 * seconds, and its one-based position. Cell size and column count are computed in configureUI
 * before the adapter is built, because cell creation reads gridCellSize. Cancel and back both
 * report to the delegate.
 */
package com.selvatix.vimo.controllers.editor.clip_order

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.selvatix.vimo.R
import com.selvatix.vimo.controllers.base.TAControllerBase
import com.selvatix.vimo.databinding.ControllerClipOrderBinding
import com.selvatix.vimo.databinding.RvCellClipOrderItemBinding
import com.selvatix.vimo.manager.DeviceManager
import com.syletia.vimomodule.project.Project
import com.syletia.vimoutil.util.DpConverter
import kotlin.math.max

class ClipOrderController :
    TAControllerBase {

    private var delegate: Delegate? = null

    private var project: Project? = null

    private var numGridColumns = 0
    private var gridCellSize = 0f

    private var binder: ControllerClipOrderBinding? = null
    private var rvAdapter: RecyclerView.Adapter<ClipItemViewHolder>? = null

    constructor(args: Bundle) : super(args)

    constructor(project: Project, delegate: Delegate) : super() {
        this.project = project
        this.delegate = delegate
    }

    override fun connectViewBinding(inflater: LayoutInflater, container: ViewGroup): ViewBinding {
        return ControllerClipOrderBinding.inflate(inflater, container, false).also {
            binder = it
        }
    }

    override fun onViewBound(vb: ViewBinding) {
        super.onViewBound(vb)

        configureUI()

        addEventHandlers()
    }

    private fun configureUI() {
        // Big-screen devices use wider columns, so they get fewer columns per inch of width.
        val gridColumnSizeInInch = if (DeviceManager.isBigScreenDevice()) GRID_COLUMN_SIZE_IN_INCH_BIGDEVICE else GRID_COLUMN_SIZE_IN_INCH

        // Width in inches over column width, floored at the minimum and truncated: 2.9 / 0.65
        // gives 4 columns, and 1.5 / 0.65 gives 2.3, which is raised to 3.
        numGridColumns = max(DeviceManager.getScreenSizeInInch().width/gridColumnSizeInInch, GRID_NUM_COLUMN_MIN.toFloat()).toInt()
        // Each column's pixel share minus the spacing, e.g. 1080 px across 4 columns gives 270
        // minus PHOTO_SPACING.
        gridCellSize = ((DeviceManager.getScreenSizeInPx().width / numGridColumns) - PHOTO_SPACING).toFloat()

        initRecyclerView()
    }

    private fun initRecyclerView() {
        rvAdapter = ClipListAdapter()

        binder?.rvClips?.let { rvClips ->
            rvClips.layoutManager = GridLayoutManager(applicationContext, numGridColumns)
            rvClips.adapter = rvAdapter
        }
    }

    private fun addEventHandlers() {
        binder?.let {
            it.ivCancel.setOnControlledClickListener(LOCK_DURATION_DEFAULT) { onBtnCancel() }
            it.ivDone.setOnControlledClickListener(LOCK_DURATION_DEFAULT) { onBtnDone() }
        }
    }

    override fun handleBack(): Boolean {
        if (!super.handleBack()) {
            // Back falls through to cancel only when the base class does not consume it.
            onBtnCancel()
        }

        return true
    }

    private fun onBtnCancel() {
        delegate?.onCancel(this)
    }

    private fun onBtnDone() {

    }

    interface Delegate {
        fun onDone(controller: ClipOrderController, project: Project)
        fun onCancel(controller: ClipOrderController)
    }

    /**
     * Binds one grid cell to the clip at its adapter position.
     */
    inner class ClipItemViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        private val binder : RvCellClipOrderItemBinding = RvCellClipOrderItemBinding.bind(v)

        fun configure(index: Int) {
            // The adapter position indexes clipList directly; this throws if no project was
            // supplied, as with the Bundle constructor.
            val clip = project!!.clipList[index]

            val durationInSeconds = clip.duration.seconds
            // 125.4 s shows as 02:05, and 3725 s as 62:05, since minutes are not wrapped into
            // hours.
            val durationString = String.format("%02d:%02d", (durationInSeconds / 60.0).toInt(), (durationInSeconds % 60.0).toInt())

            binder.ivThumbnail.setImageBitmap(clip.firstThumbnail)
            binder.tvDuration.text = durationString
            // Shown one-based, so clip index 0 displays as 1.
            binder.tvIndex.text = (clip.clipIndex + 1).toString()
        }
    }

    inner class ClipListAdapter : RecyclerView.Adapter<ClipItemViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ClipItemViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.rv_cell_clip_order_item, parent, false)

            // Overrides the inflated layout size so that every cell is a square of gridCellSize
            // pixels.
            view.layoutParams = view.layoutParams.also {
                it.width = gridCellSize.toInt()
                it.height = gridCellSize.toInt()
            }

            return ClipItemViewHolder(view)
        }

        override fun getItemCount(): Int {
            // The count comes from the project's clipCount, while configure indexes clipList.
            return project!!.clipCount
        }

        override fun onBindViewHolder(holder: ClipItemViewHolder, position: Int) {
            holder.configure(position)
        }
    }

    companion object {
        private val GRID_NUM_COLUMN_MIN = 3
        private val GRID_COLUMN_SIZE_IN_INCH = 0.65f
        private val GRID_COLUMN_SIZE_IN_INCH_BIGDEVICE = 0.9f

        /**
         * Converted once, when the companion object is initialized.
         */
        private val PHOTO_SPACING = DpConverter.dpToPx(5)

        private val DRAG_ANIMATION_DURATION = 150
        private val VIBRATE_DURATION = 100L

        private val DRAG_ANIMATION_SCALE = 1.1f

    }
}
