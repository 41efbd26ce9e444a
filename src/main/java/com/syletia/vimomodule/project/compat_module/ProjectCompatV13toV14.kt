/*
 * Upgrades one saved project's JSON from version 13 to version 14 in place. convert() loads
 * project.json, or project_backup.json when the first gives nothing, sets the version to 14, runs
 * each conversion step on that single JSONObject and writes the result back to the same project
 * directory. For each clip and each filter, overlay and sound deco, the v13 action-frame list
 * becomes a key-frame sequence table: KeyFrameSeqSetBuilder creates the layers, and the
 * ActionFrameHandler classes read v13 fields with defaults and emit v14 key-frame objects. Text
 * decos get an asset name, PIP GIF decos get a source time range, and a final step merges filter
 * and overlay decos into one visual deco list.
 */
package com.syletia.vimomodule.project.compat_module

import com.syletia.vimomodule.VimoModuleInfo
import com.syletia.vimoutil.FileUtil
import com.syletia.vimoutil.time.CMTime
import com.syletia.vimoutil.time.CMTimeRange
import com.syletia.vimoutil.time.CMTimeRangeUtil
import com.syletia.vimoutil.time.CMTimeUtil
import com.syletia.vimoutil.util.CGPoint
import com.syletia.vimoutil.util.CGRect
import com.syletia.vimoutil.util.CGUtil
import com.syletia.vimoutil.util.JsonUtil
import java.util.UUID
import org.json.JSONArray
import org.json.JSONObject

object ProjectCompatV13toV14
{
    //************************************************************************************************************************************
    //  <Const>
    //************************************************************************************************************************************
//========================================================================================================================================
//  <Project>
//========================================================================================================================================
    private const val PROJECT_ROOT_DIR = "project"
    // The v13 and v14 file names are the same strings, and the v13 and v14 path helpers resolve to
    // the same directory, so the converted project is written over the files it was read from.
    private const val PROJECT_INFORMATION_JSON_V13 = "project.json"
    private const val PROJECT_INFORMATION_BACKUP_JSON_V13 = "project_backup.json"
    private const val PROJECT_INFORMATION_JSON_V14 = "project.json"
    private const val PROJECT_INFORMATION_BACKUP_JSON_V14 = "project_backup.json"

    // Both version keys are "version"; convert() overwrites this one key with 14.
    private const val PROJECT_INFO_KEY_VERSION_V13           = "version"
    private const val PROJECT_INFO_KEY_VERSION_V14           = "version"

    // These are the top-level v13 arrays of clips and of filter, overlay and sound decos. Each
    // conversion step reads one of them and returns early when it is absent, so a project lacking
    // a list still converts.
    private const val kPROJECT_CLIP_LIST_V13                 = "visual_clip_data_list"
    private const val kPROJECT_FILTER_DECO_LIST_V13          = "filter_deco_data_list"
    private const val kPROJECT_OVERLAY_DECO_LIST_V13         = "overlay_deco_data_list"
    private const val kPROJECT_SOUND_DECO_LIST_V13           = "sound_deco_data_list"
    // Written by generateCombinedVisualDecoList as filter decos followed by overlay decos; the v13
    // filter and overlay lists stay in the project beside it.
    private const val kPROJECT_VISUAL_DECO_LIST_V14          = "visual_deco_data_list"

//========================================================================================================================================
//  <Clip>
//========================================================================================================================================
    private const val kCLIP_ADJUST_V13                           = "adjustment"
    // Clip-level value that becomes the clip's single intensity key frame;
    // DEFAULT_FILTER_STRENGTH_V13 is used when it is missing.
    private const val kCLIP_FILTER_STRENGTH_V13                  = "filterStrength"

//========================================================================================================================================
//  <Action Frame>
//========================================================================================================================================
    private const val kDeco_ActionFrameContainer_V13             = "ActionFrameContainer"
    // A v13 multi flag is carried into a layer's is_multi only when the container array is also
    // present, so a deco flagged multi but holding no action frames gets is_multi false.
    private const val kDeco_MultiActionFrame_V13                 = "MultiActionFrame"

    // Fields of one v13 action frame. The time array is copied as it is into the v14 time field,
    // and formula and easing are copied unchanged into inter_f and inter_e.
    private const val kACTION_FRAME_TIME_V13                     = "time"
    private const val kACTION_FRAME_FORMULA_V13                  = "formula"
    private const val kACTION_FRAME_EASING_V13                   = "easing"
    private const val kACTION_FRAME_VALUE_V13                    = "value"

    // Overlay action-frame fields. CGUtil reads point as a CGPoint and cropRect as a CGRect from
    // JSON arrays, and the transform key frame flattens them into separate x/y and crx/cry/crw/crh
    // attributes.
    private const val kACTION_FRAME_OVERLAY_POSITION_V13         = "point"
    private const val kACTION_FRAME_OVERLAY_WIDTH_V13            = "width"
    private const val kACTION_FRAME_OVERLAY_ASPECT_RATIO_V13     = "aspectRatio"
    private const val kACTION_FRAME_OVERLAY_ROTATION_V13         = "rotate"
    private const val kACTION_FRAME_OVERLAY_ALPHA_V13            = "alpha"
    private const val kACTION_FRAME_OVERLAY_CROP_RECT_V13        = "cropRect"
    private const val kACTION_FRAME_OVERLAY_BLUR_SIGMA_V13       = "blurSigma"

    private const val kACTION_FRAME_TYPE_V13                     = "type"
    // Key of the nested object that holds colour-adjust values inside an action frame; it has the
    // same text as DECO_TYPE_FILTER_ADJUST_V13 but is used as a key, not as a type value.
    private const val kACTION_FRAME_ADJUST_V13                   = "filter_adjust"

