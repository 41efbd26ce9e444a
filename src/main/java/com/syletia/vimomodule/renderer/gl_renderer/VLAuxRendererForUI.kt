/*
 * Renders one frame for the UI by running each clip through a chain of offscreen passes: crop,
 * place with position and rotation, optionally blur in two directions, then draw its transition
 * units onto the output. Every stage draws into a temporary 2D texture tagged by allocTmpTex2D,
 * and each temporary is recycled once the next stage has read it. The clip at list index i samples
 * inputTextures[i], and only clip 0 clears the output with the global background. Once all clips
 * are drawn, the GL context swaps buffers.
 */
package com.syletia.vimomodule.renderer.gl_renderer

import android.opengl.GLES20
import android.util.Log
import android.util.Pair

import com.syletia.vimomodule.base_definitions.CommonEffectDefs
import com.syletia.vimomodule.renderer.gl_context.GLAuxContext
import com.syletia.vimomodule.renderer.input_data.ClipRenderInfo
import com.syletia.vimomodule.renderer.input_data.OverlayDecoRenderInfo
import com.syletia.vimomodule.renderer.input_data.RenderInputDataV2
import com.syletia.vimomodule.renderer.render_units.VLRenderElement
import com.syletia.vimomodule.renderer.render_units.VMRenderOption
import com.syletia.vimomodule.renderer.shaders.VLGLParams1InAlpha
import com.syletia.vimomodule.renderer.shaders.VLGLParams1InDirBlur
import com.syletia.vimomodule.renderer.shaders.VLGLParams1InMotionBlur
import com.syletia.vimomodule.renderer.textures.VMBaseTexture
import com.syletia.vimomodule.renderer.textures.VMTexture2D
import com.syletia.vimomodule.utils.ColorInfo
import com.syletia.vimoutil.util.CGSize
import com.syletia.vimoutil.util.MatrixUtil

import kotlin.math.max
import kotlin.math.min
import kotlin.math.pow

/**
 * Builds on GLRenderBase, using its performRender, glCtx, surfaceSize and aspectRatio.
 */
class VLAuxRendererForUI(glAuxContext: GLAuxContext) : GLRenderBase(glAuxContext) {

  companion object {
    /**
     * Cap on the longer input side before the blur downscale factor is applied.
     */
    private const val MAX_SIZE_FOR_BLUR = 1080.0f
    private const val DEF_SIZE_FOR_BLUR = 512.0f
    /**
     * Initial size for each temporary texture; every render command passes its own target size.
     */
    private val DEF_TEXTURE_SIZE = CGSize(32f, 32f)
    /**
     * Square box that bounds the single downscale shared by a clip's blurred transition units.
     */
    private val TEXTURE_SIZE_FOR_BLUR = CGSize(DEF_SIZE_FOR_BLUR, DEF_SIZE_FOR_BLUR)

    /**
     * Marks textures made here, so recycleTmpTex2D never releases the shared input textures.
     */
    private const val TAG_TMP_TEX2D = 9999
  }

  private val shaderSet: GLAuxContext.ShaderProgramSet = glAuxContext.shaderSet
  /**
   * Slot order matters: clip index 0 reads texInput1, and index 1 reads texInput2.
   */
  private val inputTextures: Array<VMBaseTexture> = arrayOf(glAuxContext.texInput1, glAuxContext.texInput2)

  private fun allocTmpTex2D(): VMTexture2D {
    // copy() gives each texture its own size object instead of sharing the companion constant.
    val tmpTexture1 = VMTexture2D(DEF_TEXTURE_SIZE.copy())
    tmpTexture1.setTag(TAG_TMP_TEX2D)

    return tmpTexture1
  }

