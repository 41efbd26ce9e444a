package com.selvatix.vimo.controllers.tutorial.controller

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.bluelinelabs.conductor.RouterTransaction
import com.bluelinelabs.conductor.changehandler.FadeChangeHandler
import com.selvatix.vimo.AppSupportUtil
import com.selvatix.vimo.controllers.base.ControllerBase
import com.selvatix.vimo.controllers.tutorial.model.TutorialDataProvider
import com.selvatix.vimo.databinding.ControllerTutorialFaqBinding
import com.syletia.vimoutil.customer_data.VLUserAnalytics

/**
 * The FAQ tab of MainTutorialController: the FAQ categories as an expandable list with one group
 * open at a time; a question opens FAQItemController on the main router.
 */
class FAQController : ControllerBase() {

    private lateinit var binder: ControllerTutorialFaqBinding
    private var curCategoryPosition: Int = 0

    override fun connectViewBinding(inflater: LayoutInflater, container: ViewGroup): ViewBinding {
        binder = ControllerTutorialFaqBinding.inflate(inflater, container, false)
        return binder
    }

    override fun onViewBound(vb: ViewBinding) {
        super.onViewBound(vb)

        initListView()

        binder.btnSendMail.setOnControlledClickListener(100L) {
            onBtnSendMail()
        }
    }

    private fun initListView() {
        binder.faqExlist.run {
            val faqList = TutorialDataProvider.getFaqList()
            setAdapter(HelpExpandableAdapter(context, faqList))

            if (curCategoryPosition < faqList.size) {
                expandGroup(curCategoryPosition)
            }

            setOnGroupExpandListener { groupPosition ->
                if (groupPosition != curCategoryPosition) {
                    collapseGroup(curCategoryPosition)
                }

                curCategoryPosition = groupPosition
                VLUserAnalytics.onEvent("clkExpand", mapOf("group" to curCategoryPosition))
            }

            setOnChildClickListener { _, _, groupPosition, childPosition, _ ->
                VLUserAnalytics.onEvent("onClickFAQ", mapOf("group" to groupPosition, "child" to childPosition))
                showFAQItemController(groupPosition, childPosition)
                true
            }
        }
    }

    private fun onBtnSendMail() {
        VLUserAnalytics.onEvent("btnSendMail")
        AppSupportUtil.contactVLLO(activity!!)
    }

    private fun showFAQItemController(categoryPosition: Int, questionPosition: Int) {
        val question = TutorialDataProvider.getFaqList()[categoryPosition].questions[questionPosition]
        pushControllerOnMainRouter(
                RouterTransaction.with(FAQItemController(question))
                        .pushChangeHandler(FadeChangeHandler(false))
                        .popChangeHandler(FadeChangeHandler())
        )
    }
}
