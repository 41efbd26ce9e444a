package com.syletia.vimomodule.player.deco_player

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import com.syletia.vimomodule.deco.DecoData
import com.syletia.vimomodule.deco.overlays.OverlayDeco
import com.syletia.vimomodule.deco.overlays.OverlayDecoData
import com.syletia.vimomodule.key_frame.KeyFrameWrapperTransform
import com.syletia.vimomodule.renderer.input_data.RenderControlStateManager
import com.syletia.vimoutil.time.CMTime
import com.syletia.vimoutil.util.CGPoint
import com.syletia.vimoutil.util.CGRect
import com.syletia.vimoutil.util.CoordConverter
import java.util.HashMap
import java.util.LinkedList
import java.util.UUID

/**
 * [OverlayDecoPlayer] OverlayDeco를 기반으로 [DecoData] 재생을 담당하는 DecoPlayer.
 */
class OverlayDecoPlayer(context: Context, private val renderControlStateManager: RenderControlStateManager): DecoPlayer(context) {
    // region [VARIABLE]

    /** 현재 포커스된 [DecoData]. */
    override var focusItem: DecoData? = null
    /** OverlayDeco들이 포함되는 [FrameLayout]. */
    var view: FrameLayout = FrameLayout(context)

    /**
     * 모든 Overlay Deco 탐색을 위한 Dictionary.
     *
     * UUID -> [OverlayDeco]
     */
    private val mOverlayDecoTable: MutableMap<UUID, OverlayDeco> = HashMap()
    // endregion

    // region [INITIALIZATION]
    init {
        // Lets deco views draw outside the container's bounds.
        view.clipChildren = false
    }
    // endregion

    // region [PRIVATE METHOD]
    /** Deco 변형이 적용된 Crop 사각형 영역을 Deco View 좌표계 기준으로 (0~w, 0~h) 반환합니다. */
    private fun getDecoCroppedRect(decoData: DecoData, deco: OverlayDeco): CGRect {
        // The crop rect is a fraction of the deco view size. Example: x 0.25 on a 400-pixel-wide
        // view gives 100.
        val cropRect: CGRect = (decoData.combinedVisualKeyFrameAtDisplayTime(this.currentTime).transform
            ?: KeyFrameWrapperTransform(this.currentTime)).cropRect
        val w: Float = deco.decoView.width.toFloat()
        val h: Float = deco.decoView.height.toFloat()

        return CGRect(cropRect.x * w, cropRect.y * h, cropRect.width * w, cropRect.height * h)
    }

    /**
     * 화면에서 선택 가능한 Deco인지 확인합니다.
     *
     * 화면 편집 가능 여부와 함께 [RenderControlStateManager]의 현재 상태에서 해당 Layer가 활성화되어 있는지 확인합니다.
     *
     * @param decoData 확인 대상 [DecoData]
     *
     * @return 선택 가능 여부.
     */
    private fun isSelectableDeco(decoData: DecoData): Boolean {
        // A deco that is not screen-editable is never selectable, whatever the layer state.
        return if (decoData.isScreenEditable()) {
            val state = renderControlStateManager.curState
            state.isLayerEnabled(decoData.layerID)
        } else {
            false
        }
    }
    // endregion

    // region [PUBLIC METHOD]
    /**
     * [DecoData]를 추가합니다.
     *
     * @param decoData 추가할 타겟 [DecoData]
     * @param index 추가를 원하는 위치 인덱스
     */
    override fun addDeco(decoData: DecoData, index: Int) {
        super.addDeco(decoData, index)

        // OverlayDeco 생성 및 테이블 등록
        val deco = OverlayDeco(view.context)
        // Data that is not OverlayDecoData leaves decoData null, but the deco is still registered
        // and added to the view.
        deco.decoData = decoData as? OverlayDecoData
        mOverlayDecoTable[decoData.identifier] = deco

        // Deco View를 추가
        deco.addDecoTo(view)
        // Starts at the player's current time instead of waiting for the next updateToTime.
        deco.setCurrentTime(currentTime)
    }

    /**
     * OverlayDeco가 포함되는 뷰의 Size 재설정을 요청합니다.
     *
     * @param width NewWidth
     * @param height NewHeight
     */
    fun changeViewSize(width: Int, height: Int) {
        view.layoutParams = FrameLayout.LayoutParams(width, height)
    }