  /**
   * Downscales inTex, blurs it horizontally and then vertically, and aspect-fills the result into
   * outTex at outSize.
   */
  private fun applyBlurAspectFill(
      outTex: VMTexture2D, outSize: CGSize,
      inTex: VMBaseTexture, inSize: CGSize,
      blurSigma: Double) {
    // 실제 렌더링될 사이즈. outTex 에 렌더링되는 사이즈가 아님! (블러링된 사이즈를 다시 Aspect Fill 함)
    // 계산된 사이즈를 MAX_SIZE_FOR_BLUR 로 제한
    val maxSize = max(inSize.width, inSize.height)
    // Example: a 1920x1080 input has maxSize 1920, so adjScale is 1080/1920 = 0.5625.
    val adjScale = if (maxSize > MAX_SIZE_FOR_BLUR) {
      MAX_SIZE_FOR_BLUR / maxSize
    } else { 1.0f }

    // 비율 계산 식
    val blurSigmaPercent = CommonEffectDefs.blurSigmaToPercent(blurSigma)
    // The two branches meet at 10 percent: 0% gives 0.0025*100+0.5 = 0.75, 10% gives 0.5, and 100%
    // gives -0.2222+0.5222 = 0.3.
    val factor = if (blurSigmaPercent < 10) {
      // sigma percent 0~10% --> 75%~50%
      0.0025 * (blurSigmaPercent - 10).pow(2) + 0.5
    } else {
      // sigma percent 10~100% --> 50%~30%
      (-0.2 / 90) * blurSigmaPercent + (0.5 + (0.2 / 9))
    }.toFloat()

    // Example: 0.5625 * 0.5 = 0.28125, so a 1920-wide input resizes into a 540 box.
    val resizeFactor = adjScale * factor

    // inTex Resize 정보 계산 (사이즈가 0 이면 MAX_SIZE_FOR_BLUR 사용)
    val tmpTexture1 = allocTmpTex2D()
    // For a zero-size input, the box falls back to 1080, and genResizeRenderCmd then keeps the
    // zero size.
    val resizeMaxSize = if (maxSize == 0.0f) MAX_SIZE_FOR_BLUR else maxSize * resizeFactor
    val resizedResult = genResizeRenderCmd(tmpTexture1, CGSize(resizeMaxSize, resizeMaxSize), inTex, inSize)
    val resizedSize = resizedResult.second
    // The resize must be rendered before the horizontal pass reads tmpTexture1.
    performRender(resizedResult.first)

    // resized --> 수평/수직 블러링 --> 최종 결과 텍스처에 Aspect-Fill 로 렌더링
    val adjustFactor = CommonEffectDefs.blurComputeAdjustFactor(resizedSize.area())
    // blurSigma 를 resize 된 사이즈 기준으로 보정
    val adjBlurSigma = CommonEffectDefs.blurComputeAdjustedSigma(blurSigma, adjustFactor)
    // The radius comes from the corrected sigma, so both passes share one sigma and radius pair.
    val adjBlurRadius = CommonEffectDefs.blurSigmaToRadius(adjBlurSigma)

    val tmpTexture2 = allocTmpTex2D()
    run {
      // 수평 블러링
      val blurParam1 = VLGLParams1InDirBlur(tmpTexture1, adjBlurSigma.toFloat(), adjBlurRadius.toFloat(), floatArrayOf(1.0f / resizedSize.width, 0.0f), 1.0f)
      val renderCmd1 = VLRenderElement(shaderSet.dirBlurTex2D!!, blurParam1, tmpTexture2, resizedSize, VMRenderOption())

      performRender(renderCmd1)
    }
    // tmpTexture1 is released only after the horizontal pass has consumed it.
    recycleTmpTex2D(tmpTexture1)

    // 수직 블러링, 결과는 outTex 에 Aspect-Fill 로 렌더링
    val dirBlurParam = VLGLParams1InDirBlur(tmpTexture2, adjBlurSigma.toFloat(), adjBlurRadius.toFloat(), floatArrayOf(0.0f, 1.0f / resizedSize.height), 1.0f)
    // The vertical pass steps 1/height, and its aspect-fill texture coordinates cover outSize with
    // the blurred image, cutting off any overflow.
    dirBlurParam.setMTexCoords(RenderSupportUtil.genAspectFillTexCoords(resizedSize, outSize).asTriangleStrip)

    val dirBlurCmd = VLRenderElement(shaderSet.dirBlurTex2D!!, dirBlurParam, outTex, outSize, VMRenderOption())

    performRender(dirBlurCmd)
    recycleTmpTex2D(tmpTexture2)
  }

