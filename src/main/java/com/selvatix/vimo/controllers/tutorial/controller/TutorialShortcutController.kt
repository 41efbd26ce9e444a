/*
 * Shows the keyboard shortcut tutorial as a vertical scrolling list inside a Conductor controller.
 * onCreateView inflates the binding and then fills the recycler with rows from
 * TutorialDataProvider. onDestroyView detaches the adapter before the view is torn down.
 */
package com.selvatix.vimo.controllers.tutorial.controller

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager

import com.bluelinelabs.conductor.Controller
import com.selvatix.vimo.controllers.tutorial.model.TutorialDataProvider
import com.selvatix.vimo.databinding.ControllerTutorialShortcutBinding

class TutorialShortcutController : Controller() {
    lateinit var viewBinding: ControllerTutorialShortcutBinding
    
    private fun initRecyclerView() {

        val recyclerView = viewBinding.shortcutRecycler
        val dataList = TutorialDataProvider.getKeyboardData()

        recyclerView.layoutManager = LinearLayoutManager( recyclerView.context )
        // Tells RecyclerView that adapter changes do not alter its own size, so it can skip
        // relayout of itself.
        recyclerView.setHasFixedSize( true )
        recyclerView.adapter = TutorialShortcutRecyclerAdapter(dataList)
    }

    override fun onCreateView( inflater: LayoutInflater, container: ViewGroup, savedViewState: Bundle? ): View {
        // The binding must be assigned before initRecyclerView runs, because that method reads the
        // lateinit property and would throw otherwise.
        viewBinding = ControllerTutorialShortcutBinding.inflate( inflater, container, false )

        initRecyclerView()

        return viewBinding.root
    }

    override fun onDestroyView(view: View) {
        viewBinding.shortcutRecycler.adapter = null
        super.onDestroyView(view)
    }
}
