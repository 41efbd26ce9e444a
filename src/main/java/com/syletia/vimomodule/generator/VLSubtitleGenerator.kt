/*
 * Turns a list of decos into SubRip subtitle text and writes it to outputFilePath. The decos are
 * sorted by start time when the generator is built. start() then builds the whole text in memory
 * on a new thread and reports progress after each cue. The file is written in one call at the end.
 * cancel() only sets a flag, which is checked for each cue and again before writing. Every
 * listener call comes from that background thread.
 */
package com.syletia.vimomodule.generator

import com.syletia.vimomodule.deco.DecoData
import com.syletia.vimoutil.time.CMTime

import java.io.File

/**
 * Writes the given text decos (text, label, caption) as a SubRip subtitle file: one cue per deco,
 * in order of start time, with the deco's display range and its text.
 */
class VLSubtitleGenerator(private val outputFilePath: String, decoList: List<DecoData>) : VLGeneratorBase() {

    /**
     * The cues are numbered from 1 in this sorted order, not in the order of decoList.
     */
    private val decos: List<DecoData> = decoList.sortedBy { it.displayTimeRange.start.microseconds }

    private fun srtTime(time: CMTime): String {
        // For example, 3,723,456,789 µs gives totalMs 3,723,456, so h=1, m=2, s=3, ms=456 and the
        // result is "01:02:03,456". Hours past 99 widen the first field.
        val totalMs = time.microseconds / 1000
        val h = totalMs / 3_600_000
        val m = totalMs / 60_000 % 60
        val s = totalMs / 1000 % 60
        val ms = totalMs % 1000
        return String.format("%02d:%02d:%02d,%03d", h, m, s, ms)
    }

    private fun writeFile() {
        try {
            val file = File(outputFilePath)
            file.parentFile?.mkdirs()
            val builder = StringBuilder()
            decos.forEachIndexed { index, deco ->
                if (isCanceled) return@forEachIndexed
                val range = deco.displayTimeRange
                builder.append(index + 1).append('\n')
                builder.append(srtTime(range.start)).append(" --> ").append(srtTime(range.endExclusive)).append('\n')
                builder.append(deco.displayName).append("\n\n")
                listener?.onProgress(this, (index + 1).toFloat() / decos.size)
            }
            if (isCanceled) {
                // Any file already at the path is removed. A cancel is reported as
                // onComplete(false), not as onError.
                file.delete()
                listener?.onComplete(this, false)
                return
            }
            file.writeText(builder.toString())
            isComplete = true
            listener?.onProgress(this, 1f)
            listener?.onComplete(this, true)
        } catch (e: Exception) {
            e.printStackTrace()
            isError = true
            listener?.onError(this, e.toString())
        }
    }

    override fun start(): Boolean {
        // This returns true at once; the outcome arrives later through the listener.
        Thread { writeFile() }.start()
        return true
    }

    override fun cancel() {
        isCanceled = true
    }
}
