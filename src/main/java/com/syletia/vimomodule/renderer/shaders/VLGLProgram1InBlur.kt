/*
 * Builds a shader program that blurs one texture with Gaussian weights sampled along a cross
 * through each fragment, and feeds it values from VLGLParams1InBlur. The init block builds the
 * program from the vertex shader and the prefixed fragment shader. collectAttributeLocations looks
 * up the four extra uniform locations. setupParams then uploads the matching values on each draw
 * after the base class sets its own, so locations must be collected before the first draw or the
 * uploads are skipped.
 */
package com.syletia.vimomodule.renderer.shaders

import android.opengl.GLES20

class VLGLProgram1InBlur : VLGLProgram1In() {
    /**
     * Applies mvpMatrix to the position and stMatrix to the texture coordinates, with w set to 1
     * so that translation in either matrix takes effect.
     */
    private val VERTEX_SHADER_BLUR_DEFAULT = "" +
            "uniform mat4 mvpMatrix;\n" +
            "uniform mat4 stMatrix;\n" +
            "attribute vec2 position;\n" +
            "attribute vec2 texCoords;\n" +
            "varying vec2 vTexCoords;\n" +
            "void main() {\n" +
            "     gl_Position = mvpMatrix * vec4(position, 0.0, 1.0);\n" +
            "     vTexCoords = (stMatrix * vec4(texCoords, 0.0, 1.0)).xy;\n" +
            "}\n"

    /**
     * Samples only along the horizontal and vertical axes through the pixel. Each step multiplies
     * the weight by y and y by z instead of calling exp. Dividing by coeff_sum makes the weights
     * sum to 1 for any sigma and radius. Each fragment makes 4 * radius + 1 texture reads,
     * so radius 50 means 201 reads.
     */
    private val FRAGMENT_SHADER_BLUR_BODY = "" +
            "varying vec2 vTexCoords;\n" +
            "uniform float opacity;\n" +
            "uniform float radius;\n" +
            "uniform float sigma;\n" +
            "uniform vec2 texelSize;\n" +
            "void main() {\n" +
            "     float pi = 3.1415926;\n" +
            "     vec2 xdir = vec2(texelSize.x, 0.0);" +
            "     vec2 ydir = vec2(0.0, texelSize.y);" +
            "     vec3 inc_gaussian = vec3(0.0);" +
            "     inc_gaussian.x = 1.0 / (sqrt(2.0 * pi) * sigma);" +
            "     inc_gaussian.y = exp(-0.5 / (sigma * sigma));" +
            "     inc_gaussian.z = inc_gaussian.y * inc_gaussian.y;" +
            "     vec4 avgValue = vec4(0.0);\n" +
            "     float coeff_sum = 0.0;" +
            "     avgValue = texture2D(texture0, vTexCoords) * inc_gaussian.x;" +
            "     coeff_sum += inc_gaussian.x;" +
            "     inc_gaussian.xy *= inc_gaussian.yz;" +
            "     for(float i = 1.0; i <= radius; i += 1.0) {\n" +
            "         avgValue += texture2D(texture0, vTexCoords + i * xdir) * inc_gaussian.x;" +
            "         avgValue += texture2D(texture0, vTexCoords - i * xdir) * inc_gaussian.x;" +
            "         avgValue += texture2D(texture0, vTexCoords + i * ydir) * inc_gaussian.x;" +
            "         avgValue += texture2D(texture0, vTexCoords - i * ydir) * inc_gaussian.x;" +
            "         coeff_sum += 4.0 * inc_gaussian.x;" +
            "         inc_gaussian.xy *= inc_gaussian.yz;" +
            "     }\n" +
            "     vec4 color = avgValue / coeff_sum;\n" +
            "     gl_FragColor = vec4(color.rgb, color.a * opacity);\n" +
            "}\n"

    /**
     * The body samples texture0 without declaring it, so the combined source relies on the prefix
     * to supply that sampler.
     */
    private val FRAGMENT_SHADER_BLUR_TEX2D : String =
        VLGLShaderDefs.FRAGMENT_SHADER_PREFIX_TEX2D + FRAGMENT_SHADER_BLUR_BODY

    /**
     * These start at -1, so setupParams skips every upload until collectAttributeLocations has
     * filled them in.
     */
    protected var uniformAlpha = -1
    protected var uniformRadius = -1
    protected var uniformSigma = -1
    protected var uniformTexelSize = -1

    init {
        setupWithShaders(VERTEX_SHADER_BLUR_DEFAULT, FRAGMENT_SHADER_BLUR_TEX2D)
    }

    override fun setupParams(params : VLGLParamsBase) {
        // Any other params type returns here, before the base class sets its own uniforms.
        if(params !is VLGLParams1InBlur) return
        super.setupParams(params)

        val blurParams : VLGLParams1InBlur = params

        if(uniformAlpha >= 0){
            GLES20.glUniform1f(uniformAlpha, blurParams.alpha)
        }
        // radius is the float bound of the shader loop, so 50 samples offsets 1 to 50. With sigma
        // 30, the outermost weight is exp(-2500/1800), about 0.25 of the centre weight.
        if (uniformRadius >= 0){
            GLES20.glUniform1f(uniformRadius, blurParams.radius)
        }
        if (uniformSigma >= 0){
            GLES20.glUniform1f(uniformSigma, blurParams.sigma)
        }
        // texelSize is the texture-coordinate step per sample. With 0.01 and radius 50, sampling
        // reaches 0.5 on either side of the pixel. The array must hold at least two values.
        if(uniformTexelSize >= 0){
            GLES20.glUniform2f(uniformTexelSize, blurParams.texelSize[0], blurParams.texelSize[1])
        }
    }

    override fun collectAttributeLocations() {
        super.collectAttributeLocations()

        // The shader names its alpha uniform opacity. A location stays -1 if the uniform is
        // missing or unused by the compiled program.
        uniformAlpha        = GLES20.glGetUniformLocation(mProgramHandle, "opacity")
        uniformRadius       = GLES20.glGetUniformLocation(mProgramHandle, "radius")
        uniformSigma        = GLES20.glGetUniformLocation(mProgramHandle, "sigma")
        uniformTexelSize    = GLES20.glGetUniformLocation(mProgramHandle, "texelSize")
    }
}
