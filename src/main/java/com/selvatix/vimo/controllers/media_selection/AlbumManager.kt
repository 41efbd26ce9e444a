/*
 * Builds and caches an index of the device's photos and videos from MediaStore, grouped by the
 * bucket each item belongs to. reload queries the image table, the video table or both, sorts
 * items newest first by taken time and groups them per bucket ID. It then puts a synthetic
 * all-items bucket at the front of each bucket list, and the finished AlbumData replaces
 * currentData in one assignment. The public getters only read currentData, so they reflect the
 * last reload or clear. Media-type arguments are the TYPE_ constants; any other value gives empty
 * results.
 */
package com.selvatix.vimo.controllers.media_selection

import android.content.ContentUris
import android.content.Context
import android.database.Cursor
import android.provider.MediaStore
import android.webkit.MimeTypeMap

import com.selvatix.vimo.R
import com.syletia.vimomodule.VimoModuleInfo
import com.syletia.vimoutil.MediaStoreUtil

import java.util.Collections
import java.util.Comparator

object AlbumManager {
    /**
     * Values for reload's searchOption; they narrow only the photo query by the GIF MIME type, and
     * FILTER_ALL or any other value applies no filter.
     */
    const val FILTER_ALL = 0
    const val FILTER_PHOTO_NO_GIF = 1
    const val FILTER_PHOTO_GIF = 2

    /**
     * Pick which tables reload queries and which of AlbumData's lists the getters read.
     */
    const val TYPE_ALL = 0
    const val TYPE_PHOTO = 1
    const val TYPE_VIDEO = 2

    /**
     * Replaced as a whole by reload and clear; init sets it, which the !! reads in the getters
     * rely on.
     */
    private var currentData: AlbumData? = null
    /**
     * Localized label for the synthetic all-items bucket, read once in init.
     */
    private var mDisplayNameForAllItem: String

    /**
     * Appends each item to its bucket's list, so every bucket keeps rawList's order, and records a
     * bucket's name from the first item seen in this item map. Items with a null bucket ID are
     * dropped. The photo and video passes share mapId2Name but use separate item maps, so a bucket
     * found in both takes its name from the video pass.
     */
    private fun classifyContents(rawList: List<AlbumMediaItem>, mapBucketId2ItemList: MutableMap<String, MutableList<AlbumMediaItem>>, mapId2Name: MutableMap<String, String>) {
        var bucketItems: MutableList<AlbumMediaItem>?

        for (item in rawList) {
            val bucketID = item.bucketID ?: continue
            if (mapBucketId2ItemList.containsKey(bucketID)) {
                bucketItems = mapBucketId2ItemList[bucketID]
            } else {
                bucketItems = ArrayList()
                mapBucketId2ItemList[bucketID] = bucketItems
                mapId2Name[bucketID] = item.bucketDisplayName!!
            }

            bucketItems?.add(item)
        }
    }

    private fun collectPhotoInfo(albumData: AlbumData, context: Context, selector: String?, selArgs: Array<String>?) {
        // Sorted before grouping so that every per-bucket list also comes out newest first.
        albumData.itemsPhoto = findPhoto(context, selector, selArgs)
        Collections.sort(albumData.itemsPhoto, AlbumMediaItem.ComparatorRecent())

        classifyContents(albumData.itemsPhoto, albumData.bucket2Photos, albumData.bucketID2Name)

        // One entry per distinct photo bucket ID; the list is sorted by name here, and
        // constructAllInfo later puts the all-items entry in front.
        for (s in albumData.bucket2Photos.keys) {
            albumData.bucketsPhoto.add(AlbumBucketInfo(s, albumData.bucketID2Name[s]!!))
        }

        Collections.sort(albumData.bucketsPhoto, ComparatorName())
    }

