/*
 * Holds a current CMTime, which both the setter and updateToTime assign through copy(). After each
 * update with a live view, it calls updateToTime with that time so subclasses can reapply it.
 */
package com.selvatix.vimo.controllers.base

import android.os.Bundle
import com.syletia.vimoutil.time.CMTime

abstract class TimedControllerBase : EditMenuControllerBase {
    var currentTime = CMTime.kZero()
        set(targetTime) {
            field = targetTime.copy()
        }

    open fun updateToTime(targetTime: CMTime) {
        currentTime = targetTime.copy()
    }

    constructor() : super()

    constructor(args: Bundle?) : super(args)

    override fun update() {
        if (isViewDestroyed()) return
        super.update()
        updateToTime(currentTime)
    }
}
