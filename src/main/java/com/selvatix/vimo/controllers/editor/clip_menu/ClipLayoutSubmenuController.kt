/*
 * Shows the shared list of saved clip layouts as a horizontal strip. The user can save the current
 * clip's layout as a new entry, apply an entry as a key frame, rename or delete entries, and
 * finish or apply to many clips through the delegate. The adapter keeps no copy of the data and
 * reads count and items from VLClipLayoutManager each time, so every add or delete must be
 * followed by notifyDataSetChanged. Setup runs in order: connectViewBinding creates binder, then
 * onSetUpUI waits for a global layout so the recycler has a real height before cells are sized.
 * onReleaseUI drops the adapter and onDestroy drops the delegate.
 */
package com.selvatix.vimo.controllers.editor.clip_menu

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.selvatix.vimo.R
import com.selvatix.vimo.controllers.base.TimedControllerBase
import com.selvatix.vimo.controllers.utils.ToastHelper
import com.selvatix.vimo.databinding.ControllerSubmenuClipLayoutBinding
import com.selvatix.vimo.databinding.RvCellClipLayoutItemBinding
import com.selvatix.vimo.utils.done_button_ui.VLApplyAllDone
import com.syletia.vimomodule.deco.overlays.OverlayDecoData
import com.syletia.vimomodule.key_frame.DecoKeyFrameSet
import com.syletia.vimomodule.resource_database.clip_layout.VLClipLayout
import com.syletia.vimomodule.resource_database.clip_layout.VLClipLayoutManager
import com.syletia.vimoutil.customer_data.VLUserAnalytics
import com.syletia.vimoutil.util.CGSize
import com.syletia.vimoutil.util.DpConverter
import com.syletia.vimoutil.util.RectUtil

class ClipLayoutSubmenuController : TimedControllerBase {
    /**
     * Host callbacks; when onCaptureCurrentLayout returns null, a capture tap adds nothing and
     * shows no toast.
     */
    interface Delegate {
        fun onSetKeyFrameDiscrete(controller: ClipLayoutSubmenuController, afterFrame: DecoKeyFrameSet)
        fun onCaptureCurrentLayout(controller: ClipLayoutSubmenuController): VLClipLayout?
        fun changeLayoutTitle(controller: ClipLayoutSubmenuController, layout: VLClipLayout)
        fun onFinish(controller: ClipLayoutSubmenuController)
        fun onApplyToMulti(controller: ClipLayoutSubmenuController)

        val currentClip: OverlayDecoData?
    }

    /**
     * Stays null when built from a Bundle and is cleared in onDestroy, so every call goes through
     * ?. and becomes a no-op then.
     */
    private var delegate: Delegate? = null

    /**
     * Spacer height in pixels above the menu; 0 hides the spacer, and the Bundle constructor
     * leaves it at 0.
     */
    private var topSpace = 0

    /**
     * Null until the first global layout and again after onReleaseUI, so refreshes before or after
     * that are skipped.
     */
    private var rvAdapter: RecyclerView.Adapter<*>? = null

    private var binder: ControllerSubmenuClipLayoutBinding? = null

    constructor(topSpace: Int, listener: Delegate) {
        setTag("key_frame_layer", "transform")
        this.topSpace = topSpace
        this.delegate = listener
    }

    /**
     * Restores neither topSpace nor delegate, so a controller made this way has a hidden spacer
     * and ignores taps that need the delegate.
     */
    constructor(bundle: Bundle?) : super(bundle) {
        setTag("key_frame_layer", "transform")
    }

    private fun initRecyclerView() {
        // cells are square, sized to the recycler view's height
        val rvItemSize = binder!!.recyclerItems.height

        rvAdapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun getItemId(position: Int): Long {
                return position.toLong()
            }

            override fun getItemCount(): Int {
                // Read live from the shared manager, so the strip grows or shrinks as soon as it
                // is notified.
                return VLClipLayoutManager.count
            }

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.rv_cell_clip_layout_item, parent, false)