    /**
     * Video counterpart of collectPhotoInfo, filling the video lists and sharing bucketID2Name
     * with it.
     */
    private fun collectVideoInfo(albumData: AlbumData, context: Context, selector: String?, selArgs: Array<String>?) {
        albumData.itemsVideo = findVideo(context, selector, selArgs)
        Collections.sort(albumData.itemsVideo, AlbumMediaItem.ComparatorRecent())

        classifyContents(albumData.itemsVideo, albumData.bucket2Videos, albumData.bucketID2Name)

        for (s in albumData.bucket2Videos.keys) {
            albumData.bucketsVideo.add(AlbumBucketInfo(s, albumData.bucketID2Name[s]!!))
        }

        Collections.sort(albumData.bucketsVideo, ComparatorName())
    }

    /**
     * Merges the photo and video indexes into a bucket list over the union of both key sets, one
     * combined newest-first item list, and a combined newest-first list per bucket. It must run
     * after the collect steps because it reads their maps, and it ends by registering ID_ALL in
     * every map and list.
     */
    private fun constructAllInfo(albumData: AlbumData) {
        val recentComparator = AlbumMediaItem.ComparatorRecent()

        val availBucketIDSet = HashSet<String>()
        availBucketIDSet.addAll(albumData.bucket2Photos.keys)
        availBucketIDSet.addAll(albumData.bucket2Videos.keys)

        // The name lookup can't miss, because classifyContents wrote a name for each key in either
        // map.
        for (s in availBucketIDSet) {
            albumData.bucketsAll.add(AlbumBucketInfo(s, albumData.bucketID2Name[s]!!))
        }

        Collections.sort(albumData.bucketsAll, ComparatorName())

        // construct all item list
        albumData.itemsAll.clear()
        albumData.itemsAll.addAll(albumData.itemsPhoto)
        albumData.itemsAll.addAll(albumData.itemsVideo)

        Collections.sort(albumData.itemsAll, recentComparator)


        // construct all lists for each bucket
        albumData.bucket2All.clear()

        // Example: bucket B with photos at times 300 and 100 and a video at 200 gets [300, 200,
        // 100]; a bucket holding only one kind gets a copy of that list.
        for (s in availBucketIDSet) {
            val tempList = ArrayList<AlbumMediaItem>()

            if (albumData.bucket2Photos.containsKey(s)) {
                tempList.addAll(albumData.bucket2Photos[s]!!)
            }

            if (albumData.bucket2Videos.containsKey(s)) {
                tempList.addAll(albumData.bucket2Videos[s]!!)
            }

            Collections.sort(tempList, recentComparator)
            albumData.bucket2All[s] = tempList
        }


        // register full lists
        albumData.bucket2Photos[ID_ALL] = albumData.itemsPhoto
        // Inserted after sorting so the all-items entry stays at index 0 whatever its name. It is
        // added even when that media type wasn't loaded, in which case its list is empty.
        albumData.bucketsPhoto.add(0, albumForAll())

        albumData.bucket2Videos[ID_ALL] = albumData.itemsVideo
        albumData.bucketsVideo.add(0, albumForAll())

        albumData.bucket2All[ID_ALL] = albumData.itemsAll
        albumData.bucketsAll.add(0, albumForAll())
    }

