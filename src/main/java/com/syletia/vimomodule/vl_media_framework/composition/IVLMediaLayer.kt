package com.syletia.vimomodule.vl_media_framework.composition

import com.syletia.vimomodule.renderer.textures.VMSurfaceTexture
import com.syletia.vimomodule.vl_media_framework.composition.items.VMMediaItem
import com.syletia.vimomodule.vl_media_framework.composition.play_units.VLPlayUnitAudio
import com.syletia.vimomodule.vl_media_framework.composition.play_units.VLPlayUnitVideo
import com.syletia.vimoutil.time.CMTime
import java.nio.ByteBuffer
import java.util.Collections
import java.util.UUID

/**
 * Media Layer 인터페이스 을 정의
 */
interface IVLMediaLayer {
    // ================================================================
    // 레이어 식별자
    // ================================================================
    var identifier: String

    // ================================================================
    // 레이어 정보
    // ================================================================
    var totalDuration: CMTime

    // ================================================================
    // Media Item, Track Map
    // ================================================================
    fun getMediaTrackCount(mediaType: VMMediaItem.TypeDef): Int
    fun getMediaItemList(type: VMMediaItem.TypeDef): List<VMMediaItem?>
    /**
     * The result is nullable for an index or type with no track.
     */
    fun getMediaTrack(mediaType: VMMediaItem.TypeDef, index: Int): VMMediaTrack?

    fun addMediaItem(mediaItem: VMMediaItem)
    fun addMediaItemList(mediaItemList: List<VMMediaItem>?)
    fun removeMediaItem(mediaItem: VMMediaItem)

    /**
     * The result is nullable, so callers must handle a track that was not added.
     */
    fun addMediaTrack(mediaType: VMMediaItem.TypeDef, tag: String): VMMediaTrack
    fun removeMediaTrack(track: VMMediaTrack?)
    fun removeMediaTrackByID(trackID: UUID)

    // ================================================================
    // MARK: - 아이템, 트랙 사용 우선순위 전략
    // ================================================================
    abstract class IAssignPolicy {
        // Set in each shown subclass's init. Other subclasses leave it null unless they set it.
        var mPolicyName: String? = null
        // Both shown policies clear assignedItems, unassignedItems and every track, then sort
        // itemList in place. Each item ends up in exactly one of the two output lists.
        abstract fun assignItemsToTracks(
            itemList: MutableList<out VMMediaItem>,
            trackList: MutableList<VMMediaTrack>,
            assignedItems: MutableList<VMMediaItem>,
            unassignedItems: MutableList<VMMediaItem>
        )
    }

    /** 직전에 사용한 트랙을 제외하고 첫 번째로 가능한 트랙에 할당 */
    class AssignPolicyAlternating : IAssignPolicy() {
        init {
            mPolicyName = "AssignPolicyAlternating"
        }

        private fun assignMediaItemToTrackList(
            item: VMMediaItem,
            trackList: List<VMMediaTrack>,
            excludeTrackIndex: Int
        ): Int {
            for (i in trackList.indices) {
                // A false from addMediaItem means this track did not take the item, and the next
                // index is tried.
                if (i != excludeTrackIndex && trackList[i].addMediaItem(item)) {
                    return i
                }
            }
            // -1 means no track took the item, which is always the case when trackList is empty.
            return -1
        }

        override fun assignItemsToTracks(
            itemList: MutableList<out VMMediaItem>,
            trackList: MutableList<VMMediaTrack>,
            assignedItems: MutableList<VMMediaItem>,
            unassignedItems: MutableList<VMMediaItem>
        ) {
            // Both output lists and every track are emptied first. Results then reflect only this
            // call, and tracks hold only the items placed here.
            assignedItems.clear()
            unassignedItems.clear()
            for (track in trackList) {
                track.clear()
            }
            // Sorts the caller's list in place. Items earlier in itemComparator order get the
            // first pick of tracks.
            Collections.sort(itemList, VMMediaItem.itemComparator)
            // -1 excludes no track, so the first item may take track 0.
            var lastTrackIndex = -1
            for (item in itemList) {
                val trackIndex = assignMediaItemToTrackList(item, trackList, lastTrackIndex)
                if (trackIndex < 0) {
                    unassignedItems.add(item)
                    continue
                }
                assignedItems.add(item)
                // Only a successful placement moves the exclusion, so a skipped item does not lift
                // it. With two tracks that both accept, items go 0, 1, 0, 1. With one track, every
                // item after the first one placed is excluded from that track.
                lastTrackIndex = trackIndex
            }
        }
    }

    /** 첫 번째로 가능한 트랙에 할당 */
    class AssignPolicyFirstAvailable : IAssignPolicy() {
        init {
            mPolicyName = "AssignPolicyFirstAvailable"
        }

