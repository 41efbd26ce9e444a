package com.selvatix.vimo.controllers.export

import android.os.Bundle
import com.selvatix.vimo.controllers.base.ControllerBase

/**
 * The export screen of a project, supplied by ModuleExportController through
 * ExportControllerComponent.
 */
abstract class ExportControllerBase : ControllerBase {

    constructor() : super()

    constructor(args: Bundle) : super(args)
}
