package com.selvatix.vimo.controllers.tutorial.controller

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.bluelinelabs.conductor.RouterTransaction
import com.bluelinelabs.conductor.changehandler.FadeChangeHandler
import com.selvatix.vimo.controllers.base.ControllerBase
import com.selvatix.vimo.controllers.tutorial.model.TutorialDataProvider
import com.selvatix.vimo.databinding.ControllerTutorialCopyrightBinding
import com.syletia.vimoutil.customer_data.VLUserAnalytics

/**
 * The copyright tab of MainTutorialController: the copyright questions grouped by category, with
 * one group open at a time. It opens with [category] expanded and, when [qnaPos] is given, that
 * question of the category shown.
 */
class CopyrightController : ControllerBase {

    private lateinit var binder: ControllerTutorialCopyrightBinding
    private var curCategoryPosition: Int = 0
    /**
     * Null means there is no question to open at start.
     */
    private var startQnAPos: Int? = null

    /**
     * A controller built from a Bundle starts with category 0 and no start question.
     */
    constructor(args: Bundle) : super(args)
    constructor(category: Int, qnaPos: Int?) : super() {
        this.curCategoryPosition = category
        this.startQnAPos = qnaPos
    }

    override fun connectViewBinding(inflater: LayoutInflater, container: ViewGroup): ViewBinding {
        binder = ControllerTutorialCopyrightBinding.inflate(inflater, container, false)
        return binder
    }

    override fun onViewBound(vb: ViewBinding) {
        super.onViewBound(vb)

        initListView()
    }

    private fun initListView() {
        binder.copyrightExlist.run {
            val copyrightList = TutorialDataProvider.getCopyrightList()
            setAdapter(HelpExpandableAdapter(context, copyrightList))

            // The category index is checked against the list size. For example, category 5 with
            // only 3 categories skips both the expansion and the start question, and in that case
            // startQnAPos stays set.
            if (curCategoryPosition < copyrightList.size) {
                expandGroup(curCategoryPosition)

                // The start question is shown once, on the first view.
                startQnAPos?.let { pos ->
                    if (pos < copyrightList[curCategoryPosition].questions.size) {
                        showQuestion(curCategoryPosition, pos)
                    }
                    startQnAPos = null
                }
            }

            // If group 0 is open and group 2 expands, group 0 is collapsed and 2 is recorded. If
            // the open group expands again, nothing is collapsed.
            setOnGroupExpandListener { groupPosition ->
                if (groupPosition != curCategoryPosition) {
                    collapseGroup(curCategoryPosition)
                }

                curCategoryPosition = groupPosition
                VLUserAnalytics.onEvent("clkExpand", mapOf("group" to curCategoryPosition))
            }

            // Returning true marks the child click as handled.
            setOnChildClickListener { _, _, groupPosition, childPosition, _ ->
                VLUserAnalytics.onEvent("onClickCopyright", mapOf("group" to groupPosition, "child" to childPosition))
                showQuestion(groupPosition, childPosition)
                true
            }
        }
    }

    private fun showQuestion(categoryPosition: Int, questionPosition: Int) {
        // The question is looked up by position in TutorialDataProvider's current list. This is
        // the same list the adapter was built from unless setUp has replaced it since.
        val question = TutorialDataProvider.getCopyrightList()[categoryPosition].questions[questionPosition]
        pushControllerOnMainRouter(
                RouterTransaction.with(FAQItemController(question))
                        .pushChangeHandler(FadeChangeHandler(false))
                        .popChangeHandler(FadeChangeHandler())
        )
    }
}
