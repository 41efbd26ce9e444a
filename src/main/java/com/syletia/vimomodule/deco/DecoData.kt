package com.syletia.vimomodule.deco

import android.graphics.Bitmap
import android.util.Log

import com.syletia.vimomodule.VimoModuleInfo
import com.syletia.vimomodule.base_definitions.IJsonArchiver
import com.syletia.vimomodule.base_definitions.IJsonParser
import com.syletia.vimomodule.base_definitions.VimoModuleConfig
import com.syletia.vimomodule.billing_module.VLBusinessModel
import com.syletia.vimomodule.key_frame.DecoKeyFrameSet
import com.syletia.vimomodule.key_frame.KeyFrameDefs
import com.syletia.vimomodule.key_frame.KeyFrameSequenceSet
import com.syletia.vimomodule.project.ProjectContext
import com.syletia.vimomodule.resource_database.VLAssetContent
import com.syletia.vimomodule.resource_database.animation.VLAnimation
import com.syletia.vimoutil.FileUtil
import com.syletia.vimoutil.MediaStoreUtil
import com.syletia.vimoutil.time.CMTime
import com.syletia.vimoutil.time.CMTimeRange
import com.syletia.vimoutil.time.CMTimeRangeUtil
import com.syletia.vimoutil.util.JsonUtil

import java.util.LinkedList
import java.util.UUID

import org.json.JSONObject

/*
    Base data of a deco: its source, time ranges, key frames and animations,
    archivable into json objects.
*/

open class DecoData: IJsonArchiver {

    // public constants -----------------------------------------------------------------------------------------------------------

    // MARK: Constants for keys of deco data in deco json dicts
    companion object {

        const val kDeco_Type                  = "Type"
        const val kSRC_TIME_RANGE             = "sourceTimeRange"

        const val kDeco_DisplayTimeRange = "displayTimeRange"

        const val kDeco_KeyFrameContainer = "kf_seq_table"

        const val kDeco_AssetName         = "Name"
        const val kDeco_DisplayName       = "DisplayName"

        const val kDeco_Identifier        = "Identifier"
        const val kDeco_LayerID           = "LayerID"

        const val kDeco_Paused            = "pause"
        const val kDeco_PausedTimeUS      = "pauseTimeUS"
        const val kDeco_Speed             = "speed"
    }

    enum class ResourcePolicy {
        MINIMAL,
        UNLOADED,
        LOADED
    }

    data class PaidItemsInfo(
        // Is Deco category paid.
        var isCategoryPaid: Boolean = false,
        // For any case source is paid item, we set this.
        var paidSourceInfo: Pair<String, String>? = null,
        // paid-only features of the deco, like animations
        var paidFeatures: MutableList<String> = LinkedList()
    )

    // data members -----------------------------------------------------------------------------------------------------------

    // The Project Context
    var projectContext: ProjectContext? = null

    // preview image
    open var thumbnail: Bitmap? = null

    // source info.
    var sourceInfo: DecoSourceInfo = DecoSourceInfo()
        protected set

    // resolved absolute path of the source
    open var sourcePath: String = ""

    // source time range, always starting at zero
    open var sourceTimeRange: CMTimeRange = CMTimeRange.kZeroRange()
        set(value) {
            // Only the duration is kept and the start is always forced to zero, so a source range
            // of (2s, 5s) is stored as (0s, 5s). The time conversions below rely on this start
            // being zero.
            field = CMTimeRange(CMTime.kZero(), value.duration)
        }

    // display time range
    open var displayTimeRange: CMTimeRange = CMTimeRange.kZeroRange()
        set(newRange) {
            // Stores a copy of the assigned range, not the caller's instance. shiftDisplayTime,
            // changeSpeedAndDuration and the sync methods then mutate this stored range in place,
            // so they do not reach the deco it was copied from.
            field = newRange.copy()
        }

    // key frame container
    var keyFrameContainer: KeyFrameSequenceSet = KeyFrameSequenceSet()

    var resourcePolicy: ResourcePolicy = ResourcePolicy.LOADED

    // animation related additional member variables
    open val animationInfo = DecoAnimationInfo(DecoAnimationInfo.animationManagerSet)

    open var speed:       Double = 1.0

    // Specifies the name used for edit UIs etc.
    open var displayName: String = ""

    // Specifies the support type of the deco.
    var supportType:      String = "free"

    // each deco has its own uuid,
    // used for json archiving and in-memory identification
    var identifier: UUID = UUID.randomUUID()