    // Adjust strength, which becomes the v14 inte attribute and defaults to 1.0.
    private const val kACTION_FRAME_ADJUST_APPLY_V13             = "apply"
    private const val kACTION_FRAME_ADJUST_BRIGHTNESS_V13        = "brightness"
    private const val kACTION_FRAME_ADJUST_CONTRAST_V13          = "contrast"
    private const val kACTION_FRAME_ADJUST_SATURATION_V13        = "saturation"
    private const val kACTION_FRAME_ADJUST_HUE_V13               = "hue"
    private const val kACTION_FRAME_ADJUST_SHADOWS_V13           = "shadows"
    private const val kACTION_FRAME_ADJUST_HIGHLIGHTS_V13        = "highlights"
    private const val kACTION_FRAME_ADJUST_VIBRANCE_V13          = "vibrance"
    private const val kACTION_FRAME_ADJUST_TEMPERATURE_V13       = "temperature"
    private const val kACTION_FRAME_ADJUST_TINT_V13              = "tint"

//========================================================================================================================================
//  <Deco>
//========================================================================================================================================
    private const val kDECO_TYPE_V13                             = "Type"
    // Values of the deco Type field that choose a conversion path; any other value, including
    // "none" when Type is missing, gets only the layers shared by every deco in its list.
    private const val DECO_TYPE_TEXT_V13                         = "text"
    private const val DECO_TYPE_PIP_VIDEO_V13                    = "pip_video"
    private const val DECO_TYPE_PIP_GIF_V13                      = "pip_gif"
    private const val DECO_TYPE_FX_MOSAIC_V13                    = "fx_mosaic"
    private const val DECO_TYPE_FILTER_FX_V13                    = "filter_fx"
    private const val DECO_TYPE_FILTER_ADJUST_V13                = "filter_adjust"

    // Used both for a clip without filterStrength and for a filter_fx deco that has no action
    // frames, so both cases start at intensity 0.6.
    private const val DEFAULT_FILTER_STRENGTH_V13                = 0.6f

//========================================================================================================================================
//  <Overlay Deco>
//========================================================================================================================================
    private const val kDECO_SOURCE_ASSET_NAME_V14                   = "source_asset_name"

    // The v13 PIP GIF offset is read as an integer, passed to CMTime.newWithMilliSeconds and
    // becomes the start of the v14 sourceTimeRange.
    private const val kPIP_GIF_START_TIME_OFFSET_V13                = "pip_gif_start_time_offset"
    // Display range stored as a CMTimeRange JSON array; only its duration carries into the source
    // range.
    private const val kDeco_DisplayTimeRange_V13                    = "displayTimeRange"
    private const val kPIP_GIF_SRC_TIME_RANGE_V14                   = "sourceTimeRange"

//========================================================================================================================================
//  <Key Frame>
//========================================================================================================================================
    private const val kKEY_FRAME_ATTR_V14                           = "attr"
    // Short v14 key-frame field names; every key frame built here carries time, inter_f, inter_e
    // and an attr object with the layer's values.
    private const val kKEY_FRAME_INTERPOLATION_FORMULA_V14          = "inter_f"
    private const val kKEY_FRAME_INTERPOLATION_EASING_V14           = "inter_e"
    private const val kKEY_FRAME_TIME_V14                           = "time"

    // In kf_seq_table, each layer name such as transform or opacity maps to an object holding
    // is_multi and kf_list.
    private const val kKEY_FRAME_LIST_V14                           = "kf_list"
    private const val kDeco_KeyFrameContainer_V14                   = "kf_seq_table"

    private const val kKEY_FRAME_IS_MULTI_V14                       = "is_multi"

    // Transform key-frame attributes; crx, cry, crw and crh take the CGRect x, y, width and height
    // in that order.
    private const val KEY_FRAME_OVERLAY_X_V14                       = "x"
    private const val KEY_FRAME_OVERLAY_Y_V14                       = "y"
    private const val KEY_FRAME_OVERLAY_W_V14                       = "w"
    private const val KEY_FRAME_OVERLAY_ASPECT_RATIO_V14            = "ar"
    private const val KEY_FRAME_OVERLAY_CROP_X_V14                  = "crx"
    private const val KEY_FRAME_OVERLAY_CROP_Y_V14                  = "cry"
    private const val KEY_FRAME_OVERLAY_CROP_W_V14                  = "crw"
    private const val KEY_FRAME_OVERLAY_CROP_H_V14                  = "crh"
    private const val KEY_FRAME_OVERLAY_ROTATE_V14                  = "r"
    private const val KEY_FRAME_LAYER_BLUR_V14                      = "blur"

    // Colour-adjust key-frame attributes, mapped one to one from the v13 filter_adjust names, with
    // inte taken from apply.
    private const val KEY_FRAME_ADJUST_BRIGHTNESS_V14               = "brig"
    private const val KEY_FRAME_ADJUST_CONTRAST_V14                 = "cont"
    private const val KEY_FRAME_ADJUST_SATURATION_V14               = "sat"
    private const val KEY_FRAME_ADJUST_HUE_V14                      = "hue"
    private const val KEY_FRAME_ADJUST_HIGHLIGHTS_V14               = "high"
    private const val KEY_FRAME_ADJUST_SHADOWS_V14                  = "shad"
    private const val KEY_FRAME_ADJUST_VIBRANCE_V14                 = "vibr"
    private const val KEY_FRAME_ADJUST_TEMPERATURE_V14              = "temp"
    private const val KEY_FRAME_ADJUST_TINT_V14                     = "tint"
    private const val KEY_FRAME_ADJUST_INTENSITY_V14                = "inte"

    // Layer names used as keys inside kf_seq_table; a deco only has the layers its conversion step
    // added.
    private const val KEY_FRAME_LAYER_TRANSFORM_V14                 = "transform"
    private const val KEY_FRAME_LAYER_OPACITY_V14                   = "opacity"
    private const val KEY_FRAME_LAYER_INTENSITY_V14                 = "intensity"
    private const val KEY_FRAME_LAYER_COLOR_ADJUST_V14              = "adjustment"
    private const val KEY_FRAME_LAYER_VOLUME_V14                    = "volume"

    // Single-value layers (opacity, blur, volume, intensity) keep their one number under this key
    // inside attr.
    private const val KEY_FRAME_SINGLE_FLOAT_VALUE_V14              = "v"

    //************************************************************************************************************************************
    //  <inner class>
    //************************************************************************************************************************************
//========================================================================================================================================
//
//========================================================================================================================================
    private class KeyFrameSeqSetBuilder
    {
        // Maps layer names to layer objects and is what each conversion stores under kf_seq_table.
        val keyFrameSeqSet: JSONObject = JSONObject()

        // Each list stays null until its add method runs. Callers append with ?.put, so frames for
        // a layer that was never added are dropped without error; that is how a mosaic overlay
        // deco ends up with no opacity key frames.
        var transformList: JSONArray? = null
        var opacityList: JSONArray? = null
        var blurList: JSONArray? = null
        var volumeList: JSONArray? = null
        var adjustList: JSONArray? = null
        var intensityList: JSONArray? = null

