/*
 * Builds one complete GLSL ES fragment shader source for each of 18 blend modes and keeps them in
 * a map keyed by mode name. Each mode's body is assembled from a shared parameter header, a
 * mode-specific blend function and a `main` generated by `composeMainFunc`. The `init` block then
 * walks `NAME_LIST`, looks up each body in `MAP_NAME_TO_FRAG_SHADER`, prepends the precision and
 * sampler declarations and stores the result in `blendShaders`. Callers read the finished sources
 * through `blendNameToFragmentShader`.
 */
package com.syletia.vimomodule.renderer.shaders

object VLGLBlendShaderDefs2 {

    // Name definitions
    const val NAME_DISSOLVE: String = "dissolve"
    /**
     * These strings are the keys of both `MAP_NAME_TO_FRAG_SHADER` and
     * `blendNameToFragmentShader`, so a caller must pass one of these exact values to find a
     * shader.
     */
    const val NAME_NORMAL: String = "normal"
    const val NAME_COLOR_BURN: String = "color_burn"
    const val NAME_LINEAR_BURN: String = "linear_burn"
    const val NAME_DARKEN: String = "darken"
    const val NAME_DIFFERENCE: String = "difference"
    const val NAME_COLOR: String = "color"
    const val NAME_HARD_LIGHT: String = "hard_light"
    const val NAME_LIGHTEN: String = "lighten"
    const val NAME_MULTIPLY: String = "multiply"
    const val NAME_OVERLAY: String = "overlay"
    const val NAME_SCREEN: String = "screen"
    const val NAME_SOFT_LIGHT: String = "soft_light"
    const val NAME_DIVIDE: String = "divide"
    const val NAME_SATURATION: String = "saturation"
    const val NAME_HUE: String = "hue"
    const val NAME_EXCLUSION: String = "exclusion"
    const val NAME_COLOR_DODGE: String = "color_dodge"

    /**
     * Sets the order in which `init` builds shaders, and so the iteration order of the
     * insertion-ordered map from `mutableMapOf`. Every entry must also be a key of
     * `MAP_NAME_TO_FRAG_SHADER`. A repeated name would only rebuild and overwrite the same entry.
     */
    private val NAME_LIST: List<String> = listOf(
        NAME_NORMAL,
        NAME_SCREEN,
        NAME_LIGHTEN,
        NAME_DARKEN,
        NAME_DISSOLVE,
        NAME_DIVIDE,
        NAME_HUE,
        NAME_EXCLUSION,
        NAME_SOFT_LIGHT,
        NAME_HARD_LIGHT,
        NAME_MULTIPLY,
        NAME_OVERLAY,
        NAME_COLOR,
        NAME_COLOR_BURN,
        NAME_LINEAR_BURN,
        NAME_COLOR_DODGE,
        NAME_DIFFERENCE,
        NAME_SATURATION
    )


    /**
     * Written only by the `init` block, once per name, and handed out directly by the
     * `blendNameToFragmentShader` getter.
     */
    private val blendShaders = mutableMapOf<String, String>()
    /**
     * Declares the opacity uniform and the two texture-coordinate varyings read by the generated
     * `main`. A vertex shader linked with any of these sources must write varyings with the same
     * names and types.
     */
    private val BLEND_PARAM_HEADER =
        "uniform float blendStrength;" + "\n" + "varying vec2 vTexCoords;" + "\n" + "varying vec2 vTexCoords1;" + "\n"

    /**
     * Reads `src` from `texture0` at `vTexCoords` and `base` from `texture1` at `vTexCoords1`,
     * then pastes `customActions` verbatim before the closing brace. The text passed in must
     * therefore end with a newline. Each mode passes one line calling its function as `(base, src,
     * blendStrength)`, so `texture0` is always the blend layer.
     */
    private fun composeMainFunc(customActions: String): String {
        return """void main() {
     vec4 src = texture2D(texture0, vTexCoords);
     vec4 base = texture2D(texture1, vTexCoords1);
$customActions}
"""
    }

