/*
 * Shows an empty-list notice in the audio picker. The controller keeps the binding it inflates
 * when the base asks for one, so that setMessage can later fill the notice and help text views.
 */
package com.selvatix.vimo.controllers.editor.deco_add.audio_sub_controllers

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.viewbinding.ViewBinding

import com.selvatix.vimo.controllers.base.TAControllerBase
import com.selvatix.vimo.databinding.ControllerDecoAddAudioSubEmptyListBinding

class AudioEmptyListController : TAControllerBase() {
    private var binder: ControllerDecoAddAudioSubEmptyListBinding? = null

    override fun connectViewBinding(inflater: LayoutInflater, container: ViewGroup): ViewBinding {
        binder = ControllerDecoAddAudioSubEmptyListBinding.inflate(inflater, container, false)
        return binder!!
    }

    /**
     * Does nothing while no binding is held, which is the case before connectViewBinding has run;
     * a null helpMessage is passed straight to the help text view.
     */
    fun setMessage(noticeMessage: String, helpMessage: String?) {
        binder?.apply {
            tvNoticeMessage.text = noticeMessage
            tvHelpMessage.text = helpMessage
        }
    }
}
