package com.selvatix.vimo.controllers.editor.asset_cell_provider

import android.graphics.Bitmap
import android.graphics.SurfaceTexture
import android.view.TextureView
import com.syletia.vimomodule.clip.transition.TransitionData
import com.syletia.vimomodule.deco.DecoData
import com.syletia.vimomodule.deco.overlays.OverlayDecoData
import com.syletia.vimomodule.key_frame.DecoKeyFrameSet
import com.syletia.vimomodule.key_frame.KeyFrameWrapperTransform
import com.syletia.vimomodule.renderer.gl_context.EGLSurfaceWrapper
import com.syletia.vimomodule.renderer.gl_env.GLAuxEnvForUI
import com.syletia.vimomodule.renderer_adapter.snapshot.ClipSnapshot
import com.syletia.vimomodule.renderer_adapter.snapshot.Snapshot
import com.syletia.vimomodule.renderer_adapter.snapshot.SnapshotAdapter
import com.syletia.vimomodule.utils.BGInfo
import com.syletia.vimomodule.utils.ColorInfo
import com.syletia.vimoutil.time.CMTime
import com.syletia.vimoutil.time.CMTimeRange
import com.syletia.vimoutil.util.CGSize
import java.util.UUID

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

    /**
     * Gives a cell's TextureView its EGL surface on the aux GL environment: made when the surface
     * texture becomes available (then onAvailable runs, to draw), made again at the new size when
     * it changes, released when it is destroyed (after onDestroyed). scale is the aspect ratio the
     * preview is drawn at.
     */
    fun createSurfaceTextureListener(
        renderer: GLAuxEnvForUI,
        getEglSurface: () -> EGLSurfaceWrapper,
        setEglSurface: (EGLSurfaceWrapper) -> Unit,
        scale: Float,
        onAvailable: () -> Unit,
        onDestroyed: () -> Unit = {}
    ): TextureView.SurfaceTextureListener {
        return object : TextureView.SurfaceTextureListener {
            override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
                renderer.releaseEGLSurface(getEglSurface())
                setEglSurface(renderer.createEGLSurface(surface, width, height, scale))
                onAvailable()
            }

            override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {
                renderer.releaseEGLSurface(getEglSurface())
                setEglSurface(renderer.createEGLSurface(surface, width, height, scale))
                onAvailable()
            }

            override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
                onDestroyed()
                renderer.releaseEGLSurface(getEglSurface())
                setEglSurface(EGLSurfaceWrapper.EGL_NO_SURFACE)
                // The TextureView releases the SurfaceTexture itself.
                return true
            }

            override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {
            }
        }
    }

    /**
     * An effect cell's frame: the preview picture as the only clip, with the effect applied at
     * time (seconds) of its play of duration seconds.
     */
    fun createPreviewSnapshotForEffect(
        time: Double,
        duration: Double,
        effectName: String,
        bgColor: ColorInfo? = null,
        previewBitmap: Bitmap,
        scale: Float
    ): Snapshot {
        val normTime = CMTime.newWithSeconds(if (duration > 0.0) time / duration else 0.0)
        val clip = previewClipSnapshot(previewBitmap, DecoKeyFrameSet.newWithDefaultTransformAndOpacity(),
            OverlayDecoData.VisualEffectInfo(name = effectName), normTime)
        return Snapshot(scale, bgColor, listOf(clip), emptyList(), emptyList())
    }

    /**
     * An animation cell's frame: the sample picture as the only clip, placed by the animation's key
     * frames at that moment (a set without a transform keeps the picture in the middle).
     */
    fun createPreviewSnapshotForAnimation(
        bgColor: ColorInfo? = null,
        keyFrameSet: DecoKeyFrameSet,
        sampleBitmap: Bitmap,
        aspectRatio: Float
    ): Snapshot {
        val frame = keyFrameSet.copy()
        if (frame.transform == null) {
            frame.transform = KeyFrameWrapperTransform(CMTime.kZero())
        }
        val clip = previewClipSnapshot(sampleBitmap, frame, null, CMTime.kZero())
        return Snapshot(aspectRatio, bgColor, listOf(clip), emptyList(), emptyList())
    }

    /**
     * A transition cell's frame: the outgoing and the incoming picture, both over the preview's
     * one second, joined by the transition named transitionName played over that second (the
     * outgoing clip's end transition is the incoming clip's start transition, as in a project).
     */
    fun createPreviewSnapshotForTransition(
        transitionName: String,
        bgColor: ColorInfo?,
        prevBitmap: Bitmap,
        nextBitmap: Bitmap,
        aspectRatio: Float
    ): Snapshot {
        val transition = TransitionData.createWithType(transitionName, PREVIEW_DURATION)
        transition.startTime = CMTime.kZero()
        val prevClip = previewClipSnapshot(prevBitmap, DecoKeyFrameSet.newWithDefaultTransformAndOpacity(),
            null, CMTime.kZero(), endTransition = transition)
        val nextClip = previewClipSnapshot(nextBitmap, DecoKeyFrameSet.newWithDefaultTransformAndOpacity(),
            null, CMTime.kZero(), startTransition = transition)
        return Snapshot(aspectRatio, bgColor, listOf(prevClip, nextClip), emptyList(), emptyList())
    }

    /**
     * A deco's preview frame (a filter or adjust deco on the "my filter" thumbnail): the preview
     * picture as the only clip, with the deco as it stands at time over it.
     */
    fun createPreviewSnapshotForDeco(
        deco: DecoData,
        time: CMTime,
        previewBitmap: Bitmap
    ): Snapshot {
        val aspectRatio = if (previewBitmap.height > 0) previewBitmap.width.toFloat() / previewBitmap.height else 1f
        val clip = previewClipSnapshot(previewBitmap, DecoKeyFrameSet.newWithDefaultTransformAndOpacity(), null, CMTime.kZero())
        return Snapshot(aspectRatio, null, listOf(clip), listOfNotNull(SnapshotAdapter.genDecoSnapshot(deco, time)), emptyList())
    }

    private val PREVIEW_DURATION = CMTime.newWithSeconds(1.0)

    /**
     * A main clip of a preview showing bitmap, one second long from zero, without transitions
     * unless given. Like a project's clip it has a background (black), which the renderer draws
     * behind every clip.
     */
    private fun previewClipSnapshot(
        bitmap: Bitmap,
        keyFrameSet: DecoKeyFrameSet,
        effectInfo: OverlayDecoData.VisualEffectInfo?,
        normTime: CMTime,
        startTransition: TransitionData = TransitionData.createTransitionNone(),
        endTransition: TransitionData = TransitionData.createTransitionNone()
    ): ClipSnapshot {
        val contentAspectRatio = if (bitmap.height > 0) bitmap.width.toFloat() / bitmap.height else 1f
        return ClipSnapshot(
            UUID.randomUUID(), null, CMTimeRange(CMTime.kZero(), PREVIEW_DURATION),
            keyFrameSet, false, false, contentAspectRatio,
            null, null, effectInfo, normTime, null,
            "blend_mode_normal_normal", CGSize(bitmap.width, bitmap.height),
            BGInfo(BGInfo.DEFAULT_FILL_COLOR), null, false, true, bitmap,
            startTransition, endTransition
        )
    }
}