    /**
     * Scales all four channels of the blend colour by opacity and composites it over base with the
     * premultiplied source-over formula. Unlike the other modes, the output alpha is computed
     * rather than copied from base. Example: base (0,0,1,1), blend (1,0,0,1), opacity 0.5 gives
     * src (0.5,0,0,0.5) and a result of (0.5,0,0.5,1).
     */
    private val BLEND_NORMAL: String = BLEND_PARAM_HEADER + """vec4 FxBlendAlpha(vec4 base, vec4 blend, float opacity) {
     vec4 src = opacity * blend;
     return src + base * (1.0 - src.a);
}
""" + composeMainFunc(
        "" +
                "     gl_FragColor = FxBlendAlpha(base, src, blendStrength);\n"
    )

    /**
     * Interpolates linearly from base rgb to blend rgb with weight blend.a × opacity and keeps
     * base alpha. The remaining modes also follow this final `mix` and `base.a` pattern.
     */
    private val BLEND_DISSOLVE: String = BLEND_PARAM_HEADER + """vec4 FxBlendDissolve(vec4 base, vec4 blend, float opacity) {
     return vec4(mix(base.rgb, blend.rgb, blend.a * opacity), base.a);
}
""" + composeMainFunc(
        "" +
                "     gl_FragColor = FxBlendDissolve(base, src, blendStrength);\n"
    )

    /**
     * `check` is 1 where a blend channel is at or below zero. There the divider becomes 1, so that
     * channel yields `1-(1-base)`, which equals base, instead of dividing by zero. Example: base
     * 0.6, blend 0.5 gives 1 − 0.4/0.5 = 0.2.
     */
    private val BLEND_COLOR_BURN: String = BLEND_PARAM_HEADER + """vec4 FxBlendColorBurn(vec4 base, vec4 blend, float opacity) {
    vec3 check = step(blend.rgb, vec3(0.0));
    vec3 divider = (1.0 - check) * blend.rgb + (check) * vec3(1.0);
    vec3 processed = clamp(1.0 - (1.0 - base.rgb) / divider, 0.0, 1.0);
     
     vec3  newrgb1 = mix(base.rgb, processed, blend.a * opacity);
     return vec4(newrgb1, base.a);
}
""" + composeMainFunc(
        "" +
                "     gl_FragColor = FxBlendColorBurn(base, src, blendStrength);\n"
    )

    /**
     * Adds the channels and subtracts 1, clamping to [0,1]. Example: 0.6 + 0.5 − 1 = 0.1, while
     * 0.3 + 0.5 − 1 clamps to 0.
     */
    private val BLEND_LINEAR_BURN: String = BLEND_PARAM_HEADER + """vec4 FxBlendLinearBurn(vec4 base, vec4 blend, float opacity) {
    vec3 processed = clamp(base.rgb + blend.rgb - 1.0, 0.0, 1.0);
    vec3 newrgb1 = mix(base.rgb, processed, blend.a * opacity);
    return vec4(newrgb1, base.a);
}
""" + composeMainFunc(
        "" +
                "     gl_FragColor = FxBlendLinearBurn(base, src, blendStrength);\n"
    )

    /**
     * Takes the per-channel minimum of base and blend, faded in by blend.a × opacity.
     */
    private val BLEND_DARKEN: String = BLEND_PARAM_HEADER + """vec4 FxBlendDarken(vec4 base, vec4 blend, float opacity) {
     vec3  newrgb1 = mix(base.rgb, min(base.rgb, blend.rgb), blend.a * opacity);
     return vec4(newrgb1, base.a);
}
""" + composeMainFunc(
        "" +
                "     gl_FragColor = FxBlendDarken(base, src, blendStrength);\n"
    )

