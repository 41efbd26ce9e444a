/*
 * Builds a GLSL ES vertex and fragment shader pair from a JSON filter description, turning each
 * enabled subfilter into one step of a chain that rewrites the colour `base` inside the fragment
 * shader's main. `generate` first clears the set of emitted functions on the instance, then writes
 * the header and the start of main. For each enabled subfilter it appends the GLSL definitions
 * that subfilter needs (`addFxFuncDef`), then a call line that reassigns `base` (`callFxFunc`).
 * Definitions come from the key-to-source table built by `initFuncTables` and are deduplicated
 * through `mUsedFuncs`, so that set is valid only between `reset` and the return of `generate`.
 * Tone-curve subfilters build a 256-entry RGBA lookup table through a natural cubic spline and
 * declare an extra sampler, which the caller must bind from the returned `FilterCodeData`.
 */
package com.syletia.vimomodule.renderer.shaders;

import android.graphics.Point;
import android.graphics.PointF;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Filter code generator.
 * 입력된 FX코드에 따라서 fragment shader source를 생성하는 객체.
 * FX 코드에 따라서 shader function 및 shader 본문(body) 작성.
 */
public class FilterCodeGenerator {

    /**
     * Output of one generate call: the two shader sources plus the tone-curve tables, kept in the
     * order their samplers tc_tex1, tc_tex2, ... were declared. The three builders are filled
     * during generation and joined into mFragmentShaderString only when generation succeeds.
     */
    public static class FilterCodeData {
        /**
         * The vertex shader does not depend on the filter, so every instance starts with the same
         * VERTEX_SHADER text.
         */
        public String mVertexShaderString = VERTEX_SHADER;

        /**
         * Stays empty until generate finishes; on failure generate returns null and discards the
         * instance instead of returning a partly built one.
         */
        public String mFragmentShaderString = "";

        /**
         * Set to mToneCurveData.size() each time a curve is added, so it also equals the number in
         * the newest sampler name.
         */
        public int mToneCurveCount = 0;
        /**
         * Each array holds 256 RGBA texels (1024 bytes) from generateToneCurveBytes, with alpha
         * fixed at 255. Entry k feeds the sampler named tc_tex(k+1).
         */
        public List<byte[]> mToneCurveData = new ArrayList<>();

        // internal
        public StringBuilder mFragHeader = new StringBuilder();
        /**
         * GLSL function definitions, each written at most once per generate call because
         * addFxFuncDef2 checks mUsedFuncs. They are placed between the header and main in the
         * final source.
         */
        public StringBuilder mFragFuncDefs = new StringBuilder();
        /**
         * Starts by sampling texture0 into base and copying it to org. Each enabled subfilter then
         * adds one line that reassigns base.
         */
        public StringBuilder mFragMainBody = new StringBuilder();

        /**
         * Taken from filterName in the JSON, or empty when that key is absent; only debugOut reads
         * it here.
         */
        public String mFilterName;

        /**
         * Writes both shader sources and the tone-curve count to the debug log under the tag
         * fxgen. It is meaningful only after generate has filled the strings.
         */
        public void debugOut() {
            Log.d("fxgen", "--------------- filter name = " + mFilterName + "--------------------------------------");
            Log.d("fxgen", mVertexShaderString);
            Log.d("fxgen", mFragmentShaderString);
            Log.d("fxgen", "used toneCurves = " + mToneCurveCount);
        }
    }


    // data field name
    private static final String kFX_CODE = "fxcode";
    /**
     * JSON key whose value is written verbatim as the called GLSL blend function name, for example
     * FxBlendMultiply.
     */
    private static final String kFX_BLEND_METHOD = "blendMethod";


    /**
     * shared
     */
    public static FilterCodeGenerator shared() {
        // Creates the generator on the first call and returns the same object afterwards. All
        // callers of shared therefore use one mUsedFuncs set and one table.
        if (gInstance == null) {
            gInstance = new FilterCodeGenerator();
        }
        return gInstance;
    }

