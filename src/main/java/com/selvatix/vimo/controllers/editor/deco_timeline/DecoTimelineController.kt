package com.selvatix.vimo.controllers.editor.deco_timeline

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.selvatix.vimo.controllers.base.ControllerBase
import com.selvatix.vimo.databinding.ControllerDecoTimelineBinding
import com.selvatix.vimo.utils.ui.EventViewPager
import com.syletia.vimomodule.deco.DecoData
import com.syletia.vimomodule.project.Project
import com.syletia.vimoutil.time.CMTime
import com.syletia.vimoutil.time.CMTimeRange

/**
 * The deco rows of the editor timeline: a pager of DecoTimelinePageController pages (audio,
 * graphic, text, PIP, FX) above the deco being edited.
 */
class DecoTimelineController : ControllerBase, DecoTimelinePageController.Delegate {

    interface Delegate {
        fun visibleTimeRange(): CMTimeRange
        fun onSelectDeco(controller: DecoTimelineController, decoData: DecoData)
        fun requestMoveToTime(controller: DecoTimelineController, time: CMTime)
    }

    /** Set by DecoTimelineController_ViewBinding too. */
    @JvmField
    var mDecoPager: EventViewPager? = null

    private lateinit var mProject: Project
    private var mDelegate: Delegate? = null
    private var binder: ControllerDecoTimelineBinding? = null
    private val pages = mutableListOf<DecoTimelinePageController>()

    var currentPageNo: Int = 0
        set(value) {
            field = value
            mDecoPager?.currentItem = value
        }

    constructor(args: Bundle?) : super(args)

    constructor(project: Project, delegate: Delegate?) : super() {
        this.mProject = project
        this.mDelegate = delegate
    }

    override fun connectViewBinding(inflater: LayoutInflater, container: ViewGroup): ViewBinding {
        return ControllerDecoTimelineBinding.inflate(inflater, container, false)
    }

    override fun onViewBound(vb: ViewBinding) {
        val binder = vb as ControllerDecoTimelineBinding
        this.binder = binder
        mDecoPager = binder.viewPagerDeco
        for (pageNo in 0 until 5) {
            pages.add(DecoTimelinePageController(pageNo, 0f, this))
        }
        update()
    }

    override fun update() {
        for (page in pages) page.update()
    }

    fun updateDeco(decoData: DecoData) = update()

    fun updateToTime(time: CMTime) {
        binder?.decoEditLayer?.updateToTime(time)
    }

    fun addDeco(decoData: DecoData) = update()

    fun removeDeco(decoData: DecoData) = update()

    fun setVisibilityMode(mode: DecoLayer.VisibilityMode) {
        binder?.decoEditLayer?.changeDecoVisibility(mode)
        update()
    }

    // DecoTimelinePageController.Delegate
    override fun visibleTimeRange(): CMTimeRange = mDelegate?.visibleTimeRange() ?: CMTimeRange.kZeroRange()

    override fun onSelectDeco(page: DecoTimelinePageController, decoData: DecoData) {
        mDelegate?.onSelectDeco(this, decoData)
    }

    override fun requestMoveToTime(page: DecoTimelinePageController, decoData: DecoData, displayTime: CMTime) {
        mDelegate?.requestMoveToTime(this, displayTime)
    }

    override fun didLoad(page: DecoTimelinePageController) {
        page.update()
    }
}
