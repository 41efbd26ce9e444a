/*
 * Builds a GPU color-adjustment program that sharpens and color-grades one input texture, then
 * uploads its per-draw settings. The two factories share one vertex shader and one fragment body,
 * and differ only in whether the fragment samples a regular 2D texture or an external OES texture.
 * collectAttributeLocations fills the uniform handles that setupParams later reads. It must
 * therefore run against the linked program before setupParams; otherwise every handle stays -1 and
 * each upload is skipped. setupParams reads values only from a VLGLParams1InAdjust and does
 * nothing for any other params type.
 */
package com.syletia.vimomodule.renderer.shaders

import android.opengl.GLES20

class VLGLProgram1InAdjust : VLGLProgram1In() {
    companion object {
        /**
         * Positions are transformed by mvpMatrix, and texture coordinates by stMatrix before their
         * xy is passed on. This lets callers flip or crop the sampled region without changing
         * vertex data.
         */
        private const val VERTEX_SHADER_ADJUST =
                "uniform mat4 mvpMatrix;" +
                        "uniform mat4 stMatrix;" +
                        "attribute vec2 position;" +
                        "attribute vec2 texCoords;" +
                        "varying vec2 textureCoordinate;" +
                        "void main() {" +
                        "gl_Position = mvpMatrix * vec4(position, 0.0, 1.0);\n" +
                        "textureCoordinate = (stMatrix * vec4(texCoords, 0.0, 1.0)).xy;\n" +
                        "}"

        /**
         * Declares neither precision nor the texture0 sampler, so it only compiles when a variant
         * below prepends them. Steps run in a fixed order: un-premultiply (alpha below 1e-4
         * divides by 1.0, not zero), five-tap sharpen, brightness, contrast, saturation,
         * shadows/highlights, YIQ hue rotation, vibrance, tint, temperature overlay, then
         * re-premultiply. For example, sharpness 0.5 gives centre weight 3 and edge weight 0.5, so
         * a flat colour c stays 3c−4·0.5c = c. Contrast 0 makes cfactor 1.02·1/1.02 = 1, which is
         * identity. apply_val blends from the un-premultiplied original (0) to the result (1), and
         * opacity scales the whole RGBA.
         */
        private const val FRAGMENT_SHADER_ADJUST_BODY = "uniform float brightness;" +
                "uniform float contrast;" +
                "uniform float saturation;" +
                "uniform float shadows;" +
                "uniform float highlights;" +
                "uniform float hueAdjust;" +
                "uniform float vibrance;" +
                "uniform float temperature;" +
                "uniform float tint;" +
                "uniform float apply_val;" +
                "uniform float opacity;" +
                "uniform float sharpness;" +
                "uniform vec2 texelSize;" +
                "varying vec2 textureCoordinate;" +
                "const vec3 contrast_luminanceWeighting = vec3(0.3, 0.4, 0.3);" +
                "const vec3 saturation_luminanceWeighting = vec3(0.2125, 0.7154, 0.0721);" +
                "const vec3 highlight_luminanceWeighting = vec3(0.3, 0.3, 0.3); " +
                "const mat3 RGBtoYIQ = mat3(0.299, 0.587, 0.114, 0.596, -0.274, -0.322, 0.212, -0.523, 0.311);\n" +
                " const mat3 YIQtoRGB = mat3(1.0, 0.956, 0.621, 1.0, -0.272, -0.647, 1.0, -1.105, 1.702);\n" +
                "void main() {" +
                "vec4 orgTexColor = texture2D(texture0, textureCoordinate);" +
                "float alpha = step(1.0e-4, orgTexColor.a) * orgTexColor.a + (1.0 - step(1.0e-4, orgTexColor.a)) * 1.0;" +
                "vec4 straightColor = vec4(orgTexColor.rgb / alpha, orgTexColor.a);" +
                // sharpen
                "float centerWeight = 1.0 + 4.0 * sharpness;" +
                "float edgeWeight = sharpness;" +
                "vec2 widthStep = vec2(texelSize.x, 0.0);" +
                "vec2 heightStep = vec2(0.0, texelSize.y);" +
                "vec4 texLeft = texture2D(texture0, textureCoordinate - widthStep); vec3 texLeftColor = texLeft.rgb / max(texLeft.a, 1.0e-4);" +
                "vec4 texRight = texture2D(texture0, textureCoordinate + widthStep); vec3 texRightColor = texRight.rgb / max(texRight.a, 1.0e-4);" +
                "vec4 texUp = texture2D(texture0, textureCoordinate + heightStep); vec3 texUpColor = texUp.rgb / max(texUp.a, 1.0e-4);" +
                "vec4 texDown = texture2D(texture0, textureCoordinate - heightStep); vec3 texDownColor = texDown.rgb / max(texDown.a, 1.0e-4);" +
                "vec3 textureColor = centerWeight * straightColor.rgb - edgeWeight * (texLeftColor + texRightColor + texUpColor + texDownColor);" +

                // brightness
                "textureColor = clamp(textureColor.rgb + brightness, 0.0, 1.0);" +

                // contrast
                "float cfactor = 1.02 * (contrast + 1.0) / (1.02 - (contrast));" +
                "textureColor = clamp(cfactor * ( textureColor - 0.5 ) + 0.5, 0.0, 1.0);" +

                // saturation
                "float saturation_luminance = dot(textureColor, saturation_luminanceWeighting);" +
                "vec3 greyScaleColor = vec3(saturation_luminance);" +
                "textureColor = mix(greyScaleColor, textureColor, saturation);" +

                //highlight, shadow
                "float sign_shadow = sign(shadows);" +
                "float sign_highlight = sign(highlights);" +
                "float abs_shadow = abs(shadows);" +
                "float abs_highlight = 1.0 - abs(highlights);" +
                "float highlight_luminance = dot(textureColor, highlight_luminanceWeighting);" +
                "float shadow = clamp((pow(highlight_luminance, 1.0/(abs_shadow+1.0)) + (-0.76)*pow(highlight_luminance, 2.0/(abs_shadow+1.0))) - highlight_luminance, 0.0, 1.0);" +
                "float highlight = clamp((1.0 - (pow(1.0-highlight_luminance, 1.0/(2.0-abs_highlight)) + (-0.8)*pow(1.0-highlight_luminance, 2.0/(2.0-abs_highlight)))) - highlight_luminance, -1.0, 0.0);" +
                "vec3 result = vec3(0.0, 0.0, 0.0) + ((highlight_luminance + sign_shadow*shadow - sign_highlight*highlight) - 0.0) * ((textureColor - vec3(0.0, 0.0, 0.0))/(highlight_luminance - 0.0 + 1.0 - abs(sign(highlight_luminance))));" +
                "textureColor = clamp(result, 0.0, 1.0);" +


                // hue
                "vec3   yiq = textureColor * RGBtoYIQ;" +
                // Calculate the hue and chroma
                "float  YPrime = yiq.x;" +
                "float  I      = yiq.y;" +
                "float  Q      = yiq.z;" +
                "float   hue     = atan (Q, I);" +
                "float   chroma  = sqrt (I * I + Q * Q);" +
                // Make the user's adjustments
                "hue += (-hueAdjust);" +
                // Convert back to YIQ
                "Q = chroma * sin (hue);" +
                "I = chroma * cos (hue);" +
                // Convert back to RGB
                "textureColor = vec3(YPrime, I, Q) * YIQtoRGB;" +

                // vibrance
                "float average = (textureColor.r + textureColor.g + textureColor.b) / 3.0;" +
                "float mx = max(textureColor.r, max(textureColor.g, textureColor.b));" +
                "float amt = (mx - average) * (-vibrance * 3.0);" +
                "textureColor = clamp(mix(textureColor, vec3(mx), amt), 0.0, 1.0);" +

                //temperature, tint
                "const vec3 warmFilter = vec3(0.93, 0.54, 0.0);\n" +
                "yiq = textureColor * RGBtoYIQ;" +
                "yiq.b = clamp(yiq.b + tint*0.5226*0.1, -0.5226, 0.5226);\n" +
                "vec3 tint_rgb = yiq * YIQtoRGB;\n" +
                " vec3 check = step(0.5, tint_rgb);\n" +
                " vec3 val1 = (2.0 * tint_rgb * warmFilter);\n" +
                " vec3 val2 = (1.0 - 2.0 * (1.0 - tint_rgb) * (1.0 - warmFilter));\n" +
                " vec3 processed = (1.0 - check) * val1 + (check) * val2;\n" +
                " textureColor = mix(tint_rgb, processed, temperature);\n" +

                "gl_FragColor = opacity * vec4(mix(straightColor.rgb, textureColor, apply_val) * orgTexColor.a, orgTexColor.a);" +
                "}"

        /**
         * The 2D variant puts the precision and sampler2D texture0 declarations ahead of the
         * shared body, which reads texture0 throughout.
         */
        private const val FRAGMENT_SHADER_ADJUST_TEX2D =
                "precision mediump float;\n" +
                        "uniform sampler2D   texture0;\n" +
                        FRAGMENT_SHADER_ADJUST_BODY

        /**
         * The extension directive must come before any other shader token, so it heads the string;
         * texture0 then becomes a samplerExternalOES for textures bound as
         * GL_TEXTURE_EXTERNAL_OES.
         */
        private const val FRAGMENT_SHADER_ADJUST_TEXOES =
                "#extension GL_OES_EGL_image_external : require\n" +
                        "precision mediump float;\n" +
                        "uniform samplerExternalOES texture0;\n" +
                        FRAGMENT_SHADER_ADJUST_BODY

        /**
         * Use this factory when the input is an ordinary GL_TEXTURE_2D; setupWithShaders receives
         * the shared vertex shader and the sampler2D fragment.
         */
        fun createProgramTex2D(): VLGLProgram1InAdjust {
            return VLGLProgram1InAdjust().apply {
                setupWithShaders(VERTEX_SHADER_ADJUST, FRAGMENT_SHADER_ADJUST_TEX2D)
            }
        }

        /**
         * Use this factory for external OES input; apart from the fragment source, it behaves the
         * same as createProgramTex2D.
         */
        fun createProgramTexOES(): VLGLProgram1InAdjust {
            return VLGLProgram1InAdjust().apply {
                setupWithShaders(VERTEX_SHADER_ADJUST, FRAGMENT_SHADER_ADJUST_TEXOES)
            }
        }
    }