    /** 모든 Deco와 뷰를 제거합니다. */
    override fun clear() {
        super.clear()

        // 생성된 view 지우기
        view.removeAllViews()

        // 테이블 지우기
        mOverlayDecoTable.clear()
    }

    /**
     * 주어진 [OverlayDecoData]의 OverlayDeco를 반환합니다. 없을 경우 Null을 반환합니다.
     *
     * @param overlayDecoData 검색할 [OverlayDecoData]
     *
     * @return DecoData와 연계된 OverlayDeco. 없을 경우 null.
     */
    fun findOverlayDeco(overlayDecoData: OverlayDecoData): OverlayDeco? {
        return mOverlayDecoTable[overlayDecoData.identifier]
    }

    /**
     * Preview Coordinate 상 위치에 존재하는 DecoData 리스트를 위쪽 Deco부터 반환합니다.
     *
     * @param ptInPreview 타겟 터치 좌표
     * @return 해당 좌표에 위치한 [DecoData] 목록 반환
     */
    fun findOverlayDecosAtPoint(ptInPreview: CGPoint): MutableList<DecoData> {
        val decoList: MutableList<DecoData> = LinkedList()

        // Walks from the end of the list so the topmost deco comes first in the result.
        for (i in decoDataList.size - 1 downTo 0) {
            val decoData = decoDataList[i]

            // 선택 가능한 Deco만 확인.
            if(isSelectableDeco(decoData).not()) {
                continue
            }

            // 터치가 대상 DecoData의 영역 내 적중되는지 확인.
            val deco: OverlayDeco? = mOverlayDecoTable[decoData.identifier]
            val decoPoint = CGPoint(0f, 0f)
            // Every entry in decoDataList must have a table entry (registered in addDeco);
            // otherwise this throws NullPointerException.
            CoordConverter.convertCoordinate(this.view, deco!!.decoView, ptInPreview, decoPoint)

            val cropRect = getDecoCroppedRect(decoData, deco)

            // Hidden views are never hit, even when the point lies inside the crop.
            if (deco.view.visibility == View.VISIBLE && cropRect.containsPoint(decoPoint)) {
                decoList.add(decoData)
            }
        }

        return decoList
    }

    /**
     * 대상 [DecoData]를 특정 인덱스로 이동합니다.
     *
     * @param decoData 대상 [DecoData]
     * @param toIndex TO Index
     */
    override fun moveDeco(decoData: DecoData, toIndex: Int) {
        super.moveDeco(decoData, toIndex)

        // view move
        val deco = mOverlayDecoTable[decoData.identifier] ?: return
        // Removes the view and re-adds it at toIndex so the child order follows the list order.
        view.removeView(deco.view)
        deco.addDecoTo(view, toIndex)

        deco.update()
    }

    /**
     * 특정 [DecoData]의 제거를 요청합니다.
     *
     * @param decoData 대상 [DecoData]
     */
    override fun removeDeco(decoData: DecoData) {
        super.removeDeco(decoData)

        // Deco뷰를 제거
        val deco = mOverlayDecoTable[decoData.identifier]

        // A missing entry is tolerated, and only the table removal runs.
        if (deco != null) {
            view.removeView(deco.view)
        }

        // 테이블에서 삭제
        mOverlayDecoTable.remove(decoData.identifier)
    }

    /**
     * [beforeDecoData]를 [afterDecoData]로 대체합니다.
     *
     * @param beforeDecoData 현재 [DecoData]
     * @param afterDecoData 교체 예정 [DecoData]
     */
    override fun replaceDeco(beforeDecoData: DecoData, afterDecoData: DecoData) {
        super.replaceDeco(beforeDecoData, afterDecoData)

        // When both are the same object, only the superclass handling applies.
        if (beforeDecoData == afterDecoData) {
            return
        }

        // Recreates the overlay at the old position. If beforeDecoData is not found, nothing
        // changes here.
        val index: Int = getDecoIndexOf(beforeDecoData)
        if (index != -1) {
            removeDeco(beforeDecoData)
            addDeco(afterDecoData, index)
        }
    }

    /**
     * 모든 OverlayDeco의 현재 시간을 갱신합니다.
     *
     * @param currentTime 갱신할 시간
     */
    override fun updateToTime(currentTime: CMTime) {
        super.updateToTime(currentTime)

        for (deco in mOverlayDecoTable.values) {
            // Uses the value the superclass stored, so every deco shares the player's time.
            deco.setCurrentTime(this.currentTime)
        }
    }
    // endregion
}
