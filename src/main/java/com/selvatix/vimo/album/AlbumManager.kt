/*
 * Loads photos and videos from the device MediaStore into in-memory lists and groups them by
 * bucket (folder) for an album picker. reload() clears all state and queries photos, videos or
 * both, with an optional GIF mime filter on photos. It then sorts each result into buckets by
 * bucket ID, builds name-sorted bucket lists, and merges both media types into combined per-bucket
 * lists. Each bucket list gets a synthetic all-items album at index 0. getBucketList and
 * getMediaList hand out the stored lists themselves, so a later clear() or reload() empties lists
 * a caller still holds.
 */
package com.selvatix.vimo.album

import android.content.ContentUris
import android.content.Context
import android.provider.MediaStore
import android.webkit.MimeTypeMap
import com.selvatix.vimo.R
import com.syletia.vimomodule.VimoModuleInfo
import java.util.HashSet
import java.util.Hashtable
import java.util.LinkedList

object AlbumManager {

    const val TYPE_ALL = 0
    const val TYPE_PHOTO = 1
    const val TYPE_VIDEO = 2

    const val FILTER_ALL = 0        // Photo와 Movie
    const val FILTER_PHOTO_NO_GIF = 1
    const val FILTER_PHOTO_GIF = 2

    class AlbumBucketInfo(var mId: String, var mDisplayName:String)

    /**
     * Bucket lists for each view, sorted by display name, with the all album put at index 0 by
     * constructAllInfo.
     */
    private val mBucketListPhoto = LinkedList<AlbumBucketInfo>()
    private val mBucketListVideo = LinkedList<AlbumBucketInfo>()
    private val mBucketListAll = LinkedList<AlbumBucketInfo>()

    /**
     * Replaced on each reload rather than refilled; clear() empties the previous list first, so a
     * caller holding it sees it go empty.
     */
    private var mAllPhotoItems: MutableList<AlbumMediaItem> = LinkedList()
    private var mAllVideoItems: MutableList<AlbumMediaItem> = LinkedList()
    private val mAllItems = LinkedList<AlbumMediaItem>()

    /**
     * Keyed by MediaStore bucket ID plus ID_ALL; each list keeps the DATE_ADDED DESC order of its
     * query.
     */
    private val mMapBucket2PhotoItems = Hashtable<String, MutableList<AlbumMediaItem>>()
    private val mMapBucket2VideoItems = Hashtable<String, MutableList<AlbumMediaItem>>()
    private val mMapBucket2AllItems = Hashtable<String, MutableList<AlbumMediaItem>>()

    /**
     * One name map serves photo and video buckets alike.
     */
    private val mMapBucketID2Name = Hashtable<String, String>()

    private const val ID_ALL = "VLLO_All"
    /**
     * Read once when the object is first used, so VimoModuleInfo.appContext must already be set by
     * then.
     */
    private var mDisplayNameForAllItem = VimoModuleInfo.appContext.resources.getString(R.string.album_all_photos)

    private val mMapID2Item = Hashtable<Long, AlbumMediaItem>()

    private val PHOTO_QUERY_PROJECTION = arrayOf(
            MediaStore.Images.ImageColumns._ID,
            MediaStore.Images.ImageColumns.DATA,
            MediaStore.Images.ImageColumns.DATE_ADDED,
            MediaStore.Images.ImageColumns.DISPLAY_NAME,
            MediaStore.Images.ImageColumns.BUCKET_ID,
            MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME)

    private val VIDEO_QUERY_PROJECTION = arrayOf(
            MediaStore.Video.VideoColumns._ID,
            MediaStore.Video.VideoColumns.DATA,
            MediaStore.Video.VideoColumns.DATE_ADDED,
            MediaStore.Video.VideoColumns.DISPLAY_NAME,
            MediaStore.Video.VideoColumns.BUCKET_ID,
            MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME)