  /**
   * The output size is the crop rect scaled by the source size. For example, a 0.5x0.5 crop of
   * 1920x1080 gives 960x540. cropRect, sourceSize and flip must be non-null, or the !! throws.
   */
  private fun applyCrop(outTex: VMTexture2D, inTex: VMBaseTexture, renderInfo: OverlayDecoRenderInfo, alpha: Float = 1.0f) : CGSize {
    val outSize: CGSize = CGSize(renderInfo.cropRect!!.width * renderInfo.sourceSize!!.width,
        renderInfo.cropRect!!.height * renderInfo.sourceSize!!.height)

    val alphaProgram = shaderSet.alphaTex2D
    val param = VLGLParams1InAlpha(inTex, alpha)
    // The input texture's transform matrix goes into the ST matrix before the crop coordinates are
    // set.
    inTex.getTransformMatrix(param.getMSTMatrix())
    param.setMTexCoords(RenderSupportUtil.genCropTexCoords(renderInfo.flip!!, renderInfo.cropRect!!))

    performRender(VLRenderElement(alphaProgram!!, param, outTex, outSize, VMRenderOption(true)))

    // crop 된 outTex size 리턴
    return outSize
  }

  /**
   * Draws the cropped texture as a quad built from imageSize and cropRect, moved by an MVP made
   * from position, rotation and aspectRatio, and blended into outTex. Returns a copy of outSize.
   */
  private fun applyTransform(outTex: VMTexture2D, outSize: CGSize, inTex: VMBaseTexture, renderInfo: OverlayDecoRenderInfo, alpha: Float = 1.0f): CGSize {

    val alphaProgram = shaderSet.alphaTex2D
    val param = VLGLParams1InAlpha()

    inTex.getTransformMatrix(param.getMSTMatrix())
    param.setInputTexture(inTex)
    param.alpha = alpha
    param.setGlCoordType(GLES20.GL_TRIANGLE_STRIP)
    param.setMVertices(RenderSupportUtil.computeGLRect(renderInfo.imageSize!!, renderInfo.cropRect!!).asTriangleStrip)
    param.setMMVPMatrix(MatrixUtil.convertMatrix3To4(RenderSupportUtil.genMVPTransform(renderInfo.position!!, renderInfo.rotation!!, aspectRatio)))
    param.setUseGLBlendOnOutput(true)

    performRender(VLRenderElement(alphaProgram!!, param, outTex, outSize, VMRenderOption(true)))

    // outTex size 를 다시 리턴
    // 실제 FBO 에 렌더된 output tex2d size 만 의미 있음
    // inTex 의 tex coord 정보를 적용하긴 했지만 이미 crop 처리된 tex 로 적용한 상황이기 때문에
    // 실제 raw tex 의 사이즈는 무의미함.
    return outSize.copy()
  }