        // Wraps the list with its is_multi flag and stores it under layerName. The layer holds the
        // same array that the field points to, so key frames appended through the field later
        // appear in keyFrameSeqSet. Calling it again for the same name replaces the earlier layer.
        private fun addLayer(
            layerName: String,
            isMulti: Boolean,
            kfList: JSONArray?
        ) {
            val jsonLayer = JSONObject()
            jsonLayer.put(kKEY_FRAME_IS_MULTI_V14, isMulti)
            jsonLayer.put(kKEY_FRAME_LIST_V14, kfList)

            keyFrameSeqSet.put(layerName, jsonLayer)
        }

        // Each add method creates a fresh list, registers it through addLayer and returns the
        // builder so calls can be chained; the other five follow the same pattern for their own
        // layer.
        fun addTransformLayer(isMulti: Boolean): KeyFrameSeqSetBuilder
        {
            transformList = JSONArray()
            addLayer(KEY_FRAME_LAYER_TRANSFORM_V14, isMulti, transformList)

            return this
        }

        fun addOpacityLayer(isMulti: Boolean): KeyFrameSeqSetBuilder
        {
            opacityList = JSONArray()
            addLayer(KEY_FRAME_LAYER_OPACITY_V14, isMulti, opacityList)

            return this
        }

        fun addBlurLayer(isMulti: Boolean): KeyFrameSeqSetBuilder
        {
            blurList = JSONArray()
            addLayer(KEY_FRAME_LAYER_BLUR_V14, isMulti, blurList)

            return this
        }

        fun addVolumeLayer(isMulti: Boolean): KeyFrameSeqSetBuilder
        {
            volumeList = JSONArray()
            addLayer(KEY_FRAME_LAYER_VOLUME_V14, isMulti, volumeList)

            return this
        }

        fun addColorAdjustLayer(isMulti: Boolean): KeyFrameSeqSetBuilder
        {
            adjustList = JSONArray()
            addLayer(KEY_FRAME_LAYER_COLOR_ADJUST_V14, isMulti, adjustList)

            return this
        }

        fun addIntensityLayer(isMulti: Boolean): KeyFrameSeqSetBuilder
        {
            intensityList = JSONArray()
            addLayer(KEY_FRAME_LAYER_INTENSITY_V14, isMulti, intensityList)

            return this
        }
    }

    //  NOTE :
    //  @ 클립, Pip 컨텐츠, Mosaic 에서 사용 가능한 Overlay Action Frame Handler
    //  { "time":[0,0], "formula":1, "easing":1, "point":[0.0, 0.0], "width":0.0, "rotate":0.0, "alpha":0.0, "cropRect":[0.5, 0.5, 0.6, 0.6], "blurSigma":0.0}
    private open class ActionFrameHandler
    {
        // Defaults to time zero, so handlers built without a v13 frame produce key frames at the
        // start of the item.
        var time: JSONArray = CMTimeUtil.timeToJsonArray(CMTime.kZero())
        var formula: Int = 0
        var easing: Int  = 0
        // Generic single value whose meaning depends on the caller: volume for clips, overlays and
        // sound decos, intensity for filter_fx decos and clip filter strength.
        var value: Float = 1.0f

        constructor() {}

        // Reads a v13 action frame, using time zero, formula 0, easing 0 and value 1.0 for missing
        // fields.
        constructor(af: JSONObject)
        {
            time      = JsonUtil.getJsonArray(af,kACTION_FRAME_TIME_V13, null) ?: CMTimeUtil.timeToJsonArray(CMTime.kZero())
            formula   = JsonUtil.getInt(af,kACTION_FRAME_FORMULA_V13,    0)
            easing    = JsonUtil.getInt(af,kACTION_FRAME_EASING_V13,     0)
            value     = JsonUtil.getFloat(af,kACTION_FRAME_VALUE_V13,      1.0f)
        }

        // Sets only the value and keeps time zero with formula and easing 0; used wherever no v13
        // frame exists to read from.
        constructor(initValue: Float)
        {
            value = initValue
        }

        // Shared part of every v14 key frame: the time plus interpolation formula and easing, with
        // the layer values added under attr by the caller.
        protected fun newKeyFrameBase(): JSONObject
        {
            val jKF = JSONObject()
            jKF.put(kKEY_FRAME_TIME_V14,time)
            jKF.put(kKEY_FRAME_INTERPOLATION_FORMULA_V14, formula)
            jKF.put(kKEY_FRAME_INTERPOLATION_EASING_V14, easing)
            return jKF
        }

        // Example: a handler built with 0.6 gives time zero, inter_f 0, inter_e 0 and attr {v:
        // 0.6}.
        protected fun newKeyFrameSingleWithValue(singleValue: Float): JSONObject
        {
            val jKF = newKeyFrameBase()

            val jAttr = JSONObject()
            jAttr.put(KEY_FRAME_SINGLE_FLOAT_VALUE_V14, singleValue)
            jKF.put(kKEY_FRAME_ATTR_V14, jAttr)

            return jKF
        }

        fun newKeyFrameFromActionFrameValue(): JSONObject = newKeyFrameSingleWithValue(value)
    }

    // Adds overlay geometry, alpha and blur to the base handler, so one v13 frame can yield
    // transform, opacity, blur and volume key frames that share the same time and interpolation.
    private class ActionFrameOverlayHandler: ActionFrameHandler
    {
        // The defaults describe an untransformed overlay: centred at (0.5, 0.5), full width,
        // aspect ratio 1, fully opaque, uncropped, unrotated and unblurred.
        var position: CGPoint = CGPoint(0.5f, 0.5f)
        var width: Float = 1.0f
        var aspectRatio: Float = 1.0f
        var alpha: Float = 1.0f
        var cropRect: CGRect = CGRect(0.0f, 0.0f, 1.0f, 1.0f)
        var rotate: Float = 0.0f
        var blurSigma: Float = 0.0f

        constructor() : super() {}

        // Keeps every geometry default and sets only value, so ActionFrameOverlayHandler(1f)
        // yields the default transform, opacity 1, blur 0 and volume 1.
        constructor(initValue: Float) : super(initValue) {}