    /**
     * Each handle starts at -1 to mean unresolved. glGetUniformLocation also returns -1 for a name
     * that is absent or optimized out of the linked program, and setupParams skips those.
     */
    protected var uniformSharpness: Int = -1
    protected var uniformTexelSize: Int = -1
    protected var uniformBrightness: Int = -1
    protected var uniformContrast: Int = -1
    protected var uniformSaturation: Int = -1
    protected var uniformShadows: Int = -1
    protected var uniformHighlight: Int = -1
    protected var uniformHueAdjust: Int = -1
    protected var uniformVibrance: Int = -1
    protected var uniformTemperature: Int = -1
    protected var uniformTint: Int = -1
    protected var uniformApply: Int = -1
    /**
     * Holds the location of the shader's opacity uniform, not of the texture's own alpha.
     */
    protected var uniformAlpha: Int = -1

    /**
     * Resolves base-class locations first, then each adjustment uniform by its exact GLSL name.
     * Note the plural "highlights" and "apply_val", which differ from the field names; a misspelt
     * name silently yields -1.
     */
    override fun collectAttributeLocations() {
        super.collectAttributeLocations()

        uniformSharpness = GLES20.glGetUniformLocation(mProgramHandle, "sharpness")
        uniformTexelSize = GLES20.glGetUniformLocation(mProgramHandle, "texelSize")
        uniformBrightness = GLES20.glGetUniformLocation(mProgramHandle, "brightness")
        uniformContrast = GLES20.glGetUniformLocation(mProgramHandle, "contrast")
        uniformSaturation = GLES20.glGetUniformLocation(mProgramHandle, "saturation")
        uniformShadows = GLES20.glGetUniformLocation(mProgramHandle, "shadows")
        uniformHighlight = GLES20.glGetUniformLocation(mProgramHandle, "highlights")
        uniformHueAdjust = GLES20.glGetUniformLocation(mProgramHandle, "hueAdjust")
        uniformVibrance = GLES20.glGetUniformLocation(mProgramHandle, "vibrance")
        uniformTemperature = GLES20.glGetUniformLocation(mProgramHandle, "temperature")
        uniformTint = GLES20.glGetUniformLocation(mProgramHandle, "tint")
        uniformApply = GLES20.glGetUniformLocation(mProgramHandle, "apply_val")
        uniformAlpha = GLES20.glGetUniformLocation(mProgramHandle, "opacity")
    }

