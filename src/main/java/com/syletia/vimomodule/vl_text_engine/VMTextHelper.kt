/*
 * Prepares a Paint for a ColorInfo fill and breaks text into visible characters grouped into words
 * for layout. setupPaintShader chooses a plain color, a gradient shader or a tiled bitmap by the
 * color's type. splitText turns a string into WordComp runs, each holding CharComp entries that
 * keep the UTF-16 start offset of every character.
 */
package com.syletia.vimomodule.vl_text_engine

import android.graphics.BitmapShader
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Shader
import com.syletia.vimomodule.utils.ColorInfo
import java.util.regex.Pattern
import kotlin.math.max
import kotlin.math.roundToInt

object VMTextHelper {
    /**
     * Pattern tiles are sized so about this many fit across the longer side of the bounds.
     */
    private const val PATTERN_REPEAT_COUNT = 5

    fun setupPaintShader(paint: Paint, colorInfo: ColorInfo, totalBounds: Rect) {
        when (colorInfo.type) {
            "argb" -> {
                paint.color = colorInfo.argb
            }
            "gradient" -> {
                paint.shader = colorInfo.gradientFillShader(totalBounds)
            }
            "pattern" -> {
                // Example: bounds of 500 by 200 give 500 / 5 = 100, so the pattern bitmap is
                // requested at side length 100.
                val maxSideLen = (
                    max(totalBounds.width(), totalBounds.height()).toFloat() / PATTERN_REPEAT_COUNT
                ).roundToInt()
                val bgBitmap = colorInfo.patternBitmap(maxSideLen)
                // A null bitmap sets the shader to null; the color's opacity then becomes the
                // paint alpha.
                paint.shader = bgBitmap?.let { bitmap ->
                    BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT)
                }
                paint.alpha = colorInfo.opacity
            }
            else -> Unit /** no-op */
        }
    }

    /**
     * 문자열을 [단어 컴포넌트] 들을 포함하는 리스트로 반환한다.
     */
    fun splitText(text: String): List<WordComp> {
        val result = mutableListOf<WordComp>()

        // 특수문자, 이모티콘을 포함하여 문자열을 직접 인덱스로 나눌 수 없다.
        // 아래의 정규식은 문자열을 글자, 즉 사람이 눈으로 인식 가능한 문자 단위로 나눈다.
        val matcher = Pattern.compile("\\P{M}\\p{M}*+").matcher(text)
        // The run being built; runs alternate between non-blank and blank characters.
        var charCompList = mutableListOf<CharComp>()
        var startIndex = 0
        while (matcher.find()) {
            val matchedText = matcher.group()
            val charComp = CharComp(startIndex, matchedText)
            // A switch between blank and non-blank closes the current run. Tracing "ab  c" gives
            // three words: [a,b], [space,space], [c].
            if (
                matchedText.isBlank() &&
                charCompList.lastOrNull()?.char?.isBlank() == false
            ) {
                result.add(WordComp(charCompList))
                charCompList = mutableListOf()
            } else if (
                !matchedText.isBlank() &&
                charCompList.lastOrNull()?.char?.isBlank() == true
            ) {
                result.add(WordComp(charCompList))
                charCompList = mutableListOf()
            }
            // Only blanks that start with a plain space are kept. A tab or newline still ends a
            // word and advances startIndex but adds no entry, so a, newline, b yields [a] and [b].
            if (!matchedText.isBlank() || (matchedText.isBlank() && matchedText[0] == ' ')) {
                charCompList.add(charComp)
            }
            // Advances in UTF-16 units, so an emoji stored as a surrogate pair moves the offset by
            // 2.
            startIndex += matchedText.length
        }
        // The last run is always added, so empty text gives one WordComp with no characters.
        result.add(WordComp(charCompList))

        return result
    }

    class WordComp {
        val charCompList: List<CharComp>

        constructor(charCompList: List<CharComp>) {
            this.charCompList = charCompList
        }

        @Suppress("unused")
        fun debugString(builder: StringBuilder?) {
            builder ?: return
            for (charComp in charCompList) {
                charComp.debugString(builder)
            }
        }
    }

    class CharComp {
        val startIndex: Int
        val char: String

        val length: Int
            get() {
                return char.length
            }

        constructor(startIndex: Int, char: String) {
            this.startIndex = startIndex
            this.char = char
        }

        @Suppress("unused")
        fun debugString(builder: StringBuilder?) {
            builder ?: return
            builder.append("[")
            builder.append(startIndex)
            builder.append(", ")
            builder.append(length)
            builder.append(", '")
            builder.append(char)
            builder.append("']\n")
        }
    }
}
