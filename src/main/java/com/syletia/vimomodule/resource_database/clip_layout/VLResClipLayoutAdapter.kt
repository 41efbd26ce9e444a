package com.syletia.vimomodule.resource_database.clip_layout

import com.syletia.vimomodule.key_frame.DecoKeyFrameSet
import com.syletia.vimomodule.key_frame.KeyFrameWrapperSingleFloat
import com.syletia.vimomodule.key_frame.KeyFrameWrapperTransform
import com.syletia.vimomodule.resource_database.VLResInterpolation
import com.syletia.vimomodule.resource_database.VLResPoint
import com.syletia.vimomodule.resource_database.VLResRect
import com.syletia.vimomodule.resource_database.VLResSize
import com.syletia.vimoutil.time.CMTime
import com.syletia.vimoutil.util.CGRect

/**
 * Turns clip layout rows into VLClipLayout (a transform and an opacity key frame; rotate is kept
 * in degrees) and back.
 */
object VLResClipLayoutAdapter {
    fun clipLayoutFromResItem(item: VLResClipLayoutItem): VLClipLayout {
        val transform = KeyFrameWrapperTransform(CMTime.kZero()).apply {
            item.translate?.let { x = it.x; y = it.y }
            width = item.width
            aspectRatio = item.contentAspectRatio
            rotateDegree = item.rotate
            item.crop?.let { crop ->
                cropRect = CGRect(crop.origin?.x ?: 0f, crop.origin?.y ?: 0f, crop.size?.width ?: 1f, crop.size?.height ?: 1f)
            }
            item.interpolation?.let { interFormula = it.formula; interEasing = it.easing }
        }
        return VLClipLayout().apply {
            name = item.name
            displayName = item.commonAttr.displayName ?: ""
            deletable = item.commonAttr.deletable
            canvasAspectRatio = item.canvasAspectRatio
            contentAspectRatio = item.contentAspectRatio
            keyFrame = DecoKeyFrameSet().apply {
                setTransform(transform)
                setOpacity(KeyFrameWrapperSingleFloat(CMTime.kZero(), item.alpha))
            }
        }
    }

    fun clipLayoutListFromResItemList(itemList: List<VLResClipLayoutItem>): List<VLClipLayout> {
        return itemList.mapTo(ArrayList()) { clipLayoutFromResItem(it) }
    }

    /** A layout without a transform or opacity frame stores the identity place. */
    fun resItemFromClipLayout(layout: VLClipLayout): VLResClipLayoutItem {
        val transform = layout.keyFrame.getTransform() ?: KeyFrameWrapperTransform(CMTime.kZero())
        return VLResClipLayoutItem().apply {
            name = layout.name
            commonAttr.displayName = layout.displayName
            commonAttr.deletable = layout.deletable
            canvasAspectRatio = layout.canvasAspectRatio
            contentAspectRatio = layout.contentAspectRatio
            alpha = layout.keyFrame.getOpacity()?.value ?: 1f
            rotate = transform.rotateDegree
            width = transform.width
            translate = VLResPoint(transform.x, transform.y)
            crop = VLResRect(VLResPoint(transform.cropX, transform.cropY), VLResSize(transform.cropWidth, transform.cropHeight))
            interpolation = VLResInterpolation(transform.interFormula, transform.interEasing)
        }
    }
}