  /**
   * If the transition option uses blur, inTex is downscaled once into bcTmpTex1, within 512x512.
   * Every blurred unit reuses that downscale, and the area-based factor bcFactor corrects each
   * unit's sigma.
   */
  private fun drawOnCombinedTex2D(outTex: VMTexture2D?, outSize: CGSize, inTex: VMTexture2D, inSize: CGSize, renderInfo: ClipRenderInfo, drawBg: Boolean) {
    val transOption = renderInfo.transitionOption

    // 블러링 텍스처 추가
    var bcTmpSize1 = inSize.copy()
    val bcTmpTex1: VMTexture2D?
    val bcTmpTex2: VMTexture2D?
    // 믹싱 블러 텍스처 사이즈 팩터
    val bcFactor = if (transOption!!.usesBlur()) {
      val bt1 = allocTmpTex2D()
      bcTmpTex1 = bt1
      bcTmpTex2 = allocTmpTex2D()
      val resizedResult = genResizeRenderCmd(bt1, TEXTURE_SIZE_FOR_BLUR, inTex, inSize)
      bcTmpSize1 = resizedResult.second
      performRender(resizedResult.first)
      CommonEffectDefs.blurComputeAdjustFactor(bcTmpSize1.area()).toFloat()
    } else {
      bcTmpTex1 = null
      bcTmpTex2 = null
      1.0f
    }
    // 트랜지션 계산
    var isFirstApplication = true
    // Units draw in list order with blending on, so later units composite over earlier ones.
    for (application in transOption.units) {
      val argOutOpt = VMRenderOption()
      // drawBg is true only for clip 0. The first unit of clip 0 therefore clears to the global
      // background once per frame.
      if (drawBg && isFirstApplication) {
        argOutOpt.setMClear(true)
        argOutOpt.setMClearColor2(renderInfo.globalBg!!)
        isFirstApplication = false
      }
      // Blur 적용
      if (application.usesBlur()) {
        val blurSigma = CommonEffectDefs.blurComputeAdjustedSigma(application.blurSigma, bcFactor.toDouble()).toFloat()
        val blurRadius = CommonEffectDefs.blurSigmaToRadius(blurSigma.toDouble()).toFloat()
        // The horizontal pass writes to bcTmpTex2 with no transition geometry. The vertical pass
        // below applies the unit's geometry and opacity onto outTex.
        val blurParam1 = VLGLParams1InDirBlur(bcTmpTex1!!, blurSigma, blurRadius, floatArrayOf(1.0f / bcTmpSize1.width, 0.0f), 1.0f)
        val renderCmd1 = VLRenderElement(shaderSet.dirBlurTex2D!!, blurParam1, bcTmpTex2, bcTmpSize1, VMRenderOption())
        performRender(renderCmd1)

        // application(Transition) 값 적용
        val blurParam2 = VLGLParams1InDirBlur(bcTmpTex2!!, blurSigma, blurRadius, floatArrayOf(0.0f, 1.0f / bcTmpSize1.height), application.opacity)
        blurParam2.setGlCoordType(application.glCoordType)
        blurParam2.setMVertices(application.genVertexCoords(aspectRatio))
        blurParam2.setMTexCoords(application.genTexCoords())
        blurParam2.setMMVPMatrix(MatrixUtil.convertMatrix3To4(application.genMVPMatrix(aspectRatio)))
        blurParam2.setUseGLBlendOnOutput(true)
        val renderCmd2 = VLRenderElement(shaderSet.dirBlurTex2D!!, blurParam2, outTex, outSize, argOutOpt)
        performRender(renderCmd2)
      } else if (application.usesMotionBlur()) { // Motion Blur 적용
        // Motion blur samples the full-size inTex. Scaling the offset by 1.0 and dividing the
        // radius by 1.0 leave both values unchanged.
        val motionBlurParam = VLGLParams1InMotionBlur(inTex,
            application.motionBlurOffset.newByScale(1.0f).asFloatArray(),
            application.motionBlurRadius / 1.0f,
            application.opacity)
        motionBlurParam.setGlCoordType(application.glCoordType)
        motionBlurParam.setMVertices(application.genVertexCoords(aspectRatio))
        motionBlurParam.setMTexCoords(application.genTexCoords())
        motionBlurParam.setMMVPMatrix(MatrixUtil.convertMatrix3To4(application.genMVPMatrix(aspectRatio)))
        motionBlurParam.setUseGLBlendOnOutput(true)
        val renderCmd2 = VLRenderElement(shaderSet.motionBlurTex2D!!, motionBlurParam, outTex, outSize, argOutOpt)
        performRender(renderCmd2)
      } else { // App Transition 적용
        // A unit with no blur is drawn through the alpha shader at the unit's opacity.
        val alphaParam = VLGLParams1InAlpha(inTex, application.opacity)
        // application(Transition) 값 적용
        alphaParam.setGlCoordType(application.glCoordType)
        alphaParam.setMVertices(application.genVertexCoords(aspectRatio))
        alphaParam.setMTexCoords(application.genTexCoords())
        alphaParam.setMMVPMatrix(MatrixUtil.convertMatrix3To4(application.genMVPMatrix(aspectRatio)))
        alphaParam.setUseGLBlendOnOutput(true)
        val alphaCmd = VLRenderElement(shaderSet.alphaTex2D!!, alphaParam, outTex, outSize, argOutOpt)
        performRender(alphaCmd)
      }
    }

    // 블러링 텍스처 삭제
    recycleTmpTex2D(bcTmpTex1)
    // When no blur was used, both temporaries are null and recycling does nothing.
    recycleTmpTex2D(bcTmpTex2)
  }

  /**
   * Releases only non-null textures carrying TAG_TMP_TEX2D and ignores everything else.
   */
  private fun recycleTmpTex2D(tex2D: VMBaseTexture?) {
    if (tex2D != null && tex2D.getTag() == TAG_TMP_TEX2D) {
      tex2D.release()
    }
  }


  /**
   * Copies inTex into outTex at outSize through the alpha shader, applying inTex's transform
   * matrix.
   */
  private fun transferTexture(outTex: VMTexture2D, outSize: CGSize, inTex: VMBaseTexture) {
    val param = VLGLParams1InAlpha()

    inTex.getTransformMatrix(param.getMSTMatrix())
    param.setInputTexture(inTex)

    performRender(VLRenderElement(shaderSet.alphaTex2D!!, param, outTex, outSize, VMRenderOption(true)))

  }

