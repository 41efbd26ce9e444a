/*
 * Shows the active projects in a grid child controller and reports either the tapped project's
 * name or a cancel to its Delegate. The binding is inflated in connectViewBinding. In onViewBound,
 * setupUI builds the grid with a data source that reads ProjectManager's active items and a
 * delegate that forwards clicks, then mounts the grid in a child router. onAttach refreshes the
 * grid. update reads gridControl, which is only assigned in setupUI, so it must not run before
 * onViewBound.
 */
package com.selvatix.vimo.controllers.projects

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.bluelinelabs.conductor.RouterTransaction
import com.selvatix.vimo.controllers.base.ControllerBase
import com.selvatix.vimo.databinding.ControllerProjectSelectionBinding
import com.syletia.vimomodule.project.ProjectManager
import com.syletia.vimomodule.project.VLProjectSummary

class ProjectSelectController : ControllerBase {
    private var binder: ControllerProjectSelectionBinding? = null

    private lateinit var gridControl: ProjectGridControllerV2

    // Customizable properties
    interface Delegate {
        fun onComplete(controller: ProjectSelectController, projectName: String)
        fun onCancel(controller: ProjectSelectController)
    }

    /**
     * Set only by the delegate constructor. A controller rebuilt through the Bundle constructor
     * has it null, so both callbacks are silently skipped.
     */
    var delegate: Delegate? = null

    /** Constructor
     * Annotating @JvmOverloads, Generate constructor overloads,
     * same as multiple constructors so you can see the constructor usage in java.
     */
    @JvmOverloads
    constructor(delegate: Delegate? = null) : super() {
        this.delegate = delegate
    }

    /** Constructor with Bundle for Android Restart */
    constructor(args: Bundle) : super(args)

    // Action methods
    private fun addEventHandlers() {
        binder?.apply {
            btnCancel.setOnControlledClickListener(LOCK_DURATION_LONG) { onBtnBack() }
        }
    }

    private fun onBtnBack() {
        delegate?.onCancel(this)
    }

    // UI Operations
    private fun setupUI(vb: ViewBinding) {
        // Make grid control
        val dataSource = object : ProjectGridControllerV2.DataSource {
            // Builds a new list from the active count on every call. The !! throws if any index in
            // range returns no item.
            override fun getProjectList(): List<VLProjectSummary> =
                List(ProjectManager.getActiveCount()) { index -> ProjectManager.getActiveItemAtIndex(index)!! }
        }

        val delegate = object : ProjectGridControllerV2.Delegate {
            override fun onClickItem(controller: ProjectGridControllerV2, projectSummary: VLProjectSummary) {
                if (lockInteractionForDuration(LOCK_DURATION_LONG)) {  // Prevent fast duplicate-click
                    // The qualified references reach the controller's own delegate and pass the
                    // controller itself, not the anonymous grid delegate object.
                    this@ProjectSelectController.delegate?.onComplete(this@ProjectSelectController, projectSummary.name)
                }
            }
        }

        // Multi-select is turned on, yet every accepted click completes at once with that single
        // project's name.
        gridControl = ProjectGridControllerV2(dataSource, delegate).apply {
            setMultiSelectable(true)
        }

        gridControl.apply {
            cellType = ProjectItemViewHolder.CellType.Plain
        }

        binder!!.apply {
            // The child router is tied to the list container, and the grid becomes its root
            // controller.
            val router = getChildRouter(containerProjectList)
            router.setRoot(RouterTransaction.with(gridControl))
        }

        addEventHandlers()
    }

    // ConductorUI Lifecycle
    override fun connectViewBinding(inflater: LayoutInflater, container: ViewGroup): ViewBinding {
        binder = ControllerProjectSelectionBinding.inflate(inflater, container, false)
        return binder!!
    }

    /**
     * Back is always consumed. If the base class does not handle it, it counts as a cancel, and
     * interaction is locked so a repeated press does not cancel twice.
     */
    override fun controlledHandleBack(): Boolean {
        if (!super.controlledHandleBack()) {
            onBtnBack()
            lockInteractionForDuration(LOCK_DURATION_LONG)
        }
        return true
    }

    /** View-Ready State */
    override fun onAttach(view: View) {
        super.onAttach(view)

        update()
    }

    override fun onViewBound(vb: ViewBinding) {
        super.onViewBound(vb)

        setupUI(vb)
    }

    // Exposed API
    override fun update() {
        // Throws if called before setupUI has assigned gridControl.
        gridControl.update()
    }
}