    /**
     * Params of any other type return before super is called, so the base uniforms are not
     * uploaded either. glUniform writes to the program currently in use, so this must run while
     * this program is bound.
     */
    override fun setupParams(params: VLGLParamsBase) {
        if (params !is VLGLParams1InAdjust) return

        super.setupParams(params)

        if (uniformSharpness >= 0) {
            GLES20.glUniform1f(uniformSharpness, params.sharpness)
        }
        if (uniformTexelSize >= 0) {
            // The shader adds texelSize directly to texture coordinates to reach neighbouring
            // pixels, so it is in normalized units: one pixel of a 1920-wide texture is 1/1920.
            GLES20.glUniform2f(uniformTexelSize, params.texelSize.width, params.texelSize.height)
        }
        if (uniformBrightness >= 0) {
            GLES20.glUniform1f(uniformBrightness, params.brightness)
        }
        if (uniformContrast >= 0) {
            GLES20.glUniform1f(uniformContrast, params.contrast)
        }
        if (uniformSaturation >= 0) {
            // Saturation 1 keeps the colour, 0 gives luminance grey, and values above 1 push away
            // from grey.
            GLES20.glUniform1f(uniformSaturation, params.saturation)
        }
        if (uniformShadows >= 0) {
            GLES20.glUniform1f(uniformShadows, params.shadows)
        }
        if (uniformHighlight >= 0) {
            GLES20.glUniform1f(uniformHighlight, params.highlight)
        }
        if (uniformHueAdjust >= 0) {
            // The shader subtracts hueAdjust from atan(Q, I), so the value is an angle in radians.
            GLES20.glUniform1f(uniformHueAdjust, params.hueAdjust)
        }
        if (uniformVibrance >= 0) {
            GLES20.glUniform1f(uniformVibrance, params.vibrance)
        }
        if (uniformTemperature >= 0) {
            GLES20.glUniform1f(uniformTemperature, params.temperature)
        }
        if (uniformTint >= 0) {
            GLES20.glUniform1f(uniformTint, params.tint)
        }
        if (uniformApply >= 0) {
            // 0 outputs the un-premultiplied original untouched, 1 the fully adjusted colour, and
            // values between blend the two linearly.
            GLES20.glUniform1f(uniformApply, params.apply)
        }
        if (uniformAlpha >= 0) {
            // The shader multiplies the final premultiplied RGBA by this value, so 0.5 halves both
            // colour and alpha.
            GLES20.glUniform1f(uniformAlpha, params.alpha)
        }
    }
}