    /**
     * Nothing in this class adds to this set, so the base deco has no key frame layers unless
     * getKeyFrameLayerSet is overridden.
     */
    private val keyFrameLayerSet = HashSet<String>()

    var pausedTimeUS: Long = 0L
    var isPaused: Boolean = false

    var layerID: String? = null

    /**
     * The deco counts as valid only while this is 0.
     */
    var decoState: Int = 0
        set(value) {
            field = value
            Log.d("jdoe-deco-state", "$value - $identifier")
        }

    init {
        // Runs when the base class is constructed, before any subclass properties are initialized.
        // Overrides of defaultKeyFrameSet and getKeyFrameLayerSet must not depend on subclass
        // fields. keyFrameLayerSet is declared above this block, so it is already set when the
        // base version runs.
        keyFrameContainer.setFrames(defaultKeyFrameSet().asKeyFrameSet())
    }

    // interface / virtual methods -------------------------------------------------------------------------------------------

    // Returns the key frame layers used by this deco.
    open fun getKeyFrameLayerSet(): Set<String> {
        return keyFrameLayerSet
    }

    // Returns the layers that allow partial setting.
    open fun getPartialSettableLayers(): Set<String> {
        // By default every key frame layer allows partial setting.
        return getKeyFrameLayerSet()
    }

    // This is the first-time handler when source info is given. Sub-implementation
    // should override this to initialize additional instance variables.
    protected open fun postInitAfterSourceInfo(sourceInfo: DecoSourceInfo, asset: VLAssetContent? = null) { }

    // This is the first-time handler when json is loaded.
    protected open fun postInitAfterJson() { }

    // Generates new instance.
    protected open fun newInstance(): DecoData = DecoData()

    // This generates key frame that is suitable when it is firstly added to the container,
    // with proper values to every frames.
    open fun defaultKeyFrameSet(): DecoKeyFrameSet {
        // The time is set to zero so that default frames sit at the start of local time.
        val keyFrameSet = DecoKeyFrameSet()
        keyFrameSet.setupWithDefaultValues(getKeyFrameLayerSet())
        keyFrameSet.setTimeTo(CMTime.kZero())
        return keyFrameSet
    }

    // caches dynamic resources; no-op on default
    open fun cacheDynamicResource() { }

    // clears dynamic resources; no-op on default
    open fun clearDynamicResource() { }

    // release resource
    open fun release() {
        thumbnail = null
        clearDynamicResource()
    }

    // invalidates the deco; no-op on default
    open fun invalidate() { }

    open fun containsPaidFeatures(): Boolean = animationInfo.containsPaidFeatures()

    // removes all paid features. Currently paid features for deco is animation only.
    open fun removePaidFeatures() { animationInfo.removePaidFeatures() }

    // restore paid features from specified deco
    open fun restorePaidFeaturesFrom(decoData: DecoData) { animationInfo.replaceAllFrom(decoData.animationInfo) }

    // a property: the subclasses (VLVideo, PIPVideoData, SoundBGMData, FxAdjustData, FxMosaicData)
    // and PaidItemExtractor use it as one
    open val paidItemsInfo: PaidItemsInfo get() {
        val res = PaidItemsInfo()

        // Flags the asset name key as the paid item when the support type is "paid".
        if (isSourcePaid) {
            res.paidSourceInfo = Pair("asset", kDeco_AssetName)
        }
        res.paidFeatures.addAll(animationInfo.paidItemList)

        return res
    }

    open fun getRewardItemsInfo(): PaidItemsInfo {
        val res = PaidItemsInfo()

        // Same as above, but for the "reward" support type; paid features are not collected here.
        if (isSourceReward) {
            res.paidSourceInfo = Pair("asset", kDeco_AssetName)
        }

        return res
    }

    // override points -------------------------------------------------------------------------------------------------------


    // returns duration when speed is applied to the source time range.
    // the return value does not have anything to do with `deco.displayTimeRange.duration`.
    open fun getSpeedScaledDuration(targetSpeed: Double, portion: Double = 1.0): CMTime {
        // For example, a 10s source with portion 0.5 at target speed 2 gives 2.5s, or 5s when
        // speed does not affect the display range.
        return if (speedAffectsDisplayTimeRange) {
            sourceTimeRange.duration.times(portion / targetSpeed)
        }
        else {
            sourceTimeRange.duration.times(portion)
        }
    }

