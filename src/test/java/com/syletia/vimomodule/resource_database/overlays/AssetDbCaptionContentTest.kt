/*
 * Checks that converting a caption resource row to its asset content keeps the text slot and the
 * name slot apart. Each slot gets its own keyframes, region size and colour. The row gets
 * different values for each slot, goes through the adapter, and each slot is read back at time
 * zero.
 */
package com.syletia.vimomodule.resource_database.overlays

import com.syletia.vimomodule.resource_database.overlays.sticker.label.caption.VLAssetCaptionContent
import com.syletia.vimomodule.resource_database.overlays.sticker.label.caption.VLCaptionResAssetAdapter
import com.syletia.vimomodule.resource_database.overlays.sticker.label.caption.VLResCaptionContent
import com.syletia.vimoutil.time.CMTime
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AssetDbCaptionContentTest {
    /**
     * Builds a keyframe list with a single keyframe on the transform layer whose x attribute is
     * the given value. With only one keyframe, the test expects evaluation at time zero to give
     * that same x.
     */
    private fun slotAt(x: Float) =
        "{\"transform\": {\"is_multi\": false, \"kf_list\": [{\"time\": [0, 1000000, 1, 0], \"inter_f\": 0, \"inter_e\": 0, \"attr\": {\"x\": $x}}]}}"

    @Test
    fun captionRowGivesTextAndNameSlotsTheirOwnPlaceSizeAndColour() {
        val row = VLResCaptionContent().apply {
            name = "ctt_caption_test"
            supportName = true
            textActionFrame = slotAt(0.3f); textRegionSize = "{300, 80}"; textColor = 0xFFFF0000.toInt()
            nameActionFrame = slotAt(0.7f); nameRegionSize = "{120, 40}"; nameColor = 0xFF0000FF.toInt()
        }

        val asset = VLCaptionResAssetAdapter().assetContentFromResContent(row) as VLAssetCaptionContent

        val zero = CMTime.kZero()
        assertEquals(0.3f, asset.textKeyFrameContainer.genFramesAtTime(zero).getFrameByLayer("transform")!!["x"], 0.001f)
        assertEquals(0.7f, asset.nameKeyFrameContainer.genFramesAtTime(zero).getFrameByLayer("transform")!!["x"], 0.001f)
        assertEquals(300f, asset.textRegionSize.width, 0f)
        // The region strings are read as width then height: "{300, 80}" gives a width of 300 and
        // "{120, 40}" a height of 40.
        assertEquals(40f, asset.nameRegionSize.height, 0f)
        assertEquals(0xFFFF0000.toInt(), asset.textColor.argb)
        assertEquals(0xFF0000FF.toInt(), asset.nameColor.argb)
    }
}
