/*
 * A Conductor controller that shows the keyboard tutorial page as a vertical list. onCreateView
 * inflates the binding and then fills its RecyclerView with rows from
 * TutorialDataProvider.getKeyboardData() through KeyboardRecyclerAdapter. onDestroyView detaches
 * that adapter before the view is torn down.
 */
package com.selvatix.vimo.controllers.tutorial.controller

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.bluelinelabs.conductor.Controller
import com.selvatix.vimo.controllers.tutorial.model.TutorialDataProvider
import com.selvatix.vimo.databinding.ControllerTutorialKeyboardBinding

class KeyboardController : Controller() {

    /**
     * This is assigned in onCreateView before initRecyclerView runs; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var viewBinding: ControllerTutorialKeyboardBinding

    private fun initRecyclerView() {
        viewBinding.keyboardRecycler.also { recyclerView ->
            val dataList = TutorialDataProvider.getKeyboardData()

            recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
            recyclerView.setHasFixedSize(true)
            recyclerView.adapter = KeyboardRecyclerAdapter(dataList)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup,
        savedViewState: Bundle?
    ): View {
        viewBinding = ControllerTutorialKeyboardBinding.inflate(inflater, container, false)

        initRecyclerView()

        return viewBinding.root
    }

    override fun onDestroyView(view: View) {
        // The controller can outlive its view, so clearing the adapter here stops the adapter from
        // holding on to the destroyed view hierarchy.
        viewBinding.keyboardRecycler.adapter = null

        super.onDestroyView(view)
    }
}