        private fun assignMediaItemToTrackList(item: VMMediaItem, trackList: List<VMMediaTrack>): Int {
            for (i in trackList.indices) {
                if (trackList[i].addMediaItem(item)) {
                    return i
                }
            }
            // -1 means no track took the item, including when trackList is empty.
            return -1
        }

        override fun assignItemsToTracks(
            itemList: MutableList<out VMMediaItem>,
            trackList: MutableList<VMMediaTrack>,
            assignedItems: MutableList<VMMediaItem>,
            unassignedItems: MutableList<VMMediaItem>
        ) {
            assignedItems.clear()
            unassignedItems.clear()
            for (track in trackList) {
                track.clear()
            }
            Collections.sort(itemList, VMMediaItem.itemComparator)
            // No track is excluded, so lower-indexed tracks are always tried first and consecutive
            // items may share a track.
            for (item in itemList) {
                if (assignMediaItemToTrackList(item, trackList) < 0) {
                    unassignedItems.add(item)
                    continue
                }
                assignedItems.add(item)
            }
        }
    }

    // ================================================================
    // Policy 핸들러
    // ================================================================
    var assignPolicy: IAssignPolicy

    // ================================================================
    // Commit - Update
    // ================================================================
    class CommitResult {
        /** 커밋으로 변경된 미디어 레이어 재생길이 */
        var duration: CMTime

        /** 커밋에 의해서 사용된 비디오 아이템 목록 */
        var assignedVideoItems: List<VMMediaItem>

        /** 커밋에 의해서 사용된 오디오 아이템 목록 */
        var assignedAudioItems: List<VMMediaItem>

        /** 커밋에 의해서 사용되지 않은 비디오 아이템 목록 */
        var unassignedVideoItems: List<VMMediaItem>

        /** 커밋에 의해서 사용되지 않은 오디오 아이템 목록 */
        var unassignedAudioItems: List<VMMediaItem>

        // Stores the given lists without copying them, so later changes to those lists show
        // through here.
        constructor(
            duration: CMTime,
            assignedVideoItems: List<VMMediaItem>,
            assignedAudioItems: List<VMMediaItem>,
            unassignedVideoItems: List<VMMediaItem>,
            unassignedAudioItems: List<VMMediaItem>
        ) {
            this.duration = duration
            this.assignedVideoItems = assignedVideoItems
            this.assignedAudioItems = assignedAudioItems
            this.unassignedVideoItems = unassignedVideoItems
            this.unassignedAudioItems = unassignedAudioItems
        }
    }

    fun beginUpdate()
    /**
     * The result is nullable, so callers must handle the case where there is no CommitResult.
     */
    fun commitUpdate(): CommitResult

    fun forceUpdate()

    // ================================================================
    // 재생 관련
    // ================================================================
    /** 정지 상태 에서 특정 시간으로 이동 */
    fun seekToTime(time: CMTime)

    /** 이미지 캐시 사용 여부 */
    fun useImageCache(useImageCache: Boolean)

    /** 모든 활성 비디오와 오디오를 초기화 */
    fun reset()

    /** 모든 플레이 유닛의 플레이어 종료 */
    fun stop()

    /** 특정시간에 해당하는 오디오를 초기화 */
    fun resetAudioToTime(time: CMTime)

    /** 특정시간에 해당하는 비디오 처리 */
    fun updateVideoToTime(time: CMTime, loadInBg: Boolean)

    /** 오디오 샘플 처리 */
    fun updateAudioToTime(time: CMTime, playAudio: Boolean, loadInBg: Boolean)

    /** 비디오 프레임 활성 유닛 정보를 전달 */
    fun activeVideoUnits(time: CMTime): List<VLPlayUnitVideo>

    /**
     * media file에 대한 codec 자원 사용을 중지
     */
    fun releaseCodecs()

    /** release, 모든 자원을 정리 */
    fun release()

    // ================================================================
    // MARK: - surface provider
    // ================================================================
    interface ISurfaceProvider {
        // Takes the layer, so one provider can serve several layers and tell their textures apart.
        fun allocSurfaceTexture(mediaLayer: IVLMediaLayer): VMSurfaceTexture?
        fun reclaimSurfaceTexture(mediaLayer: IVLMediaLayer, surfaceTexture: VMSurfaceTexture?)
    }
    var surfaceProvider: ISurfaceProvider?

    // ================================================================
    // MARK: - output handler
    // ================================================================
    interface IOutputHandler {
        /**
         * 처리된 오디오 데이터를 전달함.
         *
         * @param mediaLayer target media layer
         * @param time target time
         * @param playUnit target play unit audio
         * @param pcmBuf 처리된 오디오 데이터
         * @param refPTS 처리된 오디오 데이터의 기준 PTS
         */
        fun onReadyAudioData(
            mediaLayer: IVLMediaLayer,
            time: CMTime,
            playUnit: VLPlayUnitAudio,
            pcmBuf: ByteBuffer,
            refPTS: Long
        )
    }
    var outputHandler: IOutputHandler?
}
