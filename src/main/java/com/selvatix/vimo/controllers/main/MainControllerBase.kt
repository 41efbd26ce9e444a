package com.selvatix.vimo.controllers.main

import android.os.Bundle
import com.selvatix.vimo.controllers.base.ControllerBase

/**
 * The main screen that replaces the splash, supplied by ModuleMainController.
 */
abstract class MainControllerBase : ControllerBase {

    constructor() : super()

    constructor(args: Bundle) : super(args)
}