    /**
     * Queries the images table with the caller's selection, newest added first, and turns each row
     * into a photo item; a null cursor or no rows gives an empty list.
     */
    private fun findPhoto(context: Context, selector: String?, selArgs: Array<String>?): ArrayList<AlbumMediaItem> {
        val ret = ArrayList<AlbumMediaItem>()
        val cr = context.contentResolver
        val externalContentUri = MediaStoreUtil.externalImagesURI

        var c: Cursor? = cr.query(externalContentUri, PHOTO_QUERY_PROJECTION, selector, selArgs, MediaStore.Images.ImageColumns.DATE_ADDED + " DESC")

        if (c != null) {
            if (c.moveToFirst()) {
                // getColumnIndex returns -1 for a column the cursor lacks; only DATE_TAKEN is
                // checked for that here.
                val idCol = c.getColumnIndex(MediaStore.Images.ImageColumns._ID)
                val dataCol = c.getColumnIndex(MediaStore.Images.ImageColumns.DATA)
                val dateCol = c.getColumnIndex(MediaStore.Images.ImageColumns.DATE_ADDED)
                val datetakenCol = c.getColumnIndex(MediaStore.Images.ImageColumns.DATE_TAKEN)
                val displayNameCol = c.getColumnIndex(MediaStore.Images.ImageColumns.DISPLAY_NAME)
                val bucketIDCol = c.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_ID)
                val bucketDisplayNameCol = c.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME)

                do {
                    // A row that throws while being read is logged and skipped, and the remaining
                    // rows still load.
                    try {
                        val item = AlbumMediaItem()
                        item.id = c.getLong(idCol)
                        item.path = c.getString(dataCol)

                        var dateTaken: Long = 0

                        val dateAdded = c.getLong(dateCol)

                        if (datetakenCol != -1) {
                            dateTaken = c.getLong(datetakenCol)
                        }

                        // DATE_TAKEN is in milliseconds and DATE_ADDED in seconds, so a missing or
                        // zero taken time falls back to the added time times 1000; e.g. dateAdded
                        // 1500 gives takenTime 1500000.
                        if (dateTaken == 0L) {
                            dateTaken = dateAdded * 1000
                        }

                        item.takenTime = dateTaken
                        item.displayName = c.getString(displayNameCol)
                        item.bucketDisplayName = c.getString(bucketDisplayNameCol)

                        // Ensures a non-null bucket name, which classifyContents later reads with
                        // !!.
                        if (item.bucketDisplayName == null) {
                            item.bucketDisplayName = "unknown"
                        }

                        item.bucketID = c.getString(bucketIDCol)

                        item.mediaType = AlbumMediaItem.AlbumMediaType_Photo
                        // Content URI for this row: the images collection URI with the row ID
                        // appended.
                        item.uri = ContentUris.withAppendedId(externalContentUri, item.id)
                        ret.add(item)

                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                } while (c.moveToNext())

            }

            c.close()
        }