    open fun sourceToLocalTime(sourceTime: CMTime): CMTime {
        // Rel TimeCode on Source converted to Rel Time on Deco
        return (sourceTime - sourceTimeRange.start).times(1.0 / speed)
    }

    open fun localToSourceTime(localTime: CMTime): CMTime {
        // Rel Time on Deco converted to Rel TimeCode on Source
        return sourceTimeRange.start + localTime.times(speed)
    }

    /**
     * Example: display start 10s, speed 2, global 13s gives local 3s and then source 6s.
     */
    open fun globalToSourceTime(globalTime: CMTime): CMTime {
        return localToSourceTime(globalToLocalTime(globalTime))
    }

    open fun sourceToGlobalTime(sourceTime: CMTime): CMTime {
        return localToGlobalTime(sourceToLocalTime(sourceTime))
    }

    // all visual relative handlers ---------------------------------------------------------------------------------------------

    // This method provides the signature of the resource that is applied
    // a property, as VLConvertibleDeco overrides it and AudioWaveformManager reads it
    open val appliedContentSignature: String
        get() = sourceSignature

    // gets the applied animation
    fun getAppliedVisualAnimation(track: String): VLAnimation? {
        return animationInfo.getAppliedVisualAnimation(track)
    }

    fun getAppliedAudioAnimation(track: String): VLAnimation? {
        return animationInfo.getAppliedAudioAnimation(track)
    }

    open val appliedSourceInfo: DecoSourceInfo
        get() {
            val info = sourceInfo.copy()

            if (usesDerivedResource) {
                info.sourceOrigin = "internal"
                // Requires projectContext and its path to be non-null whenever a derived resource
                // is used, or this throws. Removing the project path makes the stored path
                // relative: project "/p" with applied path "/p/cache/a.mp4" gives "/cache/a.mp4".
                info.sourceIntRelPath = appliedPath.replace(projectContext!!.path!!, "")
            }

            return info
        }

    open val appliedPath: String
        get() = sourcePath

    // whether the deco is editable on screen.
    // a function, as VisualDecoData and its subclasses override it
    open fun isScreenEditable(): Boolean = false

    // represents whether it uses audio animation.
    open fun isAudioAnimationApplied(): Boolean = animationInfo.usesAudioAnimation

    // represents whether it uses visual animation.
    open fun isVisualAnimationApplied(): Boolean = animationInfo.usesVisualAnimation

    // override points
    // whether speed changes also scale the display time range. false on default.
    open val speedAffectsDisplayTimeRange: Boolean
        get() = false

    // whether the thumbnail is shared on copy. false on default.
    open val keepThumbnail: Boolean
        get() = false

    open val sourceSignature: String
        get() = sourceInfo.getSignature()

    // what tells the content apart from others (VLClipBase adds the playback direction)
    open val uniqueContentID: String
        get() = sourceSignature

    protected open fun resolveAsset(): VLAssetContent? { return null }

    // methods --------------------------------------------------------------------------------------------------------------------

    // makes sure the sourcePath field uses correct value.
    // Asset may be specified in argument, to make sure that the most accurate
    // asset information is used for the source path.
    protected fun resolveSourcePath(asset: VLAssetContent? = null): String {
        var resolvedPath = ""

        // A source matching none of these kinds, such as a none source, resolves to "".
        when {
            sourceInfo.isSourceAsset() -> {
                // Prefers the asset passed in, then resolveAsset (which returns null in the base
                // class), and falls back to "".
                resolvedPath = resolveSourcePathFromAsset(asset)
            }
            sourceInfo.isSourceInternal() -> {
                // Internal sources resolve to "" when no project context is set. projectContext
                // should therefore be assigned before unarchiving or reloading.
                val project = projectContext ?: return ""
                resolvedPath = project.compPath(sourceInfo.sourceIntRelPath) ?: ""
            }
            sourceInfo.isSourceAppInternal() -> {
                // The relative path is joined onto the app's files directory.
                resolvedPath = VimoModuleInfo.appContext.filesDir.absolutePath + "/" + sourceInfo.sourceIntRelPath
            }
            sourceInfo.isSourceExternal() -> {
                // validate current path. If not good, resolve new path, and use it if there is
                if (!FileUtil.checkFileExists(sourceInfo.sourceExtAbsPath)) {
                    val newPath = MediaStoreUtil.findAbsPathById(VimoModuleInfo.appContext, sourceInfo.sourceExtAssetID) ?: ""
                    if (newPath.trim().count() > 0) {
                        sourceInfo.sourceExtAbsPath = newPath
                    }
                }
                resolvedPath = sourceInfo.sourceExtAbsPath
            }
        }
        return resolvedPath
    }

