/*
 * Shows one FAQ question and builds its answer list from typed entries: "text" values are
 * localized, "url" values are shown as they are with web links made clickable, and "image" values
 * are loaded from the app's assets. The question reaches the controller as JSON in the args
 * Bundle, so either constructor leaves it set before the view exists. Once the view is bound,
 * configureUI fills the list and then the close button is wired; closing logs an analytics event
 * and pops this controller.
 */
package com.selvatix.vimo.controllers.tutorial.controller

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.util.Linkify
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.viewbinding.ViewBinding

import com.google.gson.Gson

import com.selvatix.vimo.R
import com.selvatix.vimo.controllers.base.ControllerBase
import com.selvatix.vimo.controllers.tutorial.model.Question
import com.selvatix.vimo.databinding.ControllerFaqItemBinding
import com.syletia.vimomodule.resource_database.localization.LocalizationProvider
import com.syletia.vimoutil.customer_data.VLUserAnalytics
import com.syletia.vimoutil.util.DpConverter

import java.io.InputStream

class FAQItemController : ControllerBase {

    companion object {
        /**
         * Bottom margin, in pixels, under every answer view so that entries are spaced apart.
         */
        private val ANSWER_MARGIN = DpConverter.dpToPx(20)
        /**
         * Height cap for answer images; with adjustViewBounds the image keeps its aspect ratio
         * while being limited.
         */
        private val IMAGE_MAX_HEIGHT = DpConverter.dpToPx(900)
        private const val KEY_QUESTION = "question"
    }

    private lateinit var binder: ControllerFaqItemBinding

    private lateinit var question: Question

    // The question travels in the args as JSON, so the screen made again from them shows it.
    constructor(args: Bundle) : super(args) {
        this.question = Gson().fromJson(args.getString(KEY_QUESTION), Question::class.java)
    }

    /**
     * Serialises the question into the args so that the Bundle constructor can rebuild the same
     * question.
     */
    constructor(question: Question) : super(Bundle().apply { putString(KEY_QUESTION, Gson().toJson(question)) }) {
        this.question = question
    }

    private fun addEventHandler() {
        binder.textCloseBtn.setOnControlledClickListener(LOCK_DURATION_LONG) { onBtnClose() }
    }

    private fun configureUI() {

        binder.textQuestion.text = LocalizationProvider.localizedString(question.question)

        // Views are added in the order of question.answer; unknown types add nothing.
        for (answer in question.answer) {
            val itemView: View? = when (answer.type) {
                "text" -> {
                    createTextView(LocalizationProvider.localizedString(answer.value), false)
                }
                "url" -> {
                    createTextView(answer.value, true)
                }
                "image" -> {
                    createImageView(answer.value)
                }
                else -> null
            }

            // A null view comes from an unknown type or a failed image load, and that entry is
            // skipped.
            itemView ?: continue

            binder.answerList.addView(itemView)
        }
    }

    private fun createTextView(textStr: String, asWeb: Boolean): TextView {
        return TextView(binder.root.context).also {
            // Full width, height wrapped to the text, with the shared bottom margin.
            it.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).also { lp -> lp.setMargins(0, 0, 0, ANSWER_MARGIN) }
            it.text = textStr
            it.setTextColor(it.resources.getColor(R.color.text_color_default, null))
            it.textSize = 14f

            if (asWeb) {
                Linkify.addLinks(it, Linkify.WEB_URLS)
            }
        }
    }

    private fun createImageView(asset: String): ImageView? {
        try {
            // The asset name is resolved under the "faq/" assets folder; any failure here,
            // including missing resources, returns null so the answer is left out.
            val fIS: InputStream = resources!!.assets.open("faq/${asset}")
            // use closes the stream once the drawable has been decoded.
            val drawable = fIS.use {
                Drawable.createFromStream(it, asset)
            }

            return ImageView(binder.root.context).also {
                it.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).also { lp -> lp.setMargins(0, 0, 0, ANSWER_MARGIN) }
                it.adjustViewBounds = true
                it.maxHeight = IMAGE_MAX_HEIGHT
                it.setImageDrawable(drawable)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }

    private fun onBtnClose() {
        VLUserAnalytics.onEvent("btnClose")

        router.popCurrentController()
    }

    // Life Cycle
    override fun connectViewBinding(inflater: LayoutInflater, container: ViewGroup): ViewBinding {
        binder = ControllerFaqItemBinding.inflate(inflater, container, false)
        return binder
    }

    override fun onViewBound(vb: ViewBinding) {
        super.onViewBound(vb)

        // Runs here because configureUI needs binder, which connectViewBinding has already set.
        configureUI()
        addEventHandler()
    }


}
