/*
 * Decodes image tag bytes into bitmaps, merging in a separately zlib-compressed alpha plane when
 * one is given.
 */
package com.syletia.swfinterface

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.ByteArrayOutputStream
import java.util.zip.Inflater

object SWFUtil {
    private const val BUFFER_SIZE = 1024

    private fun decompress(input: ByteArray): ByteArray {
        val inf = Inflater().apply { setInput(input) }
        var count = -1
        return ByteArrayOutputStream().use { out ->
            val buffer = ByteArray(BUFFER_SIZE)
            // Inflates in 1024-byte chunks and stops on the first call that produces no bytes.
            while (count != 0) {
                count = inf.inflate(buffer)
                out.write(buffer, 0, count)
            }
            inf.end()
            out.toByteArray()
        }
    }

    fun generateBitmap(imageData: ByteArray, alphaData: ByteArray?, width: Int, height: Int): Bitmap? {
        var bm = BitmapFactory.decodeByteArray(imageData, 0, imageData.size)
                ?: return null
        if (alphaData != null) {
            val alphaBytes = decompress(alphaData)
            val pixels = IntArray(width * height)
            // Reads width times height pixels using the tag's size, which the decoded bitmap must
            // match or exceed.
            bm.getPixels(pixels, 0, width, 0, 0, width, height)
            for(i in 0 until width * height) {
                // Alpha bytes are signed, but shifting left by 24 keeps only the low byte: alpha
                // 0x80 over pixel 0xFF112233 gives 0x80112233.
                var pxVal = alphaBytes[i].toInt() shl 24
                pxVal = pxVal or (pixels[i] and 0x00FFFFFF)
                pixels[i] = pxVal
            }
            bm = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888).apply { setHasAlpha(true) }
        }
        return bm
    }
}