    /**
     * buckets 형태로 리턴 하기 위해서 Item들에 bucketID를 기반으로한 맵으로 준다.
     */
    private fun classifyContents(
            rawList: MutableList<AlbumMediaItem>,
            mapBucketId2ItemList: MutableMap<String, MutableList<AlbumMediaItem>>,
            mapId2Name: MutableMap<String, String>
    ) {
        // Items keep their input order within a bucket, so the newest-first order of
        // findPhoto/findVideo carries over. Items with a null bucket ID join no bucket but stay in
        // the raw list, so they still show in the all album.
        for (item in rawList) {
            if (item.bucketID == null) continue

            val bucketID: String = item.bucketID ?: continue

            var thumbList = mutableListOf<AlbumMediaItem>()

            if (mapBucketId2ItemList.containsKey(bucketID)) {
                thumbList = mapBucketId2ItemList[bucketID]!!
            }
            else {
                // 새로 생긴 버킷이면 리스트와 이름을 등록한다.
                mapBucketId2ItemList[bucketID] = thumbList
                // Only the first item of a new bucket sets its name. Because the name map is
                // shared, classifying videos for a bucket already seen among photos overwrites the
                // name with the video row's bucket name. The find methods default the name to
                // "unknown", so it is never null here.
                mapId2Name[bucketID] = item.bucketDisplayName!!
            }

            thumbList.add(item)
        }
    }

    private fun collectPhotoInfo(context: Context, selection: String?, selArgs: Array<String>?) {
        mAllPhotoItems = findPhoto(context, selection, selArgs)

        classifyContents(mAllPhotoItems, mMapBucket2PhotoItems, mMapBucketID2Name)

        // Hashtable key order is arbitrary, hence the sort below.
        for (bucketID in mMapBucket2PhotoItems.keys) {
            val displayName = mMapBucketID2Name[bucketID]!!
            mBucketListPhoto.add(AlbumBucketInfo(bucketID, displayName))
        }

        mBucketListPhoto.sortWith(AlbumManager.ComparatorName())
    }

    private fun collectVideoInfo(context: Context, selection: String?, selArgs: Array<String>?) {
        mAllVideoItems = findVideo(context, selection, selArgs)

        classifyContents(mAllVideoItems, mMapBucket2VideoItems, mMapBucketID2Name)

        for (bucketID in mMapBucket2VideoItems.keys) {
            val displayName = mMapBucketID2Name[bucketID]!!
            mBucketListVideo.add(AlbumBucketInfo(bucketID, displayName))
        }

        mBucketListVideo.sortWith(AlbumManager.ComparatorName())
    }

    /**
     * Must run after the collect methods have filled the per-type maps, since it only merges what
     * they hold.
     */
    private fun constructAllInfo() {
        val cmpRecent = AlbumMediaItem.ComparatorRecent()

        // A union, so a bucket holding both photos and videos appears once in the combined list.
        val setBucketID = HashSet<String>()
        setBucketID.addAll(mMapBucket2PhotoItems.keys)
        setBucketID.addAll(mMapBucket2VideoItems.keys)

        for (bucketID in setBucketID) {
            val displayName = mMapBucketID2Name[bucketID]!!
            mBucketListAll.add(AlbumBucketInfo(bucketID, displayName))
        }

        mBucketListAll.sortWith(AlbumManager.ComparatorName())

        mAllItems.clear()
        mAllItems.addAll(mAllPhotoItems)
        mAllItems.addAll(mAllVideoItems)
        // Newest first across both media types, since photos and videos were queried separately.
        mAllItems.sortWith(cmpRecent)

        // 모든 폴더에 대한 개별 폴더 생성
        mMapBucket2AllItems.clear()

        // A bucket's photo and video lists are merged and re-sorted: a photo added at 300 and a
        // video added at 500 in one bucket give [video, photo].
        for (bucketID in setBucketID) {
            val items = ArrayList<AlbumMediaItem>()

            if (mMapBucket2PhotoItems.containsKey(bucketID)) {
                items.addAll(mMapBucket2PhotoItems[bucketID]!!)
            }

            if (mMapBucket2VideoItems.containsKey(bucketID)) {
                items.addAll(mMapBucket2VideoItems[bucketID]!!)
            }

            items.sortWith(cmpRecent)

            mMapBucket2AllItems[bucketID] = items
        }

        // 모든 폴더를 엮는 특별 폴더 처리
        mMapBucket2PhotoItems[ID_ALL] = mAllPhotoItems
        // Added after the sorts, so the all album stays first whatever its name. It is added to
        // all three lists even when that media type was not loaded, and then maps to an empty
        // list.
        mBucketListPhoto.add(0, albumForAll())

        mMapBucket2VideoItems[ID_ALL] = mAllVideoItems
        mBucketListVideo.add(0, albumForAll())

        // The combined list itself is stored, not a copy, so clear() empties what getMediaList
        // returned.
        mMapBucket2AllItems[ID_ALL] = mAllItems
        mBucketListAll.add(0, albumForAll())
    }