        // The base constructor reads time, formula, easing and value first; each overlay field
        // then falls back to its property default when the key is absent or the CGUtil helper
        // returns null.
        constructor(af: JSONObject) : super(af)
        {
            position = CGUtil.pointFromJsonArray(JsonUtil.getJsonArray(af, kACTION_FRAME_OVERLAY_POSITION_V13,    null)) ?: CGPoint(0.5f,0.5f)
            width = JsonUtil.getFloat(af, kACTION_FRAME_OVERLAY_WIDTH_V13,               1.0f)
            rotate = JsonUtil.getFloat(af, kACTION_FRAME_OVERLAY_ROTATION_V13,           0.0f)
            aspectRatio = JsonUtil.getFloat(af, kACTION_FRAME_OVERLAY_ASPECT_RATIO_V13, 1.0f)
            alpha = JsonUtil.getFloat(af, kACTION_FRAME_OVERLAY_ALPHA_V13,               1.0f)

            cropRect = CGUtil.rectFromJsonArray(JsonUtil.getJsonArray(af, kACTION_FRAME_OVERLAY_CROP_RECT_V13, null)) ?: CGRect(0.0f,0.0f,1.0f,1.0f)
            blurSigma = JsonUtil.getFloat(af, kACTION_FRAME_OVERLAY_BLUR_SIGMA_V13,      0.0f)
        }


        // The opacity layer takes alpha and the blur layer takes blurSigma, each wrapped as a
        // single value.
        fun newKeyFrameSingleOpacity() = newKeyFrameSingleWithValue(alpha)

        fun newKeyFrameSingleBlur() = newKeyFrameSingleWithValue(blurSigma)

        // Volume comes from the generic value read from the v13 "value" key, not from a separate
        // overlay field.
        fun newKeyFrameSingleVolume() = newKeyFrameSingleWithValue(value)

        // Alpha and blur are left out of the transform key frame because they have their own
        // single-value layers.
        fun newKeyFrameTransform(): JSONObject
        {
            val jKF = newKeyFrameBase()

            val jAttr = JSONObject()
            jAttr.put(KEY_FRAME_OVERLAY_X_V14, position.x)
            jAttr.put(KEY_FRAME_OVERLAY_Y_V14, position.y)
            jAttr.put(KEY_FRAME_OVERLAY_W_V14, width)
            jAttr.put(KEY_FRAME_OVERLAY_ASPECT_RATIO_V14, aspectRatio)
            jAttr.put(KEY_FRAME_OVERLAY_ROTATE_V14, rotate)
            jAttr.put(KEY_FRAME_OVERLAY_CROP_X_V14, cropRect.x)
            jAttr.put(KEY_FRAME_OVERLAY_CROP_Y_V14, cropRect.y)
            jAttr.put(KEY_FRAME_OVERLAY_CROP_W_V14, cropRect.width)
            jAttr.put(KEY_FRAME_OVERLAY_CROP_H_V14, cropRect.height)

            jKF.put(kKEY_FRAME_ATTR_V14, jAttr)

            return jKF
        }
    }

    // Reads colour-adjust values from a nested filter_adjust object, or from a clip's adjustment
    // object through parseFromAdjustObject, and emits one v14 colour-adjust key frame.
    private class ActionFrameAdjustHandler: ActionFrameHandler
    {
        var apply: Float = 1.0f

        var brightness: Float = 0.0f
        var contrast: Float   = 0.0f
        var saturation: Float = 0.0f
        var hue: Float        = 0.0f

        var shadows: Float    = 0.0f
        var highlights: Float = 0.0f
        var vibrance: Float   = 0.0f

        // Temperature defaults to 5000, unlike the other adjust values that default to 0, and
        // apply defaults to 1.
        var temperature: Float = 5000f
        var tint: Float = 0.0f

        constructor() : super() {}

        // Time, formula and easing come from the frame itself; when the frame has no filter_adjust
        // object, every adjust value keeps its default.
        constructor(af: JSONObject) : super(af)
        {
            val jAdjust = JsonUtil.getJsonObject(af, kACTION_FRAME_ADJUST_V13, null)

            if(jAdjust != null)
            {
                parseFromAdjustObject(jAdjust)
            }
        }

        // Every key frame written here carries all ten attributes, so a partial v13 adjust object
        // is completed with defaults.
        fun newKeyFrameColorAdjust(): JSONObject
        {
            val jKF = newKeyFrameBase()

            val jAttr = JSONObject()
            jAttr.put(KEY_FRAME_ADJUST_BRIGHTNESS_V14,    brightness)
            jAttr.put(KEY_FRAME_ADJUST_CONTRAST_V14,      contrast)
            jAttr.put(KEY_FRAME_ADJUST_SATURATION_V14,    saturation)
            jAttr.put(KEY_FRAME_ADJUST_HUE_V14,           hue)
            jAttr.put(KEY_FRAME_ADJUST_SHADOWS_V14,       shadows)
            jAttr.put(KEY_FRAME_ADJUST_HIGHLIGHTS_V14,    highlights)
            jAttr.put(KEY_FRAME_ADJUST_VIBRANCE_V14,      vibrance)
            jAttr.put(KEY_FRAME_ADJUST_TEMPERATURE_V14,   temperature)
            jAttr.put(KEY_FRAME_ADJUST_TINT_V14,          tint)
            jAttr.put(KEY_FRAME_ADJUST_INTENSITY_V14,     apply)

            jKF.put(kKEY_FRAME_ATTR_V14, jAttr)

            return jKF
        }

        // Sets all ten fields, so a key missing from jAdjust resets its field to the default
        // instead of keeping a value set earlier.
        fun parseFromAdjustObject(jAdjust: JSONObject)
        {
            brightness = JsonUtil.getFloat(jAdjust, kACTION_FRAME_ADJUST_BRIGHTNESS_V13,    0.0f)
            contrast = JsonUtil.getFloat(jAdjust, kACTION_FRAME_ADJUST_CONTRAST_V13,      0.0f)
            saturation = JsonUtil.getFloat(jAdjust, kACTION_FRAME_ADJUST_SATURATION_V13,    0.0f)
            hue = JsonUtil.getFloat(jAdjust, kACTION_FRAME_ADJUST_HUE_V13,           0.0f)

            shadows = JsonUtil.getFloat(jAdjust, kACTION_FRAME_ADJUST_SHADOWS_V13,       0.0f)
            highlights = JsonUtil.getFloat(jAdjust, kACTION_FRAME_ADJUST_HIGHLIGHTS_V13,    0.0f)
            vibrance = JsonUtil.getFloat(jAdjust, kACTION_FRAME_ADJUST_VIBRANCE_V13,      0.0f)

            temperature = JsonUtil.getFloat(jAdjust, kACTION_FRAME_ADJUST_TEMPERATURE_V13,   5000f)
            tint = JsonUtil.getFloat(jAdjust, kACTION_FRAME_ADJUST_TINT_V13,          0.0f)

            apply = JsonUtil.getFloat(jAdjust, kACTION_FRAME_ADJUST_APPLY_V13,        1.0f)
        }
    }

