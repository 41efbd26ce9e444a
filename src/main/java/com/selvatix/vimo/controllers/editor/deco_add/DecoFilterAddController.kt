/*
 * Lets the user save the deco's current color adjustment as a named user filter. After the view is
 * bound, it places a CommonTextEditorController in a child router and gives it a delegate and an
 * ExtraConfig. The ExtraConfig checks names against the filters that already exist and supplies a
 * square TextureView thumbnail. The aux GL environment renders a preview into that thumbnail on a
 * background coroutine. On finish, the TextureView's bitmap is PNG-encoded and stored with the
 * color adjustment through VLAssetFilterManager, then the delegate closes the screen.
 */
package com.selvatix.vimo.controllers.editor.deco_add

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.LayoutInflater
import android.view.TextureView
import android.view.View
import android.view.ViewGroup

import androidx.viewbinding.ViewBinding

import com.bluelinelabs.conductor.RouterTransaction
import com.selvatix.vimo.R
import com.selvatix.vimo.controllers.base.ControllerBase
import com.selvatix.vimo.controllers.editor.asset_cell_provider.VHAnimationHelper
import com.selvatix.vimo.controllers.editor.common.text_editor.CommonTextEditorController
import com.selvatix.vimo.controllers.utils.ToastHelper
import com.selvatix.vimo.databinding.ControllerDecoFilterAddBinding
import com.syletia.vimomodule.deco.DecoData
import com.syletia.vimomodule.deco.overlays.effects.FxAdjustData
import com.syletia.vimomodule.renderer.gl_context.EGLSurfaceWrapper
import com.syletia.vimomodule.renderer.gl_env.GLEnvManager
import com.syletia.vimomodule.renderer_adapter.VLRendererAdapterV3
import com.syletia.vimomodule.resource_database.filter.VLAssetFilterManager
import com.syletia.vimoutil.time.CMTime