    protected open fun initFromSourceInfo(sourceInfo: DecoSourceInfo, asset: VLAssetContent? = null) {
        sourcePath = resolveSourcePath(asset)
        // Every source starts with the default photo duration here. Subclasses needing a different
        // length set it in their overrides.
        sourceTimeRange = CMTimeRange(CMTime.kZero(), VimoModuleConfig.CLIP_PHOTO_DEFAULT_DURATION_CMTIME)

        if (isSourceAsset() && asset != null) {
            displayName = asset.localizedDisplayName
            supportType = asset.commonAttr.supportType
        }
    }

    // reloads the deco from the given source info, resetting the key frames to default.
    fun reloadFromSourceInfo(sourceInfo: DecoSourceInfo, asset: VLAssetContent? = null) {
        // Must be assigned first: resolveSourcePath and isSourceAsset read this.sourceInfo, and
        // resolveSourcePath may rewrite its external path. Working on a copy keeps the caller's
        // object unchanged.
        this.sourceInfo = sourceInfo.copy()
        // Reloading discards all existing key frames and starts from the defaults.
        keyFrameContainer.setFrames(defaultKeyFrameSet().asKeyFrameSet())

        // asset is used only for asset sources
        val assetContent = if (isSourceAsset()) asset ?: resolveAsset() else null

        // initFromSourceInfo runs before postInitAfterSourceInfo, so the post step sees the
        // resolved sourcePath and the default source range.
        initFromSourceInfo(sourceInfo, assetContent)
        postInitAfterSourceInfo(sourceInfo, assetContent)
    }

    fun reloadFromJsonObject(jsonObject: JSONObject) {
        // postInitAfterJson runs only after every field has been restored.
        unarchiveFromJsonObject(jsonObject)
        postInitAfterJson()
    }

    val sourceAssetName: String
        get() = sourceInfo.sourceAssetName

    // returns the local time for specified global time
    fun globalToLocalTime(displayTime: CMTime): CMTime {
        // Not clamped, so the result can be negative or exceed the display duration. Callers that
        // need a bounded time clamp first.
        return displayTime.minus(displayTimeRange.start)
    }

    // returns the global time for specified local time
    fun localToGlobalTime(localTime: CMTime): CMTime {
        return localTime + displayTimeRange.start
    }

    fun containsTime(time: CMTime): Boolean = displayTimeRange.containsTime(time)

    fun combinedAudioKeyFrameAtTime(time: CMTime): DecoKeyFrameSet {
        var interpolatedValues = genKeyFrameProperAtDisplayTime(time, KeyFrameDefs.LAYER_SET_AUDIO)
        // The animation values for the same time are merged into the interpolated key frames.
        val aniInterpolatedValues = animationInfo.genAudioAniKeyFrame(time, displayTimeRange)
        interpolatedValues.mergeWith(aniInterpolatedValues)
        return interpolatedValues
    }

    fun combinedVisualKeyFrameAtDisplayTime(time: CMTime): DecoKeyFrameSet {
        val interpolatedValues = genKeyFrameProperAtDisplayTime(time, KeyFrameDefs.LAYER_SET_VISUAL)
        val aniInterpolatedValues = animationInfo.genVisualAniKeyFrame(time, displayTimeRange)
        interpolatedValues.mergeWith(aniInterpolatedValues)
        return interpolatedValues
    }

    // returns the key frame set generated at the given display time,
    // limited to the display time range.
    fun genKeyFrameProperAtDisplayTime(displayTime: CMTime, frameLayers: Collection<String>? = null): DecoKeyFrameSet {
        // Clamping makes times outside the range take the values at the nearest edge.
        val clippedDisplayTime = displayTimeRange.limitsTime(displayTime)
        val localTime = globalToLocalTime(clippedDisplayTime)
        val interpolatedSet = keyFrameContainer.genFramesAtTime(localTime, frameLayers)

        return DecoKeyFrameSet(interpolatedSet)
    }

    // sets the given key frames into the container
    fun setKeyFrame(keyFrameSet: DecoKeyFrameSet) {
        keyFrameContainer.setFrames(keyFrameSet.asKeyFrameSet())
    }

    fun removeKeyFrameAtDisplayTime(displayTime: CMTime, frameLayers: Collection<String>) {
        val localTime = globalToLocalTime(displayTime)
        keyFrameContainer.removeFramesAtTime(localTime, frameLayers)
    }