    /**
     * generate glsl code
     *
     * @param ftCode json format of filter(fx)
     * @param oesExt use oes extension for external texture (otherwise, normal 2d texture)
     * @return FilterCodeData instance
     */
    public FilterCodeData generate(String ftCode, boolean oesExt) {
        // A null description returns null before any instance state is touched.
        if (ftCode == null) {
            return null;
        }

        // Clears the emitted-function set left by the previous call. Without this, functions
        // emitted for an earlier filter would be skipped here and missing from this shader.
        reset();

        // outputs
        FilterCodeData fcodeData = new FilterCodeData();

        // header of frag shader
        if (oesExt) {
            // External textures need the OES extension directive before any other declaration, and
            // a samplerExternalOES uniform. The main body still reads it with texture2D.
            fcodeData.mFragHeader.append("#extension GL_OES_EGL_image_external : require\n" +
                    "precision mediump float;\n" +
                    "uniform samplerExternalOES texture0;\n");
        } else {
            // Ordinary 2D texture path: only the precision statement and a sampler2D named
            // texture0.
            fcodeData.mFragHeader.append("precision mediump float;\n" +
                    "uniform sampler2D   texture0;\n");
        }

        // The opacity uniform weights the filtered result against the untouched frame in the final
        // mix. vTexCoords is the varying written by VERTEX_SHADER and is also read by the
        // vignette, grain and gradient functions.
        fcodeData.mFragHeader.append("uniform float opacity;\n");
        fcodeData.mFragHeader.append("varying vec2 vTexCoords;\n");

        fcodeData.mFragMainBody.append("void main() {\n");
        fcodeData.mFragMainBody.append("   vec4 base = texture2D(texture0, vTexCoords);\n");       // directly input texture(movie frame)
        // org keeps the unfiltered sample so the last line can mix back toward it by opacity and
        // take its alpha.
        fcodeData.mFragMainBody.append("   vec4 org = base;\n");

        try {
            // JSON errors raised directly in this block abandon the whole filter and return null.
            // Errors inside addFxFuncDef and callFxFunc are caught there and only drop that
            // subfilter's definitions or call.
            JSONObject filter = new JSONObject(ftCode);

            String fname = filter.has("filterName") ? filter.getString("filterName") : "";
            if (filter.has("isEnabled")) {
                filter.getBoolean("isEnabled");
            }

            fcodeData.mFilterName = fname;

            // A missing subfilters array returns null. An empty array yields a shader in which
            // base equals org, so the frame passes through unchanged at any opacity.
            JSONArray subfilters = filter.has("subfilters") ? filter.getJSONArray("subfilters") : null;
            if (subfilters != null) {
                int len = subfilters.length();
                for (int k = 0; k < len; k++) {
                    JSONObject subObj = subfilters.getJSONObject(k);
                    // A subfilter without an isEnabled key counts as disabled and is skipped.
                    boolean isEnabled = subObj.has("isEnabled") ? subObj.getBoolean("isEnabled") : false;
                    if (!isEnabled) { continue; }

                    String fxcode = subObj.has(kFX_CODE) ? subObj.getString(kFX_CODE) : null;
                    if (fxcode != null) {
                        // Definitions are added before the call is written. The subfilter order in
                        // the array is the order in which effects are applied to base, so
                        // reordering entries changes the result.
                        addFxFuncDef(fcodeData, subObj);
                        callFxFunc(fcodeData, subObj);
                    }
                }
            } else {
                return null;
            }

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        // apply app opacity
        fcodeData.mFragMainBody.append("   gl_FragColor = vec4(mix(org.rgb, base.rgb, opacity), org.a);\n");

        // close main body
        fcodeData.mFragMainBody.append("}\n");
        // The header comes first so that tone-curve samplers appended to mFragHeader during
        // callFxFunc are declared before use; then come the functions, then main. For a single
        // brightness and contrast subfilter, main's middle line reads "base = FX_BRICTR(base,
        // 1.200000, 0.800000);".
        fcodeData.mFragmentShaderString = fcodeData.mFragHeader.toString() + "\n" + fcodeData.mFragFuncDefs.toString() + "\n" + fcodeData.mFragMainBody.toString() + "\n";

        return fcodeData;
    }

    /**
     * reset internal data
     */
    public void reset() {
        // Each call installs a new empty set. addFxFuncDef2 reads this field, so reset must run
        // before any definition is added, as generate does.
        mUsedFuncs = new HashSet<String>();
    }


    /////// private definition //////////////////
    //
    /** like a singleton */
    private static FilterCodeGenerator gInstance = null;

    /** used glsl function set */
    private Set<String> mUsedFuncs;             /** string set(1 function 1 string). */

    /** basic fx-code set */
    private Set<String> mBasicFxNames;

    /** blend fx-code set */
    private Set<String> mBlendFxNames;

    /** fx-code - glsl-func mapping table */
    private Map<String, String> mTableFxFuncs;  /** string map(key = string set element). */

    /**
     * Every number is formatted with this locale so that %f writes a dot as the decimal separator,
     * which GLSL requires. Under a comma locale, 0.5 would print as 0,500000 and split one
     * argument into two.
     */
    private static final Locale GEN_LOCALE = Locale.ENGLISH;


    /**
     * Builds the routing sets and the key-to-source table once per instance. mUsedFuncs stays null
     * until reset is called.
     */
    public FilterCodeGenerator() {
        initFuncTables();
    }

    /**
     * Appends the GLSL definitions one subfilter needs. A basic code maps straight to its own
     * function. A blend code needs the gradient function (FX_BLENDGRAD only), then any helpers the
     * chosen blend method calls, then the blend method itself, in that order so helpers precede
     * their callers. Codes in neither set add nothing; this includes FX_TONCUV, whose lookup
     * callFxFunc writes inline. A missing key throws into the catch, which skips the definitions
     * not yet added.
     */
    private void addFxFuncDef(FilterCodeData fcodeData, JSONObject obj) {
        try {
            // is basic fx?
            String fxcode = obj.getString("fxcode");
            if (mBasicFxNames.contains(fxcode)) {      // basic filter
                addFxFuncDef2(fcodeData, fxcode);
            } else {                                    // blend filter
                if (mBlendFxNames.contains(fxcode)) {
                    addGradientFuncIfNeeded(fcodeData, obj);

                    String blend = obj.getString("blendMethod");

                    // additional supporting functions
                    addBlendSupportMethodsIfNeeded(fcodeData, blend);

                    // blending function
                    // ex) FxBlendAlpha
                    addFxFuncDef2(fcodeData, blend);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the Color, Hue and Saturation blends call lum, setlum, sat or setsat, so only those
     * three pull in the helper set. Other methods match no case and add nothing.
     */
    private void addBlendSupportMethodsIfNeeded(FilterCodeData fcodeData, String blend) {
        switch(blend) {
            case FxBlendColor:
            case FxBlendHue:
            case FxBlendSaturation:
                // Definitions follow the array order, so each helper lands after the helpers it
                // calls: lum before clipcolor, clipcolor before setlum, mid before setsat.
                for (int k = 0; k < FX_BLEND_SUPPORT_OPS.length; k++) {
                    addFxFuncDef2(fcodeData, FX_BLEND_SUPPORT_OPS[k]);
                }
                break;
        }
    }

    /**
     * Emits the table entry for a key at most once per generate call. A key already emitted
     * returns at once; an unknown key adds nothing and is not recorded. Example: two FX_BLENDCLR
     * subfilters that both use FxBlendMultiply produce a single FxBlendMultiply definition.
     */
    private void addFxFuncDef2(FilterCodeData fcodeData, String fxcode) {
        // already used?
        if (mUsedFuncs.contains(fxcode)) { return; }

        if (mTableFxFuncs.containsKey(fxcode)) {            // registered
            // The key is recorded before appending, so a later subfilter with the same key is
            // skipped even if it arrives through a different path, such as a blend method and a
            // helper request.
            mUsedFuncs.add(fxcode);

            // append to function body(one or more)
            fcodeData.mFragFuncDefs.append(mTableFxFuncs.get(fxcode));
            fcodeData.mFragFuncDefs.append("\n");
        }
    }

    // gradient function
    private void addGradientFuncIfNeeded(FilterCodeData fcodeData, JSONObject obj) {
        // Runs for every blend subfilter but acts only for FX_BLENDGRAD. gradientOption indexes
        // GRADIENT_NAMES (0 linear, 1 radial, 2 diamond, 3 reflect). An index outside 0..3 throws
        // into the catch, and no gradient function is added.
        try {
            // blend gradient?
            String fxcode = obj.getString("fxcode");
            if (!fxcode.equals(FX_BLENDGRAD)) { return; }

            // gradient option
            int gradientOpt = obj.getInt("gradientOption");

            // function name
            String fname = GRADIENT_NAMES[gradientOpt];

            // add
            addFxFuncDef2(fcodeData, fname);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns one subfilter's parameters into a single main-body line of the form "base =
     * <expression>;", so effects compound in array order. Basic cases call the function named by
     * the fx code, blend cases call the function named by blendMethod, and tone curves read a
     * lookup texture inline. Any missing key or bad index throws before the append, so a failing
     * subfilter leaves no line and the next one still runs.
     */
    private void callFxFunc(FilterCodeData fcodeData, JSONObject obj) {

        String body = null;
        try {
            String fxcode = obj.getString("fxcode");
            switch(fxcode) {
                case FX_BRICTR:
                {
                    double brightness = obj.getDouble("brightness");
                    double contrast = obj.getDouble("contrast");;

                    // With brightness 1.2 and contrast 0.8 this yields "FX_BRICTR(base, 1.200000,
                    // 0.800000);", since %f always prints six decimals.
                    body = String.format(GEN_LOCALE, "%s(base, %f, %f);", FX_BRICTR, brightness, contrast);
                }
                break;

                case FX_CLRLVL:
                {
                    JSONObject red = obj.getJSONObject("red");
                    JSONObject green = obj.getJSONObject("green");
                    JSONObject blue = obj.getJSONObject("blue");
                    JSONObject rgb = obj.getJSONObject("rgb");

                    // basic format - target
                    String format = "%s(base, vec4(%f, %f, %f, %f), vec4(%f, %f, %f, %f), vec4(%f, %f, %f, %f), vec4(%f, %f, %f, %f), vec4(%f, %f, %f, %f));";

                    // Each vec4 below gathers one parameter for red, green, blue and the rgb
                    // composite in x, y, z and w. FX_CLRLVL applies the per-channel values through
                    // xyz first and the composite through w afterwards.
                    double rmin = red.getDouble("minIn");
                    double rgamma = red.getDouble("gamma");
                    double rmax = red.getDouble("maxIn");
                    double rOut0 = red.getDouble("minOut");
                    double rOut1 = red.getDouble("maxOut");

                    double gmin = green.getDouble("minIn");
                    double ggamma = green.getDouble("gamma");
                    double gmax = green.getDouble("maxIn");
                    double gOut0 = green.getDouble("minOut");
                    double gOut1 = green.getDouble("maxOut");

                    double bmin = blue.getDouble("minIn");
                    double bgamma = blue.getDouble("gamma");
                    double bmax = blue.getDouble("maxIn");
                    double bOut0 = blue.getDouble("minOut");
                    double bOut1 = blue.getDouble("maxOut");

                    double wmin = rgb.getDouble("minIn");
                    double wgamma = rgb.getDouble("gamma");
                    double wmax = rgb.getDouble("maxIn");
                    double wOut0 = rgb.getDouble("minOut");
                    double wOut1 = rgb.getDouble("maxOut");

                    // The argument order follows FX_CLRLVL's signature: input minimum, middle
                    // (gamma), input maximum, output low, output high. Example: red minIn 0.2,
                    // maxIn 0.8, gamma 1.0 maps a red of 0.5 to (0.5-0.2)/0.6 = 0.5 before the
                    // output range is applied.
                    body = String.format(GEN_LOCALE, format,
                            FX_CLRLVL,
                            rmin, gmin, bmin, wmin,         // minIN
                            rgamma, ggamma, bgamma, wgamma,
                            rmax, gmax, bmax, wmax,
                            rOut0, gOut0, bOut0, wOut0,      //minOut
                            rOut1, gOut1, bOut1, wOut1  //maxOut
                    );
                }
                break;

                case FX_TONCUV:
                {
                    // extract parameters
                    byte[] tcdata = generateToneCurveBytes(obj);
                    // A curve that cannot be built is skipped without declaring a sampler or
                    // emitting a line, so sampler numbering counts only curves that were actually
                    // added.
                    if (tcdata == null) { break; }
                    fcodeData.mToneCurveData.add(tcdata);
                    // Numbering starts at 1 because texture0 is the frame. The first curve added
                    // becomes tc_tex1 and the third becomes tc_tex3, matching list indexes 0 and
                    // 2.
                    fcodeData.mToneCurveCount = fcodeData.mToneCurveData.size();

                    // tone curve texture number
                    // ex. "tc_tex4"
                    String tctex = String.format(GEN_LOCALE, "tc_tex%d", fcodeData.mToneCurveCount);

                    // add uniform texture def: sampler2D (default texture0 is used by original frame)
                    fcodeData.mFragHeader.append(String.format(GEN_LOCALE, "uniform sampler2D %s;\n", tctex));

                    // basic format - target
                    String format = "vec4(" +
                            "texture2D(" + tctex + ", vec2(base.r, 0.0)).r, " +
                            "texture2D(" + tctex + ", vec2(base.g, 0.0)).g, " +
                            "texture2D(" + tctex + ", vec2(base.b, 0.0)).b, " +
                            "base.a" +
                            ");";

                    // The format has no specifiers, so String.format returns it unchanged. Each
                    // channel value (0..1) is used as the x coordinate into the curve texture, the
                    // matching channel of that texel replaces it, and alpha is left as is.
                    body = String.format(GEN_LOCALE, format);
                }
                break;

                case FX_SATUR:
                {
                    // saturation mixes from grey toward the colour: 0 gives greyscale, 1 leaves
                    // the pixel unchanged, and values above 1 extrapolate to stronger colour.
                    double saturation = obj.getDouble("saturation");

                    body = String.format(GEN_LOCALE, "%s(base, %f);", FX_SATUR, saturation);
                }
                break;

                case FX_EXPOSR:
                {
                    // Passed in stops: the shader multiplies rgb by 2^exposure, so 1.0 doubles and
                    // -1.0 halves each channel, with no clamping.
                    double exposure = obj.getDouble("exposure");

                    body = String.format(GEN_LOCALE, "%s(base, %f);", FX_EXPOSR, exposure);
                }
                break;

                case FX_RGBCHN:
                {
                    // The gains are read from the keys red, green and blue and multiply each
                    // channel directly; 1.0 leaves a channel unchanged.
                    double r_gain = obj.getDouble("red");
                    double g_gain = obj.getDouble("green");
                    double b_gain = obj.getDouble("blue");

                    body = String.format(GEN_LOCALE, "%s(base, %f, %f, %f);", FX_RGBCHN, r_gain, g_gain, b_gain);
                }
                break;

                case FX_GRAY:
                    // Takes no parameters and replaces rgb with its weighted luminance.
                    body = String.format(GEN_LOCALE, "%s(base);", FX_GRAY);
                break;

                case FX_GAMMA:
                {
                    // The shader raises rgb to the power 1/gamma, so gamma 2.0 turns 0.25 into
                    // 0.5.
                    double gamma = obj.getDouble("gamma");

                    body = String.format(GEN_LOCALE, "%s(base, %f);", FX_GAMMA, gamma);
                }
                break;

                case FX_HUE: // hue value passed in radians
                {
                    // Degrees are reduced with % and then converted to radians: 450 becomes 90 and
                    // is written as 1.570796. Java's % keeps the sign, so -90 stays -90 and
                    // becomes -1.570796. The shader subtracts this angle from the pixel's hue
                    // angle.
                    double hue = obj.getDouble("hue") % 360.0;
                    hue = hue * Math.PI / 180.0;

                    body = String.format(GEN_LOCALE, "%s(base, %f);", FX_HUE, hue);
                }
                break;

                case FX_MONO:
                {
                    double intensity = obj.getDouble("intensity");
                    // Only the first three entries of color are read, as the rgb of the overlay
                    // tint; intensity mixes the tinted luminance back over the original.
                    JSONArray color = obj.getJSONArray("color");       // [ ]

                    body = String.format(GEN_LOCALE, "%s(base, %f, vec3(%f, %f, %f));", FX_MONO, intensity,
                            color.getDouble(0), color.getDouble(1), color.getDouble(2));
                }
                break;

                case FX_GRAIN:
                {
                    double strength = obj.getDouble("strength");

                    body = String.format(GEN_LOCALE,  "%s(base, %f);", FX_GRAIN, strength);
                }
                break;

                case FX_VIGNET:
                {
                    JSONArray centers = obj.getJSONArray("vignettePositions");   // length = 6: center, up, right points
                    JSONArray color = obj.getJSONArray("vignetteColor");        // 3ea or 4ea

                    // A three-entry colour gets alpha 1.0. Any other length reads a fourth entry,
                    // so an array shorter than three throws and the vignette line is dropped.
                    double a = color.length() == 3 ?  1.0 : color.getDouble(3);

                    String fmt = "%s(base, vec2(%f, %f), vec2(%f, %f), vec2(%f, %f), %f, vec4(%f, %f, %f, %f));";
                    // The shader leaves pixels inside an ellipse unchanged. The ellipse's
                    // half-axes run from the centre to the right and up points. Outside it, pixels
                    // shift toward the vignette colour scaled by its alpha, over a band
                    // fallOffLength wide in texture-coordinate units.
                    body = String.format(GEN_LOCALE, fmt, FX_VIGNET,
                            // center, up, right
                            centers.getDouble(0), centers.getDouble(1),
                            centers.getDouble(2), centers.getDouble(3),
                            centers.getDouble(4), centers.getDouble(5),

                            // fallOffLength
                            obj.getDouble("fallOffLength"),

                            // color + alpha
                            color.getDouble(0), color.getDouble(1),
                            color.getDouble(2), a);
                }
                break;

                case FX_WHBAL:
                {
                    // trick: get near value
                    double temperature = obj.getDouble("temperature");
                    // Temperature is mapped piecewise around 5000, which maps to 0. 4000 gives
                    // (4000-5000) x 0.0004 = -0.4, and 6500 gives 1500 x 0.00006 = 0.09, so the
                    // slope is steeper below 5000. The result is the shader's mix weight toward
                    // its warm-filter overlay; a negative weight extrapolates away from the
                    // overlay.
                    double factor = temperature < 5000 ? 0.0004f : 0.00006f;
                    temperature = (temperature - 5000.0f) * factor;

                    // tint is passed unscaled. The shader multiplies it by 0.5226 x 0.1 and adds
                    // it to the third YIQ component, clamped to plus or minus 0.5226.
                    double tint = obj.getDouble("tint");

                    body = String.format(GEN_LOCALE, "%s(base, %f, %f);", FX_WHBAL,
                            temperature, tint);
                }
                break;

                case FX_BLENDCLR:
                {
                    JSONArray blendColors = obj.getJSONArray("blendColor");        // 4 RGBA-floats

                    // The blendMethod value is written verbatim as the called function's name. The
                    // shader compiles only when that name was defined by addFxFuncDef for this
                    // subfilter.
                    String blendFunc = obj.getString(kFX_BLEND_METHOD);

                    double r = blendColors.getDouble(0);
                    double g = blendColors.getDouble(1);
                    double b = blendColors.getDouble(2);
                    double a = blendColors.getDouble(3);

                    // blend color with strength of blendAlphaOpacity
                    double blendAlphaOpacity = obj.getDouble("strength");

                    // Example: blendMethod FxBlendMultiply, colour [1, 0.5, 0, 1] and strength 0.8
                    // give "FxBlendMultiply(base, vec4(1.000000, 0.500000, 0.000000, 1.000000),
                    // 0.800000);".
                    String fmt = "%s(base, vec4(%f, %f, %f, %f), %f);";
                    body = String.format(GEN_LOCALE, fmt,
                            blendFunc, r, g, b, a,
                            blendAlphaOpacity);
                }
                break;

                case FX_BLENDSELF:
                {
                    String blendFunc = obj.getString(kFX_BLEND_METHOD);

                    // blend myself with strength of blendAlphaOpacity
                    double opacity = obj.getDouble("strength");

                    // base is passed as both operands. With FxBlendMultiply, an opaque frame and
                    // strength 1.0, each channel is squared, so 0.5 becomes 0.25.
                    String fmt = "%s(base, base, %f);";
                    body = String.format(GEN_LOCALE, fmt,
                            blendFunc, opacity);
                }
                break;

                case FX_BLENDGRAD:
                {
                    JSONArray centers = obj.getJSONArray("gradientPositions");   // length = 4, [twofloats: start, end]
                    JSONArray colors = obj.getJSONArray("gradientColors");      // length = 8
                    // An option outside 0..3 makes the GRADIENT_NAMES lookup below throw, so no
                    // line is written for this subfilter.
                    int      gradientOpt = obj.getInt("gradientOption");

                    String blendFunc = obj.getString(kFX_BLEND_METHOD);

                    // gradient function name
                    String gradFunc = GRADIENT_NAMES[gradientOpt];

                    // blend gradient with strength of blendAlphaOpacity
                    double blendAlphaOpacity = obj.getDouble("strength");

                    // The gradient call is nested as the blend operand, so each pixel blends
                    // against the gradient colour at its own vTexCoords. gradientPositions
                    // supplies start x, y then end x, y; gradientColors supplies start RGBA then
                    // end RGBA.
                    String fmt = "%s(base, %s(vec2(%f, %f), vec2(%f, %f), vec4(%f, %f, %f, %f), vec4(%f, %f, %f, %f)), %f);";
                    body = String.format(GEN_LOCALE, fmt,
                            blendFunc,
                            gradFunc,
                            // start, end
                            centers.getDouble(0), centers.getDouble(1),
                            centers.getDouble(2), centers.getDouble(3),

                            // colors
                            colors.getDouble(0), colors.getDouble(1),
                            colors.getDouble(2), colors.getDouble(3),
                            colors.getDouble(4), colors.getDouble(5),
                            colors.getDouble(6), colors.getDouble(7),

                            // opacity
                            blendAlphaOpacity
                    );
                }
                break;

                default:
                    // Unknown codes produce no line, and the chain continues unchanged.
                    body = null;
            }

            // get valid function call body?
            if (body != null && body.length() > 0) {
                fcodeData.mFragMainBody.append("    base = ");
                fcodeData.mFragMainBody.append(body);
                fcodeData.mFragMainBody.append("\n");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Pairs a flat [x0, y0, x1, y1, ...] array into points; for example [0, 0, 0.5, 0.6, 1, 1]
     * gives (0,0), (0.5,0.6), (1,1). Null input gives null. An odd length throws when the last x
     * has no y, and the catch returns null, as it does for any non-numeric entry.
     */
    private PointF[] floatsToPointF(JSONArray a) {
        if (a == null) { return null; }

        try {
            PointF[] pa = new PointF[a.length()/2];

            for (int k = 0; k < a.length(); k += 2) {
                // like a pair of (x, y)
                double o0 = a.getDouble(k+0);
                double o1 = a.getDouble(k+1);

                pa[k/2] = new PointF((float) o0, (float) o1);
            }

            return pa;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * create tone curve binary data(256*4 bytes)
     *
     * @param fxinfo json object(=fxinfo)
     * @return binary data (RGBA)
     *
     */
    private byte[] generateToneCurveBytes(JSONObject fxinfo) {
        // Reads each channel curve and the master curve as flat control-point arrays. Any
        // exception from the helpers ends in the catch below and returns null, so callFxFunc skips
        // the curve. Causes include a missing key, an odd-length or empty array, and a curve with
        // fewer than two points.
        try {
            PointF[] r_ps = floatsToPointF(fxinfo.getJSONArray("redControlPoints"));
            PointF[] g_ps = floatsToPointF(fxinfo.getJSONArray("greenControlPoints"));
            PointF[] b_ps = floatsToPointF(fxinfo.getJSONArray("blueControlPoints"));
            PointF[] m_ps = floatsToPointF(fxinfo.getJSONArray("rgbCompositeControlPoints"));   // master

            // Each list holds one signed value per input level 0..255: the curve's output minus
            // the input level.
            final List<Float> r_originalCurve = createSplineCurve(r_ps);
            final List<Float> g_originalCurve = createSplineCurve(g_ps);
            final List<Float> b_originalCurve = createSplineCurve(b_ps);
            final List<Float> m_originalCurve = createSplineCurve(m_ps);        // master

            // Fewer than 256 entries cannot cover every level read in the loop below, so the whole
            // table is abandoned.
            if (r_originalCurve.size() < 256 ||
                    g_originalCurve.size() < 256 ||
                    b_originalCurve.size() < 256 ||
                    m_originalCurve.size() < 256) { return null; }

            byte[] bb = new byte[256*4];

            // The channel and master offsets are both added to the level rather than applied one
            // after the other. At k = 100, a red curve at 120 (+20) and a master curve at 90 (-10)
            // give 110. The sum is then clamped to 0..255.
            for (int k = 0; k < 256; ++k) {

                float r = Math.min(
                        Math.max(k + r_originalCurve.get(k) + m_originalCurve.get(k), 0.0f),
                        255.0f);
                float g = Math.min(
                        Math.max(k + g_originalCurve.get(k) + m_originalCurve.get(k), 0.0f),
                        255.0f);
                float b = Math.min(
                        Math.max(k + b_originalCurve.get(k) + m_originalCurve.get(k), 0.0f),
                        255.0f);

                // The float is truncated to int and masked to its low byte. Levels 128..255 show
                // as negative Java bytes but keep the unsigned bit pattern the texture reads.
                bb[k*4 + 0] = (byte) ((int) r & 0xFF);      //r
                bb[k*4 + 1] = (byte) ((int) g & 0xFF);      //g
                bb[k*4 + 2] = (byte) ((int) b & 0xFF);      //b
                bb[k*4 + 3] = (byte) 0xFF;    //a
            }

            return bb;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Converts control points in 0..1 into 256 signed offsets. Points are sorted by x, scaled to
     * 0..255 integers, and sampled by the natural cubic spline. The samples are padded at both
     * ends, and each sample (x, y) becomes y - x. Null or empty input returns null.
     */
    private List<Float> createSplineCurve(PointF[] adb) {
        if (adb == null || adb.length <= 0) { return null; }

        // Sorting the cloned array leaves the order of the caller's array untouched.
        PointF[] points = adb.clone();

        Arrays.sort(points, new Comparator<PointF>() {
            @Override
            public int compare(PointF a, PointF b) {
                if (a.x < b.x)
                    return -1;
                else if (a.x > b.x)
                    return 1;
                else
                    return 0;
            }
        });

        Point[] pt = new Point[points.length];

        for (int k = 0; k < points.length; k++) {
            // The casts truncate, so 0.5 becomes 127 (from 127.5) and 1.0 becomes 255.
            int x = (int) (points[k].x * 255f);
            int y = (int) (points[k].y * 255f);

            pt[k] = new Point(x, y);
        }

        // The spline yields one sample per integer x, from the first point up to but not including
        // the last point's x.
        List<Point> list = createSplineCurve2(pt);

        Point firstPoint = list.get(0);
        // Levels below the first sample get output 0. They are inserted at the front from
        // first.x-1 down to 0 so the list stays in order; first.x = 3 prepends (0,0), (1,0),
        // (2,0).
        if (firstPoint.x != 0) {
            // points from 0->firstPoint.x get value 0
            for (int i=firstPoint.x-1; i>=0; i--) {
                Point newPoint = new Point(i, 0);
                list.add(0, newPoint);
            }
        }

        Point lastPoint = list.get(list.size()-1);
        // Levels after the last sample, up to 255, get output 255.
        if (lastPoint.x != 255) {
            // points from lastPoint.x->255 get value 255
            for (int i=lastPoint.x+1; i<=255; i++) {
                Point newPoint = new Point(i, 255);
                list.add(newPoint);
            }
        }

        ArrayList<Float> splineCurve = new ArrayList<Float>(list.size());
        for (Point point : list) {
            // Measuring from the identity point (x, x) gives a distance of |y - x|, and the sign
            // is restored below. The stored value is therefore exactly y - x: (64, 108) stores 44
            // and (200, 180) stores -20.
            Point originalPoint = new Point(point.x, point.x);
            float distance = (float) Math.sqrt(
                    Math.pow((originalPoint.x - point.x), 2.0) + Math.pow((originalPoint.y - point.y), 2.0));
            if (originalPoint.y > point.y) {
                distance = -distance;
            }
            splineCurve.add(distance);
        }

        return splineCurve;
    }

    // This method is called by createSplineCurve only.
    private List<Point> createSplineCurve2(Point[] points) {
        // Second derivatives at the knots come from createSecondDerivative. With fewer than two
        // knots it returns null, and the size() call below throws; the exception propagates to
        // generateToneCurveBytes.
        List<Double> sdl = createSecondDerivative(points);

        int n = sdl.size();
        if (n < 1) {
            return null;
        }
        double[] sd = new double[n];
        for (int i = 0; i < n; i++) {
            sd[i] = sdl.get(i);
        }

        List<Point> output = new ArrayList<Point>(n+1);

        for (int i=0; i < n-1; i++) {
            Point cur = points[i];
            Point next = points[i+1];
            // Knots with equal x make this loop empty, so a zero-width segment adds no samples.
            for (int x=cur.x;x<next.x;x++) {
                double t = (double)(x-cur.x)/(next.x-cur.x);
                double a = 1-t;
                double b = t;
                double h = next.x-cur.x;
                // Natural cubic form on a segment of width h: linear interpolation plus h^2/6
                // times the curvature terms. With knots (0,0), (128,192), (255,255) and second
                // derivatives 0, -0.01181, 0: at x = 64, t = 0.5 and y = 96 + 2730.67 x 0.375 x
                // 0.01181, about 108.1, stored as 108.
                double y= a*cur.y+b*next.y+(h*h/6)*((a*a*a-a)*sd[i]+(b*b*b-b)*sd[i+1]);
                // Clamping keeps overshoot between steep knots inside the 0..255 byte range before
                // rounding.
                if (y > 255.0) {
                    y = 255.0;
                } else if (y < 0.0) {
                    y = 0.0;
                }
                output.add(new Point(x,(int)Math.round(y)));
            }
        }

        // If the last point is (255, 255) it doesn't get added in the loop above.
        if (output.size() == 255) {
            // With knots from 0 to 255 the loop yields 255 samples (x = 0..254), and this appends
            // the last knot as x = 255, making 256. When the knots end earlier, the last knot is
            // not added here and the caller's padding covers its x with 255.
            output.add(points[points.length-1]);
        }
        return output;
    }

    // This method is called by createSplineCurve2 only.
    // Solves the tridiagonal system of a natural cubic spline.
    private List<Double> createSecondDerivative(Point[] points) {
        // Builds the n-by-n tridiagonal system for the knot second derivatives M, storing three
        // entries per row: column 0 below the diagonal, 1 on it, 2 above it. Interior row i is
        // ((x[i]-x[i-1])/6)M[i-1] + ((x[i+1]-x[i-1])/3)M[i] + ((x[i+1]-x[i])/6)M[i+1] = right
        // slope - left slope. Fewer than two points returns null.
        final int n = points.length;
        if (n <= 1) {
            return null;
        }

        double matrix[][] = new double[n][3];
        double result[] = new double[n];
        // first row: identity (natural spline boundary)
        matrix[0][1]=1;
        matrix[0][0]=0;
        matrix[0][2]=0;

        // For knots (0,0), (128,192), (255,255), row 1 becomes 21.333, 85, 21.167, with right side
        // 63/127 - 192/128 = -1.00394.
        for (int i=1;i<n-1;i++) {
            Point P1 = points[i-1];
            Point P2 = points[i];
            Point P3 = points[i+1];
            matrix[i][0]=(double)(P2.x-P1.x)/6;
            matrix[i][1]=(double)(P3.x-P1.x)/3;
            matrix[i][2]=(double)(P3.x-P2.x)/6;
            result[i]=(double)(P3.y-P2.y)/(P3.x-P2.x) - (double)(P2.y-P1.y)/(P2.x-P1.x);
        }
        // zero second derivative at both ends
        result[0] = 0;
        result[n-1] = 0;

        // last row: identity (natural spline boundary)
        matrix[n-1][1]=1;
        matrix[n-1][0]=0;
        matrix[n-1][2]=0;

        // eliminate the lower diagonal
        for (int i=1; i<n; i++) {
            // Forward sweep without pivoting: subtracting k times the row above clears column 0.
            // In the example the identity first row has no upper entry, so row 1's diagonal stays
            // 85.
            double k = matrix[i][0]/matrix[i-1][1];
            matrix[i][1] -= matrix[i-1][2]*k;
            matrix[i][0] = 0;
            result[i] -= k*result[i-1];
        }

        // eliminate the upper diagonal
        for (int i=n-2; i>=0; i--) {
            // Backward sweep: the row below no longer has a lower entry, so clearing column 2
            // changes only the right side, and every row is left with just its diagonal.
            double k = matrix[i][2]/matrix[i+1][1];
            matrix[i][1] -= matrix[i+1][0]*k;
            matrix[i][2] = 0;
            result[i] -= k*result[i+1];
        }

        ArrayList<Double> output = new ArrayList<Double>(n);
        for (int i = 0; i < n; i++) {
            // Dividing by the remaining diagonal gives M. In the example the middle knot gets
            // -1.00394 / 85, about -0.01181, and both ends get 0. The negative value lifts the
            // curve above its chords.
            output.add(result[i]/matrix[i][1]);
        }
        return output;
    }


    /**
     * Each basic code is both the JSON fxcode value and the GLSL function name its definition
     * declares, because callFxFunc writes the code itself as the called name.
     */
    private static final String FX_BRICTR = "FX_BRICTR";        //brightness & contrast
    private static final String FX_CLRLVL = "FX_CLRLVL";        //levels
    private static final String FX_SATUR = "FX_SATUR";          //saturation
    private static final String FX_EXPOSR = "FX_EXPOSR";        //exposure
    private static final String FX_RGBCHN = "FX_RGBCHN";        //rgb
    /**
     * Not in either routing set, so no definition is added; the lookup texture is sampled inline
     * instead.
     */
    private static final String FX_TONCUV = "FX_TONCUV";        /** handling in customized way **/

    private static final String FX_GRAY = "FX_GRAY";            //grayscale
    private static final String FX_GAMMA = "FX_GAMMA";          //gamma
    private static final String FX_VIGNET = "FX_VIGNET";        //vignet
    private static final String FX_GRAIN = "FX_GRAIN";          //grainy
    private static final String FX_WHBAL = "FX_WHBAL";          //white balance
    private static final String FX_MONO = "FX_MONO";            //mono-chromatic
    private static final String FX_HUE = "FX_HUE";              //hue

    /**
     * Blend codes name the kind of operand (a solid colour, a gradient or the frame itself); the
     * operation comes from blendMethod.
     */
    private static final String FX_BLENDCLR = "FX_BLENDCLR";    //color-blend
    private static final String FX_BLENDGRAD = "FX_BLENDGRAD";  //gradient-blend
    private static final String FX_BLENDSELF = "FX_BLENDSELF";  //self-blend


    /**
     * Table keys for the blend helpers. Unlike the other keys, they differ from the GLSL names
     * their definitions declare (lum, clipcolor, setlum, sat, mid, setsat), since only blend
     * functions call those names.
     */
    private static final String FX_BLEND_SUB_LUM = "FxBlendSubLum";
    private static final String FX_BLEND_SUB_CLIPCOLOR = "FxBlendSubClipColor";
    private static final String FX_BLEND_SUB_SETLUM = "FxBlendSubSetLum";
    private static final String FX_BLEND_SUB_SAT = "FxBlendSubSat";
    private static final String FX_BLEND_SUB_MID = "FxBlendSubMid";
    private static final String FX_BLEND_SUB_SETSAT = "FxBlendSubSetSat";


    /**
     * Membership in this set sends a code straight to addFxFuncDef2 in addFxFuncDef.
     */
    private static final String[] FX_BASE_COMPS = {
            FX_BRICTR,
            FX_CLRLVL,
            FX_SATUR,
            FX_EXPOSR,
            FX_RGBCHN,
            FX_GRAY,
            FX_GAMMA,
            FX_VIGNET,
            FX_GRAIN,
            FX_WHBAL,
            FX_MONO,
            FX_HUE,
    };

    /**
     * Membership in this set sends a code through the gradient, helper and blend-method path in
     * addFxFuncDef.
     */
    private static final String[] FX_BLEND_COMPS = {
            FX_BLENDGRAD,
            FX_BLENDCLR,
            FX_BLENDSELF,
    };

    /**
     * Definitions are appended in this order, so each helper must come after any helper it calls.
     */
    private static final String[] FX_BLEND_SUPPORT_OPS = {
        FX_BLEND_SUB_LUM,
        FX_BLEND_SUB_CLIPCOLOR,
        FX_BLEND_SUB_SETLUM,
        FX_BLEND_SUB_SAT,
        FX_BLEND_SUB_MID,
        FX_BLEND_SUB_SETSAT,
    };


    /**
     * blendMethod values that have table entries; each string equals the GLSL function name
     * declared in its definition.
     */
    private static final String FxBlendAlpha = "FxBlendAlpha";
    private static final String FxBlendScreen = "FxBlendScreen";
    private static final String FxBlendLighten = "FxBlendLighten";
    private static final String FxBlendDarken = "FxBlendDarken";
    private static final String FxBlendExclusion = "FxBlendExclusion";
    private static final String FxBlendSoftLight = "FxBlendSoftLight";
    private static final String FxBlendHardLight = "FxBlendHardLight";
    private static final String FxBlendMultiply = "FxBlendMultiply";
    private static final String FxBlendOverlay = "FxBlendOverlay";
    private static final String FxBlendColor = "FxBlendColor";
    private static final String FxBlendColorBurn = "FxBlendColorBurn";
    private static final String FxBlendColorDodge = "FxBlendColorDodge";
    private static final String FxBlendAdd = "FxBlendAdd";
    private static final String FxBlendDifference = "FxBlendDifference";
    private static final String FxBlendHue = "FxBlendHue";
    private static final String FxBlendSaturation = "FxBlendSaturation";
    private static final String FxBlendDissolve = "FxBlendDissolve";
    private static final String FxBlendDivide = "FxBlendDivide";

    private static final String[] FX_BLEND_METHODS = {
            FxBlendAlpha,
            FxBlendScreen,
            FxBlendLighten,
            FxBlendDarken,
            FxBlendExclusion,
            FxBlendSoftLight,
            FxBlendHardLight,
            FxBlendMultiply,
            FxBlendOverlay,
            FxBlendColor,
            FxBlendColorBurn,
            FxBlendColorDodge,
            FxBlendAdd,
            FxBlendDifference,
            FxBlendHue,
            FxBlendSaturation,
            FxBlendDissolve,
            FxBlendDivide
    };


    private static final String GRADIENT_LINEAR = "GradientLinear";
    private static final String GRADIENT_RADIAL = "GradientRadial";
    private static final String GRADIENT_DIAMOND = "GradientDiamond";
    private static final String GRADIENT_REFLECT = "GradientReflect";

    /**
     * The array index is the gradientOption value from the JSON, and each string matches the
     * function name declared in its gradient definition.
     */
    private static final String[] GRADIENT_NAMES = {
            GRADIENT_LINEAR,
            GRADIENT_RADIAL,
            GRADIENT_DIAMOND,
            GRADIENT_REFLECT,
    };


    // vertex shader
    private static final String VERTEX_SHADER =
            "uniform mat4 mvpMatrix;\n" +
            "uniform mat4 stMatrix;\n" +
            "attribute vec2 position;\n" +
            "attribute vec2 texCoords;\n" +
            "varying vec2 vTexCoords;\n" +
            "\n" +
            "void main() {\n" +
            "     gl_Position = mvpMatrix * vec4(position, 0.0, 1.0);\n" +
            "     vTexCoords = (stMatrix * vec4(texCoords, 0.0, 1.0)).xy;\n" +
            "}\n";


    /**
     * Brightness adds b x (brightness-1) x (1-b) to each component, alpha included: brightness 1.5
     * turns 0.5 into 0.625, while 0 and 1 stay fixed. Contrast then scales around 0.5 by 1 + 0.6 x
     * (contrast-1) x w. Here w comes from a smoothstep of the weighted offset from mid-grey, using
     * a different curve when brightness is raised than when it is lowered. Contrast 1.0 leaves
     * only the brightness step and the final clamp.
     */
    private static final String SHADER_FUNC_BRICTR =
            "vec4 FX_BRICTR(vec4 base, float brightness, float contrast) {\n" +
                    "vec4 whiteColor = vec4(1.0);\n" +
                    "vec3 luminanceWeighting = vec3(0.3, 0.4, 0.3);\n" +
                    "float bdelta = brightness - 1.0;\n" +
                    "base = whiteColor - ((whiteColor - base * bdelta) * (whiteColor - base));\n" +
                    "float    contrastRange = dot(base.rgb - vec3(0.5), luminanceWeighting);\n" +
                    "float    cdelta = contrast - 1.0;\n" +
                    "float    cfactorup = step(0.0, bdelta) * (1.0 - smoothstep(0.0, 0.4, contrastRange));\n" +
                    "float    cfactordown = (1.0 - step(0.0, bdelta)) * smoothstep(0.0, 0.5, contrastRange);\n" +
                    "float    cweight = 0.6 * cdelta * (cfactorup + cfactordown);\n" +
                    "\n" +
                    "return clamp(vec4(((base.rgb - vec3(0.5)) * (1.0 + cweight) + vec3(0.5)), base.a), 0.0, 1.0);\n" +
                    "}\n";


    /**
     * Each channel is normalised to its input range, raised to 1/gamma and mapped into its output
     * range, then the composite w values repeat the process on all three channels. Gamma 2 turns a
     * normalised 0.25 into 0.5.
     */
    private static final String SHADER_FUNC_CLRLVL =
            "vec4 FX_CLRLVL (vec4 base, vec4 levelMinimum, vec4 levelMiddle, vec4 levelMaximum, vec4 minOutput, vec4 maxOutput) {\n" +
                    "\n" +
                    "vec3 val1 = min(max(base.rgb - levelMinimum.xyz, vec3(0.0)) / (levelMaximum.xyz - levelMinimum.xyz), vec3(1.0));\n" +
                    "vec3 val2 = pow(val1, 1.0 / levelMiddle.xyz);\n" +
                    "vec3 valN1 = mix(minOutput.xyz, maxOutput.xyz, val2);\n" +
                    "\n" +
                    "vec3 val3 = min(max(valN1 - vec3(levelMinimum.w), vec3(0.0)) / (vec3(levelMaximum.w) - vec3(levelMinimum.w)), vec3(1.0));\n" +
                    "vec3 val4 = pow(val3, 1.0 / vec3(levelMiddle.w));\n" +
                    "vec3 valN2 = mix(vec3(minOutput.w), vec3(maxOutput.w), val4);\n" +
                    "\n" +
                    "return vec4(valN2, base.a);\n" +
                    "}\n";



    /**
     * Uses the same luminance weights as FX_GRAY and FX_MONO, so saturation 0 gives the same
     * result as FX_GRAY.
     */
    private static final String SHADER_FUNC_SATUR =
            "vec4 FX_SATUR(vec4 base, float saturation) {\n" +
            "    const vec3 luminanceWeighting = vec3(0.2125, 0.7154, 0.0721);\n" +
            "    float luminance = dot(base.rgb, luminanceWeighting);\n" +
            "    vec3 greyScaleColor = vec3(luminance);\n" +
            "    \n" +
            "    return vec4(mix(greyScaleColor, base.rgb, saturation), base.a);\n" +
            "}\n";


    /**
     * No clamp is applied, so channels above 1 pass on to later subfilters until a clamping step
     * or the output cuts them.
     */
    private static final String SHADER_FUNC_EXPOSR =
            "vec4 FX_EXPOSR(vec4 base, float exposure) {\n" +
            "    return vec4(base.rgb * pow(2.0, exposure), base.a);\n" +
            "}\n";


    /**
     * Plain per-channel multiplication, also unclamped.
     */
    private static final String SHADER_FUNC_RGBCHN =
            "vec4 FX_RGBCHN(vec4 base, float redAdjustment, float greenAdjustment, float blueAdjustment) {\n" +
            "    return vec4(base.r * redAdjustment, base.g * greenAdjustment, base.b * blueAdjustment, base.a);\n" +
            "}\n";


    /**
     * Replaces rgb with a weighted sum of the channels and keeps alpha.
     */
    private static final String SHADER_FUNC_GRAY =
            "vec4 FX_GRAY(vec4 base) {\n" +
            "    float luminance = dot(base.rgb, vec3(0.2125, 0.7154, 0.0721));\n" +
            "    return vec4(vec3(luminance), base.a);\n" +
            "}\n";


    /**
     * Clamps all four components to 0..1, so channels above 1 left by earlier steps such as
     * exposure are cut back to 1 here.
     */
    private static final String SHADER_FUNC_GAMMA =
            "vec4 FX_GAMMA(vec4 base, float gamma) {\n" +
            "    return clamp(vec4(pow(base.rgb, vec3(1.0/gamma)), base.a), 0.0, 1.0);\n" +
            "}\n";



    /**
     * dist equals rx x ry exactly on the ellipse (x/rx)^2 + (y/ry)^2 = 1, measured along the right
     * and up directions. smoothstep is therefore 0 inside the ellipse and reaches 1 once the axes
     * have grown by fallOffLength.
     */
    private static final String SHADER_FUNC_VIGNETTE =
            "vec4 FX_VIGNET(vec4 base, vec2 centerPt, vec2 upPt, vec2 rightPt, float fallOffLength, vec4 vignetteColor) {\n" +
            "vec2     xdirect = normalize(rightPt - centerPt);\n" +
            "vec2     ydirect = normalize(upPt - centerPt);\n" +
            "vec2     diff = vTexCoords.xy - centerPt;\n" +
            "float    rx = distance(centerPt, rightPt);\n" +
            "float    ry = distance(centerPt, upPt);\n" +
            "float    xval = abs(dot(xdirect, diff));\n" +
            "float    yval = abs(dot(ydirect, diff));\n" +
            "float    dist = sqrt(xval*xval*ry*ry + yval*yval*rx*rx);\n" +
            "float    percent = smoothstep(rx*ry, (rx+fallOffLength)*(ry+fallOffLength), dist);\n" +
            "    \n" +
            "return vec4(mix(base.rgb, vignetteColor.rgb * vignetteColor.a, percent), base.a);\n" +
            "}\n";


    /**
     * Noise comes from a sine hash of the scaled texture coordinate, so the pattern is fixed per
     * pixel position rather than changing per frame. It becomes a grey between 0.3 and 1.0, is
     * overlay-blended (multiply-like below 0.5, screen-like above), and is mixed in by the opacity
     * parameter, which hides the uniform of the same name inside this function.
     */
    private static final String SHADER_FUNC_GRAIN =
            "vec4 FX_GRAIN(vec4 base, float opacity) {\n" +
            "    float rand1 = fract(sin(dot((vTexCoords * 3.0).xy, vec2(12.9898,78.233))) * 43758.5453);\n" +
            "    vec4 overlay = vec4(vec3(0.3 + 0.7 * rand1), 1.0);\n" +
                    "    \n" +
                    "    vec3 check = step(0.5, base.rgb);\n" +
                    "    vec3 val1 = (2.0 * base.rgb * overlay.rgb);\n" +
                    "    vec3 val2 = (1.0 - 2.0 * (1.0 - base.rgb) * (1.0 - overlay.rgb));\n" +
                    "    vec3 processed = (1.0 - check) * val1 + (check) * val2;\n" +
                    "    vec3 newrgb1 = mix(base.rgb, processed, opacity);\n" +
                    "    \n" +
            "    return vec4(newrgb1, base.a);\n" +
            "}\n";


    /**
     * Shifts the third YIQ component by the scaled tint, converts back to RGB, overlay-blends with
     * a fixed warm colour, and mixes toward that by temperature. At temperature 0 only the tint
     * change remains.
     */
    private static final String SHADER_FUNC_WHBAL =
    "vec4 FX_WHBAL(vec4 base, float temperature, float tint) {\n" +
            "    const vec3 warmFilter = vec3(0.93, 0.54, 0.0);\n" +
                    "    const mat3 RGBtoYIQ = mat3(0.299, 0.587, 0.114, 0.596, -0.274, -0.322, 0.212, -0.523, 0.311);\n" +
                    "    const mat3 YIQtoRGB = mat3(1.0, 0.956, 0.621, 1.0, -0.272, -0.647, 1.0, -1.105, 1.702);\n" +
                    "    \n" +
                    "    vec3 yiq = base.rgb * RGBtoYIQ;\n" +
                    "    yiq.b = clamp(yiq.b + tint*0.5226*0.1, -0.5226, 0.5226);\n" +
                    "    vec3 rgb = yiq * YIQtoRGB;\n" +
                    "    \n" +
                    "    vec3 check = step(0.5, rgb);\n" +
                    "    vec3 val1 = (2.0 * rgb * warmFilter);\n" +
                    "    vec3 val2 = (1.0 - 2.0 * (1.0 - rgb) * (1.0 - warmFilter));\n" +
                    "    vec3 processed = (1.0 - check) * val1 + (check) * val2;\n" +
    "    return vec4(mix(rgb, processed, temperature), base.a);\n" +
            "}\n";


    /**
     * Overlay-blends the pixel's luminance with filterColor, so dark greys take a darkened tint
     * and light greys a lightened one, then mixes toward the original colour by intensity.
     */
    private static final String SHADER_FUNC_MONO =
            "vec4 FX_MONO(vec4 base, float intensity, vec3 filterColor) {\n" +
            "    const vec3 luminanceWeighting = vec3(0.2125, 0.7154, 0.0721);\n" +
            "    float luminance = dot(base.rgb, luminanceWeighting);\n" +
            "    \n" +
            "    vec4 desat = vec4(vec3(luminance), 1.0);\n" +
            "    \n" +
            "    vec3 check = step(0.5, desat.rgb);\n" +
            "    vec3 val1 = (2.0 * desat.rgb * filterColor.rgb);\n" +
            "    vec3 val2 = (1.0 - 2.0 * (1.0 - desat.rgb) * (1.0 - filterColor.rgb));\n" +
            "    vec3 processed = (1.0 - check) * val1 + (check) * val2;\n" +
            "    //which is better, or are they equal?\n" +
            "    return vec4( mix(base.rgb, processed, intensity), base.a);\n" +
"}\n";


    private static final String SHADER_FUNC_HUE =
            // hueAdjust: radians
            "vec4 FX_HUE(vec4 base, float hueAdjust)\n" +
            "{\n" +
            "    const mat3 RGBtoYIQ = mat3(0.299, 0.587, 0.114, 0.596, -0.274, -0.322, 0.212, -0.523, 0.311);\n" +
            "    const mat3 YIQtoRGB = mat3(1.0, 0.956, 0.621, 1.0, -0.272, -0.647, 1.0, -1.105, 1.702);\n" +
                "vec3   yiq = base.rgb * RGBtoYIQ;" +
                "float  YPrime = yiq.x;" +
                "float  I      = yiq.y;" +
                "float  Q      = yiq.z;" +
                "float   hue     = atan (Q, I);" +
                "float   chroma  = sqrt (I * I + Q * Q);" +
                "hue += (-hueAdjust);" +
                "Q = chroma * sin (hue);" +
                "I = chroma * cos (hue);" +
                "base.rgb = vec3(YPrime, I, Q) * YIQtoRGB;" +
                "return base;\n" +
    "}\n";



    //------------------------------------------------------------------
    /// Alpha-blend
    //------------------------------------------------------------------

    /*
     * Alpha-blend formula:
     * src = blend * opacity
     * result = src + base * (1 - src.a)
     *
     * base is treated as "dest"; the result is premultiplied.
     */
    static final String SHADER_FUNC_BLEND_ALPHA =
            "vec4 FxBlendAlpha(vec4 base, vec4 blend, float opacity) {\n" +
            "     vec4 src = opacity * blend;\n" +
            "     return src + base * (1.0 - src.a);\n" +          // base is "dest"
            "}\n";


    //------------------------------------------------------------------
    /// Blend: Screen
    //------------------------------------------------------------------

    // Screen Blend:
    // Screen = 1.0 - (1.0 - Fr)*(1.0 - Br)
    static final String SHADER_FUNC_BLEND_SCREEN =
            "vec4 FxBlendScreen(vec4 base, vec4 blend, float opacity) {\n" +
            "     vec3 nrgb = vec3(1.0) - (vec3(1.0) - base.rgb) * (vec3(1.0) - blend.rgb);\n" +
            "     return vec4(mix(base.rgb, nrgb, blend.a * opacity), base.a);\n" +
            "}\n";


    //------------------------------------------------------------------
    /// Blend: Lighten
    //------------------------------------------------------------------
    static final String SHADER_FUNC_BLEND_LIGHTEN =
            "vec4 FxBlendLighten(vec4 base, vec4 blend, float opacity) {\n" +
            "     return vec4(mix(base.rgb, max(base.rgb, blend.rgb), blend.a * opacity), base.a);\n" +
            "}\n";


    //------------------------------------------------------------------
    /// Blend: Darken
    //------------------------------------------------------------------
    static final String SHADER_FUNC_BLEND_DARKEN =
            "vec4 FxBlendDarken(vec4 base, vec4 blend, float opacity) {\n" +
            "     vec3  newrgb1 = mix(base.rgb, min(base.rgb, blend.rgb), blend.a * opacity);\n" +
            "     return vec4(newrgb1, base.a);\n" +
            "}\n";




    //------------------------------------------------------------------
    /// Blend: Exclusion
    //------------------------------------------------------------------
    static final String SHADER_FUNC_BLEND_EXCLUSION =
            "vec4 FxBlendExclusion(vec4 base, vec4 blend, float opacity) {\n" +
            "     vec3 nrgb = vec3(0.5) - 2.0 * (base.rgb - vec3(0.5)) * (blend.rgb - vec3(0.5));\n" +
            "     return vec4(mix(base.rgb, nrgb, blend.a * opacity), base.a);\n" +
            "}\n";


    //------------------------------------------------------------------
    /// Blend: SoftLight
    //------------------------------------------------------------------
    static final String SHADER_FUNC_BLEND_SOFTLIGHT =
            "vec4 FxBlendSoftLight(vec4 base, vec4 blend, float opacity) {\n" +
            "     float alphaDivisor = base.a + step(base.a, 0.0);\n" +
            "     vec3 nrgb = base.rgb * ( (base.rgb / alphaDivisor) + (2.0 * blend.rgb * (1.0 - (base.rgb / alphaDivisor)))) + blend.rgb * (1.0 - base.a);\n" +
            "     return vec4(mix(base.rgb, nrgb, blend.a * opacity), base.a);\n" +
            "}\n";




    //------------------------------------------------------------------
    /// Blend: HardLight
    //------------------------------------------------------------------
    static final String SHADER_FUNC_BLEND_HARDLIGHT =
            "vec4 FxBlendHardLight(vec4 base, vec4 blend, float opacity) {\n" +
            "    vec3 check = step(0.5, blend.rgb);\n" +
            "    vec3 val1 = (2.0 * base.rgb * blend.rgb);\n" +
            "    vec3 val2 = (1.0 - 2.0 * (1.0 - base.rgb) * (1.0 - blend.rgb));\n" +
            "    vec3 processed = (1.0 - check) * val1 + (check) * val2;\n" +
    "     \n" +
            "    vec3 newrgb1 = mix(base.rgb, processed, blend.a * opacity);\n" +
    "     \n" +
    "    return vec4(newrgb1, base.a);\n" +
            "}\n";


    //------------------------------------------------------------------
    /// Blend: Multiply
    //------------------------------------------------------------------

    static final String SHADER_FUNC_BLEND_MULTIPLY =
            "vec4 FxBlendMultiply(vec4 base, vec4 blend, float opacity) {\n" +
                    "     return vec4(mix(base.rgb, base.rgb * blend.rgb, blend.a * opacity), base.a);\n" +
            "}\n";


    //------------------------------------------------------------------
    /// Blend: Overlay
    //------------------------------------------------------------------
    static final String SHADER_FUNC_BLEND_OVERLAY =
            "vec4 FxBlendOverlay(vec4 base, vec4 blend, float opacity) {\n" +
            "    vec3 check = step(0.5, base.rgb);\n" +
            "    vec3 val1 = (2.0 * base.rgb * blend.rgb);\n" +
            "    vec3 val2 = (1.0 - 2.0 * (1.0 - base.rgb) * (1.0 - blend.rgb));\n" +
            "    vec3 processed = (1.0 - check) * val1 + (check) * val2;\n" +
            "     return vec4(mix(base.rgb, processed, blend.a * opacity), base.a);\n" +
            "}\n";


    //------------------------------------------------------------------
    /// Blend: Color
    //------------------------------------------------------------------

    static final String SHADER_FUNC_BLEND_COLOR =
            "vec4 FxBlendColor(vec4 base, vec4 blend, float opacity) {\n" +
            "     vec3 newrgb1 = mix(base.rgb, setlum(blend.rgb, lum(base.rgb)), blend.a * opacity);\n" +
            "     return vec4(newrgb1, base.a);\n" +
            "}\n";

    //------------------------------------------------------------------
    /// Blend: Color-Burn
    //------------------------------------------------------------------
    static final String SHADER_FUNC_BLEND_COLOR_BURN =
            "vec4 FxBlendColorBurn(vec4 base, vec4 blend, float opacity) {\n" +
            "    vec3 check = step(blend.rgb, vec3(0.0));\n" +
            "    vec3 divider = (1.0 - check) * blend.rgb + (check) * vec3(1.0);\n" +
            "    vec3 processed = clamp(1.0 - (1.0 - base.rgb) / divider, 0.0, 1.0);\n" +
            "     \n" +
            "     vec3  newrgb1 = mix(base.rgb, processed, blend.a * opacity);\n" +
            "     return vec4(newrgb1, base.a);\n" +
    "}\n";


    //------------------------------------------------------------------
    /// Blend: Color-Dodge
    //------------------------------------------------------------------
    static final String SHADER_FUNC_BLEND_COLOR_DODGE =
            "vec4 FxBlendColorDodge(vec4 base, vec4 blend, float opacity) {\n" +
            "    vec3 check = step(1.0, blend.rgb);\n" +
            "    vec3 divider = (1.0 - check) * (1.0 - blend.rgb) + (check) * vec3(1.0);\n" +
            "    vec3 processed = (1.0 - check) * (base.rgb / divider) + (check) * vec3(1.0);\n" +
            "     vec3    nrgb = clamp(processed, 0.0, 1.0);\n" +
            "     vec3    newrgb1 = mix(base.rgb, nrgb, blend.a * opacity);\n" +
            "     \n" +
            "     return vec4(newrgb1, base.a);\n" +
    "}\n";

    //------------------------------------------------------------------
    /// Blend: Add
    //------------------------------------------------------------------
    private static final String SHADER_FUNC_BLEND_ADD =
            "vec4 FxBlendAdd(vec4 base, vec4 blend, float opacity) {\n" +
            "     vec3   nrgb = clamp(base.rgb + blend.rgb, 0.0, 1.0);\n" +
            "     vec3   newrgb1 = mix(base.rgb, nrgb, blend.a * opacity);\n" +
            "     return vec4(newrgb1, base.a);\n" +
    "}\n";

    //------------------------------------------------------------------
    /// Blend: Difference
    //------------------------------------------------------------------
    static final String SHADER_FUNC_BLEND_DIFFERENCE =
            "vec4 FxBlendDifference(vec4 base, vec4 blend, float opacity) {\n" +
            "     vec3 nrgb = abs(base.rgb - blend.rgb * blend.a);\n" +
            "     return vec4(mix(base.rgb, nrgb, opacity), base.a);\n" +
    "}\n";


    //------------------------------------------------------------------
    /// Blend: Hue
    //------------------------------------------------------------------
    static final String SHADER_FUNC_BLEND_HUE =
            "vec4 FxBlendHue(vec4 base, vec4 blend, float opacity) {\n" +
            "     return vec4(mix(base.rgb, setlum(setsat(blend.rgb, sat(base.rgb)), lum(base.rgb)), blend.a * opacity), base.a);\n" +
    "}\n";


    //------------------------------------------------------------------
    /// Blend: Saturation
    //------------------------------------------------------------------
    static final String SHADER_FUNC_BLEND_SATURATION =
            "vec4 FxBlendSaturation(vec4 base, vec4 blend, float opacity) {\n" +
            "     return vec4(mix(base.rgb, setlum(setsat(base.rgb, sat(blend.rgb)), lum(base.rgb)), opacity * blend.a), base.a);\n" +
            "}\n";


    //------------------------------------------------------------------
    /// Blend: Dissolve
    //------------------------------------------------------------------
    static final String SHADER_FUNC_BLEND_DISSOLVE =
            "vec4 FxBlendDissolve(vec4 base, vec4 blend, float opacity) {\n" +
            "     return vec4(mix(base.rgb, blend.rgb, blend.a * opacity), base.a);\n" +
    "}\n";


    //------------------------------------------------------------------
    /// Blend: Divide
    //------------------------------------------------------------------

    static final String SHADER_FUNC_BLEND_DIVIDE =
            "vec4 FxBlendDivide(vec4 base, vec4 blend, float opacity) {\n" +
            "     float r1 = 1.0;\n" +
            "     float g1 = 1.0;\n" +
            "     float b1 = 1.0;\n" +
            "     \n" +
            "     if( blend.r > 0.0 )\n" +
            "         r1 = clamp(base.r / blend.r, 0.0, 1.0);\n" +
            "     if( blend.g > 0.0 )\n" +
            "         g1 = clamp(base.g / blend.g, 0.0, 1.0);\n" +
            "     if( blend.b > 0.0 )\n" +
            "         b1 = clamp(base.b / blend.b, 0.0, 1.0);\n" +
            "     \n" +
            "     vec3   nrgb = mix(base.rgb, vec3(r1, g1, b1), blend.a * opacity);\n" +
            "     \n" +
            "     return vec4(nrgb, base.a);\n" +
    "}\n";


    // blend subfunctions: lum
    static final String SHADER_FUNC_BLEND_SUB_LUM =
            "float lum(vec3 c) {\n" +
                    "    return dot(c, vec3(0.3, 0.59, 0.11));\n" +
                    "}\n";

    // blend subfunctions: clip color
    static final String SHADER_FUNC_BLEND_SUB_CLIPCOLOR =
            "vec3 clipcolor(vec3 c)\n" +
                    "{\n" +
                    "    float l = lum(c);\n" +
                    "    float n = min(min(c.r, c.g), c.b);\n" +
                    "    float x = max(max(c.r, c.g), c.b);\n" +
                    "    vec3 checkn = step(vec3(0.0), vec3(n));\n" +
                    "    vec3 d = (1.0 - checkn) * (l + ((c - l) * l) / (l - n)) + (checkn) * c;\n" +
                    "    vec3 checkx = step(vec3(x), vec3(1.0));\n" +
                    "    vec3 processed = (1.0 - checkx) * (l + ((d - l) * (1.0 - l)) / (x - l)) + (checkx) * d;\n" +
                    "    return processed;\n" +
                    "}\n";

    // blend subfunctions: setlum
    static final String SHADER_FUNC_BLEND_SUB_SETLUM =
            "vec3 setlum(vec3 c, float l) {\n" +
                    "    float d = l - lum(c);\n" +
                    "    c = c + vec3(d);\n" +
                    "    return clipcolor(c);\n" +
                    "}\n";

    // blend subfunctions: sat
    static final String SHADER_FUNC_BLEND_SUB_SAT =
            "float sat(vec3 c) {\n" +
                    "    float n = min(min(c.r, c.g), c.b);\n" +
                    "    float x = max(max(c.r, c.g), c.b);\n" +
                    "    return x - n;\n" +
                    "}\n";

    // blend subfunctions: mid
    static final String SHADER_FUNC_BLEND_SUB_MID =
            "float mid(float cmin, float cmid, float cmax, float s) {\n" +
                    "    return ((cmid - cmin) * s) / (cmax - cmin);\n" +
                    "}\n";

    // blend subfunctions: setsat
    static final String SHADER_FUNC_BLEND_SUB_SETSAT =
            "vec3 setsat(vec3 c, float s) {\n" +
                    "    if (c.r > c.g)\n" +
                    "    {\n" +
                    "        if (c.r > c.b)\n" +
                    "        {\n" +
                    "            if (c.g > c.b)\n" +
                    "            {\n" +
                    "                /* g is mid, b is min */\n" +
                    "                c.g = mid(c.b, c.g, c.r, s);\n" +
                    "                c.b = 0.0;\n" +
                    "            }\n" +
                    "            else\n" +
                    "            {\n" +
                    "                /* b is mid, g is min */\n" +
                    "                c.b = mid(c.g, c.b, c.r, s);\n" +
                    "                c.g = 0.0;\n" +
                    "            }\n" +
                    "            c.r = s;\n" +
                    "        }\n" +
                    "        else\n" +
                    "        {\n" +
                    "            /* b is max, r is mid, g is min */\n" +
                    "            c.r = mid(c.g, c.r, c.b, s);\n" +
                    "            c.b = s;\n" +
                    "            c.g = 0.0;\n" +
                    "        }\n" +
                    "    }\n" +
                    "    else if (c.r > c.b)\n" +
                    "    {\n" +
                    "        /* g is max, r is mid, b is min */\n" +
                    "        c.r = mid(c.b, c.r, c.g, s);\n" +
                    "        c.g = s;\n" +
                    "        c.b = 0.0;\n" +
                    "    }\n" +
                    "    else if (c.g > c.b)\n" +
                    "    {\n" +
                    "        /* g is max, b is mid, r is min */\n" +
                    "        c.b = mid(c.r, c.b, c.g, s);\n" +
                    "        c.g = s;\n" +
                    "        c.r = 0.0;\n" +
                    "    }\n" +
                    "    else if (c.b > c.r)\n" +
                    "    {\n" +
                    "        /* b is max, g is mid, r is min */\n" +
                    "        c.g = mid(c.r, c.g, c.b, s);\n" +
                    "        c.b = s;\n" +
                    "        c.r = 0.0;\n" +
                    "    }\n" +
                    "    else\n" +
                    "    {\n" +
                    "        c = vec3(0.0);\n" +
                    "    }\n" +
                    "    return c;\n" +
                    "}\n";


    // all blend subfunctions in one
    static final String SHADER_FUNC_BLEND_SUB_COLLECTION =
            "float lum(vec3 c) {\n" +
                    "    return dot(c, vec3(0.3, 0.59, 0.11));\n" +
                    "}\n" +

                    "vec3 clipcolor(vec3 c)\n" +
                    "{\n" +
                    "    float l = lum(c);\n" +
                    "    float n = min(min(c.r, c.g), c.b);\n" +
                    "    float x = max(max(c.r, c.g), c.b);\n" +
                    "    vec3 checkn = step(vec3(0.0), vec3(n));\n" +
                    "    vec3 d = (1.0 - checkn) * (l + ((c - l) * l) / (l - n)) + (checkn) * c;\n" +
                    "    vec3 checkx = step(vec3(x), vec3(1.0));\n" +
                    "    vec3 processed = (1.0 - checkx) * (l + ((d - l) * (1.0 - l)) / (x - l)) + (checkx) * d;\n" +
                    "    return processed;\n" +
                    "}\n" +

            "vec3 setlum(vec3 c, float l) {\n" +
            "    float d = l - lum(c);\n" +
            "    c = c + vec3(d);\n" +
            "    return clipcolor(c);\n" +
            "}\n" +

            "float sat(vec3 c) {\n" +
            "    float n = min(min(c.r, c.g), c.b);\n" +
            "    float x = max(max(c.r, c.g), c.b);\n" +
            "    return x - n;\n" +
            "}\n" +

            "float mid(float cmin, float cmid, float cmax, float s) {\n" +
            "    return ((cmid - cmin) * s) / (cmax - cmin);\n" +
            "}\n" +

            "vec3 setsat(vec3 c, float s) {\n" +
            "    if (c.r > c.g)\n" +
            "    {\n" +
            "        if (c.r > c.b)\n" +
            "        {\n" +
            "            if (c.g > c.b)\n" +
            "            {\n" +
            "                /* g is mid, b is min */\n" +
            "                c.g = mid(c.b, c.g, c.r, s);\n" +
            "                c.b = 0.0;\n" +
            "            }\n" +
            "            else\n" +
            "            {\n" +
            "                /* b is mid, g is min */\n" +
            "                c.b = mid(c.g, c.b, c.r, s);\n" +
            "                c.g = 0.0;\n" +
            "            }\n" +
            "            c.r = s;\n" +
            "        }\n" +
            "        else\n" +
            "        {\n" +
            "            /* b is max, r is mid, g is min */\n" +
            "            c.r = mid(c.g, c.r, c.b, s);\n" +
            "            c.b = s;\n" +
            "            c.g = 0.0;\n" +
            "        }\n" +
            "    }\n" +
            "    else if (c.r > c.b)\n" +
            "    {\n" +
            "        /* g is max, r is mid, b is min */\n" +
            "        c.r = mid(c.b, c.r, c.g, s);\n" +
            "        c.g = s;\n" +
            "        c.b = 0.0;\n" +
            "    }\n" +
            "    else if (c.g > c.b)\n" +
            "    {\n" +
            "        /* g is max, b is mid, r is min */\n" +
            "        c.b = mid(c.r, c.b, c.g, s);\n" +
            "        c.g = s;\n" +
            "        c.r = 0.0;\n" +
            "    }\n" +
            "    else if (c.b > c.r)\n" +
            "    {\n" +
            "        /* b is max, g is mid, r is min */\n" +
            "        c.g = mid(c.r, c.g, c.b, s);\n" +
            "        c.b = s;\n" +
            "        c.r = 0.0;\n" +
            "    }\n" +
            "    else\n" +
            "    {\n" +
            "        c = vec3(0.0);\n" +
            "    }\n" +
            "    return c;\n" +
            "}\n";




    //------------------------------------------------------------------
    /// Blend-Gradient: Linear
    //------------------------------------------------------------------

    private static final String SHADER_FUNC_GRADIENT_LINEAR =
            "vec4 GradientLinear(vec2 startPos, vec2 endPos, vec4 startColor, vec4 endColor) {\n" +
            "    vec2     direction = normalize(endPos - startPos);\n" +
            "    float    dist = distance(startPos, endPos);\n" +
            "    vec2     position = vTexCoords.xy - startPos;\n" +
            "    float    len = clamp(dot(direction, position), 0.0, 10.0) / dist;\n" +
            "    float    mixture = smoothstep(0.0, 1.0, len);\n" +
            "    vec4     finalColor = mix(startColor, endColor, mixture);\n" +
            "    return vec4(finalColor.rgb * finalColor.a, finalColor.a);\n" +
            "}\n";

    //------------------------------------------------------------------
    /// Blend-Gradient: Radial
    //------------------------------------------------------------------
    private static final String SHADER_FUNC_GRADIENT_RADIAL =
            "vec4 GradientRadial(vec2 startPos, vec2 endPos, vec4 startColor, vec4 endColor) {\n" +
                    "    float    len = distance(startPos, vTexCoords.xy) / distance(startPos, endPos);\n" +
                    "    float    mixture = smoothstep(0.0, 1.0, len);\n" +
                    "    vec4     finalColor = mix(startColor, endColor, mixture);\n" +
                    "    return vec4(finalColor.rgb * finalColor.a, finalColor.a);\n" +
                    "}\n";

    //------------------------------------------------------------------
    /// Blend-Gradient: Diamond
    //------------------------------------------------------------------
    private static final String SHADER_FUNC_GRADIENT_DIAMOND =
            "vec4 GradientDiamond(vec2 startPos, vec2 endPos, vec4 startColor, vec4 endColor) {\n" +
                    "    vec2     direction = endPos - startPos;\n" +
                    "    vec2     position = vTexCoords.xy - startPos;\n" +
                    "    float    len = (abs(position.x) + abs(position.y)) / (abs(direction.x) + abs(direction.y));\n" +
                    "    float    mixture = smoothstep(0.0, 1.0, len);\n" +
                    "    vec4     finalColor = mix(startColor, endColor, mixture);\n" +
                    "    return vec4(finalColor.rgb * finalColor.a, finalColor.a);\n" +
                    "}\n";


    //------------------------------------------------------------------
    /// Blend-Gradient: Clamped reflected
    //------------------------------------------------------------------
    private static final String SHADER_FUNC_GRADIENT_REFLECT =
            "vec4 GradientReflect(vec2 startPos, vec2 endPos, vec4 startColor, vec4 endColor) {\n" +
                    "    vec2     direction = normalize(endPos - startPos);\n" +
                    "    float    dist = distance(startPos, endPos);\n" +
                    "    vec2     position = vTexCoords.xy - startPos;\n" +
                    "    float    len = clamp(abs(dot(direction, position)), 0.0, 10.0) / dist;\n" +
                    "    float    mixture = smoothstep(0.0, 1.0, len);\n" +
                    "    vec4     finalColor = mix(startColor, endColor, mixture);\n" +
                    "    return vec4(finalColor.rgb * finalColor.a, finalColor.a);\n" +
                    "}\n";


    /**
     * Fills the two routing sets and the key-to-source table read by addFxFuncDef2. The capacities
     * are only initial sizes. Every key except the helper keys must equal the name callFxFunc
     * writes into a call.
     */
    private void initFuncTables() {
        mBasicFxNames = new HashSet<String>(50);
        mBlendFxNames = new HashSet<String>(20);
        mTableFxFuncs = new HashMap<String, String>(128);

        // add base fx-code set
        mBasicFxNames.addAll(Arrays.asList(FX_BASE_COMPS));

        // add blend fx-code set
        mBlendFxNames.addAll(Arrays.asList(FX_BLEND_COMPS));

        // bright and contrast
        mTableFxFuncs.put(FX_BRICTR, SHADER_FUNC_BRICTR);

        // level correction
        mTableFxFuncs.put(FX_CLRLVL, SHADER_FUNC_CLRLVL);

        // saturation filter
        mTableFxFuncs.put(FX_SATUR, SHADER_FUNC_SATUR);

        // exposure filter
        mTableFxFuncs.put(FX_EXPOSR, SHADER_FUNC_EXPOSR);

        // rgb balance/weight
        mTableFxFuncs.put(FX_RGBCHN, SHADER_FUNC_RGBCHN);


        // gray scale (should check saturation factor)
        mTableFxFuncs.put(FX_GRAY, SHADER_FUNC_GRAY);

        // gamma
        mTableFxFuncs.put(FX_GAMMA, SHADER_FUNC_GAMMA);

        // vignet function
        mTableFxFuncs.put(FX_VIGNET, SHADER_FUNC_VIGNETTE);

        // grain
        mTableFxFuncs.put(FX_GRAIN, SHADER_FUNC_GRAIN);

        // white balance
        mTableFxFuncs.put(FX_WHBAL, SHADER_FUNC_WHBAL);


        // monochro
        mTableFxFuncs.put(FX_MONO, SHADER_FUNC_MONO);

        // hue
        mTableFxFuncs.put(FX_HUE, SHADER_FUNC_HUE);


        //////////// blend part /////////////////////////////////////////////////////
        //
        mTableFxFuncs.put(FxBlendAlpha, SHADER_FUNC_BLEND_ALPHA);
        mTableFxFuncs.put(FxBlendScreen, SHADER_FUNC_BLEND_SCREEN);
        mTableFxFuncs.put(FxBlendLighten, SHADER_FUNC_BLEND_LIGHTEN);
        mTableFxFuncs.put(FxBlendDarken, SHADER_FUNC_BLEND_DARKEN);
        mTableFxFuncs.put(FxBlendExclusion, SHADER_FUNC_BLEND_EXCLUSION);
        mTableFxFuncs.put(FxBlendSoftLight, SHADER_FUNC_BLEND_SOFTLIGHT);
        mTableFxFuncs.put(FxBlendHardLight, SHADER_FUNC_BLEND_HARDLIGHT);
        mTableFxFuncs.put(FxBlendMultiply, SHADER_FUNC_BLEND_MULTIPLY);
        mTableFxFuncs.put(FxBlendOverlay, SHADER_FUNC_BLEND_OVERLAY);
        mTableFxFuncs.put(FxBlendColor, SHADER_FUNC_BLEND_COLOR);
        mTableFxFuncs.put(FxBlendColorBurn, SHADER_FUNC_BLEND_COLOR_BURN);
        mTableFxFuncs.put(FxBlendColorDodge, SHADER_FUNC_BLEND_COLOR_DODGE);
        mTableFxFuncs.put(FxBlendAdd, SHADER_FUNC_BLEND_ADD);
        mTableFxFuncs.put(FxBlendDifference, SHADER_FUNC_BLEND_DIFFERENCE);
        mTableFxFuncs.put(FxBlendHue, SHADER_FUNC_BLEND_HUE);
        mTableFxFuncs.put(FxBlendSaturation, SHADER_FUNC_BLEND_SATURATION);
        mTableFxFuncs.put(FxBlendDissolve, SHADER_FUNC_BLEND_DISSOLVE);
        mTableFxFuncs.put(FxBlendDivide, SHADER_FUNC_BLEND_DIVIDE);

        // The order of these puts does not matter: helper definitions are emitted in
        // FX_BLEND_SUPPORT_OPS order.
        mTableFxFuncs.put(FX_BLEND_SUB_LUM, SHADER_FUNC_BLEND_SUB_LUM);      // blend support function
        mTableFxFuncs.put(FX_BLEND_SUB_CLIPCOLOR, SHADER_FUNC_BLEND_SUB_CLIPCOLOR);      // blend support function
        mTableFxFuncs.put(FX_BLEND_SUB_SAT, SHADER_FUNC_BLEND_SUB_SAT);      // blend support function
        mTableFxFuncs.put(FX_BLEND_SUB_MID, SHADER_FUNC_BLEND_SUB_MID);      // blend support function
        mTableFxFuncs.put(FX_BLEND_SUB_SETLUM, SHADER_FUNC_BLEND_SUB_SETLUM);     // blend support function
        mTableFxFuncs.put(FX_BLEND_SUB_SETSAT, SHADER_FUNC_BLEND_SUB_SETSAT);     // blend support function



        //gradient
        mTableFxFuncs.put(GRADIENT_LINEAR, SHADER_FUNC_GRADIENT_LINEAR);
        // These keys are the strings in GRADIENT_NAMES, so gradientOption picks the same entry
        // here as in the call written by callFxFunc.
        mTableFxFuncs.put(GRADIENT_RADIAL, SHADER_FUNC_GRADIENT_RADIAL);
        mTableFxFuncs.put(GRADIENT_DIAMOND, SHADER_FUNC_GRADIENT_DIAMOND);
        mTableFxFuncs.put(GRADIENT_REFLECT, SHADER_FUNC_GRADIENT_REFLECT);
    }
}
