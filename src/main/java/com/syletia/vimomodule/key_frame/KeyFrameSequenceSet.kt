package com.syletia.vimomodule.key_frame

import com.syletia.vimomodule.base_definitions.IJsonArchiver
import com.syletia.vimomodule.base_definitions.IJsonParser
import com.syletia.vimoutil.customer_data.FBCrash
import com.syletia.vimoutil.time.CMTime
import com.syletia.vimoutil.util.JsonUtil
import org.json.JSONObject

/// Grouping of `KeyFrameSequence` and needed operations
class KeyFrameSequenceSet : IJsonArchiver {
    /**
     * Insertion order is kept, so archiving and all-layer lookups visit layers in the order they
     * were first added.
     */
    private val table = LinkedHashMap<String, KeyFrameSequence>()

    // `time`에서의 키프레임을 table의 모든 `keyFrameSequence`에서 찾아서 조립한 후에 리턴한다.
    // 리턴된 `KeyFrameSet`를 수정해도 기존 `KeyFrameSequenceSet`에 영향을 끼치지 않는다. (copy-on-write)
    private fun getFramesAtTimeInAllLayers(time: CMTime): KeyFrameSet {
        // Construct key frame set
        val keyFrameByLayer = KeyFrameSet()
        for ((layer, sequence) in table) {
            val frame = sequence.getFrame(time)
            // Layers whose frame at `time` is empty are left out, so the result can have fewer
            // layers than the table.
            if (frame.isNotEmpty())
                keyFrameByLayer.setFrameByLayer(layer, frame)
        }

        return keyFrameByLayer
    }

    // `time`에서의 키프레임을 `frameLayers`에 지정된 layer들의 `keyFrameSequence`에서 찾아서 조립한 후에 리턴한다.
    private fun getFramesAtTimeInSpecifiedLayers(time: CMTime, frameLayers: Collection<String>): KeyFrameSet {
        // Construct key frame set
        val keyFrameByLayer = KeyFrameSet()
        for (layer in frameLayers) {
            // A layer with no sequence in the table is skipped, the same as a layer with an empty
            // frame.
            val frame = table[layer]?.getFrame(time)
            if (frame != null && frame.isNotEmpty()) {
                keyFrameByLayer.setFrameByLayer(layer, frame)
            }
        }
        return keyFrameByLayer
    }

    // Archiving and Unarchiving
    override fun archiveIntoJsonObject(jsonObject: JSONObject) {
        for ((layer, sequence) in table) {
            try {
                jsonObject.put(layer, sequence.archiveToJsonObject())
            } catch (e: Exception) {
                // 실패한 layer를 기록한 후 예외를 다시 던진다.
                FBCrash.recordException(Exception("VLLO Exception: KeyFrameSequenceSet NaN / Infinity check : - layer: $layer"))
                // The failure is recorded first and then rethrown. Layers written before the
                // failing one stay in `jsonObject`.
                throw e
            }
        }
    }

    // Value Semantics
    // return copied instance
    fun copy(): KeyFrameSequenceSet {
        // Create new instance which will be returned.
        val copySequenceSet = KeyFrameSequenceSet()

        // Each layer gets its own `sequence.copy()` instead of sharing the stored reference.
        for ((layer, sequence) in table) {
            // returned `sequence` should not be changed.
            copySequenceSet.table[layer] = sequence.copy()
        }
        return copySequenceSet
    }

    // Disable multi-frame behavior of the sequence of `frameLayer`, based on the frame of that layer in `firstFrame`.
    fun disableMultiFrame(frameLayer: String, firstFrame: KeyFrameSet) {
        // Multi-Frame disable
        if (firstFrame.hasFrameLayer(frameLayer).not()) {
            // This check runs before the table lookup, so it throws even when `frameLayer` has no
            // sequence.
            throw Exception("Illegal First KeyFrame")
        }
        // A layer with no sequence is a silent no-op.
        val sequence = table[frameLayer] ?: return

        // `!!` cannot fail here, because `hasFrameLayer` already confirmed a non-null frame for
        // this layer.
        val specifiedKeyFrameLayer = firstFrame.getFrameByLayer(frameLayer)!!
        sequence.disableMultiFrame(specifiedKeyFrameLayer)
    }