    /**
     * Scales blend rgb by its own alpha before taking the absolute difference. The final mix
     * weight is opacity alone, without blend.a. Example: base 0.8, blend 0.5 with alpha 0.5 gives
     * |0.8 − 0.25| = 0.55.
     */
    private val BLEND_DIFFERENCE: String = BLEND_PARAM_HEADER + """vec4 FxBlendDifference(vec4 base, vec4 blend, float opacity) {
     vec3 nrgb = abs(base.rgb - blend.rgb * blend.a);
     return vec4(mix(base.rgb, nrgb, opacity), base.a);
}
""" + composeMainFunc(
        "" +
                "     gl_FragColor = FxBlendDifference(base, src, blendStrength);\n"
    )

    /**
     * `step(0.5, blend)` selects per channel. Blend below 0.5 uses the multiply form 2·base·blend,
     * and 0.5 or above uses the screen form. Example: base 0.4, blend 0.7 gives 1 − 2·0.6·0.3 =
     * 0.64.
     */
    private val BLEND_HARD_LIGHT: String = BLEND_PARAM_HEADER + """vec4 FxBlendHardLight(vec4 base, vec4 blend, float opacity) {
    vec3 check = step(0.5, blend.rgb);
    vec3 val1 = (2.0 * base.rgb * blend.rgb);
    vec3 val2 = (1.0 - 2.0 * (1.0 - base.rgb) * (1.0 - blend.rgb));
    vec3 processed = (1.0 - check) * val1 + (check) * val2;
     
    vec3 newrgb1 = mix(base.rgb, processed, blend.a * opacity);
     
    return vec4(newrgb1, base.a);
}
""" + composeMainFunc(
        "" +
                "     gl_FragColor = FxBlendHardLight(base, src, blendStrength);\n"
    )

    /**
     * Takes the per-channel maximum of base and blend, faded in by blend.a × opacity.
     */
    private val BLEND_LIGHTEN: String = BLEND_PARAM_HEADER + """vec4 FxBlendLighten(vec4 base, vec4 blend, float opacity) {
     return vec4(mix(base.rgb, max(base.rgb, blend.rgb), blend.a * opacity), base.a);
}
""" + composeMainFunc(
        "" +
                "     gl_FragColor = FxBlendLighten(base, src, blendStrength);\n"
    )

    /**
     * Multiplies the channels, which can only darken, faded in by blend.a × opacity.
     */
    private val BLEND_MULTIPLY: String = BLEND_PARAM_HEADER + """vec4 FxBlendMultiply(vec4 base, vec4 blend, float opacity) {
     return vec4(mix(base.rgb, base.rgb * blend.rgb, blend.a * opacity), base.a);
}
""" + composeMainFunc(
        "" +
                "     gl_FragColor = FxBlendMultiply(base, src, blendStrength);\n"
    )

    /**
     * Uses the same two formulas as hard light, but the switch is driven by base instead of blend.
     * Example: base 0.3, blend 0.6 takes the multiply branch, giving 2·0.3·0.6 = 0.36.
     */
    private val BLEND_OVERLAY: String = BLEND_PARAM_HEADER + """vec4 FxBlendOverlay(vec4 base, vec4 blend, float opacity) {
    vec3 check = step(0.5, base.rgb);
    vec3 val1 = (2.0 * base.rgb * blend.rgb);
    vec3 val2 = (1.0 - 2.0 * (1.0 - base.rgb) * (1.0 - blend.rgb));
    vec3 processed = (1.0 - check) * val1 + (check) * val2;
     return vec4(mix(base.rgb, processed, blend.a * opacity), base.a);
}
""" + composeMainFunc(
        "" +
                "     gl_FragColor = FxBlendOverlay(base, src, blendStrength);\n"
    )

    /**
     * Inverts, multiplies and inverts again. Example: base 0.5, blend 0.5 gives 1 − 0.5·0.5 =
     * 0.75.
     */
    private val BLEND_SCREEN: String = BLEND_PARAM_HEADER + """vec4 FxBlendScreen(vec4 base, vec4 blend, float opacity) {
     vec3 nrgb = vec3(1.0) - (vec3(1.0) - base.rgb) * (vec3(1.0) - blend.rgb);
     return vec4(mix(base.rgb, nrgb, blend.a * opacity), base.a);
}
""" + composeMainFunc(
        "" +
                "     gl_FragColor = FxBlendScreen(base, src, blendStrength);\n"
    )

