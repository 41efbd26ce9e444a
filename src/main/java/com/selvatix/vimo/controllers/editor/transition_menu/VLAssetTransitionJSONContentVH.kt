/*
 * Shows one transition asset as a list cell and animates a preview of the transition between two
 * sample images. configure fills the name, bookmark, lock and selection marks, then calls onShow.
 * Unless the asset is the "none" transition, onShow starts a background coroutine that draws
 * frames into the TextureView through the shared GL helper environment. The surface listener
 * stores the EGL surface in eglSurface and draws the frame at time zero. isShown and isPlaying
 * gate the loop, and onHide or onRecycle clear both flags and cancel the job.
 */
package com.selvatix.vimo.controllers.editor.transition_menu

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.view.View
import androidx.core.content.ContextCompat
import com.selvatix.vimo.R
import com.selvatix.vimo.controllers.editor.asset_cell_provider.VHAnimationHelper
import com.selvatix.vimo.controllers.editor.asset_cell_provider.VLAssetContentViewHolder
import com.selvatix.vimo.databinding.RvCellTransitionItemBinding
import com.syletia.vimomodule.VimoModuleInfo
import com.syletia.vimomodule.billing_module.VLBusinessModel
import com.syletia.vimomodule.clip.transition.TransitionSpec
import com.syletia.vimomodule.renderer.gl_context.EGLSurfaceWrapper
import com.syletia.vimomodule.renderer.gl_env.GLAuxEnvForUI
import com.syletia.vimomodule.renderer.gl_env.GLEnvManager
import com.syletia.vimomodule.renderer_adapter.VLRendererAdapterV3
import com.syletia.vimomodule.resource_database.transition.VLAssetTransitionContent
import com.syletia.vimomodule.resource_database.transition.VLAssetTransitionManager
import com.syletia.vimomodule.utils.ColorInfo
import com.syletia.vimoutil.time.CMTime
import kotlin.random.Random
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class VLAssetTransitionJSONContentVH(itemView: View) : VLAssetContentViewHolder(itemView) {

    private var transitionSpec: TransitionSpec? = null

    /**
     * isShown is set by onShow and isPlaying by startAnimationLoop. The loop runs only while both
     * are true, and stopAnimation clears both.
     */
    private var isShown = false
    private var isPlaying = false

    companion object {
        /**
         * Random.nextLong(400) gives a start offset of 0 to 399 ms. The repeat pause is 200 plus 0
         * to 699, so 200 to 899 ms. Each pass has 16 steps passed to the animator with a 70 ms
         * step delay.
         */
        private const val ANIMATION_INIT_DELAY_RANGE     = 400L
        private const val ANIMATION_REPEAT_DELAY_MIN     = 200L
        private const val ANIMATION_REPEAT_DELAY_RANGE   = 700L
        private const val ANIMATION_STEPS                = 16
        private const val ANIMATION_STEP_DELAY           = 70L

        /**
         * The bitmaps are decoded once, when the companion is first loaded, and are shared by
         * every holder as the outgoing and incoming preview images.
         */
        private val prevBitmap: Bitmap = BitmapFactory.decodeResource(
            VimoModuleInfo.appContext.resources, R.drawable.ani_sample_image1)
        private val nextBitmap: Bitmap = BitmapFactory.decodeResource(
            VimoModuleInfo.appContext.resources, R.drawable.ani_sample_image2)
    }

    private lateinit var binder: RvCellTransitionItemBinding
    private lateinit var arrFamilyIndexView: Array<View>

    private var glAuxEnv: GLAuxEnvForUI
    /**
     * Starts with no surface. The listener lambdas replace it when the TextureView surface is
     * created or released, and drawFrame always reads the current value.
     */
    private var eglSurface: EGLSurfaceWrapper = EGLSurfaceWrapper.EGL_NO_SURFACE

    init {
        binder = RvCellTransitionItemBinding.bind(itemView)
        arrFamilyIndexView = arrayOf(binder.vFamily1, binder.vFamily2, binder.vFamily3)

        glAuxEnv = GLEnvManager.glAuxEnv
        // The listener gets a getter and a setter for eglSurface, so it can manage the surface it
        // shares with drawFrame. The last lambda paints the still frame at time zero.
        binder.textureView.surfaceTextureListener = VHAnimationHelper.createSurfaceTextureListener(glAuxEnv,
            { eglSurface }, { eglSurface = it }, 1f, { drawFrame(CMTime.kZero()) })
    }

    /**
     * When selected and the family has at least 2 assets, the family border is shown and the dot
     * at curIndexInFamily is tinted. For example, with a total of 3 and an index of 1, the second
     * dot gets the sub color and the others white alpha. There are only three dot views, so an
     * index of 3 or more tints none of them.
     */
    private fun changeSelectedMark(config: ContentVHConfig) {
        if (config.isSelected) {
            binder.tvName.setTextColor(0xff09fbae.toInt())

            // total asset in family > 1 => has Asset Family
            if (config.totalCountInFamily >= 2) {
                binder.vBorderSelectedItemWithFamily.visibility = View.VISIBLE
                binder.vBorderSelectedItem.visibility = View.GONE

                for (i in arrFamilyIndexView.indices) {
                    val view = arrFamilyIndexView[i]
                    if (i == config.curIndexInFamily) {
                        view.backgroundTintList = ContextCompat.getColorStateList(VimoModuleInfo.appContext, R.color.vllo_sub_color)
                    }
                    else {
                        view.backgroundTintList = ContextCompat.getColorStateList(VimoModuleInfo.appContext, R.color.white_alpha_70)
                    }
                }
            }
            else {
                binder.vBorderSelectedItemWithFamily.visibility = View.GONE
                binder.vBorderSelectedItem.visibility = View.VISIBLE
            }
        }
        else {
            binder.tvName.setTextColor(0xffd1d1d1.toInt())

            binder.vBorderSelectedItem.visibility = View.GONE
            binder.vBorderSelectedItemWithFamily.visibility = View.GONE
        }
    }


    ////////////////////////////////////////////////////////////////////////
    // MARK: - Animation

    private fun drawFrame(time: CMTime) {
        // The cast throws ClassCastException if the bound content is not a
        // VLAssetTransitionContent.
        val bgColor = ColorInfo(
            (configObject.assetContent as VLAssetTransitionContent).bgColor
        )

        val frame = VLRendererAdapterV3.genRenderInput(
            time,
            VHAnimationHelper.createPreviewSnapshotForTransition(configObject.assetContent.name,
            bgColor, prevBitmap, nextBitmap, 1.0f),
            emptyMap(),
            { null }
        )

        // Drawing is handed off asynchronously, so the loop coroutine does not wait for the frame
        // to render.
        glAuxEnv.drawFrameToSurfaceAsync(eglSurface, frame)
    }

    private var animationJob : Job? = null

    /**
     * The "none" transition shows the static ivImage instead of an animated texture.
     */
    private fun isNone() : Boolean {
        return configObject.assetContent.name == "transition_none"
    }

    private fun startAnimationLoop() {
        // This guard keeps a second loop coroutine from starting while one is already running.
        if (isPlaying) return

        isPlaying = true

        // Each start creates a new scope on the Default dispatcher. The job is kept so
        // stopAnimation can cancel it.
        animationJob = CoroutineScope(Dispatchers.Default).launch {

            val animator = VHAnimationHelper.VHAnimator(
                Random.nextLong(ANIMATION_INIT_DELAY_RANGE),
                ANIMATION_STEPS,
                ANIMATION_STEP_DELAY,
                true,
                ANIMATION_REPEAT_DELAY_MIN + (Random.nextLong(ANIMATION_REPEAT_DELAY_RANGE))
            )

            // The flags are rechecked on every iteration, and delay is a suspension point, so
            // cancellation or cleared flags end the loop within one step.
            while (isShown && isPlaying) {

                delay(animator.frameDelayMillis)

                // The animator position, in seconds, becomes the render time for that frame.
                val time = CMTime.newWithSeconds(animator.curPos)
                drawFrame(time)

                animator.next()
            }
        }
    }

    private fun stopAnimation() {
        isShown = false
        isPlaying = false

        animationJob?.cancel()
        animationJob = null
    }

    override fun configure(config: ContentVHConfig) {
        super.configure(config)

        transitionSpec = VLAssetTransitionManager.getJsonSpec(config.assetContent.name)

        // 기본세팅
        binder.clContentContainer.clipToOutline = true

        // 이름
        binder.tvName.text = config.assetFamily?.localizedDisplayName

        // 북마크
        binder.ivBookmark.visibility =
            if (config.isBookmarked)
                View.VISIBLE
            else
                View.GONE

        // 유료컨텐츠 자물쇄
        val isAvailable = VLBusinessModel.isAssetAvailableFromType(config.assetContent.commonAttr.type)
        val isPayedContent = config.assetContent.commonAttr.isPaidContent

        binder.ivLock.visibility =
            if (!isAvailable && isPayedContent)
                View.VISIBLE
            else
                View.GONE

        // ivImage and textureView are shown as a complementary pair: exactly one is visible,
        // depending on isNone.
        binder.ivImage.visibility =
            if (isNone())
                View.VISIBLE
            else
                View.GONE

        binder.textureView.visibility =
            if (isNone())
                View.GONE
            else
                View.VISIBLE

        changeSelectedMark(config)
        // Rebinding a cell that is already shown returns early in onShow, so its running loop
        // continues rather than restarting.
        onShow()
    }

    override fun onHide() {
        super.onHide()

        if (isShown) {
            stopAnimation()
        }
    }

    override fun onRecycle() {
        super.onRecycle()
        // Recycling stops unconditionally, unlike onHide, which checks isShown first.
        stopAnimation()
    }

    override fun onShow() {
        super.onShow()

        if (isShown) return

        isShown = true
        if (!isNone()) {
            startAnimationLoop()
        }
    }
}
