/*
 * A deco layer bound to a DecoLayerSpec, which supplies its ID, its supported deco types and
 * whether it is active. init must run before any getter or update, since layerSpec is lateinit.
 * While the spec is inactive, state, time and per-deco updates are skipped, but adding and
 * removing decos still go through the base class.
 */
package com.selvatix.vimo.controllers.editor.deco_timeline

import android.content.Context
import android.util.AttributeSet
import com.selvatix.vimo.R
import com.selvatix.vimo.editor.deco.DecoUXDef
import com.syletia.vimomodule.deco.DecoData
import com.syletia.vimoutil.time.CMTime
import com.syletia.vimoutil.util.DpConverter

class DecoNormalLayer : DecoLayer {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    private lateinit var layerSpec: DecoUXDef.DecoLayerSpec

    /**
     * Calls the base setup, then stores the spec that the getters read.
     */
    fun init(horizMargin: Float, layerSpec: DecoUXDef.DecoLayerSpec, delegate: Delegate) {
        super.setup(horizMargin, delegate)

        this.layerSpec = layerSpec
    }

    fun getDecoTypes(): List<String> {
        return layerSpec.supportDecoTypes
    }

    fun getIdentifier(): String {
        return layerSpec.layerID
    }

    fun isAvailable(): Boolean {
        return layerSpec.isActive
    }

    /**
     * An inactive layer keeps its views as they were; nothing refreshes them until the spec
     * becomes active and an update runs.
     */
    override fun updateState() {
        if (!isAvailable()) {
            return
        }

        super.updateState()
    }

    override fun updateToTime(curTime: CMTime) {
        if (!isAvailable()) {
            return
        }

        super.updateToTime(curTime)
    }

    override fun updateDeco(decoData: DecoData) {
        if (!isAvailable()) {
            return
        }

        super.updateDeco(decoData)
    }

    companion object {
        /**
         * The layer's row height in pixels, read from the deco_layer_height dimension.
         */
        val MODE_NORMAL_HEIGHT = DpConverter.getDimensionPixelSize(R.dimen.deco_layer_height)
    }
}