    // Specifies whether partial setting of given frame is possible.
    fun supportsPartialSettingFor(frameLayer: String): Boolean {
        return getPartialSettableLayers().contains(frameLayer)
    }

    // sees if partial setting is enabled.
    fun isPartialSettingEnabled(frameLayer: String): Boolean {
        return keyFrameContainer.isMultiFrameEnabled(frameLayer)
    }

    // enables partial setting for given key frame.
    fun enablePartialSettings(curDisplayTime: CMTime, frameLayer: String) {
        // Already enabled layers are left untouched, so their existing frames are not reset.
        if (keyFrameContainer.isMultiFrameEnabled(frameLayer)) {
            return
        }

        // from current frame at given display time
        val localTime = globalToLocalTime(displayTimeRange.limitsTime(curDisplayTime))
        keyFrameContainer.enableMultiFrame(localTime, frameLayer)
    }

    fun disablePartialSettings(frameLayer: String, firstFrame: DecoKeyFrameSet) {
        keyFrameContainer.disableMultiFrame(frameLayer, firstFrame.asKeyFrameSet())
    }

    // returns the first key frame of the given layer.
    fun firstKeyFrame(frameLayer: String): DecoKeyFrameSet {
        return DecoKeyFrameSet(keyFrameContainer.firstFrame(frameLayer))
    }

    fun findKeyFrameAtDisplayTime(displayTime: CMTime, frameLayer: String): DecoKeyFrameSet {
        return findKeyFrameAtDisplayTime(displayTime, setOf(frameLayer))
    }

    fun findKeyFrameAtDisplayTime(displayTime: CMTime, frameLayers: Set<String>): DecoKeyFrameSet {
        // Unlike genKeyFrameProperAtDisplayTime, the time is not clamped to the display range
        // here.
        val localTime = globalToLocalTime(displayTime)
        return DecoKeyFrameSet(keyFrameContainer.findFrameAtTime(localTime, frameLayers))
    }

    fun numOfKeyFramesInLayer(frameLayer: String): Int {
        return keyFrameContainer.numOfKeyFramesInLayer(frameLayer)
    }

    fun forAllKeyFrameInLayer(frameLayer: String, operation: ((DecoKeyFrameSet) -> Unit)?) {
        // An absent layer means the operation is never invoked.
        val keyFrameList = keyFrameContainer.getSequenceRef(frameLayer)?.keyFrameList ?: return
        for (frame in keyFrameList) {
            val interpolatedValues = DecoKeyFrameSet()
            interpolatedValues.setFrameByLayer(frameLayer, frame)
            operation?.invoke(interpolatedValues)
        }
    }

    // true if every key frame of the layer satisfies the predicate, or if the layer has none.
    fun allKeyFrameInLayer(frameLayer: String, predicate: (DecoKeyFrameSet) -> Boolean): Boolean {
        // An absent or empty layer yields true.
        val keyFrameList = keyFrameContainer.getSequenceRef(frameLayer)?.keyFrameList ?: return true
        for (frame in keyFrameList) {
            val interpolatedValues = DecoKeyFrameSet()
            interpolatedValues.setFrameByLayer(frameLayer, frame)
            if (!predicate(interpolatedValues)) {
                return false
            }
        }
        return true
    }

    // applies the given visual animation
    open fun setVisualAnimation(animation: VLAnimation) {
        animationInfo.setVisualAnimation(animation)
    }

    // applies the given audio animation
    open fun setAudioAnimation(animation: VLAnimation) {
        animationInfo.setAudioAnimation(animation)
    }

    open fun setInAnimationToNone() {
        animationInfo.resetInAnimations()
    }

    open fun setOutAnimationToNone() {
        animationInfo.resetOutAnimations()
    }

    open fun setOverallAnimationToNone() {
        animationInfo.resetOverallAnimations()
    }

    open fun changeSpeedAndDuration(targetSpeed: Double) {
        this.speed = targetSpeed

        if (speedAffectsDisplayTimeRange) {
            // Only the duration changes and the start stays where it was. For example, a 10s
            // source at speed 2 gives a 5s display range. When speed does not affect the display
            // range, only speed is updated.
            displayTimeRange.duration = sourceTimeRange.duration.div(this.speed)
        }
    }