    //************************************************************************************************************************************
    //  <convert>
    //************************************************************************************************************************************
//========================================================================================================================================
//  <private>
//========================================================================================================================================
    //========================================================================================================================================
//
//========================================================================================================================================
    private fun projectFilePathV13(projectName: String, filename: String): String
    {
        return projectPathV13(projectName) + "/" + filename
    }

    private fun projectFilePathV14(projectName: String, filename: String): String
    {
        return projectPathV14(projectName) + "/" + filename
    }

    // Project directories sit directly under the project root, so a project named demo resolves to
    // the files directory + /project/demo.
    private fun projectPathV13(projectName: String): String
    {
        return projectRootPathV13() + "/" + projectName
    }

    private fun projectPathV14(projectName: String): String
    {
        return projectRootPathV14() + "/" + projectName
    }

    // Resolves against the app's internal files directory, taken from VimoModuleInfo.appContext.
    private fun projectRootPath(): String
    {
        return VimoModuleInfo.appContext.filesDir.path + "/" + PROJECT_ROOT_DIR
    }

    // The v13 and v14 roots return the same directory.
    private fun projectRootPathV13(): String
    {
        return projectRootPath()
    }

    private fun projectRootPathV14(): String
    {
        return projectRootPath()
    }

    //========================================================================================================================================
//
//========================================================================================================================================
    private fun loadProjectFromJsonFileV13(path: String): JSONObject?
    {
        // NOTE Read JSON Project File
        return if (FileUtil.checkFileExists(path))
        {
            // Parsing is left to JsonUtil.loadJson; a null result from it makes convert() try the
            // backup file next.
            JsonUtil.loadJson(path)
        }
        else
        {
            // A missing file gives null, which convert() treats as the cue to try the next
            // candidate.
            null
        }
    }

//========================================================================================================================================
//  <private>
//========================================================================================================================================
//****************************************************************************************************************************************
//  Clip
//****************************************************************************************************************************************
    private fun convertClipActionFrameToKeyFrame(jProject: JSONObject)
    {
        // Projects without a clip list are left untouched by this step.
        val jClipList = JsonUtil.getJsonArray(jProject, kPROJECT_CLIP_LIST_V13, null) ?: return

        val clipCount = jClipList.length()
        for (clipIdx in 0 until clipCount)
        {
            val jClip = jClipList.getJSONObject(clipIdx) ?: continue

            // NOTE ActionFrameContainer
            val afcs = JsonUtil.getJsonArray(jClip, kDeco_ActionFrameContainer_V13, null)

            // NOTE MultiActionFrame
            var isMulti = JsonUtil.getBoolean(jClip, kDeco_MultiActionFrame_V13, false) && afcs != null


            // Clips get all six layers. Transform, opacity, blur and volume follow the multi flag,
            // while intensity and colour adjust are created with is_multi false because each comes
            // from one clip-level field.
            val keyFrameSeqSetBuilder = KeyFrameSeqSetBuilder()
                .addTransformLayer(isMulti)
                .addOpacityLayer(isMulti)
                .addBlurLayer(isMulti)
                .addVolumeLayer(isMulti)
                .addIntensityLayer(false)
                .addColorAdjustLayer(false)

            var afHandler: ActionFrameOverlayHandler

            //========================================================================================================================================
            //  <KeyFrame>
            //========================================================================================================================================
            // NOTE kf list
            if (afcs != null)
            {
                val afCount = afcs.length()

                for (afIdx in 0 until afCount)
                {
                    val jActionFrame = afcs.get(afIdx) as JSONObject
                    // Each v13 frame adds one key frame to each of the four overlay layers, so
                    // those four lists end up the same length with matching times.
                    afHandler = ActionFrameOverlayHandler(jActionFrame)

                    keyFrameSeqSetBuilder.transformList?.put( afHandler.newKeyFrameTransform() )
                    keyFrameSeqSetBuilder.opacityList?.put( afHandler.newKeyFrameSingleOpacity() )
                    keyFrameSeqSetBuilder.blurList?.put( afHandler.newKeyFrameSingleBlur() )
                    keyFrameSeqSetBuilder.volumeList?.put( afHandler.newKeyFrameSingleVolume() )
                }
            }
            // NOTE 최소 StartTime 구간의 transform kf 를 보장하기 위해, list 가 없는 경우 시작 구간에 kf 를 세팅한다.
            else
            {
                // With no v13 frames, each of the four overlay layers gets one time-zero key
                // frame: default transform, opacity 1, blur 0 and volume 1.
                afHandler = ActionFrameOverlayHandler(1f)

                keyFrameSeqSetBuilder.transformList?.put( afHandler.newKeyFrameTransform() )
                keyFrameSeqSetBuilder.opacityList?.put( afHandler.newKeyFrameSingleOpacity() )
                keyFrameSeqSetBuilder.blurList?.put( afHandler.newKeyFrameSingleBlur() )
                keyFrameSeqSetBuilder.volumeList?.put( afHandler.newKeyFrameSingleVolume() )
            }

            //========================================================================================================================================
            //  <Effect Frame>
            //========================================================================================================================================
            val filterStrength = JsonUtil.getFloat(jClip, kCLIP_FILTER_STRENGTH_V13, DEFAULT_FILTER_STRENGTH_V13)
            // Example: filterStrength 0.8 gives one intensity key frame at time zero with attr.v
            // 0.8; a clip without it gets 0.6.
            val afHandlerForEF = ActionFrameHandler(filterStrength)
            keyFrameSeqSetBuilder.intensityList?.put(afHandlerForEF.newKeyFrameFromActionFrameValue())

            // Starts from defaults and applies the clip's adjustment object when present, giving
            // exactly one colour-adjust key frame at time zero.
            val afAdjustHandler = ActionFrameAdjustHandler()
            val jAdjustment = JsonUtil.getJsonObject(jClip, kCLIP_ADJUST_V13, null)
            jAdjustment?.let{ afAdjustHandler.parseFromAdjustObject(it) }
            keyFrameSeqSetBuilder.adjustList?.put(afAdjustHandler.newKeyFrameColorAdjust())

            //========================================================================================================================================
            //  <KeyFrameSeqTable>
            //========================================================================================================================================
            jClip.put(kDeco_KeyFrameContainer_V14, keyFrameSeqSetBuilder.keyFrameSeqSet)
        }
    }
//****************************************************************************************************************************************
//  Filter Deco
//****************************************************************************************************************************************
    private fun convertEffectDecoActionFrameToKeyFrame(jProject: JSONObject)
    {
        // Filter decos get a transform layer plus at most one value layer chosen by Type.
        val jDecoList = JsonUtil.getJsonArray(jProject, kPROJECT_FILTER_DECO_LIST_V13, null) ?: return

        val decoCount = jDecoList.length()
        for (decoIdx in 0 until decoCount)
        {
            val jDeco = jDecoList.getJSONObject(decoIdx) ?: continue

            val decoType =  JsonUtil.getString(jDeco, kDECO_TYPE_V13, "none")

            // NOTE ActionFrameContainer
            val afcs = JsonUtil.getJsonArray(jDeco, kDeco_ActionFrameContainer_V13, null)

            // NOTE MultiActionFrame
            var isMulti = JsonUtil.getBoolean(jDeco, kDeco_MultiActionFrame_V13, false) && afcs != null

            // Here the transform layer is never multi and gets only the one default key frame
            // added after the frame loop.
            val keyFrameSeqSetBuilder = KeyFrameSeqSetBuilder()
                                                .addTransformLayer(false)

            var afHandler: ActionFrameHandler
            var afAdjustHandler: ActionFrameAdjustHandler
            // filter_fx decos get an intensity layer and filter_adjust decos a colour-adjust
            // layer; other types get neither, so the loop below adds nothing for them.
            if( decoType == DECO_TYPE_FILTER_FX_V13 )
                keyFrameSeqSetBuilder.addIntensityLayer(isMulti)
            else if( decoType == DECO_TYPE_FILTER_ADJUST_V13 )
                keyFrameSeqSetBuilder.addColorAdjustLayer(isMulti)


            //========================================================================================================================================
            //  <KeyFrame>
            //========================================================================================================================================
            if( afcs != null )
            {
                val afCount = afcs.length()

                for(afIdx in 0 until afCount)
                {
                    val jActionFrame = afcs.get(afIdx) as JSONObject

                    // For filter_fx the frame's value becomes the intensity; for filter_adjust the
                    // frame's nested filter_adjust object becomes one colour-adjust key frame.
                    if( decoType == DECO_TYPE_FILTER_FX_V13)
                    {
                        afHandler = ActionFrameHandler(jActionFrame)

                        keyFrameSeqSetBuilder.intensityList?.put(afHandler.newKeyFrameFromActionFrameValue())
                    }
                    else if( decoType == DECO_TYPE_FILTER_ADJUST_V13)
                    {
                        afAdjustHandler = ActionFrameAdjustHandler(jActionFrame)

                        keyFrameSeqSetBuilder.adjustList?.put(afAdjustHandler.newKeyFrameColorAdjust())
                    }
                }
            }
            // 최소 StartTime 구간의 kf 를 보장하기 위해, list 가 없는 경우 시작 구간에 kf 를 세팅한다.
            else
            {
                if( decoType == DECO_TYPE_FILTER_FX_V13)
                {
                    // Fallback intensity is the v13 default strength 0.6, not the handler default
                    // of 1.0.
                    afHandler = ActionFrameHandler(DEFAULT_FILTER_STRENGTH_V13)

                    keyFrameSeqSetBuilder.intensityList?.put(afHandler.newKeyFrameFromActionFrameValue())
                }
                else if( decoType == DECO_TYPE_FILTER_ADJUST_V13)
                {
                    afAdjustHandler = ActionFrameAdjustHandler()
                    keyFrameSeqSetBuilder.adjustList?.put(afAdjustHandler.newKeyFrameColorAdjust())
                }
            }

            // Adds one time-zero transform key frame with the untransformed defaults; width is
            // already 1 by default, so this assignment leaves it unchanged.
            ActionFrameOverlayHandler(1f).apply {
                width = 1f
                keyFrameSeqSetBuilder.transformList?.put( newKeyFrameTransform())
            }

            //========================================================================================================================================
            //  <KeyFrameSeqTable>
            //========================================================================================================================================
            jDeco.put(kDeco_KeyFrameContainer_V14, keyFrameSeqSetBuilder.keyFrameSeqSet)
        }
    }

//****************************************************************************************************************************************
//  Overlay Deco
//****************************************************************************************************************************************
    private fun convertOverlayDecoActionFrameToKeyFrame(jProject: JSONObject)
    {
        // Overlay decos keep a transform layer that follows the multi flag; the other layers
        // depend on the deco type.
        val jDecoList = JsonUtil.getJsonArray(jProject, kPROJECT_OVERLAY_DECO_LIST_V13, null) ?: return

        val decoCount = jDecoList.length()
        for (decoIdx in 0 until decoCount)
        {
            val jDeco = jDecoList.getJSONObject(decoIdx) ?: continue

            val decoType =  JsonUtil.getString(jDeco, kDECO_TYPE_V13, "none")

            // NOTE ActionFrameContainer
            val afcs = JsonUtil.getJsonArray(jDeco, kDeco_ActionFrameContainer_V13, null)

            // NOTE MultiActionFrame
            var isMulti = JsonUtil.getBoolean(jDeco, kDeco_MultiActionFrame_V13, false) && afcs != null

            // Only fx_mosaic and pip_video change the layer set; every other type, including text
            // and pip_gif, is handled as a plain overlay.
            val isFxMosaic = decoType == DECO_TYPE_FX_MOSAIC_V13
            val isPipVideo = decoType == DECO_TYPE_PIP_VIDEO_V13

            val keyFrameSeqSetBuilder = KeyFrameSeqSetBuilder()
                .addTransformLayer(isMulti)

            // Mosaic decos get an intensity layer with is_multi false instead of opacity and blur.
            // Other decos get opacity (following multi) and a blur layer with is_multi false, and
            // PIP video also gets volume.
            if (isFxMosaic)
            {
                keyFrameSeqSetBuilder.addIntensityLayer(false)
            }
            else
            {
                keyFrameSeqSetBuilder
                    .addOpacityLayer(isMulti)
                    .addBlurLayer(false)
                if (isPipVideo)
                {
                    keyFrameSeqSetBuilder.addVolumeLayer(isMulti)
                }
            }

            var afHandler: ActionFrameOverlayHandler

            //========================================================================================================================================
            //  <KeyFrame>
            //========================================================================================================================================
            if( afcs != null )
            {
                val afCount = afcs.length()

                for(afIdx in 0 until afCount)
                {
                    val jActionFrame = afcs.get(afIdx) as JSONObject
                    // Transform is taken from every frame; opacity only for non-mosaic decos and
                    // volume only for PIP video, matching the layers created above.
                    afHandler = ActionFrameOverlayHandler(jActionFrame)

                    keyFrameSeqSetBuilder.transformList?.put( afHandler.newKeyFrameTransform() )

                    if (!isFxMosaic)
                    {
                        keyFrameSeqSetBuilder.opacityList?.put( afHandler.newKeyFrameSingleOpacity() )
                    }

                    if(isPipVideo)
                    {
                        keyFrameSeqSetBuilder.volumeList?.put( afHandler.newKeyFrameSingleVolume() )
                    }
                }
            }
            // 최소 StartTime 구간의 transform kf 를 보장하기 위해, list 가 없는 경우 시작 구간에 kf 를 세팅한다.
            else
            {
                // Without v13 frames, one time-zero key frame with the default transform is added,
                // plus opacity 1 and volume 1 where those layers exist.
                afHandler = ActionFrameOverlayHandler(1f)

                keyFrameSeqSetBuilder.transformList?.put( afHandler.newKeyFrameTransform() )

                if (!isFxMosaic)
                {
                    keyFrameSeqSetBuilder.opacityList?.put( afHandler.newKeyFrameSingleOpacity() )
                }

                if (isPipVideo)
                {
                    keyFrameSeqSetBuilder.volumeList?.put( afHandler.newKeyFrameSingleVolume() )
                }
            }

            // Blur gets exactly one key frame, value 0 at time zero, whether or not the deco had
            // action frames.
            if (!isFxMosaic)
            {
                keyFrameSeqSetBuilder.blurList?.put( ActionFrameHandler(0f).newKeyFrameFromActionFrameValue() )
            }

            // Mosaic intensity likewise gets exactly one key frame, value 1 at time zero.
            if (isFxMosaic)
            {
                keyFrameSeqSetBuilder.intensityList?.put(ActionFrameHandler(1f).newKeyFrameFromActionFrameValue())
            }

            //========================================================================================================================================
            //  <KeyFrameSeqTable>
            //========================================================================================================================================
            jDeco.put(kDeco_KeyFrameContainer_V14, keyFrameSeqSetBuilder.keyFrameSeqSet)
        }
    }

//****************************************************************************************************************************************
//  Sound Deco
//****************************************************************************************************************************************
    private fun convertSoundDecoActionFrameToKeyFrame(jProject: JSONObject)
    {
        // Sound decos have only a volume layer, whose is_multi follows the same multi rule.
        val jDecoList = JsonUtil.getJsonArray(jProject, kPROJECT_SOUND_DECO_LIST_V13, null) ?: return

        val decoCount = jDecoList.length()
        for (decoIdx in 0 until decoCount)
        {
            val jDeco = jDecoList.getJSONObject(decoIdx) ?: continue

            // NOTE ActionFrameContainer
            val afcs = JsonUtil.getJsonArray(jDeco, kDeco_ActionFrameContainer_V13, null)

            // NOTE MultiActionFrame
            var isMulti = JsonUtil.getBoolean(jDeco, kDeco_MultiActionFrame_V13, false) && afcs != null

            val keyFrameSeqSetBuilder = KeyFrameSeqSetBuilder()
                                                .addVolumeLayer(isMulti)

            var afHandler: ActionFrameHandler

            //========================================================================================================================================
            //  <KeyFrame>
            //========================================================================================================================================
            if( afcs != null )
            {
                val afCount = afcs.length()

                for(afIdx in 0 until afCount)
                {
                    val jActionFrame = afcs.get(afIdx) as JSONObject

                    // Each frame's value becomes a volume key frame, using 1.0 when the key is
                    // missing.
                    afHandler = ActionFrameHandler(jActionFrame)

                    keyFrameSeqSetBuilder.volumeList?.put( afHandler.newKeyFrameFromActionFrameValue() )
                }
            }
            // 최소 StartTime 구간의 volume kf 를 보장하기 위해, list 가 없는 경우 시작 구간에 kf 를 세팅한다.
            else
            {
                // Without frames, one time-zero key frame at volume 1 is added.
                afHandler = ActionFrameHandler(1f)

                keyFrameSeqSetBuilder.volumeList?.put( afHandler.newKeyFrameFromActionFrameValue() )
            }

            //========================================================================================================================================
            //  <KeyFrameSeqTable>
            //========================================================================================================================================
            jDeco.put(kDeco_KeyFrameContainer_V14, keyFrameSeqSetBuilder.keyFrameSeqSet)
        }
    }

//****************************************************************************************************************************************
//  Overlay Deco (Text)
//****************************************************************************************************************************************
    private fun convertTextDecoSourceAssetName(jProject: JSONObject)
    {
        // Reads the v13 overlay list, which still holds the text decos at this point.
        val jOverlayDecoList = JsonUtil.getJsonArray(jProject, kPROJECT_OVERLAY_DECO_LIST_V13, null) ?: return

        val decoCount = jOverlayDecoList.length()
        for( decoIdx in 0 until decoCount)
        {
            val jDeco = jOverlayDecoList.getJSONObject(decoIdx) ?: continue

            val decoType =  JsonUtil.getString(jDeco, kDECO_TYPE_V13, "none")

            // Only text decos get an asset name; other overlay types are skipped.
            if( decoType != DECO_TYPE_TEXT_V13 ) continue


            // Each text deco gets a new random UUID string, so converting the same data twice
            // gives different names.
            val intrinsicId = UUID.randomUUID().toString()
            jDeco.put( kDECO_SOURCE_ASSET_NAME_V14, intrinsicId)
        }
    }

//****************************************************************************************************************************************
//  PIP GIF Deco
//****************************************************************************************************************************************
    private fun convertPIPGIFStartTimeOffsetToSourceTimeRange(jProject: JSONObject)
    {
        // PIP GIF decos are also taken from the v13 overlay list.
        val jDecoList = JsonUtil.getJsonArray(jProject, kPROJECT_OVERLAY_DECO_LIST_V13, null) ?: return

        val decoCount = jDecoList.length()
        for (decoIdx in 0 until decoCount)
        {
            val jDeco = jDecoList.getJSONObject(decoIdx) ?: continue

            val decoType =  JsonUtil.getString(jDeco, kDECO_TYPE_V13, "none")

            if( decoType != DECO_TYPE_PIP_GIF_V13 ) continue

            val jDisplayTimeRange = JsonUtil.getJsonArray(jDeco, kDeco_DisplayTimeRange_V13, null)
            // A missing displayTimeRange falls back to the zero range, which gives a zero-length
            // source range.
            val displayTimeRange = jDisplayTimeRange?.let { CMTimeRangeUtil.jsonArrayToTimeRange(jDisplayTimeRange) } ?: CMTimeRange.kZeroRange()

            // A missing offset reads as 0, so the source range then starts at the beginning.
            val offset = JsonUtil.getInt(jDeco, kPIP_GIF_START_TIME_OFFSET_V13, 0)
            // The source range starts at the old offset and lasts as long as the display range;
            // for example, offset 1500 with a 4-second display range gives a range starting at
            // CMTime.newWithMilliSeconds(1500) and lasting 4 seconds.
            val sourceTimeRange = CMTimeRange(CMTime.newWithMilliSeconds(offset.toLong()), displayTimeRange.duration)
            val jSourceTimeRange = CMTimeRangeUtil.timeRangeToJsonArray(sourceTimeRange)

            // The old offset key stays on the deco beside the new range.
            jDeco.put(kPIP_GIF_SRC_TIME_RANGE_V14, jSourceTimeRange)
        }
    }


//****************************************************************************************************************************************
//
//****************************************************************************************************************************************
    private fun generateCombinedVisualDecoList(jProject: JSONObject)
    {
        // Collects filter decos, then overlay decos, into one array; for example, 2 filters and 3
        // overlays give indices 0 to 1 for filters and 2 to 4 for overlays.
        val jCombinedDecoList = JSONArray()

        // One running index shared by both loops keeps every overlay entry after all filter
        // entries.
        var insertIndex = 0

        val jFilterList = JsonUtil.getJsonArray(jProject, kPROJECT_FILTER_DECO_LIST_V13, null)
        jFilterList?.let {
            val filterDecoCount = it.length()
            for( idx in 0 until filterDecoCount )
            {
                jCombinedDecoList.put(insertIndex++, it.get(idx))
            }
        }

        // Either list may be absent; only those present contribute, and with neither the result is
        // an empty array.
        val jOverlayDecoList = JsonUtil.getJsonArray(jProject, kPROJECT_OVERLAY_DECO_LIST_V13, null)
        jOverlayDecoList?.let{
            val overlayDecoCount = it.length()

            for( idx in 0 until overlayDecoCount )
            {
                jCombinedDecoList.put(insertIndex++, it.get(idx))
            }
        }

        // Stored even when empty, so the v14 key is present after every conversion that gets this
        // far.
        jProject.put(kPROJECT_VISUAL_DECO_LIST_V14, jCombinedDecoList)
    }


//========================================================================================================================================
//  <public>
//========================================================================================================================================
    fun convert(projectName: String): Boolean
    {
        // Both v13 paths lie in the same project directory; project.json is tried first and
        // project_backup.json second, and if neither yields an object convert returns false
        // without writing anything.
        val pathProjectInformationJsonV13 = projectFilePathV13(projectName, PROJECT_INFORMATION_JSON_V13)
        val pathProjectInformationBackupJsonV13 = projectFilePathV13(projectName, PROJECT_INFORMATION_BACKUP_JSON_V13)

        // NOTE Read JSON Project File
        val jProject = loadProjectFromJsonFileV13(pathProjectInformationJsonV13) ?:
                        loadProjectFromJsonFileV13(pathProjectInformationBackupJsonV13) ?:
                        return false

        //========================================================================================================================================
        //
        //========================================================================================================================================
        jProject.put(PROJECT_INFO_KEY_VERSION_V13, 14)


        // Each step edits the loaded JSONObject in place and returns early when its list is
        // missing.
        convertClipActionFrameToKeyFrame(jProject)

        convertOverlayDecoActionFrameToKeyFrame(jProject)
        convertSoundDecoActionFrameToKeyFrame(jProject)
        convertEffectDecoActionFrameToKeyFrame(jProject)
        convertTextDecoSourceAssetName(jProject)
        convertPIPGIFStartTimeOffsetToSourceTimeRange(jProject)
        // Runs after the steps above, so the combined list gathers the deco entries as they stand
        // after conversion.
        generateCombinedVisualDecoList(jProject)

        //========================================================================================================================================
        //
        //========================================================================================================================================
        val pathProjectJsonV14 = projectFilePathV14(projectName, PROJECT_INFORMATION_BACKUP_JSON_V14)
        // pathProjectJsonV14 holds the project_backup.json path and pathProjectBackupJsonV14 the
        // project.json path, both in the directory the v13 files were read from.
        val pathProjectBackupJsonV14 = projectFilePathV14(projectName, PROJECT_INFORMATION_JSON_V14)

        // The whole modified object is written to project_backup.json first.
        FileUtil.writeJsonObjectToFile(jProject, pathProjectJsonV14)

        if( FileUtil.checkFileExists(pathProjectJsonV14) )
        {
            // project.json is replaced by a copy of the newly written file only when that file
            // exists after the write; convert() returns true in either case once a project has
            // been loaded.
            FileUtil.copyFile(pathProjectJsonV14, pathProjectBackupJsonV14)
        }

        //========================================================================================================================================
        //
        //========================================================================================================================================
        return true
    }
}
