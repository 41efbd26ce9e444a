/*
 * Shows one tutorial help entry as a question, an image and an answer, picked by the parentIndex
 * and childIndex ints in the bundle. onCreateView inflates the binding first and then fills it and
 * wires the close button, so both helpers depend on that order. The close button removes the
 * router's top controller.
 */
package com.selvatix.vimo.controllers.tutorial.controller.faq_items

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bluelinelabs.conductor.Controller
import com.bumptech.glide.Glide
import com.selvatix.vimo.controllers.tutorial.model.TutorialDataProvider
import com.selvatix.vimo.databinding.ControllerTutorialImageTextBinding

class ImageTextController(private val bundle: Bundle) : Controller() {
    private lateinit var viewBinding: ControllerTutorialImageTextBinding

    private fun initCloseBtn() {
        viewBinding.imageTextCloseBtn.setOnClickListener {
            router.popCurrentController()
        }
    }

    private fun setDatas() {
        // The list is read by position: item 0 text, item 1 drawable, item 2 text, so a shorter
        // list or a null drawableId throws; a missing bundle key reads as 0.
        TutorialDataProvider.getHelpDataList(bundle.getInt("parentIndex"), bundle.getInt("childIndex")).let {
            viewBinding.imageTextQuestion.append(it[0].text)
            Glide.with(activity!!)
                .asBitmap()
                .load(it[1].drawableId!!)
                .into(viewBinding.imageTextIv)
            viewBinding.imageTextAnswer.setText(it[2].text)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup, savedViewState: Bundle?): View {
        viewBinding = ControllerTutorialImageTextBinding.inflate(inflater, container, false)
        setDatas()
        initCloseBtn()

        return viewBinding.root
    }
}