                var params = view.layoutParams
                if (params != null) {
                    params.width = rvItemSize
                    params.height = rvItemSize
                } else {
                    params = ViewGroup.LayoutParams(rvItemSize, rvItemSize)
                }
                view.layoutParams = params

                return LayoutItemViewHolder(view)
            }

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                (holder as LayoutItemViewHolder).configure(VLClipLayoutManager.getItemAtIndex(position))
            }
        }

        binder?.let { binder ->
            val rv = binder.recyclerItems
            // Cell sizes never change after creation, so the strip need not resize for content
            // changes.
            rv.setHasFixedSize(true)
            rv.layoutManager = LinearLayoutManager(this.applicationContext, LinearLayoutManager.HORIZONTAL, false)
            rv.adapter = rvAdapter
        }
    }

    // --- Event Handlers
    private fun addEventHandlers() {
        binder?.let { binder ->
            binder.btnCapture.setOnClickListener { onBtnCapture() }
            binder.menuFinish.setListener(object : VLApplyAllDone.Listener {
                override fun onApplyAll() {
                    // Returns early when the lock is not granted, so repeated taps inside the lock
                    // window trigger nothing.
                    if (!lockInteractionForDuration(500)) return

                    VLUserAnalytics.onEvent("btnApplyAll")
                    delegate?.onApplyToMulti(this@ClipLayoutSubmenuController)
                }

                override fun onDone() {
                    if (!lockInteractionForDuration(500)) return

                    VLUserAnalytics.onEvent("btnDone")
                    delegate?.onFinish(this@ClipLayoutSubmenuController)
                }
            })
        }
    }

    private fun onBtnCapture() {
        VLUserAnalytics.onEvent("btnCapture")

        delegate?.let { delegate ->
            delegate.onCaptureCurrentLayout(this)?.let { layout ->
                layout.deletable = true
                VLClipLayoutManager.addItem(layout)
                rvAdapter?.notifyDataSetChanged()
                ToastHelper.showShortToastAboveEditArea(resources!!.getString(R.string.editor_layout_copied))
            }
        }
    }


    override fun connectViewBinding(inflater: LayoutInflater, container: ViewGroup): ViewBinding {
        binder = ControllerSubmenuClipLayoutBinding.inflate(inflater, container, false)
        return binder!!
    }

    override fun onSetUpUI(vb: ViewBinding) {
        super.onSetUpUI(vb)

        // Null before connectViewBinding has run; the ?. calls below then do nothing.
        val vTopSpace = binder?.let { binder -> binder.viewTopSpace }

        if (topSpace == 0) {
            vTopSpace?.visibility = View.GONE
        } else {
            vTopSpace?.layoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, topSpace)
        }

        // Deferred until the root has laid out, because initRecyclerView needs the recycler's
        // measured height.
        afterGlobalLayout(vb.root) {
            initRecyclerView()
            update()
        }

        addEventHandlers()
    }


    override fun updateState() {
        super.updateState()

        // Skipped until the adapter exists, which is after the first global layout.
        rvAdapter?.let { _ ->
            rvAdapter!!.notifyDataSetChanged()
        }
    }

    override fun onAttach(view: View) {
        super.onAttach(view)

        update()
    }

    override fun onReleaseUI(view: View) {
        // The adapter is detached from the view before the field is cleared, so the recycler holds
        // no reference to it after release.
        binder?.let { binder ->
            binder.recyclerItems?.adapter = null
        }

        rvAdapter = null

        super.onReleaseUI(view)
    }

    override fun onDestroy() {
        delegate = null
        super.onDestroy()
    }

    inner class LayoutItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val binder = RvCellClipLayoutItemBinding.bind(itemView)

        private var layout: VLClipLayout? = null

        init {
            itemView.setOnClickListener {
                // Taps that arrive after the controller's view is gone are ignored.
                if (isViewDestroyed) return@setOnClickListener

                // layout is set by configure when the row is bound, and the row can only be tapped
                // once bound.
                delegate?.let { it.onSetKeyFrameDiscrete(this@ClipLayoutSubmenuController, layout!!.keyFrame) }
                ToastHelper.showShortToastAboveEditArea(resources!!.getString(R.string.editor_layout_applied))
            }

            // Rebuilds the preview on every layout pass of the row, and is registered only while
            // the row is attached, so a detached row leaves no listener behind.
            val layoutListener = ViewTreeObserver.OnGlobalLayoutListener { updateLayout() }
            itemView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(v: View) {
                    v.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
                }

                override fun onViewDetachedFromWindow(v: View) {
                    v.viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)
                }
            })

            setOnControlledClickListener(binder.btniDelete, LOCK_DURATION_LONG) { onBtnDelete() }
            setOnControlledClickListener(binder.tvName, LOCK_DURATION_LONG) { onBtnTitle() }
        }

        fun onBtnDelete() {
            // Removes by name from the shared store; the strip changes only after the notify on
            // the next line.
            VLClipLayoutManager.deleteItemByName(layout!!.name)
            rvAdapter?.notifyDataSetChanged()
        }

        fun onBtnTitle() {
            val layout = this.layout!!
            // Only entries marked deletable can be renamed; others ignore the tap.
            if (!layout.deletable) return

            delegate?.let { it.changeLayoutTitle(this@ClipLayoutSubmenuController, layout) }
        }

        private fun updateLayout() {
            val layout = layout ?: return

            // Aspect-fits a canvasAspectRatio:1 box into the container; for example, ratio 2 in a
            // 120x80 container fits at 120x60.
            val clippedRect = RectUtil.computeAspectFitRect(CGSize(layout.canvasAspectRatio, 1f), CGSize(binder!!.containerCanvas.width, binder!!.containerCanvas.height))
            binder.viewCanvas.let { vCanvas ->
                vCanvas.x = clippedRect.x
                vCanvas.y = clippedRect.y
                vCanvas.layoutParams.width = clippedRect.width.toInt()
                vCanvas.layoutParams.height = clippedRect.height.toInt()
                vCanvas.requestLayout()

                // A 1 dp border inset; the content is laid out inside innerRect and shifted by
                // borderWidth.
                val borderWidth = DpConverter.dpToPx(1)
                val innerRect = clippedRect.shrinkedBy(borderWidth.toFloat(), borderWidth.toFloat())

                layout.keyFrame.transform?.let { transform ->
                    val contentWidth = innerRect.width * transform.width
                    // Height comes from width and the clip's own aspect ratio, not from the canvas
                    // height; ratio 1.5 turns 59 into about 39.3.
                    val contentHeight = contentWidth / layout.contentAspectRatio
                    val contentX = innerRect.width * transform.x - contentWidth / 2 + borderWidth
                    val contentY = innerRect.height * transform.y - contentHeight / 2 + borderWidth

                    binder.viewContent.let { vContent ->
                        vContent.x = contentX
                        vContent.y = contentY
                        vContent.layoutParams.width = contentWidth.toInt()
                        vContent.layoutParams.height = contentHeight.toInt()
                        vContent.rotation = transform.rotateDegree
                        vContent.requestLayout()

                        // cropRect is in fractions of the content, and scaling by the content size
                        // turns it into pixels.
                        val croppedRect = transform.cropRect.scaledBy(contentWidth, contentHeight)

                        binder.viewCropped.let { vCropped ->
                            vCropped.x = croppedRect.x
                            vCropped.y = croppedRect.y
                            vCropped.layoutParams.width = croppedRect.width.toInt()
                            vCropped.layoutParams.height = croppedRect.height.toInt()
                            vCropped.requestLayout()
                        }
                    }
                }

                // Only the content view fades; the canvas outline keeps full opacity.
                layout.keyFrame.opacity?.let { opacity ->
                    binder.viewContent.alpha = opacity.value
                }
            }
        }

        /**
         * Stores the item for later clicks and previews; the preview itself is redrawn on the
         * row's next global layout, not here.
         */
        fun configure(item: VLClipLayout) {
            this.layout = item

            binder.tvName.text = item.displayName
            // Built-in entries stay non-deletable, so only captured ones show the delete button.
            binder.btniDelete.visibility = if (item.deletable) View.VISIBLE else View.GONE
        }
    }
}
