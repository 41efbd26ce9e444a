package com.syletia.vimomodule.key_frame

import com.syletia.vimoutil.time.CMTime

/// Collection of simple key frames of several layers for operations and processings.
class KeyFrameSet {
    /**
     * Insertion order is kept, so `forEachItem` and `toString` follow the order layers were set.
     */
    private var frameSet = LinkedHashMap<String, KeyFrame>()

    // Value Semantics
    // return copied instance
    fun copy() = KeyFrameSet(this)

    constructor() : super()

    // Copy Constructor
    constructor(other: KeyFrameSet) : super() {
        // Each frame is copied, so the two sets never share a `KeyFrame`.
        for ((key, value) in other.frameSet) {
            // returned `keyFrame` should not be changed.
            frameSet[key] = value.copy()
        }
    }

    fun clear() {
        frameSet.clear()
    }

    /**
     * Two sets are equal when they have the same layers with equal frames. Insertion order is not
     * compared.
     */
    override fun equals(other: Any?): Boolean {
        if (other !is KeyFrameSet) {
            return false
        }

        if (frameSet.size != other.frameSet.size) {
            // count not equal
            return false
        }

        for ((key, value) in frameSet) {
            val otherValue = other.frameSet[key] ?: return false // other does NOT have the key.
            if (value != otherValue) {
                // found unmatched key frame
                return false
            }
        }
        return true
    }

    // equal sets hold the same layers
    override fun hashCode(): Int = frameSet.keys.hashCode()

    fun forEachItem(op: ((String, KeyFrame) -> Unit)) {
        for (entry in frameSet) {
            op(entry.key, entry.value)
        }
    }

    fun getFrameByLayer(layer: String): KeyFrame? {
        // returned keyFrame should not be changed.
        return frameSet[layer]
    }

    fun getItemCount(): Int {
        return frameSet.size
    }

    fun getLayerSet(): Set<String> {
        // This returns the map's own key view, so it reflects later additions and removals.
        return frameSet.keys
    }

    fun hasFrameLayer(layer: String): Boolean {
        // Values are non-null `KeyFrame`, so this is the same as a key check.
        return frameSet[layer] != null
    }

    fun isEmpty() = frameSet.isEmpty()

    fun isNotEmpty() = !isEmpty()

    // return keys which exist on this set but do not exist on other set.
    fun layersNotIn(otherFrameSet: KeyFrameSet): Set<String> {
        // subtract set
        return frameSet.keys - otherFrameSet.frameSet.keys
    }

    fun removeFrameByLayer(layer: String) {
        frameSet.remove(layer)
    }

    /**
     * The frame is stored without copying.
     */
    fun setFrameByLayer(layer: String, frame: KeyFrame) {
        frameSet[layer] = frame
    }

    // 매개변수로 들어온 key/value 쌍을 set에 넣는다. 이미 있는 key의 경우는 key frame value가 덮어씌워진다.
    fun setFrameByMap(mapLayer2Frame: Map<String, KeyFrame>) {
        for ((layer, frame) in mapLayer2Frame) {
            frameSet[layer] = frame
        }
    }

    // set all keyFrame's time to `time`
    fun setTimeTo(time: CMTime) {
        for (entry in frameSet) {
            // Each frame gets its own copy, so no two frames share one `CMTime` instance.
            entry.value.time = time.copy()
        }
    }

    override fun toString(): String {
        // to log the content of key frame set.
        val buf = StringBuilder()
        for (entry in frameSet) {
            buf.append("${entry.key}: {" + "\n" +
                    entry.value.toString() +
                    "}" + "\n")
        }

        return buf.toString()
    }
}
