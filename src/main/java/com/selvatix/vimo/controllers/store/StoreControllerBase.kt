package com.selvatix.vimo.controllers.store

import android.os.Bundle
import com.selvatix.vimo.controllers.base.ControllerBase

/**
 * The store screen that appComponent.createStoreController() hands out. The caller sets the
 * delegate, by assignment or by setDelegate, and is told through onComplete when the store closes.
 */
abstract class StoreControllerBase : ControllerBase {
    interface Delegate {
        fun onComplete(controller: StoreControllerBase)
    }

    var delegate: Delegate? = null
        @JvmName("setDelegateProperty") set

    fun setDelegate(delegate: Delegate?) {
        this.delegate = delegate
    }

    constructor() : super()
    constructor(args: Bundle) : super(args)
}