  /**
   * Draws the main clips with a null output texture at the surface size.
   */
  private fun drawFrameInternal(renderInData: RenderInputDataV2) {
    /////// generate tmp combinedTexture
    generateCombinedClipTexture(null, surfaceSize, renderInData.mainClips)
  }

  private fun generateCombinedClipTexture(outTex: VMTexture2D?, outSize: CGSize, clipList: List<ClipRenderInfo>) {
    // 클립을 반복하면서 클립 파라미터에 맞게 처리해서 슬롯에 배정된 텍스처에 렌더링
    clipList.forEachIndexed { index, clipInfo ->
      val inTex = inputTextures[index]

      // The cast throws ClassCastException for any clip that is not an OverlayDecoRenderInfo.
      val renderInfo = clipInfo as OverlayDecoRenderInfo
      // 원본 텍스처의 crop 처리
      val tmpTex1 = allocTmpTex2D()
      applyCrop(tmpTex1, inTex, renderInfo)

      // crop 된 텍스처의 transform 처리
      val tmpTex2 = allocTmpTex2D()
      // From here on, every stage works at outSize, whatever the crop size was.
      applyTransform(tmpTex2, outSize, tmpTex1, renderInfo, clipInfo.alpha)
      recycleTmpTex2D(tmpTex1)

      // 슬롯별 블러 적용
      val tmpTex3 = if (clipInfo.useBlur()) {
        val tmptex = allocTmpTex2D()
        // The blur reads and writes at outSize, so the aspect fill keeps the frame shape.
        applyBlurAspectFill(tmptex, outSize, tmpTex2, outSize, clipInfo.blurSigma)
        recycleTmpTex2D(tmpTex2)
        tmptex
      } else {
        tmpTex2
      }

      // 트랜지션 처리
      // 최종 결과는 outTex 에 렌더링
      drawOnCombinedTex2D(outTex, outSize, tmpTex3, outSize, clipInfo, index == 0)

      // tmpTex3 is either the blurred texture or tmpTex2, and both are tagged, so it is released
      // either way.
      recycleTmpTex2D(tmpTex3)
    }
  }

  /**
   * Fits inSize inside maxSize while keeping the aspect ratio, and returns the command without
   * rendering it. Example: 1920x1080 into 512x512 uses scale min(0.2667, 0.474), giving 512x288.
   */
  private fun genResizeRenderCmd(outTex: VMTexture2D, maxSize: CGSize, inTex: VMBaseTexture, inSize: CGSize): Pair<VLRenderElement, CGSize> {
    // 비율 계산 및 resized size 계산
    val fitScale = min(maxSize.width / inSize.width, maxSize.height / inSize.height)
    // A 0x0 input is copied as is, so its infinite fit scale never reaches the size.
    val resizedSize = if ((inSize.width == 0.0f) && (inSize.height == 0.0f)) {
      inSize.copy()
    } else {
      CGSize(inSize.width * fitScale, fitScale * inSize.height)
    }

    val param = VLGLParams1InAlpha(inTex, 1.0f)
    param.setUseGLBlendOnOutput(true)
    val resizeCmd = VLRenderElement(shaderSet.alphaTex2D!!, param, outTex, resizedSize, VMRenderOption(true, ColorInfo.BLACK()))

    return Pair(resizeCmd, resizedSize)
  }

  ///////////////////////////////////////////////////////////////////////////////////////////////
  //
  // 각종 Public method 정의
  //
  ///////////////////////////////////////////////////////////////////////////////////////////////
  /**
   * 실제 렌더링 호출 부분
   */
  fun drawFrameToSurface(renderInData: RenderInputDataV2) {
    // The frame must be fully drawn before swapBuffers presents it.
    drawFrameInternal(renderInData)

    glCtx.swapBuffers()
  }

  /**
   * Logs, then defers all setup to the base class.
   */
  override fun prepare() {
    Log.d("devlog", "GLAuxRendererForUI.prepare()")
    super.prepare()
  }

  /**
   * Logs, then defers release to the base class.
   */
  override fun release() {
    Log.d("devlog", "GLAuxRendererForUI.release()")
    super.release()
  }

}