    /**
     * `alphaDivisor` is base.a, or 1 when base.a ≤ 0, so the division by base alpha never divides
     * by zero. The trailing `blend.rgb·(1 − base.a)` term vanishes for an opaque base. Example:
     * opaque base 0.5, blend 1.0 gives 0.5·(0.5 + 2·1·0.5) = 0.75.
     */
    private val BLEND_SOFT_LIGHT: String = BLEND_PARAM_HEADER + """vec4 FxBlendSoftLight(vec4 base, vec4 blend, float opacity) {
     float alphaDivisor = base.a + step(base.a, 0.0);
     vec3 nrgb = base.rgb * ( (base.rgb / alphaDivisor) + (2.0 * blend.rgb * (1.0 - (base.rgb / alphaDivisor)))) + blend.rgb * (1.0 - base.a);
     return vec4(mix(base.rgb, nrgb, blend.a * opacity), base.a);
}
""" + composeMainFunc(
        "" +
                "     gl_FragColor = FxBlendSoftLight(base, src, blendStrength);\n"
    )

    /**
     * A blend channel at or below zero yields 1 for that channel. Any other channel yields
     * base/blend clamped to [0,1]. Example: base 0.3, blend 0.6 gives 0.5.
     */
    private val BLEND_DIVIDE: String = BLEND_PARAM_HEADER + """vec4 FxBlendDivide(vec4 base, vec4 blend, float opacity) {
     float r1 = 1.0;
     float g1 = 1.0;
     float b1 = 1.0;
     
     if( blend.r > 0.0 )
         r1 = clamp(base.r / blend.r, 0.0, 1.0);
     if( blend.g > 0.0 )
         g1 = clamp(base.g / blend.g, 0.0, 1.0);
     if( blend.b > 0.0 )
         b1 = clamp(base.b / blend.b, 0.0, 1.0);
     
     vec3   nrgb = mix(base.rgb, vec3(r1, g1, b1), blend.a * opacity);
     
     return vec4(nrgb, base.a);
}
""" + composeMainFunc(
        "" +
                "     gl_FragColor = FxBlendDivide(base, src, blendStrength);\n"
    )

    /**
     * `lum` weighs rgb as 0.3/0.59/0.11. `setlum` shifts all channels by the luminance gap, then
     * `clipcolor` pulls any channel below 0 or above 1 back toward that luminance. `setsat`
     * rescales so the largest channel becomes s, the smallest 0 and the middle proportional.
     * Example: (0.8,0.4,0.2) with s = 0.3 becomes (0.3,0.1,0). Three equal channels fall to the
     * final branch and become 0, which also avoids a zero divisor in `mid`. The result keeps base
     * hue and luminance but takes blend saturation.
     */
    private val BLEND_SATURATION: String = BLEND_PARAM_HEADER + """float lum(vec3 c) {
    return dot(c, vec3(0.3, 0.59, 0.11));
}
vec3 clipcolor(vec3 c)
{
    float l = lum(c);
    float n = min(min(c.r, c.g), c.b);
    float x = max(max(c.r, c.g), c.b);
    vec3 checkn = step(vec3(0.0), vec3(n));
    vec3 d = (1.0 - checkn) * (l + ((c - l) * l) / (l - n)) + (checkn) * c;
    vec3 checkx = step(vec3(x), vec3(1.0));
    vec3 processed = (1.0 - checkx) * (l + ((d - l) * (1.0 - l)) / (x - l)) + (checkx) * d;
    return processed;
}
vec3 setlum(vec3 c, float l) {
    float d = l - lum(c);
    c = c + vec3(d);
    return clipcolor(c);
}
float sat(vec3 c) {
    float n = min(min(c.r, c.g), c.b);
    float x = max(max(c.r, c.g), c.b);
    return x - n;
}
float mid(float cmin, float cmid, float cmax, float s) {
    return ((cmid - cmin) * s) / (cmax - cmin);
}
vec3 setsat(vec3 c, float s) {
    if (c.r > c.g)
    {
        if (c.r > c.b)
        {
            if (c.g > c.b)
            {
                /* g is mid, b is min */
                c.g = mid(c.b, c.g, c.r, s);
                c.b = 0.0;
            }
            else
            {
                /* b is mid, g is min */
                c.b = mid(c.g, c.b, c.r, s);
                c.g = 0.0;
            }
            c.r = s;
        }
        else
        {
            /* b is max, r is mid, g is min */
            c.r = mid(c.g, c.r, c.b, s);
            c.b = s;
            c.g = 0.0;
        }
    }
    else if (c.r > c.b)
    {
        /* g is max, r is mid, b is min */
        c.r = mid(c.b, c.r, c.g, s);
        c.g = s;
        c.b = 0.0;
    }
    else if (c.g > c.b)
    {
        /* g is max, b is mid, r is min */
        c.b = mid(c.r, c.b, c.g, s);
        c.g = s;
        c.r = 0.0;
    }
    else if (c.b > c.r)
    {
        /* b is max, g is mid, r is min */
        c.g = mid(c.r, c.g, c.b, s);
        c.b = s;
        c.r = 0.0;
    }
    else
    {
        c = vec3(0.0);
    }
    return c;
}
vec4 FxBlendSaturation(vec4 base, vec4 blend, float opacity) {
     return vec4(mix(base.rgb, setlum(setsat(base.rgb, sat(blend.rgb)), lum(base.rgb)), opacity * blend.a), base.a);
}
""" + composeMainFunc(
        "" +
                "     gl_FragColor = FxBlendSaturation(base, src, blendStrength);\n"
    )

