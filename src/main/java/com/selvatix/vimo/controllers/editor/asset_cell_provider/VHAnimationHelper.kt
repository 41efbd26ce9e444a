package com.selvatix.vimo.controllers.editor.asset_cell_provider

/**
 * Shared pieces of the cells that animate a preview.
 */
object VHAnimationHelper {

    /**
     * Paces a cell's preview loop. A pass runs animationSteps frames, curPos going from 0 to 1.
     * frameDelayMillis is the wait before the frame at curPos: animationStartDelay before the
     * first frame, animationStepDelay between frames, and repeatDelay before a repeated pass
     * starts again at 0. Without repeat the last frame is kept.
     */
    class VHAnimator(
        animationStartDelay: Long,
        private val animationSteps: Int,
        private var animationStepDelay: Long,
        private val repeat: Boolean,
        private val repeatDelay: Long
    ) {
        private var step = 0

        var frameDelayMillis: Long = animationStartDelay
            private set

        val curPos: Double
            get() = if (animationSteps > 1) step.toDouble() / (animationSteps - 1) else 0.0

        fun next() {
            if (step < animationSteps - 1) {
                step++
                frameDelayMillis = animationStepDelay
            } else if (repeat) {
                step = 0
                frameDelayMillis = repeatDelay
            } else {
                frameDelayMillis = animationStepDelay
            }
        }

        /** Changes the wait between frames from the next frame on. */
        fun changeStepMillis(stepMillis: Long) {
            animationStepDelay = stepMillis
        }
    }
}