    // `frameLayer`에 대해 keyFrameSequence#enableMultiFrame()을 호출하는 helper 함수.
    fun enableMultiFrame(firstFrameTime: CMTime, frameLayer: String) {
        val sequence = table[frameLayer] ?: return
        sequence.enableMultiFrame(firstFrameTime)
    }

    // `firstFrameTime`의 KeyFrame에 대해 모든 `frameLayers`에 포함된 layer에 대해 enableMultiFrame() 호출. `frameLayers`가 null인경우, table에 들어있는 모든 layer에 대해 호출한다.
    fun enableMultiFrame(firstFrameTime: CMTime, frameLayers: Collection<String>? = null) {
        // Null means every layer in the table. An empty collection means no layer, so nothing is
        // enabled.
        for (layer in frameLayers ?: table.keys) {
            enableMultiFrame(firstFrameTime, layer)
        }
    }

    // `time`에서 `frameLayers`에 의해 지정된 layer들에 대해 keyFrame을 조회하여 리턴한다.
    // `time`과 정확히 일치되는 시간의 keyFrame을 조회하여 없으면 empty map을 리턴한다.
    // 리턴된 `KeyFrameSet`를 수정해도 기존 `KeyFrameSequenceSet`에 영향을 끼치지 않는다. (copy-on-write)
    fun findFrameAtTime(time: CMTime, frameLayers: Set<String>): KeyFrameSet {
        // Construct key frame set
        val frameSet = KeyFrameSet()
        for (layer in frameLayers) {
            val frame = table[layer]?.findFrameAtTime(time)
            if (frame != null) {
                // The frame is copied, so editing the result does not reach the stored sequence.
                frameSet.setFrameByLayer(layer, frame.copy())
            }
        }
        return frameSet
    }

    // `frameLayer`에 해당하는 keyFrameSequence에서 첫번째 키프레임을 리턴하여 `KeyFrameSet`형식으로 변환해서 리턴한다.
    // 리턴된 `KeyFrameSet`를 수정해도 기존 `KeyFrameSequenceSet`에 영향을 끼치지 않는다. (copy-on-write)
    fun firstFrame(frameLayer: String): KeyFrameSet {
        val keyFrameSet = KeyFrameSet()
        // If the layer has no sequence, the result is an empty set.
        val firstFrame = table[frameLayer]?.getFrameAtIndex(0)
        if (firstFrame != null)
            keyFrameSet.setFrameByLayer(frameLayer, firstFrame.copy())
        return keyFrameSet
    }

    /**
     * An empty `frameLayers` returns an empty set. Only null queries every layer.
     */
    fun genFramesAtTime(time: CMTime, frameLayers: Collection<String>? = null): KeyFrameSet {
        // return frames set at the time from specified layers
        // frame layer가 특별히 지정되지 않으면 모든 키프레임 레이어들에 대하여 결과를 조회한다.

        return if (frameLayers != null) {
            getFramesAtTimeInSpecifiedLayers(time, frameLayers)
        } else {
            getFramesAtTimeInAllLayers(time)
        }
    }

    // `frameLayer`에 대한 `KeyFrameSequence`의 내용을 복사하여 리턴한다.
    // return null if not exist
    fun getSequenceCopy(frameLayer: String): KeyFrameSequence? {
        return table[frameLayer]?.copy()
    }

    // `frameLayer`에 대한 `KeyFrameSequence`를 리턴한다. 이 값을 수정하면 테이블 내부 값이 변하므로 주의해야 한다. 성능을 위해서 이 메소드를 제공한다.
    fun getSequenceRef(frameLayer: String): KeyFrameSequence? {
        // This returns the stored instance, not a copy.
        return table[frameLayer]
    }

