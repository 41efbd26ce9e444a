/*
 * Shows the help screen: an expandable list of FAQ categories and their questions, plus a button
 * that opens a way to contact support. After the view is bound, the list gets its adapter from
 * TutorialDataProvider and opens the first category; expand and child-click listeners then keep
 * one category open, log analytics events and push a question detail screen. The list view and
 * mail button come from overridable methods, so a subclass can supply them from its own layout.
 */
package com.selvatix.vimo.controllers.tutorial.controller

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ExpandableListView
import androidx.viewbinding.ViewBinding
import com.bluelinelabs.conductor.RouterTransaction
import com.bluelinelabs.conductor.changehandler.FadeChangeHandler
import com.selvatix.vimo.AppSupportUtil
import com.selvatix.vimo.controllers.base.ControllerBase
import com.selvatix.vimo.controllers.tutorial.model.FAQ
import com.selvatix.vimo.controllers.tutorial.model.Question
import com.selvatix.vimo.controllers.tutorial.model.TutorialDataProvider
import com.selvatix.vimo.databinding.ControllerTutorialHelpBinding
import com.syletia.vimoutil.customer_data.VLUserAnalytics

open class HelpController : ControllerBase() {

    private lateinit var binder: ControllerTutorialHelpBinding
    /**
     * Index of the category last expanded; it starts at 0, so the first category is open when the
     * screen appears.
     */
    private var curCategoryPosition: Int = 0

    override fun connectViewBinding(inflater: LayoutInflater, container: ViewGroup): ViewBinding {
        binder = ControllerTutorialHelpBinding.inflate(inflater, container, false)
        return binder
    }

    override fun onViewBound(vb: ViewBinding) {
        super.onViewBound(vb)

        initListView()

        setOnControlledClickListener(sendMailButton(), 100L) {
            onBtnSendMail()
        }
    }

    private fun initListView() {
        listView().run {
            val adapter = HelpExpandableAdapter(context, TutorialDataProvider.getFaqList())
            setAdapter(adapter)

            // This runs before the expand listener is set, so the initial expansion logs no
            // analytics event.
            expandGroup(curCategoryPosition)

            // Collapsing a group by hand leaves curCategoryPosition unchanged, so a later expand
            // may collapse an already closed group, which has no visible effect.
            setOnGroupExpandListener { groupPosition ->
                if (groupPosition != curCategoryPosition) {
                    // keep only one group expanded at a time
                    collapseGroup(curCategoryPosition)
                }

                curCategoryPosition = groupPosition
                VLUserAnalytics.onEvent("clkExpand", mapOf("group" to curCategoryPosition))
            }

            setOnChildClickListener { _, _, groupPosition, childPosition, _ ->
                VLUserAnalytics.onEvent("onClickFAQ", mapOf("group" to groupPosition, "child" to childPosition))
                showFAQItemController(groupPosition, childPosition)
                // Returning true marks the child click as handled.
                true
            }
        }
    }

    // the FAQ tab (FAQController) shows the same list in its own layout
    protected open fun listView(): ExpandableListView = binder.helpExlist
    protected open fun sendMailButton(): View = binder.btnSendMail

    private fun onBtnSendMail() {
        VLUserAnalytics.onEvent("btnSendMail")
        // The !! throws if the controller is not attached to an activity.
        AppSupportUtil.contactVLLO(activity!!)
    }

    private fun showFAQItemController(categoryPosition: Int, questionPosition: Int) {
        // The positions come from the list built in initListView, so this relies on getFaqList
        // returning the categories and questions in the same order each time.
        val question = (TutorialDataProvider.getFaqList()[categoryPosition] as FAQ).questions[questionPosition] as Question
        val controller = FAQItemController(question)
        // FadeChangeHandler(false) keeps the help view in place under the pushed question screen;
        // popping fades back with the default handler.
        pushControllerOnMainRouter(
                RouterTransaction.with(controller)
                        .pushChangeHandler(FadeChangeHandler(false))
                        .popChangeHandler(FadeChangeHandler())
        )
    }
}