    /**
     * Each source is compiled on its own, so this string repeats the helper functions from the
     * saturation mode word for word, and an edit to one copy must be repeated in the others. This
     * mode takes the hue from blend and gives it the saturation and luminance of base.
     */
    private val BLEND_HUE: String = BLEND_PARAM_HEADER + """float lum(vec3 c) {
    return dot(c, vec3(0.3, 0.59, 0.11));
}
vec3 clipcolor(vec3 c)
{
    float l = lum(c);
    float n = min(min(c.r, c.g), c.b);
    float x = max(max(c.r, c.g), c.b);
    vec3 checkn = step(vec3(0.0), vec3(n));
    vec3 d = (1.0 - checkn) * (l + ((c - l) * l) / (l - n)) + (checkn) * c;
    vec3 checkx = step(vec3(x), vec3(1.0));
    vec3 processed = (1.0 - checkx) * (l + ((d - l) * (1.0 - l)) / (x - l)) + (checkx) * d;
    return processed;
}
vec3 setlum(vec3 c, float l) {
    float d = l - lum(c);
    c = c + vec3(d);
    return clipcolor(c);
}
float sat(vec3 c) {
    float n = min(min(c.r, c.g), c.b);
    float x = max(max(c.r, c.g), c.b);
    return x - n;
}
float mid(float cmin, float cmid, float cmax, float s) {
    return ((cmid - cmin) * s) / (cmax - cmin);
}
vec3 setsat(vec3 c, float s) {
    if (c.r > c.g)
    {
        if (c.r > c.b)
        {
            if (c.g > c.b)
            {
                /* g is mid, b is min */
                c.g = mid(c.b, c.g, c.r, s);
                c.b = 0.0;
            }
            else
            {
                /* b is mid, g is min */
                c.b = mid(c.g, c.b, c.r, s);
                c.g = 0.0;
            }
            c.r = s;
        }
        else
        {
            /* b is max, r is mid, g is min */
            c.r = mid(c.g, c.r, c.b, s);
            c.b = s;
            c.g = 0.0;
        }
    }
    else if (c.r > c.b)
    {
        /* g is max, r is mid, b is min */
        c.r = mid(c.b, c.r, c.g, s);
        c.g = s;
        c.b = 0.0;
    }
    else if (c.g > c.b)
    {
        /* g is max, b is mid, r is min */
        c.b = mid(c.r, c.b, c.g, s);
        c.g = s;
        c.r = 0.0;
    }
    else if (c.b > c.r)
    {
        /* b is max, g is mid, r is min */
        c.g = mid(c.r, c.g, c.b, s);
        c.b = s;
        c.r = 0.0;
    }
    else
    {
        c = vec3(0.0);
    }
    return c;
}
vec4 FxBlendHue(vec4 base, vec4 blend, float opacity) {
     return vec4(mix(base.rgb, setlum(setsat(blend.rgb, sat(base.rgb)), lum(base.rgb)), blend.a * opacity), base.a);
}
""" + composeMainFunc(
        "" +
                "     gl_FragColor = FxBlendHue(base, src, blendStrength);\n"
    )