import java.io.ByteArrayOutputStream

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class DecoFilterAddController: ControllerBase {
    /**
     * onClose is called both on cancel and after a successful save, so the host dismisses the
     * screen in either case.
     */
    interface Delegate {
        fun onClose()
    }

    private lateinit var binder: ControllerDecoFilterAddBinding
    /**
     * The names are captured once, when the controller is built; a filter added later is not seen.
     * Matching is an exact string comparison.
     */
    private val existingFilterNames = VLAssetFilterManager.allContents().map {
        it.localizedDisplayName
    }

    private var drawJob: Job? = null
    private lateinit var textureView: TextureView
    private var glAuxEnv = GLEnvManager.glAuxEnv
    /**
     * Starts with no surface; the texture listener replaces it through the setter lambda passed in
     * createTextureView.
     */
    private var eglSurface = EGLSurfaceWrapper.EGL_NO_SURFACE

    private lateinit var adjustData: FxAdjustData
    private lateinit var curTime: CMTime

    private lateinit var delegate: Delegate

    /**
     * This path leaves adjustData, curTime and delegate unset, so any later use of them throws
     * UninitializedPropertyAccessException.
     */
    constructor(args: Bundle) : super(args)

    constructor(adjustData: FxAdjustData,
                curTime: CMTime,
                delegate: Delegate) : super() {
        this.adjustData = adjustData
        this.curTime = curTime
        this.delegate = delegate
    }

    private fun configureTextEditorController() {
        val textEditorDelegate = object : CommonTextEditorController.Delegate {
            override fun onCancel(controller: CommonTextEditorController) {
                delegate.onClose()
            }

            override fun onFinish(controller: CommonTextEditorController, text: String) {
                // If the TextureView has no bitmap yet, nothing is saved and the screen stays
                // open.
                val newThumbnail: Bitmap = textureView.bitmap ?: return
                saveNewFilter(text, newThumbnail)

                delegate.onClose()

                ToastHelper.showShortToastAboveEditArea(resources!!.getString(R.string.common_saved))
            }
        }

        val extraConfig = object : CommonTextEditorController.ExtraConfig {
            override fun getThumbnailView(context: Context): View? {
                return createTextureView(context)
            }

            override fun getInfoText(): String {
                return resources!!.getString(R.string.you_can_use_my_filter_as_a_filter)
            }

            override fun getWarningText(): String {
                return resources!!.getString(R.string.this_name_already_exists)
            }

            // For example, "" gives false, and a name already in existingFilterNames gives false
            // and also shows the warning.
            override fun isDonePossible(text: String): Boolean {
                return text.isNotEmpty() && !existingFilterNames.contains(text)
            }

            override fun isWarningTextShown(text: String): Boolean {
                return existingFilterNames.contains(text)
            }
        }

        // The initial text is empty, so Done starts disabled because isDonePossible("") is false.
        val textEditorController = CommonTextEditorController(R.string.common_my_filter, "", textEditorDelegate, extraConfig)

        getChildRouter(binder.subController).setRoot(RouterTransaction.with(textEditorController))
    }

    private fun createTextureView(context: Context): TextureView {
        // Assigning the field here is what lets onFinish later read the rendered thumbnail from
        // the same view.
        textureView = TextureView(context).apply {
            // square thumbnail
            val thumbnailHeight = CommonTextEditorController.THUMBNAIL_HEIGHT

            layoutParams = ViewGroup.LayoutParams(thumbnailHeight, thumbnailHeight)
        }

        // The getter and setter lambdas let the listener read and replace eglSurface, which this
        // controller owns; drawFrame is passed as the draw callback.
        textureView.surfaceTextureListener = VHAnimationHelper.createSurfaceTextureListener(
            glAuxEnv,
            { eglSurface },
            { surface -> eglSurface = surface },
            1.0f,
            { drawFrame() }
        )

        return textureView
    }

    private fun drawFrame() {
        // Each call stores only the newest job, and onDestroyView cancels only that one.
        drawJob = CoroutineScope(Dispatchers.Default).launch {
            val bmp = BitmapFactory.decodeResource(resources, R.drawable.myfilter_thumbnail_image)
            // Renders at time zero a snapshot of the deco taken at curTime, drawn over the bundled
            // thumbnail image.
            val drawInputData = VLRendererAdapterV3.genRenderInput(
                CMTime.kZero(),
                VHAnimationHelper.createPreviewSnapshotForDeco(
                    adjustData as DecoData,
                    curTime,
                    bmp
                ),
                emptyMap(),
                { null }
            )
            glAuxEnv.drawFrameToSurfaceAsync(eglSurface, drawInputData)
        }
    }

    private fun saveNewFilter(text: String, thumbnail: Bitmap) {
        // This throws if adjustData is not a DecoData or if the key frame at curTime has no
        // colorAdjust.
        val colorAdjust = (adjustData as DecoData)
            .genKeyFrameProperAtDisplayTime(curTime)
            .colorAdjust!!

        // PNG is lossless, so the quality value 100 has no effect; use closes the stream once the
        // bytes are copied out.
        val thumbnailByteArray = ByteArrayOutputStream().use {
            thumbnail.compress(Bitmap.CompressFormat.PNG, 100, it)
            it.toByteArray()
        }

        VLAssetFilterManager.addNewUserAssetContent(text, colorAdjust, thumbnailByteArray)
    }

    override fun connectViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup
    ): ViewBinding {
        binder = ControllerDecoFilterAddBinding.inflate(inflater, container, false)

        return binder
    }

    override fun onDestroyView(view: View) {
        // Cancels any pending preview coroutine so it does not draw after the view is gone.
        drawJob?.cancel()
        drawJob = null

        super.onDestroyView(view)
    }

    override fun onViewBound(vb: ViewBinding) {
        super.onViewBound(vb)

        // binder.subController exists only after binding, so the child router can be set up here
        // but not in the constructor.
        configureTextEditorController()
    }
}