    // copies the deco with the given resource policy, or with the current one if null.
    open fun copy(resourcePolicy: ResourcePolicy? = null): DecoData {
        // newInstance must be overridden to return the subclass type; otherwise the copy is a
        // plain DecoData and the subclass fields are lost. The copy keeps its own new identifier,
        // so it never equals the original.
        val decoData = newInstance().apply {
            // The policy is set before copyFrom because copySharableResourcesFrom checks whether
            // the policy is minimal.
            this.resourcePolicy = resourcePolicy ?: this@DecoData.resourcePolicy
            copyFrom(this@DecoData)
        }
        return decoData
    }

    fun copyLoaded(): DecoData = copy(ResourcePolicy.LOADED)

    fun copyUnloaded(): DecoData = copy(ResourcePolicy.UNLOADED)

    fun copyMinimal(): DecoData = copy(ResourcePolicy.MINIMAL)

    fun isResourcePolicyLoaded(): Boolean = (resourcePolicy == ResourcePolicy.LOADED)

    fun isResourcePolicyUnloaded(): Boolean = (resourcePolicy == ResourcePolicy.UNLOADED)

    fun isResourcePolicyMinimal(): Boolean = (resourcePolicy == ResourcePolicy.MINIMAL)

    fun setResourcePolicyLoaded() { resourcePolicy = ResourcePolicy.LOADED }

    fun setResourcePolicyUnloaded() { resourcePolicy = ResourcePolicy.UNLOADED }

    fun setResourcePolicyMinimal() { resourcePolicy = ResourcePolicy.MINIMAL }

    // Copies the data fields, other than sharable resources like thumbnail, from the given deco.
    protected open fun copyDataFrom(other: DecoData) {
        sourceInfo = other.sourceInfo.copy()
        sourcePath = other.sourcePath
        sourceTimeRange = other.sourceTimeRange
        displayTimeRange = other.displayTimeRange
        keyFrameContainer = other.keyFrameContainer.copy()

        // animationInfo is a val, so it is refilled in place rather than reassigned.
        animationInfo.replaceAllFrom(other.animationInfo)
        isPaused        = other.isPaused
        pausedTimeUS    = other.pausedTimeUS
        speed         = other.speed
        displayName      = other.displayName
        supportType     = other.supportType
        layerID         = other.layerID
        // The context object is shared, not copied. identifier, resourcePolicy and thumbnail are
        // not copied here.
        projectContext  = other.projectContext
        decoState = other.decoState
    }

    protected open fun copySharableResourcesFrom(other: DecoData) {
        // The copy shares the same bitmap only when the subclass opts in and the copy is not
        // minimal. Otherwise the copy has no thumbnail.
        if (keepThumbnail && !isResourcePolicyMinimal()) {
            thumbnail = other.thumbnail
        }
    }

    fun copyFrom(other: DecoData) {
        copyDataFrom(other)
        copySharableResourcesFrom(other)
    }

    // replaces timing, speed, key frames and animations with those of the given deco.
    open fun replaceFrom(decoData: DecoData) {
        // Only layers known to this deco that exist in the other deco are replaced; other layers
        // keep their frames. sourceInfo and sourceTimeRange are not touched.
        displayTimeRange = decoData.displayTimeRange
        speed = decoData.speed
        for (layer in getKeyFrameLayerSet()) {
            val sequence = decoData.keyFrameContainer.getSequenceRef(layer)
            if (sequence != null) {
                keyFrameContainer.replaceSequence(layer, sequence.copy())
            }
        }
        animationInfo.replaceAllFrom(decoData.animationInfo)
        projectContext = decoData.projectContext
    }

    open fun type(): String = "Deco"

    open fun info(): String = displayName

    fun intersectsTimeRange(timeRange: CMTimeRange): Boolean = displayTimeRange.intersectsWith(timeRange)

    fun scaleKeyFrameTimeBy(factor: Double) {
        keyFrameContainer.scaleTimeBy(factor)
    }

    fun shiftKeyFrameTimeBy(timeDiff: CMTime) {
        keyFrameContainer.shiftTimeBy(timeDiff)
    }

    // shifts the start of the display time range by the given time
    fun shiftDisplayTime(shiftTime: CMTime) {
        // Mutates the start in place; the duration is unchanged.
        displayTimeRange.start += shiftTime
    }

    // synchronize source time range with display time range.
    fun syncSourceTimeRangeWithDisplayTimeRange() {
        // Mutates the duration in place, leaving the zero start. For example, a 5s display at
        // speed 2 gives a 10s source.
        sourceTimeRange.duration = if (speedAffectsDisplayTimeRange) {
            // speed affects display time range. so we need to scale up
            displayTimeRange.duration.times(speed)
        }
        else {
            displayTimeRange.duration.copy()
        }
    }

