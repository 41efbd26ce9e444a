package com.selvatix.vimo.controllers.tutorial.controller

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ExpandableListView
import androidx.viewbinding.ViewBinding
import com.selvatix.vimo.databinding.ControllerTutorialFaqBinding

/**
 * The FAQ tab of MainTutorialController: HelpController's FAQ list (one category open at a time; a
 * question opens FAQItemController on the main router) in the FAQ layout.
 */
class FAQController : HelpController() {

    private lateinit var faqBinder: ControllerTutorialFaqBinding

    override fun connectViewBinding(inflater: LayoutInflater, container: ViewGroup): ViewBinding {
        faqBinder = ControllerTutorialFaqBinding.inflate(inflater, container, false)
        return faqBinder
    }

    override fun listView(): ExpandableListView = faqBinder.faqExlist
    override fun sendMailButton(): View = faqBinder.btnSendMail
}
