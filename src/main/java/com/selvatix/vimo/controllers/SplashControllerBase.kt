package com.selvatix.vimo.controllers

import android.os.Bundle
import com.selvatix.vimo.controllers.base.ControllerBase

/**
 * The first screen of the main activity, supplied by ModuleSplashController.
 */
abstract class SplashControllerBase : ControllerBase {

    constructor() : super()

    constructor(args: Bundle?) : super(args)
}
