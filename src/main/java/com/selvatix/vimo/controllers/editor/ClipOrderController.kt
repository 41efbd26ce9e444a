/*
 * Shows a project's clips in a grid of square cells sized from the physical screen width; each
 * cell shows the clip's thumbnail, its duration as mm:ss and its one-based index. The project and
 * delegate come from the two-argument constructor. onViewBound computes the column count and cell
 * size before it creates the adapter, because new cells take their width and height from
 * gridCellSize. The cancel button and unhandled back presses both report to the delegate's
 * onCancel.
 */
package com.selvatix.vimo.controllers.editor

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

class ClipOrderController: TAControllerBase {
    /**
     * Lets the owner receive the outcome; each callback passes this controller so the owner can
     * dismiss it.
     */
    interface Delegate {
        fun onDone(controller: ClipOrderController, project: Project)

        fun onCancel(controller: ClipOrderController)
    }

    private var binder: ControllerClipOrderBinding? = null

    private var rvAdapter: RecyclerView.Adapter<ClipItemViewHolder>? = null

    private var numGridColumns = 0
    private var gridCellSize = 0f

    private var project: Project? = null
    private var delegate: Delegate? = null

    /**
     * Leaves project and delegate null, while the adapter and holders dereference project with !!.
     */
    constructor(args: Bundle) : super(args)

    constructor(project: Project, delegate: Delegate) : super() {
        this.project = project
        this.delegate = delegate
    }

    private fun addEventHandlers() {
        if (binder == null) {
            return
        }

        binder!!.ivCancel.setOnClickListener {
            onBtnCancel()
        }

        binder!!.ivDone.setOnClickListener {
            onBtnDone()
        }
    }

    private fun configureUI() {
        val gridColumnSizeInInch: Float = if (DeviceManager.isBigScreenDevice()) GRID_COLUMN_SIZE_IN_INCH_BIGDEVICE else GRID_COLUMN_SIZE_IN_INCH
        // The column count is the screen width in inches divided by the column size, never below
        // 3; 2.6 in on a normal device gives 2.6 / 0.65 = 4, while the big-device size of 0.9 in
        // gives 2.89, which is raised to 3.
        numGridColumns = Math.max(DeviceManager.screenSizeInInch.width / gridColumnSizeInInch, GRID_NUM_COLUMN_MIN.toFloat()).toInt()
        // Each cell is an equal share of the pixel width less the spacing; 1080 px over 4 columns
        // gives 270 px minus 5 dp in pixels.
        gridCellSize = DeviceManager.screenSizeInPx.width / numGridColumns - PHOTO_SPACING
        initRecyclerView()
    }

    private fun initRecyclerView() {
        rvAdapter = ClipListAdapter()
        binder?.let {
            // Uses numGridColumns, so configureUI must compute it before this call.
            it.rvClips.layoutManager = GridLayoutManager(getApplicationContext(), numGridColumns)
            it.rvClips.adapter = rvAdapter
        }
    }

    override fun connectViewBinding(inflater: LayoutInflater, container: ViewGroup): ViewBinding {
        val vb = ControllerClipOrderBinding.inflate(inflater, container, false)
        binder = vb
        return vb
    }

    override fun handleBack(): Boolean {
        if (!super.handleBack()) {
            onBtnCancel()
        }
        // Back is always consumed; when the base class does not handle it, the delegate gets a
        // cancel instead.
        return true
    }

    override fun onViewBound(vb: ViewBinding) {
        super.onViewBound(vb)

        configureUI()
        addEventHandlers()
    }

    /* Event handles */
    private fun onBtnCancel() {
        delegate?.onCancel(this)
    }

    private fun onBtnDone() {

    }

    /* Recycler View Holder */
    inner class ClipItemViewHolder(v: View): RecyclerView.ViewHolder(v) {
        private val binder = RvCellClipOrderItemBinding.bind(v)

        fun configure(index: Int) {
            val clip = project!!.clipList[index]
            val duration = clip.duration.seconds
            // A 125-second clip gives 2 and 5 and shows as "02:05"; minutes above 99 print more
            // than two digits.
            val timeStr = String.format("%02d:%02d", (duration / 60f).toInt(), (duration % 60f).toInt())

            binder.ivThumbnail.setImageBitmap(clip.firstThumbnail)
            binder.tvDuration.text = timeStr
            // clipIndex is zero-based, so it is shown plus one.
            binder.tvIndex.text = "${clip.clipIndex + 1}"
        }
    }

    /* Recycler View Adapter */
    inner class ClipListAdapter: RecyclerView.Adapter<ClipItemViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ClipItemViewHolder {
            val v = LayoutInflater.from(parent.context).inflate(R.layout.rv_cell_clip_order_item, parent, false)

            val layoutParams = v.layoutParams
            // Replaces the inflated size with gridCellSize, so every cell is square whatever the
            // layout file says.
            layoutParams.width = gridCellSize.toInt()
            layoutParams.height = gridCellSize.toInt()
            v.layoutParams = layoutParams
            return ClipItemViewHolder(v)
        }

        override fun onBindViewHolder(holder: ClipItemViewHolder, position: Int) {
            holder.configure(position)
        }

        override fun getItemCount(): Int = project!!.clipCount
    }

    companion object {
        private const val GRID_NUM_COLUMN_MIN = 3
        private const val GRID_COLUMN_SIZE_IN_INCH = 0.65f
        private const val GRID_COLUMN_SIZE_IN_INCH_BIGDEVICE = 0.9f
        private val PHOTO_SPACING = DpConverter.dpToPx(5)

        private const val DRAG_ANIMATION_DURATION = 150
        private const val DRAG_ANIMATION_SCALE = 1.1f
        private const val VIBRATE_DURATION = 100L
    }
}