    fun albumForAll(): AlbumBucketInfo {
        return AlbumBucketInfo(ID_ALL, mDisplayNameForAllItem)
    }

    fun clear() {
        mBucketListPhoto.clear()
        mBucketListVideo.clear()
        mBucketListAll.clear()

        mAllVideoItems.clear()
        mAllPhotoItems.clear()
        mAllItems.clear()

        mMapBucket2PhotoItems.clear()
        mMapBucket2VideoItems.clear()
        mMapBucket2AllItems.clear()
        mMapBucketID2Name.clear()
    }

    /**
     * Videos are checked first, so an ID matching both tables yields the video. Returns null only
     * after both queries come back empty.
     */
    fun findMediaItemByID(context: Context, assetID: Long): AlbumMediaItem? {
        var ret: AlbumMediaItem? = null

        ret = findVideoByID(context, assetID)
        if (ret != null) return ret

        ret = findPhotoByID(context, assetID)
        if (ret != null) return ret

        return null
    }

    fun findPhoto(context: Context, selection: String?, selArgs: Array<String>?): ArrayList<AlbumMediaItem> {
        val result = arrayListOf<AlbumMediaItem>()

        // A null cursor gives an empty list; rows arrive newest first by DATE_ADDED.
        val cursor = context.contentResolver.query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, PHOTO_QUERY_PROJECTION,
                selection, selArgs,
                MediaStore.MediaColumns.DATE_ADDED + " DESC") ?: return result

