/*
 * Turns a recommended cell size, margin and available length into concrete pixel sizes for grid
 * and linear list layouts. Each guide holds cell sizes without margins plus the margin on one
 * side. The grid method picks its column count from the recommended width. The linear methods fix
 * one side to the target length and derive the other from the aspect ratio. Results are truncated
 * to whole pixels.
 */
package com.selvatix.vimo.editor

import kotlin.math.max
import kotlin.math.roundToInt

object VLUILayoutUtil {

    /**
     * Margins are per side, so one column spans cellWidth plus twice cellMarginHorizontal.
     */
    data class VLGridLayoutGuide(
        val numColumns: Int = 1,
        val cellWidth: Int = 1,
        val cellHeight: Int = 1,
        val cellMarginHorizontal: Int = 1,
        val cellMarginVertical: Int = 1
    )

    data class VLRVLinearLayoutGuide(
        val cellWidth: Int = 1,
        val cellHeight: Int = 1,
        val cellMarginHorizontal: Int = 1,
        val cellMarginVertical: Int = 1
    )

    //maximum columns and maximum cell width.
    fun computeGridLayoutGuide(
        recommendedCellSize: Pair<Int, Int>,
        recommendedCellMargin: Pair<Float, Float>,
        targetWidth: Int
    ): VLGridLayoutGuide {
        // recommendedCellSize와 recommendedCellMargin은 기준이 같아야 한다.
        //it base on cell width.
        val crw = recommendedCellSize.first
        val crh = recommendedCellSize.second
        val crml = recommendedCellMargin.first
        val crml2 = recommendedCellMargin.second


        /**
         * Margin ratios are fractions of the cell width on each side. For example, crw=100 and
         * crml=0.1 give a recommended slot of 120.
         */
        val recommendCellWidth = crw + crml * crw * 2f
        /**
         * With targetWidth=1000, 1000/120 ≈ 8.33 rounds to 8 columns, and there is never fewer
         * than 1.
         */
        val numColumns =
            max((targetWidth / recommendCellWidth).roundToInt(), 1)
        /**
         * Divides each slot back into cell plus two margins: 1000/8/1.2 ≈ 104.17.
         */
        val calculatedCellWidth = targetWidth.toFloat() / numColumns / (crml * 2f + 1)
        /**
         * Keeps the recommended aspect ratio. For example, crh=50 scales to about 52.08.
         */
        val calculatedCellHeight = crh * (calculatedCellWidth / crw)
        return VLGridLayoutGuide(
            numColumns, calculatedCellWidth.toInt(), calculatedCellHeight.toInt(),
            (crml * calculatedCellWidth).toInt(), (crml2 * calculatedCellHeight).toInt()
        )
    }

    private fun computeRVLinearLayoutGuideInternal(
            recommendedCellSize: Pair<Int, Int>,
            recommendedCellMargin: Pair<Float, Float>,
            targetSize: Int,
            isHorizontal: Boolean) : VLRVLinearLayoutGuide {
        val recommendedCellRatio = 1.0 * recommendedCellSize.first / recommendedCellSize.second
        val recommendedCellMarginRatioH = recommendedCellMargin.first
        val recommendedCellMarginRatioV = recommendedCellMargin.second

        var cellWidth: Double
        var cellHeight: Double
        // A horizontal list fixes the cell height to the target. A vertical list fixes the width.
        if (isHorizontal) {
            cellHeight = targetSize.toDouble()
            cellWidth = recommendedCellRatio * cellHeight
        } else {
            cellWidth = targetSize.toDouble()
            cellHeight = cellWidth / recommendedCellRatio
        }
        val cellMarginWidth = cellWidth * recommendedCellMarginRatioH
        val cellMarginHeight = cellHeight * recommendedCellMarginRatioV

        // Margins are cut from the slot on both sides. For example, a 16:9 size with 0.05 margins
        // and a horizontal target of 90 gives a 160x90 slot, margins of 8 and 4.5, and a 144x81
        // cell.
        val realCellWidth: Double = cellWidth - cellMarginWidth * 2
        val realCellHeight: Double = cellHeight - cellMarginHeight * 2

        return VLRVLinearLayoutGuide(realCellWidth.toInt(), realCellHeight.toInt(),
                cellMarginWidth.toInt(), cellMarginHeight.toInt())
    }

    fun computeRVLinearLayoutHorizontalGuide(recommendedCellSize : Pair<Int, Int>, recommendedCellMargin: Pair<Float, Float>, targetHeight: Int)
            : VLRVLinearLayoutGuide {
        return computeRVLinearLayoutGuideInternal(recommendedCellSize, recommendedCellMargin, targetHeight, true)
    }

    fun computeRVLinearLayoutVerticalGuide(recommendedCellSize : Pair<Int, Int>, recommendedCellMargin: Pair<Float, Float>, targetWidth: Int)
            : VLRVLinearLayoutGuide {
        return computeRVLinearLayoutGuideInternal(recommendedCellSize, recommendedCellMargin, targetWidth, false)
    }

    //열 개수와 가로 사이즈가 주어지면 cellAspectRatio에 맞는 격자를 만들어 준다.
    fun computeSquareGridLayoutGuide(numOfCellInRow: Int, cellAspectRatio: Float, cellMargin: Pair<Int, Int>, targetWidth: Int)
            : VLGridLayoutGuide {
        val mx = cellMargin.first
        val my = cellMargin.second

        // Margins here are pixels, not ratios. For example, a width of 300, 3 columns, ratio 1 and
        // margins (5,5) give 90x90 cells.
        val cellWidth = targetWidth / numOfCellInRow.toFloat()
        val cellHeight = cellWidth / cellAspectRatio

        return VLGridLayoutGuide(numOfCellInRow, (cellWidth - mx * 2).toInt(), (cellHeight - my * 2).toInt(), mx, my)
    }
}
