/*
 * Shows one tutorial help entry as a question and up to three answers, picked by the parentIndex
 * and childIndex ints in the bundle. onCreateView inflates the binding before setDatas and
 * initCloseBtn, which both read it, and the close button removes the router's top controller.
 */
package com.selvatix.vimo.controllers.tutorial.controller.faq_items

import android.os.Bundle
import android.text.util.Linkify
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bluelinelabs.conductor.Controller
import com.selvatix.vimo.controllers.tutorial.model.TutorialDataProvider
import com.selvatix.vimo.databinding.ControllerTutorialTextBinding

class TextController(private val bundle: Bundle) : Controller() {
    private lateinit var viewBinding: ControllerTutorialTextBinding

    private fun initCloseBtn() {
        viewBinding.textCloseBtn.setOnClickListener {
            router.popCurrentController()
        }
    }

    private fun setDatas() {
        TutorialDataProvider.getHelpDataList(bundle.getInt("parentIndex"), bundle.getInt("childIndex")).let {
            // Entries map to these views by list index, so a fifth entry throws
            // ArrayIndexOutOfBoundsException, while a shorter list leaves the remaining views
            // untouched.
            val textViews = arrayOf(
                viewBinding.textQuestion,
                viewBinding.textAnswer1,
                viewBinding.textAnswer2,
                viewBinding.textAnswer3
            )
            for ((i, data) in it.withIndex()) {
                textViews[i].append(data.text)
                // Linkify runs after the append so that web URLs in the view's text become
                // clickable links.
                if (data.isUrl)
                    Linkify.addLinks(textViews[i], Linkify.WEB_URLS)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup, savedViewState: Bundle?): View {
        viewBinding = ControllerTutorialTextBinding.inflate(inflater, container, false)
        setDatas()
        initCloseBtn()

        return viewBinding.root
    }
}