    // synchronize display time range with source time range.
    fun syncDisplayTimeRangeWithSourceTimeRange() {
        // For example, a 10s source at speed 2 gives a 5s display, and the display start is kept.
        displayTimeRange.duration = if (speedAffectsDisplayTimeRange) {
            // speed affects display time range. so we need to scale down
            sourceTimeRange.duration.div(speed)
        }
        else {
            sourceTimeRange.duration.copy()
        }
    }

    // returns whether the deco is available for its type and support type.
    open fun isDecoAvailable(): Boolean {
        return VLBusinessModel.isAssetAvailable(type(), supportType)
    }

    open fun isAvailable(): Boolean {
        // Requires both that the deco's type and support type are available and that no paid
        // features are applied.
        if (isDecoAvailable() && !containsPaidFeatures()) {
            return true
        }

        return false
    }

    val isSourcePaid: Boolean
        get() = supportType == "paid"

    val isSourceReward: Boolean
        get() = supportType == "reward"

    fun isSourceNone(): Boolean {
        return sourceInfo.isSourceNone()
    }

    fun isSourceAsset() = sourceInfo.isSourceAsset()

    fun isSourceInternal() = sourceInfo.isSourceInternal()

    fun isSourceExternal() = sourceInfo.isSourceExternal()

    fun isSourceAppInternal() = sourceInfo.isSourceAppInternal()

    /**
     * In the base class appliedPath returns sourcePath, so this is false. It can only become true
     * through an override of appliedPath that returns a different, non-empty path.
     */
    protected val usesDerivedResource: Boolean
        get() = (appliedPath.count() > 0) && (appliedPath != sourcePath)

    /**
     * A null type never matches.
     */
    fun isType(type: String?): Boolean = type != null && type == this.type()

    // check validity (whether deco was invalidated)
    // VLClipBase marks its clip valid or not by assignment; an invalid mark is the missing or
    // unreadable source code 1002 that VLVideo/VLImage/VLGIF give for the same case.
    open var isValid: Boolean
        get() = (decoState == 0)
        set(value) { if (value) decoState = 0 else if (decoState == 0) decoState = 1002 }

    // whether the deco may overlap others of its layer; by type (DecoDefs.overlapAllowedFor),
    // the subclasses that differ override it.
    open fun allowOverlap(): Boolean = DecoDefs.overlapAllowedFor(type())

    // whether the source repeats to fill a display range longer than it (GIFs do)
    open val repeatable: Boolean
        get() = false

    // the resolved source path under the name the loaders and players read (sourcePath2)
    open var sourcePath2: String
        get() = sourcePath
        set(value) { sourcePath = value }

    // puts back the state backed up by Project.decoStateBackup (archiveToJsonObject) in place
    open fun restoreFromBackup(backupData: JSONObject) {
        reloadFromJsonObject(backupData)
    }

    // frees what can be built again (dynamic resources, preview image) while the deco is off screen
    open fun clearCache() {
        clearDynamicResource()
    }

    // a deco without a source (none) needs no file; otherwise its resolved source must exist
    open fun hasSourceFile(): Boolean = isSourceNone() || FileUtil.checkFileExists(sourcePath2)

    // loads the deco from an asset content (DecoFactory.createDecoDataFromVLAsset); subclasses
    // that read more of their asset override it and call this first.
    open fun loadFromVLAsset(asset: VLAssetContent) {
        reloadFromSourceInfo(DecoSourceInfo.newAssetInfo(asset.name), asset)
    }

    // the path of an asset source; sound decos resolve theirs differently
    protected open fun resolveSourcePathFromAsset(asset: VLAssetContent?): String =
        asset?.localFullPath() ?: resolveAsset()?.localFullPath() ?: ""