        if (cursor.moveToFirst()) {
            var colIdPhotoID = cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID)
            var colIdPhotoPath = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA)
            var colIdPhotoAddTime = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_ADDED)
            var colIdPhotoDisplayName = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DISPLAY_NAME)
            var colIdPhotoBucketID = cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_ID)
            var colIdPhotoBucketDisplayName = cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME)

            // A row that throws while being read is logged and skipped, so the result can be
            // shorter than the cursor.
            do {
                try {
                    val photo = AlbumMediaItem()

                    photo.id = cursor.getLong(colIdPhotoID)
                    photo.path = cursor.getString(colIdPhotoPath)
                    photo.addTime = cursor.getLong(colIdPhotoAddTime)
                    photo.displayName = cursor.getString(colIdPhotoDisplayName)
                    photo.bucketDisplayName = cursor.getString(colIdPhotoBucketDisplayName) ?: "unknown"
                    photo.bucketID = cursor.getString(colIdPhotoBucketID)

                    photo.mediaType = AlbumMediaItem.AlbumMediaType_Photo
                    photo.uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, photo.id)

                    result.add(photo)

                } catch (e:Exception) { e.printStackTrace() }
            } while (cursor.moveToNext())
        }

        cursor.close()

        return result
    }

    fun findPhotoByID(context: Context, assetID: Long): AlbumMediaItem? {
        // Binds the ID as a string argument to an _ID selection; only the first row is returned.
        val list = findPhoto(context, MediaStore.Images.Media._ID + " = ?", arrayOf("" + assetID))
        if (list.size > 0) {
            return list[0]
        }
        return null
    }

    fun findVideo(context: Context, selection: String?, selArgs: Array<String>?): ArrayList<AlbumMediaItem> {
        val result = arrayListOf<AlbumMediaItem>()

        val cursor = context.contentResolver.query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                VIDEO_QUERY_PROJECTION,
                selection,
                selArgs,
                MediaStore.MediaColumns.DATE_ADDED + " DESC") ?: return result

        if (cursor.moveToFirst()) {
            var colIdVideoID = cursor.getColumnIndex(MediaStore.Video.VideoColumns._ID)
            var colIdVideoPath = cursor.getColumnIndex(MediaStore.Video.VideoColumns.DATA)
            var colIdVideoAddTime = cursor.getColumnIndex(MediaStore.Video.VideoColumns.DATE_ADDED)
            var colIdVideoDisplayName = cursor.getColumnIndex(MediaStore.Video.VideoColumns.DISPLAY_NAME)
            var colIdVideoBucketName = cursor.getColumnIndex(MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME)
            var colIdVideoBucketID = cursor.getColumnIndex(MediaStore.Video.VideoColumns.BUCKET_ID)

            do {
                try {
                    val video = AlbumMediaItem()

                    video.id = cursor.getLong(colIdVideoID)
                    video.path = cursor.getString(colIdVideoPath)
                    video.addTime = cursor.getLong(colIdVideoAddTime)
                    video.displayName = cursor.getString(colIdVideoDisplayName)
                    video.bucketDisplayName = cursor.getString(colIdVideoBucketName) ?: "unknown"
                    video.bucketID = cursor.getString(colIdVideoBucketID)
                    // Duration is not read from MediaStore and is left at 0 here.
                    video.duration = 0L

                    video.mediaType = AlbumMediaItem.AlbumMediaType_Video
                    video.uri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, video.id)

                    result.add(video)

                } catch (e: java.lang.Exception) { e.printStackTrace() }
            } while (cursor.moveToNext())
        }

        cursor.close()

        return result
    }

    fun findVideoByID(context: Context, assetID: Long): AlbumMediaItem? {
        val list = findVideo(context, MediaStore.Video.Media._ID + " = ?", arrayOf("" + assetID))
        if (list.size > 0) {
            return list[0]
        }
        return null
    }

    /**
     * Returns the stored list itself; an unknown type gets a fresh empty list.
     */
    fun getBucketList(mediaType: Int): List<AlbumBucketInfo> {
        when (mediaType) {
            TYPE_ALL    -> return mBucketListAll
            TYPE_PHOTO  -> return mBucketListPhoto
            TYPE_VIDEO  -> return mBucketListVideo
            else        -> return LinkedList()
        }
    }

    fun getFirstMediaItem(bucketInfo: AlbumBucketInfo, mediaType: Int): AlbumMediaItem? {
        val list: List<AlbumMediaItem> = getMediaList(bucketInfo, mediaType)
        return if (list.isEmpty()) null else list[0]
    }

    /**
     * ID_ALL maps to the full list of the chosen type. A bucket unknown for that type, or an
     * unknown mediaType, yields a fresh empty list.
     */
    fun getMediaList(bucketInfo: AlbumBucketInfo, mediaType: Int): List<AlbumMediaItem> {
        when (mediaType) {
            TYPE_ALL -> {
                if (mMapBucket2AllItems.containsKey(bucketInfo.mId)) {
                    return mMapBucket2AllItems[bucketInfo.mId]!!
                }
            }

            TYPE_PHOTO -> {
                if (mMapBucket2PhotoItems.containsKey(bucketInfo.mId)) {
                    return mMapBucket2PhotoItems[bucketInfo.mId]!!
                }
            }

            TYPE_VIDEO -> {
                if (mMapBucket2VideoItems.containsKey(bucketInfo.mId)) {
                    return mMapBucket2VideoItems[bucketInfo.mId]!!
                }
            }
        }
        return LinkedList()
    }

    /**
     * clear() must come first, because the collect methods append to bucket lists and
     * constructAllInfo prepends the all album again.
     */
    fun reload(context: Context, mediaType: Int, searchOption:Int) {
        clear()

        var selection:String? = null
        var selArgs:Array<String>? = null

        when(searchOption) {
            // FILTER_ALL and unknown options leave selection null, so every photo is queried.
            FILTER_PHOTO_NO_GIF -> {
                val mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension("gif")!!
                selection = "mime_type != ?"
                selArgs = arrayOf(mime)
            }

            FILTER_PHOTO_GIF -> {
                val mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension("gif")!!
                selection = "mime_type = ?"
                selArgs = arrayOf(mime)
            }
        }

        // Registered before collection so the all album has an entry in the shared name map.
        mMapBucketID2Name[ID_ALL] = mDisplayNameForAllItem

        when(mediaType) {
            TYPE_PHOTO  -> {
                collectPhotoInfo(context, selection, selArgs)
            }

            TYPE_VIDEO  -> {
                // Videos are always queried with no selection, so searchOption narrows photos
                // only.
                collectVideoInfo(context, null, null)
            }

            TYPE_ALL    -> {
                collectPhotoInfo(context, selection, selArgs)
                collectVideoInfo(context, null, null)
            }
        }

        // Runs for every mediaType, including unknown values, so every bucket list holds the all
        // album after reload.
        constructAllInfo()
    }


    /**
     * Uses String.compareTo, which is case-sensitive: "Zoo" sorts before "apple".
     */
    class ComparatorName : Comparator<AlbumBucketInfo> {
        override fun compare(o1: AlbumBucketInfo, o2: AlbumBucketInfo): Int {
            return o1.mDisplayName.compareTo(o2.mDisplayName)
        }
    }

}
