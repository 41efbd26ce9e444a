/*
 * Builds and places the clip row of the editor timeline and brokers media picks for it. update
 * throws away every view and creates one ClipView per project clip, plus one ClipTransitionView
 * for each neighbouring pair. layoutClipViews then turns each clip's display time range into an x
 * position and a width. Taps go out through Delegate as a clip or transition selection.
 * requestAddClip and requestReplaceClip ask the delegate to open a picker, and the picked result
 * comes back through deliverPickedClips or cancelPick. Both of those consume the single pending
 * replace callback.
 */
package com.selvatix.vimo.controllers.editor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.selvatix.vimo.controllers.base.ControllerBase
import com.selvatix.vimo.databinding.ControllerClipTimelineV2Binding
import com.selvatix.vimo.editor.clip.timeline.ClipTransitionView
import com.selvatix.vimo.editor.clip.timeline.ClipView
import com.syletia.vimomodule.conveter.TimePixelConverter
import com.syletia.vimomodule.deco.overlays.OverlayDecoData
import com.syletia.vimomodule.project.Project
import com.syletia.vimoutil.time.CMTime

/**
 * The clip row of the editor timeline: one ClipView per clip of the project, laid out by time.
 * A tap on a clip is handed to the delegate, which opens the clip menu.
 */
class ClipTimelineController : ControllerBase {

    /**
     * Implemented by the host. onRequestAddClip asks it to open a media picker for an insert
     * index. onAddClips is the callback from deliverPickedClips when no replace is pending.
     */
    interface Delegate {
        fun onSelectClip(controller: ClipTimelineController, clip: OverlayDecoData)
        fun onSelectTransition(controller: ClipTimelineController, clip: OverlayDecoData)
        fun onRequestAddClip(controller: ClipTimelineController, index: Int)
        fun onAddClips(controller: ClipTimelineController, clipList: List<OverlayDecoData>, index: Int)
    }

    /**
     * Set only by the project constructor. Every rebuild and every add request reads the clip list
     * from it.
     */
    private lateinit var mProject: Project
    private var mDelegate: Delegate? = null
    /**
     * Non-null only while the view is bound. update does nothing while this is null.
     */
    private var binder: ControllerClipTimelineV2Binding? = null
    /**
     * Kept in project clip order, so after update the view at index i shows clipList[i].
     */
    private val clipViews = mutableListOf<ClipView>()
    /**
     * Holds one view per adjacent clip pair, so it has one entry fewer than clipViews, or none
     * with zero or one clip.
     */
    private val transitionViews = mutableListOf<ClipTransitionView>()

    constructor(args: Bundle?) : super(args)

    constructor(project: Project, delegate: Delegate?) : super() {
        this.mProject = project
        this.mDelegate = delegate
    }

    override fun connectViewBinding(inflater: LayoutInflater, container: ViewGroup): ViewBinding {
        return ControllerClipTimelineV2Binding.inflate(inflater, container, false)
    }

    override fun onViewBound(vb: ViewBinding) {
        // The row is rebuilt as soon as the binding exists, because an update made before binding
        // returned early.
        binder = vb as ControllerClipTimelineV2Binding
        update()
    }

    override fun onDestroyView(view: android.view.View) {
        // References are dropped here so they do not outlive the view. The next update after
        // rebinding fills the lists again.
        binder = null
        clipViews.clear()
        transitionViews.clear()
        super.onDestroyView(view)
    }

    /**
     * Rebuilds the row from the project's clip list.
     */
    override fun update() {
        // Without a bound view this is a no-op. onViewBound calls update again once the view
        // exists.
        val binder = binder ?: return
        // Both containers and both lists are emptied first, so repeated updates never stack
        // duplicate views.
        binder.containerClips.removeAllViews()
        binder.containerTransitions.removeAllViews()
        clipViews.clear()
        transitionViews.clear()

        for (clip in mProject.clipList) {
            val view = ClipView(binder.root.context)
            view.clip = clip
            // The listener captures the clip object of this build pass. The delegate receives that
            // instance until the next rebuild.
            view.setOnClickListener { mDelegate?.onSelectClip(this, clip) }
            binder.containerClips.addView(view)
            clipViews.add(view)
        }
        // The transition button between two clips opens the transition after the first one.
        for (view in clipViews.dropLast(1)) {
            // dropLast(1) skips the last clip. For clips A, B and C this creates two transition
            // views, for A and B; with one clip it creates none.
            val transitionView = ClipTransitionView(binder.root.context)
            transitionView.clipView = view
            transitionView.listener = object : ClipTransitionView.Listener {
                override fun onClickTransitionView(transitionView: ClipTransitionView) {
                    mDelegate?.onSelectTransition(this@ClipTimelineController, view.clip)
                }
            }
            // The transition view is WIDTH pixels wide and fills the container's height.
            binder.containerTransitions.addView(transitionView, ClipTransitionView.WIDTH.toInt(), ViewGroup.LayoutParams.MATCH_PARENT)
            transitionViews.add(transitionView)
        }
        // Placement runs only after all views exist, because each transition's x is read from its
        // clip view's range.
        layoutClipViews()
    }