    /**
     * Equality and hashing use only the identifier, so two decos with different content but the
     * same identifier are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (other !is DecoData) return false

        return identifier == other.identifier
    }

    override fun hashCode(): Int {
        // equality depends only on the identifier
        return identifier.hashCode()
    }

    override fun archiveIntoJsonObject(jsonObject: JSONObject) {
        // source info
        sourceInfo.archiveIntoJsonObject(jsonObject)

        jsonObject.put(kDeco_Type, type())

        jsonObject.put(kSRC_TIME_RANGE, CMTimeRangeUtil.timeRangeToJsonArray(sourceTimeRange))
        jsonObject.put(kDeco_DisplayTimeRange, CMTimeRangeUtil.timeRangeToJsonArray(displayTimeRange))

        // key frames
        jsonObject.put(kDeco_KeyFrameContainer, keyFrameContainer.archiveToJsonObject())

        // animations
        animationInfo.archiveIntoJsonObject(jsonObject)

        // display name, support type, pause state, speed, identifier
        jsonObject.put(kDeco_DisplayName, displayName)
        jsonObject.put("SupportType", supportType)
        jsonObject.put(kDeco_Paused, isPaused)
        jsonObject.put(kDeco_PausedTimeUS, pausedTimeUS)
        jsonObject.put(kDeco_Speed, speed)
        jsonObject.put(kDeco_Identifier, identifier.toString())

        // The key is omitted entirely when layerID is null.
        if (layerID != null) {
            jsonObject.put(kDeco_LayerID, layerID!!)
        }

        return
    }

    override fun unarchiveFromJsonObject(jsonObject: JSONObject, elementParser: IJsonParser?) {
        // When the key is absent, layerID takes the NONE layer id rather than staying null.
        layerID = JsonUtil.getString(jsonObject, kDeco_LayerID, DecoDefs.LayerDefs.NONE.id)

        // source info
        sourceInfo.unarchiveFromJsonObject(jsonObject)

        // absolute target path
        sourcePath = resolveSourcePath()

        // key frames
        val kfContainerRoot = JsonUtil.getJsonObject(jsonObject, kDeco_KeyFrameContainer, null)
        // Layers that already have frames in the archive keep them. Only the layers left empty
        // receive default frames. For example, with layers {A, B} and only A archived, B gets the
        // defaults.
        if (kfContainerRoot != null) {
            keyFrameContainer.unarchiveFromJsonObject(kfContainerRoot)

            // If the keyFrameContainer do not contain entry for specific key, add it
            val defaultKeyFrames = defaultKeyFrameSet().asKeyFrameSet()
            val existingFrameLayers = mutableListOf<String>()
            getKeyFrameLayerSet().forEach { layer ->
                if (keyFrameContainer.isLayerEmpty(layer)) {
                    return@forEach
                }

                existingFrameLayers.add(layer)
            }
            existingFrameLayers.forEach { layer ->
                defaultKeyFrames.removeFrameByLayer(layer)
            }
            keyFrameContainer.setFrames(defaultKeyFrames)
        }

        // create frames with default values if needed.
        if (keyFrameContainer.isEmpty()) {
            // Covers an archive with no key frame container, or one that restored nothing.
            keyFrameContainer.setFrames(defaultKeyFrameSet().asKeyFrameSet())
        }

        // display time range
        val dispTimeRangeJsonArray = JsonUtil.getJsonArray(jsonObject, kDeco_DisplayTimeRange, null)
        // A missing display range falls back to the zero range.
        displayTimeRange = dispTimeRangeJsonArray?.let { CMTimeRangeUtil.jsonArrayToTimeRange(it) } ?: CMTimeRange.kZeroRange()

        // speed. Should be applied before 'source time range'
        speed = JsonUtil.getDouble(jsonObject, kDeco_Speed, 1.0)

        // After speed is set
        val srcTimeRangeJsonArray = JsonUtil.getJsonArray(jsonObject, kSRC_TIME_RANGE, null)
        // Speed must already be assigned above, because when no source range was archived it is
        // rebuilt from the display duration. For example, a display of 5s at speed 2 gives a
        // source range of (0s, 10s) when speed scales the display range. Any archived start is
        // dropped by the setter.
        sourceTimeRange = srcTimeRangeJsonArray?.let { CMTimeRangeUtil.jsonArrayToTimeRange(it) } ?: if (speedAffectsDisplayTimeRange) {
            CMTimeRange(CMTime.kZero(), displayTimeRange.duration.times(speed))
        }
        else {
            CMTimeRange(CMTime.kZero(), displayTimeRange.duration)
        }

        // animation info
        animationInfo.unarchiveFromJsonObject(jsonObject)

        // display name / support type / pause state
        displayName      = JsonUtil.getString(jsonObject, DecoData.kDeco_DisplayName, "")
        // This literal key must match the one written in archiveIntoJsonObject.
        supportType     = JsonUtil.getString(jsonObject, "SupportType", "free")
        isPaused         = JsonUtil.getBoolean(jsonObject, kDeco_Paused, false)
        pausedTimeUS    = JsonUtil.getLong(jsonObject, kDeco_PausedTimeUS, 0)
    }
}