    /**
     * Expands to base + blend − 2·base·blend. Example: base 0.8, blend 0.5 gives 0.5 − 2·0.3·0 =
     * 0.5.
     */
    private val BLEND_EXCLUSION: String = BLEND_PARAM_HEADER + """vec4 FxBlendExclusion(vec4 base, vec4 blend, float opacity) {
     vec3 nrgb = vec3(0.5) - 2.0 * (base.rgb - vec3(0.5)) * (blend.rgb - vec3(0.5));
     return vec4(mix(base.rgb, nrgb, blend.a * opacity), base.a);
}
""" + composeMainFunc(
        "" +
                "     gl_FragColor = FxBlendExclusion(base, src, blendStrength);\n"
    )

    /**
     * Only `setlum` is applied here. Blend rgb keeps its hue and saturation and is moved to base
     * luminance, then clipped by `clipcolor`.
     */
    private val BLEND_COLOR: String = BLEND_PARAM_HEADER + """float lum(vec3 c) {
    return dot(c, vec3(0.3, 0.59, 0.11));
}
vec3 clipcolor(vec3 c)
{
    float l = lum(c);
    float n = min(min(c.r, c.g), c.b);
    float x = max(max(c.r, c.g), c.b);
    vec3 checkn = step(vec3(0.0), vec3(n));
    vec3 d = (1.0 - checkn) * (l + ((c - l) * l) / (l - n)) + (checkn) * c;
    vec3 checkx = step(vec3(x), vec3(1.0));
    vec3 processed = (1.0 - checkx) * (l + ((d - l) * (1.0 - l)) / (x - l)) + (checkx) * d;
    return processed;
}
vec3 setlum(vec3 c, float l) {
    float d = l - lum(c);
    c = c + vec3(d);
    return clipcolor(c);
}
float sat(vec3 c) {
    float n = min(min(c.r, c.g), c.b);
    float x = max(max(c.r, c.g), c.b);
    return x - n;
}
float mid(float cmin, float cmid, float cmax, float s) {
    return ((cmid - cmin) * s) / (cmax - cmin);
}
vec3 setsat(vec3 c, float s) {
    if (c.r > c.g)
    {
        if (c.r > c.b)
        {
            if (c.g > c.b)
            {
                /* g is mid, b is min */
                c.g = mid(c.b, c.g, c.r, s);
                c.b = 0.0;
            }
            else
            {
                /* b is mid, g is min */
                c.b = mid(c.g, c.b, c.r, s);
                c.g = 0.0;
            }
            c.r = s;
        }
        else
        {
            /* b is max, r is mid, g is min */
            c.r = mid(c.g, c.r, c.b, s);
            c.b = s;
            c.g = 0.0;
        }
    }
    else if (c.r > c.b)
    {
        /* g is max, r is mid, b is min */
        c.r = mid(c.b, c.r, c.g, s);
        c.g = s;
        c.b = 0.0;
    }
    else if (c.g > c.b)
    {
        /* g is max, b is mid, r is min */
        c.b = mid(c.r, c.b, c.g, s);
        c.g = s;
        c.r = 0.0;
    }
    else if (c.b > c.r)
    {
        /* b is max, g is mid, r is min */
        c.g = mid(c.r, c.g, c.b, s);
        c.b = s;
        c.r = 0.0;
    }
    else
    {
        c = vec3(0.0);
    }
    return c;
}
vec4 FxBlendColor(vec4 base, vec4 blend, float opacity) {
     vec3 newrgb1 = mix(base.rgb, setlum(blend.rgb, lum(base.rgb)), blend.a * opacity);
     return vec4(newrgb1, base.a);
}
""" + composeMainFunc(
        "" +
                "     gl_FragColor = FxBlendColor(base, src, blendStrength);\n"
    )

