/*
 * Keeps a list of Conductor routers indexed by layer number and forwards push, pop, replace and
 * top-of-stack queries to the router at a given layer. Each call that takes a layer number indexes
 * the list directly, so that layer must already be in layers.
 */
package com.selvatix.vimo.controllers.manager

import com.bluelinelabs.conductor.ControllerChangeHandler
import com.bluelinelabs.conductor.Router
import com.bluelinelabs.conductor.RouterTransaction
import com.selvatix.vimo.controllers.base.ControllerBase

object VLLOBackStack {
	val layers: MutableList<Router> = mutableListOf()

	fun getTop(layerNo: Int) = getTop(layers[layerNo])

	fun getTop(router: Router): ControllerBase? {
		return if(router.backstackSize > 0) {
			// The last backstack entry is the visible top, and a top controller that is not a
			// ControllerBase yields null.
			router.backstack[router.backstackSize-1].controller as? ControllerBase
		} else {
			null
		}
	}

	fun newTransaction(controller: ControllerBase, pushHandler: ControllerChangeHandler?, popHandler: ControllerChangeHandler?, tag: String?): RouterTransaction {
		return RouterTransaction
			.with(controller)
			.pushChangeHandler(pushHandler)
			.popChangeHandler(popHandler)
			.tag(tag)
	}

	fun pop(layerNo: Int): Boolean {
		return layers[layerNo].popCurrentController()
	}

	fun popToRoot(layerNo: Int): Boolean {
		return layers[layerNo].popToRoot()
	}

	fun popToTag(layerNo: Int, tag: String, changeHandler: ControllerChangeHandler? = null): Boolean {
		return layers[layerNo].popToTag(tag, changeHandler)
	}

	fun push(layerNo: Int, transaction: RouterTransaction) {
		layers[layerNo].pushController(transaction)
	}

	fun replace(layerNo: Int, transaction: RouterTransaction) {
		layers[layerNo].replaceTopController(transaction)
	}
}
