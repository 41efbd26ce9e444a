/*
 * Shows one tutorial help entry as a question, an answer, an image and a second answer, picked by
 * the parentIndex and childIndex ints in the bundle. onCreateView inflates the binding before
 * filling it and wiring the close button, which removes the router's top controller.
 */
package com.selvatix.vimo.controllers.tutorial.controller.faq_items

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bluelinelabs.conductor.Controller
import com.selvatix.vimo.controllers.tutorial.model.TutorialDataProvider
import com.selvatix.vimo.databinding.ControllerTutorialTextImageBinding

class TextImageController(private val bundle: Bundle) : Controller() {
    private lateinit var viewBinding: ControllerTutorialTextImageBinding

    private fun initCloseBtn() {
        viewBinding.textImageCloseBtn.setOnClickListener {
            router.popCurrentController()
        }
    }

    private fun setDatas() {
        // This needs at least four items in a fixed order (text, text, drawable, text), and item 2
        // must have a non-null drawableId, or it throws.
        TutorialDataProvider.getHelpDataList(bundle.getInt("parentIndex"), bundle.getInt("childIndex")).let {
            viewBinding.textImageQuestion.append(it[0].text)
            viewBinding.textImageAnswer1.setText(it[1].text)
            viewBinding.textImageIv.setImageResource(it[2].drawableId!!)
            viewBinding.textImageAnswer2.setText(it[3].text)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup, savedViewState: Bundle?): View {
        viewBinding = ControllerTutorialTextImageBinding.inflate(inflater, container, false)
        setDatas()
        initCloseBtn()

        return viewBinding.root
    }
}