    /**
     * A table holding only empty sequences also counts as empty.
     */
    fun isEmpty(): Boolean {
        // empty table.
        if (table.isEmpty())
            return true

        // 테이블의 모든 layer에 대해서 empty인지 체크한다.
        return table.none { (_, simpleKeyFrame) ->
            simpleKeyFrame.isNotEmpty()
        }
    }

    // check whether specified layer is empty.
    fun isLayerEmpty(layer: String): Boolean {
        // A layer with no sequence counts as empty.
        return table[layer]?.isEmpty() ?: true
    }

    // 지정된 `frameLayer`에 대한 KeyFrameSequence의 multi-frame 허용 여부를 check.
    fun isMultiFrameEnabled(frameLayer: String): Boolean {
        return table[frameLayer]?.isMulti ?: false
    }

    fun isNotEmpty(): Boolean {
        return !isEmpty()
    }

    fun numOfKeyFramesInLayer(frameLayer: String): Int {
        return table[frameLayer]?.getCount() ?: 0
    }

    /**
     * Existing sequences are kept as they are. Only missing layers get a new empty sequence, so
     * repeated names are harmless.
     */
    fun prepareSequence(frameLayers: Collection<String>) {
        // 해당 레이어에 대한 시퀀스가 table에 없을 경우에는 입력값만큼 생성하여 테이블에 넣어놓는다.
        for (layer in frameLayers) {
            if (!table.containsKey(layer))
                table[layer] = KeyFrameSequence()
        }
    }

    // remove all key frames within `frameLayers`.
    fun removeAllFramesIn(frameLayers: Collection<String>) {
        for (layer in frameLayers) {
            table[layer]?.clearAllFrames()
        }
    }

    // remove frames at `time` within specified `frameLayers`.
    fun removeFramesAtTime(time: CMTime, frameLayers: Collection<String>) {
        for (layer in frameLayers) {
            table[layer]?.removeFrame(time)
        }
    }

    // This method is provided for high performance.
    // 성능상의 이유로 내부 값인 table을 바로 조작할 수 있으므로 꼭 필요한 경우에만 사용하도록 한다.
    fun replaceSequence(frameLayer: String, sequence: KeyFrameSequence) {
        // The given instance is stored without copying, and the layer is added if it is absent.
        // Later changes to `sequence` show up here.
        table[frameLayer]= sequence
    }

    // 모든 프레임 계열의 `times`에 `factor`를 곱한다.
    fun scaleTimeBy(factor: Double) {
        for ((_, frameSequence) in table) {
            frameSequence.scaleTimes(factor)
        }
    }

    // 모든 keyFrameSequence에 대해 keyFrame의 set을 그대로 전부 설정한다.
    fun setFrames(keyFrame: KeyFrameSet) {
        // Preparing first makes every layer of `keyFrame` present, so the lookup in the loop below
        // never misses.
        prepareSequence(keyFrame.getLayerSet())
        keyFrame.forEachItem { frameLayer, frame ->
            table[frameLayer]?.setFrame(frame)
        }
    }

    // 시간을 기준으로 한 시퀀스 프레임 이동.
    fun shiftTimeBy(timeDiff: CMTime) {
        for ((_, sequence) in table) {
            sequence.shiftTime(timeDiff)
        }
    }

    override fun unarchiveFromJsonObject(jsonObject: JSONObject, elementParser: IJsonParser?) {
        // Clearing first makes sure layers absent from the JSON do not survive the unarchive.
        table.clear()
        // A key whose value `getJsonObject` does not return as an object gets no sequence.
        jsonObject.keys().forEach { layer ->
            JsonUtil.getJsonObject(jsonObject, layer, null)?.let { sequenceJsonObject ->
                table[layer] = KeyFrameSequence().also { it.unarchiveFromJsonObject(sequenceJsonObject) }
            }
        }
    }

}