    /**
     * `check` is 1 where a blend channel is 1 or more. Those channels become 1, and the divider is
     * set to 1 so `1 − blend` is never zero. Other channels yield base/(1 − blend), clamped.
     * Example: base 0.3, blend 0.5 gives 0.6.
     */
    private val BLEND_COLOR_DODGE: String = BLEND_PARAM_HEADER + """vec4 FxBlendColorDodge(vec4 base, vec4 blend, float opacity) {
    vec3 check = step(1.0, blend.rgb);
    vec3 divider = (1.0 - check) * (1.0 - blend.rgb) + (check) * vec3(1.0);
    vec3 processed = (1.0 - check) * (base.rgb / divider) + (check) * vec3(1.0);
     vec3    nrgb = clamp(processed, 0.0, 1.0);
     vec3    newrgb1 = mix(base.rgb, nrgb, blend.a * opacity);
     
     return vec4(newrgb1, base.a);
}
""" + composeMainFunc(
        "" +
                "     gl_FragColor = FxBlendColorDodge(base, src, blendStrength);\n"
    )

    /**
     * Must hold a body for every name in `NAME_LIST`, or the `!!` in `init` throws.
     */
    private val MAP_NAME_TO_FRAG_SHADER: Map<String, String> =
        mapOf(
            NAME_NORMAL to BLEND_NORMAL,
            NAME_SCREEN to BLEND_SCREEN,
            NAME_LIGHTEN to BLEND_LIGHTEN,
            NAME_DARKEN to BLEND_DARKEN,
            NAME_DISSOLVE to BLEND_DISSOLVE,
            NAME_DIVIDE to BLEND_DIVIDE,
            NAME_HUE to BLEND_HUE,
            NAME_EXCLUSION to BLEND_EXCLUSION,
            NAME_SOFT_LIGHT to BLEND_SOFT_LIGHT,
            NAME_HARD_LIGHT to BLEND_HARD_LIGHT,
            NAME_MULTIPLY to BLEND_MULTIPLY,
            NAME_OVERLAY to BLEND_OVERLAY,
            NAME_COLOR to BLEND_COLOR,
            NAME_COLOR_BURN to BLEND_COLOR_BURN,
            NAME_LINEAR_BURN to BLEND_LINEAR_BURN,
            NAME_COLOR_DODGE to BLEND_COLOR_DODGE,
            NAME_DIFFERENCE to BLEND_DIFFERENCE,
            NAME_SATURATION to BLEND_SATURATION
        )

    /**
     * Kotlin runs property initializers and `init` blocks in textual order. This block must
     * therefore stay below every `BLEND_*` value and the map, or it would read them before they
     * are assigned.
     */
    init {
        // Create shader
        for (blendName in NAME_LIST) {
            // A name missing from the map raises a NullPointerException here, during object
            // initialization, which fails first access to the object.
            val shaderBody = MAP_NAME_TO_FRAG_SHADER[blendName]!!
            // Prepends the float precision and both sampler uniforms. The final order is:
            // precision, samplers, parameter header, mode helpers, `main`.
            blendShaders[blendName] =
                """precision mediump float;
uniform sampler2D   texture0;
uniform sampler2D   texture1;
""" + shaderBody
        }
    }

    /**
     * Returns the backing map itself, not a copy, so any change a caller makes is seen by every
     * later reader.
     */
    val blendNameToFragmentShader: MutableMap<String, String>
        get() = blendShaders
}
