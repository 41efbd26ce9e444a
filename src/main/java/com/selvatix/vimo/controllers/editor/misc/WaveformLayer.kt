/*
 * Shows one WaveformDuration view per audible project item, keyed by identifier in viewTable, and
 * keeps them in step with the editor's scroll offset, current time and a visibility filter. init
 * must run before activate, because populating reads project and visibleTimeRangeProvider. Most
 * public methods do nothing until activate sets isActiveState, and deactivate destroys every view.
 * Each refresh goes through filterVisibleViewsOnly, which hides views outside the visible time
 * range and refreshes only those inside it.
 */
package com.selvatix.vimo.controllers.editor.misc

import android.animation.LayoutTransition
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.viewbinding.ViewBinding
import com.selvatix.vimo.databinding.WaveformLayerBinding
import com.selvatix.vimo.editor.misc.WaveformDuration
import com.selvatix.vimo.utils.ui.VLFrameLayout
import com.syletia.vimomodule.deco.DecoData
import com.syletia.vimomodule.deco.DecoDefs
import com.syletia.vimomodule.deco.IVLAudibleComp
import com.syletia.vimomodule.deco.overlays.clip.VLVideo
import com.syletia.vimomodule.deco.sound.SoundBGMData
import com.syletia.vimomodule.deco.sound.SoundData
import com.syletia.vimomodule.deco.sound.SoundEffectData
import com.syletia.vimomodule.deco.sound.SoundRecordData
import com.syletia.vimomodule.project.Project
import com.syletia.vimoutil.time.CMTime
import com.syletia.vimoutil.time.CMTimeRange
import java.util.UUID

class WaveformLayer: VLFrameLayout {
    enum class VisibilityMode {
        ALL,
        CLIP_ONLY, BGM_ONLY, SFX_ONLY, RECORD_ONLY, PIP_ONLY,

        NONE
    }

    /**
     * binder is set in connectViewBinding, while project and the provider are set in init. Reading
     * any of them earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var binder: WaveformLayerBinding
    private lateinit var project: Project
    private lateinit var visibleTimeRangeProvider: () -> CMTimeRange

    var isActiveState = false; private set
    private var offsetX: Float = 0f
    /**
     * Maps each item's identifier to its view. add, remove and removeAll keep this map and
     * containerMain's children together.
     */
    private val viewTable = mutableMapOf<UUID, WaveformDuration>()

    var currentTime = CMTime.kZero()
    /**
     * Setting the same mode again is ignored. A new mode is applied through updateState, which
     * does nothing while inactive.
     */
    var visibilityMode = VisibilityMode.ALL
        set(mode) {
            if (field == mode) return

            field = mode
            updateState()
        }