        return ret
    }

    /**
     * Same row mapping as findPhoto, run over the videos table and marking items as video.
     */
    private fun findVideo(context: Context, selector: String?, selArgs: Array<String>?): ArrayList<AlbumMediaItem> {
        val ret = ArrayList<AlbumMediaItem>()
        val cr = context.contentResolver
        var c: Cursor? = null

        val externalContentUri = MediaStoreUtil.externalVideosURI
        c = cr.query(externalContentUri, VIDEO_QUERY_PROJECTION, selector, selArgs, MediaStore.Video.VideoColumns.DATE_ADDED + " DESC")

        if (c != null) {
            if (c.moveToFirst()) {
                val idCol = c.getColumnIndex(MediaStore.Video.VideoColumns._ID)
                val dataCol = c.getColumnIndex(MediaStore.Video.VideoColumns.DATA)
                val dateCol = c.getColumnIndex(MediaStore.Video.VideoColumns.DATE_ADDED)
                val datetakenCol = c.getColumnIndex(MediaStore.Video.VideoColumns.DATE_TAKEN)
                val displayNameCol = c.getColumnIndex(MediaStore.Video.VideoColumns.DISPLAY_NAME)
                val bucketDisplayNameCol = c.getColumnIndex(MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME)
                val bucketIDCol = c.getColumnIndex(MediaStore.Video.VideoColumns.BUCKET_ID)

                do {
                    try {
                        val item = AlbumMediaItem()
                        item.id = c.getLong(idCol)
                        item.path = c.getString(dataCol)

                        var dateTaken: Long = 0

                        val dateAdded = c.getLong(dateCol)

                        if (datetakenCol != -1) {
                            dateTaken = c.getLong(datetakenCol)
                        }

                        if (dateTaken == 0L) {
                            dateTaken = dateAdded * 1000
                        }

                        item.takenTime = dateTaken
                        item.displayName = c.getString(displayNameCol)
                        item.bucketDisplayName = c.getString(bucketDisplayNameCol)

                        if (item.bucketDisplayName == null) {
                            item.bucketDisplayName = "unknown"
                        }

                        item.bucketID = c.getString(bucketIDCol)
                        // Duration isn't part of the query, so it starts at 0 here.
                        item.duration = 0

                        item.mediaType = AlbumMediaItem.AlbumMediaType_Video
                        item.uri = ContentUris.withAppendedId(externalContentUri, item.id)
                        ret.add(item)

                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                } while (c.moveToNext())
            }

            c.close()
        }

        return ret
    }

    /**
     * Column order here doesn't matter, since the readers look columns up by name.
     */
    private val PHOTO_QUERY_PROJECTION = arrayOf(MediaStore.Images.ImageColumns._ID, MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.DATE_ADDED, MediaStore.Images.ImageColumns.DATE_TAKEN, MediaStore.Images.ImageColumns.DISPLAY_NAME, MediaStore.Images.ImageColumns.BUCKET_ID, MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME)

    private val VIDEO_QUERY_PROJECTION = arrayOf(MediaStore.Video.VideoColumns._ID, MediaStore.Video.VideoColumns.DATA, MediaStore.Video.VideoColumns.DATE_ADDED, MediaStore.Video.VideoColumns.DATE_TAKEN, MediaStore.Video.VideoColumns.DISPLAY_NAME, MediaStore.Video.VideoColumns.BUCKET_ID, MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME)

    /**
     * Map key and bucket ID of the synthetic all-items bucket; reload also maps it to the
     * all-items label in bucketID2Name.
     */
    private val ID_ALL = "VLLO_All"

    /**
     * Returns the cached list itself: the all-items entry first, then buckets by name. An unknown
     * type gives an empty list.
     */
    fun getBucketList(mediaType: Int): List<AlbumBucketInfo> {
        return currentData!!.getBucketList(mediaType)
    }

    /**
     * Lists are kept newest first, so this is the bucket's most recent item, or null when the
     * bucket is empty or unknown.
     */
    fun getFirstMediaItem(bucket: AlbumBucketInfo, mediaType: Int): AlbumMediaItem? {
        val mediaList = getMediaListDirect(bucket, mediaType)

        return if (mediaList.isEmpty()) null else mediaList[0]

    }

    fun getMediaItemCount(bucket: AlbumBucketInfo, mediaType: Int): Int {
        return getMediaListDirect(bucket, mediaType).size
    }

    /**
     * A snapshot: callers can keep or change it without touching the cache, and a later reload
     * leaves it as it is.
     */
    fun getMediaListCopy(bucket: AlbumBucketInfo, mediaType: Int): List<AlbumMediaItem> {
        return getMediaListDirect(bucket, mediaType).toList()
    }

    /**
     * Returns the cached list itself; an unknown bucket or type gives an empty list.
     */
    private fun getMediaListDirect(bucket: AlbumBucketInfo, mediaType: Int): List<AlbumMediaItem> {
        return currentData!!.getMediaListDirect(bucket, mediaType)
    }

    /**
     * Makes a new entry on each call; lookups match buckets by mId only, so any such entry reaches
     * the all-items lists.
     */
    fun albumForAll(): AlbumBucketInfo {
        return AlbumBucketInfo(ID_ALL, mDisplayNameForAllItem)
    }

    /**
     * Builds a fresh AlbumData and assigns it only at the end, so currentData holds the previous
     * result until the queries finish. The GIF filter goes only to the photo query, and videos are
     * always loaded unfiltered. Example: TYPE_PHOTO with FILTER_PHOTO_GIF loads only photos with
     * the MIME type MimeTypeMap gives for "gif", and the video bucket list holds just an empty
     * all-items entry.
     */
    fun reload(context: Context, mediaType: Int, searchOption: Int) {
        var selection: String? = null
        var selArgs: Array<String>? = null

        when (searchOption) {
            AlbumManager.FILTER_PHOTO_NO_GIF -> {
                val gifMimeType: String = "gif"

                // The ? placeholder passes the MIME type as a bound argument instead of putting it
                // into the SQL text.
                selection = MediaStore.Images.Media.MIME_TYPE + " != ?"
                selArgs = arrayOf(MimeTypeMap.getSingleton().getMimeTypeFromExtension(gifMimeType)!!)
            }

            AlbumManager.FILTER_PHOTO_GIF -> {
                val gifMimeType: String = "gif"
                selection = MediaStore.Images.Media.MIME_TYPE + " = ?"
                selArgs = arrayOf(MimeTypeMap.getSingleton().getMimeTypeFromExtension(gifMimeType)!!)
            }
        }

        val albumData = AlbumData()
        albumData.bucketID2Name[ID_ALL] = mDisplayNameForAllItem

        // Any other mediaType skips both queries, leaving only all-items entries with empty lists.
        when (mediaType) {
            TYPE_ALL -> {
                collectPhotoInfo(albumData, context, selection, selArgs)
                collectVideoInfo(albumData, context, null, null)
            }

            TYPE_PHOTO -> collectPhotoInfo(albumData, context, selection, selArgs)

            TYPE_VIDEO -> collectVideoInfo(albumData, context, null, null)
        }

        constructAllInfo(albumData)

        currentData = albumData
    }

    /**
     * After this the bucket lists are empty, with no all-items entry, until the next reload.
     */
    fun clear() {
        currentData = AlbumData()
    }

    /**
     * Result of one reload: per media type a bucket list, a flat item list and a
     * bucket-ID-to-items map, plus one ID-to-name map shared by all types.
     */
    private class AlbumData {
        var bucketsPhoto: MutableList<AlbumBucketInfo> = ArrayList()
        var bucketsVideo: MutableList<AlbumBucketInfo> = ArrayList()
        var bucketsAll: MutableList<AlbumBucketInfo> = ArrayList()

        var itemsPhoto: MutableList<AlbumMediaItem> = ArrayList()
        var itemsVideo: MutableList<AlbumMediaItem> = ArrayList()
        var itemsAll: MutableList<AlbumMediaItem> = ArrayList()

        /**
         * LinkedHashMap keeps buckets in first-seen order, which follows the newest-first item
         * order.
         */
        var bucket2Photos: MutableMap<String, MutableList<AlbumMediaItem>> = LinkedHashMap()
        var bucket2Videos: MutableMap<String, MutableList<AlbumMediaItem>> = LinkedHashMap()
        var bucket2All: MutableMap<String, MutableList<AlbumMediaItem>> = LinkedHashMap()
        var bucketID2Name: MutableMap<String, String> = LinkedHashMap()

        fun getBucketList(mediaType: Int): List<AlbumBucketInfo> {
            return when (mediaType) {
                AlbumManager.TYPE_ALL -> bucketsAll
                AlbumManager.TYPE_PHOTO -> bucketsPhoto
                AlbumManager.TYPE_VIDEO -> bucketsVideo
                else -> emptyList()
            }
        }

        /**
         * Lookup uses bucketInfo.mId only; the display name plays no part.
         */
        fun getMediaListDirect(bucketInfo: AlbumBucketInfo, mediaType: Int): List<AlbumMediaItem> {
            val ret: List<AlbumMediaItem>? = when (mediaType) {
                AlbumManager.TYPE_ALL -> {
                    bucket2All[bucketInfo.mId]
                }

                AlbumManager.TYPE_PHOTO -> {
                    bucket2Photos[bucketInfo.mId]
                }

                AlbumManager.TYPE_VIDEO -> {
                    bucket2Videos[bucketInfo.mId]
                }

                else -> null
            }

            return ret ?: emptyList()
        }
    }

    /**
     * String.compareTo is case-sensitive, so "Zoo" sorts before "camera" because uppercase letters
     * have lower code points.
     */
    class ComparatorName : Comparator<AlbumBucketInfo> {
        override fun compare(o1: AlbumBucketInfo, o2: AlbumBucketInfo): Int {
            return o1.mDisplayName.compareTo(o2.mDisplayName)
        }
    }

    class AlbumBucketInfo(var mId: String, var mDisplayName: String)

    /**
     * Runs on first use of AlbumManager; it starts with empty data and reads the all-items label
     * from the app resources.
     */
    init {
        currentData = AlbumData()
        mDisplayNameForAllItem = VimoModuleInfo.appContext.resources.getString(R.string.album_all_photos)
    }
}