    private fun layoutClipViews() {
        for (view in clipViews) {
            val range = view.clip.displayTimeRange
            // A clip shown from 2 s to 5 s gets x = timeToPixel(2 s) and width = timeToPixel(3 s),
            // so views line up with the time scale.
            view.x = TimePixelConverter.timeToPixel(range.start).toFloat()
            view.layoutParams = view.layoutParams.apply {
                width = TimePixelConverter.timeToPixel(range.duration).toInt()
            }
            view.update()
        }
        for (view in transitionViews) {
            // The button is centred on the clip's end: x is the pixel of the end time minus half
            // of WIDTH. clipView is set for every transition view when update builds the row.
            view.x = TimePixelConverter.timeToPixel(view.clipView!!.clip.displayTimeRange.getEnd()).toFloat() - ClipTransitionView.WIDTH / 2f
        }
    }

    fun updateClip(clip: OverlayDecoData) {
        // If a view already holds a clip with the same identifier, only that view refreshes;
        // otherwise the whole row is rebuilt. Either way everything is re-laid out, because a
        // changed duration shifts every later clip.
        clipViews.find { it.clip.identifier == clip.identifier }?.update() ?: update()
        layoutClipViews()
    }

    /**
     * Only forwards the playhead time to each clip view; positions are not touched.
     */
    fun updateToTime(time: CMTime) {
        for (view in clipViews) view.updateToTime(time)
    }

    /**
     * These four calls ignore their arguments and rebuild the whole row from the project.
     */
    fun addClipList(clipList: List<OverlayDecoData>, index: Int, animated: Boolean) = update()

    fun removeClipList(clipList: List<OverlayDecoData>, animated: Boolean) = update()

    fun replaceClip(beforeClip: OverlayDecoData, afterClip: OverlayDecoData, index: Int) = update()

    fun changeClipPosition(clip: OverlayDecoData, targetIndex: Int) = update()

    /**
     * Asks the delegate to pick media to add at the clip under the given time, or at the end.
     */
    fun requestAddClip(time: CMTime) {
        // The insert index is just after the clip under the time. With the playhead inside the
        // clip at posInLayer 2, the index is 3. When no clip is under the time, the index is
        // clipCount, which appends at the end.
        val clip = mProject.findClipAtUITime(time)
        val index = if (clip != null) clip.posInLayer + 1 else mProject.clipCount
        mDelegate?.onRequestAddClip(this, index)
    }

    /**
     * Holds at most one replace callback; a second requestReplaceClip overwrites the first.
     */
    private var pendingReplace: ((OverlayDecoData) -> Unit)? = null

    /**
     * A replace opens the same picker as an add. Only the stored callback tells deliverPickedClips
     * to treat the result as a replacement.
     */
    fun requestReplaceClip(index: Int, onPicked: (OverlayDecoData) -> Unit) {
        pendingReplace = onPicked
        mDelegate?.onRequestAddClip(this, index)
    }

    /**
     * Hands the clips picked for a request to their use: the first replaces the clip of a pending
     * replace; otherwise all are added at the index.
     */
    fun deliverPickedClips(clipList: List<OverlayDecoData>, index: Int) {
        // The callback is read and cleared before it is used, so it runs at most once, even if it
        // starts another request.
        val onPicked = pendingReplace
        pendingReplace = null
        if (onPicked != null) {
            // A replace uses only the first picked clip and drops the rest. An empty list does
            // nothing, but the pending replace is still cleared.
            clipList.firstOrNull()?.let(onPicked)
        } else if (clipList.isNotEmpty()) {
            // An empty pick is not forwarded, so the delegate never receives an add with no clips.
            mDelegate?.onAddClips(this, clipList, index)
        }
    }

    /** A cancelled pick ends a pending replace. */
    fun cancelPick() {
        pendingReplace = null
    }
}