    constructor(context: Context): super(context)
    constructor(context: Context, attrs: AttributeSet?): super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int): super(context, attrs, defStyleAttr)

    override fun connectViewBinding(inflater: LayoutInflater): ViewBinding {
        binder = WaveformLayerBinding.inflate(inflater, this, true)

        // Disappearing animations are disabled, so removed or hidden waveforms leave at once,
        // while appearing and changing ones still animate.
        binder.containerMain.layoutTransition = LayoutTransition().apply {
            disableTransitionType(LayoutTransition.DISAPPEARING)
            disableTransitionType(LayoutTransition.CHANGE_DISAPPEARING)
        }

        return binder
    }

    fun init(project: Project, offsetX: Float, visibleTimeRangeProvider: () -> CMTimeRange) {
        this.project = project
        this.offsetX = offsetX
        this.visibleTimeRangeProvider = visibleTimeRangeProvider
    }

    /**
     * Every view is checked against the provider's current range. Views inside the range are
     * returned with their mode's visibility, and views outside it are set INVISIBLE.
     */
    private fun filterVisibleViewsOnly(): List<WaveformDuration> {
        val timeRange = visibleTimeRangeProvider()
        val waveforms = mutableListOf<WaveformDuration>()

        for ((_, waveform) in viewTable) {
            if (waveform.decoData.intersectsTimeRange(timeRange)) {
                waveforms.add(waveform)
                // A view that was out of range was skipped by earlier refreshes, so its state is
                // rebuilt before it is shown.
                if (waveform.visibility == View.INVISIBLE) {
                    waveform.updateState()
                }
                waveform.visibility = visibilityFor(waveform.decoData)
            } else {
                waveform.visibility = View.INVISIBLE
            }
        }

        return waveforms
    }

    /**
     * This goes through addDeco, so it adds nothing unless isActiveState is already true.
     */
    private fun populate() {
        val allAudios = project.allAudioItems
        allAudios.forEach {
            addDeco(it)
        }
    }

    private fun removeAll() {
        // Views are detached from the container before each is destroyed, and then the map is
        // emptied.
        binder.containerMain.removeAllViews()
        viewTable.values.forEach {
            it.destroy()
        }
        viewTable.clear()
    }

    fun updateDeco(decoData: DecoData) {
        // Does nothing when the identifier has no view, for example while inactive or for an item
        // without audio.
        viewTable[decoData.identifier]?.update()
    }

    fun reloadDeco(decoData: DecoData) {
        viewTable[decoData.identifier]?.reload()
    }

    /**
     * False for items that are not IVLAudibleComp and for audible ones whose audio is unavailable.
     */
    private fun checkAudioTrack(decoData: DecoData): Boolean = (decoData as? IVLAudibleComp)?.audioAvailable ?: false

    private fun removeDecoById(id: UUID) {
        val waveformDuration = viewTable[id]
        if (waveformDuration != null) {
            waveformDuration.visibility = View.GONE
            binder.containerMain.removeView(waveformDuration)
            waveformDuration.destroy()
            viewTable.remove(id)
        }
    }

    private fun addWaveformDurationFor(decoData: DecoData) {
        // Items without audio never get a view, so they never enter viewTable.
        if (!checkAudioTrack(decoData)) { return }

        val decoWave = WaveformDuration(context).apply {
            // Clip items are tested first, so a clip that is also a VLVideo still gets -1.
            // Non-clip videos and sounds get their own fixed opaque colors.
            val waveColor = when {
                DecoDefs.isForClip(decoData) -> -1
                decoData is VLVideo -> Color.argb(0xFF, 0X87, 0X7F, 0XE9)
                decoData is SoundData -> Color.argb(0xFF, 0X6E, 0XAC, 0XDE)
                else -> -1
            }
            configure(decoData, waveColor)
            offsetX = this@WaveformLayer.offsetX
        }

        with(decoWave) {
            // Initial visibility follows the same rule as filterVisibleViewsOnly.
            visibility = if (this.decoData.intersectsTimeRange(visibleTimeRangeProvider())) {
                visibilityFor(this.decoData)
            } else {
                View.INVISIBLE
            }
        }

        viewTable[decoData.identifier] = decoWave
        binder.containerMain.addView(decoWave)
        decoWave.update()
    }

    override fun hasOverlappingRendering() = false

    fun addDeco(decoData: DecoData) {
        if (!isActiveState) return
        addWaveformDurationFor(decoData)
    }

    /**
     * The old view is removed by beforeDeco's identifier before afterDeco gets a new one.
     */
    fun replaceDeco(beforeDeco: DecoData, afterDeco: DecoData) {
        if (!isActiveState) return
        removeDeco(beforeDeco)
        addDeco(afterDeco)
    }

    fun removeDeco(decoData: DecoData) {
        if (!isActiveState) return
        removeDecoById(decoData.identifier)
    }

    fun addDecoList(decoList: List<DecoData>) {
        if (!isActiveState) return
        // Calls addWaveformDurationFor directly, since the active check has already passed once
        // for the whole list.
        decoList.forEach { addWaveformDurationFor(it) }
    }

    fun removeDecoList(decoList: List<DecoData>) {
        if (!isActiveState) return
        decoList.forEach { removeDeco(it) }
    }

    /**
     * State is refreshed first, then every in-range view is moved to the stored currentTime.
     */
    fun update() {
        if (!isActiveState) return

        updateState()
        updateToTime(currentTime)
    }

    fun updateState() {
        if (!isActiveState) return

        filterVisibleViewsOnly().forEach { waveform ->
            waveform.offsetX = offsetX
            waveform.updateState()
        }
    }

    fun updateToTime(curTime: CMTime) {
        if (!isActiveState) return

        // Stores a copy rather than the caller's object.
        currentTime = curTime.copy()
        filterVisibleViewsOnly().forEach { waveform ->
            waveform.offsetX = offsetX
            waveform.updateToTime()
        }
    }

    /**
     * NONE hides every item and ALL shows every item. CLIP_ONLY and PIP_ONLY also need available
     * audio, and the three sound modes match by data type.
     */
    private fun visibilityFor(decoData: DecoData) = when (visibilityMode) {
        VisibilityMode.NONE -> View.GONE
        VisibilityMode.ALL -> View.VISIBLE
        VisibilityMode.CLIP_ONLY -> if (DecoDefs.isForClip(decoData) && (decoData is IVLAudibleComp) && decoData.audioAvailable) {
            View.VISIBLE
        } else {
            View.GONE
        }
        VisibilityMode.BGM_ONLY -> if (decoData is SoundBGMData) { View.VISIBLE } else { View.GONE }
        VisibilityMode.SFX_ONLY -> if (decoData is SoundEffectData) { View.VISIBLE } else { View.GONE }
        VisibilityMode.RECORD_ONLY -> if (decoData is SoundRecordData) { View.VISIBLE } else { View.GONE }
        VisibilityMode.PIP_ONLY -> if (DecoDefs.isForDeco(decoData) && (decoData is IVLAudibleComp) && decoData.audioAvailable) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    fun updateWithOffsetX(offsetX: Int) {
        this.offsetX = offsetX.toFloat()
        update()
    }

    /**
     * Deactivating first destroys every child waveform before the base class tears down.
     */
    override fun destroy() {
        deactivate()
        super.destroy()
    }

    fun activate() {
        // Repeated calls are ignored. The flag is set before populate because addDeco refuses
        // while inactive.
        if (isActiveState) { return }

        isActiveState = true
        binder.containerMain.visibility = View.VISIBLE

        removeAll()
        populate()
    }

    fun deactivate() {
        // No guard here, so every call hides the container and destroys all views.
        isActiveState = false
        binder.containerMain.visibility = View.INVISIBLE

        removeAll()
    }

    /**
     * Rebuilds every view from the project's current audio items.
     */
    fun reloadAll() {
        if (!isActiveState) { return }

        removeAll()
        populate()
    }
}
