/*
 * Loads photo and video rows from the device MediaStore and groups them into albums keyed by
 * bucket ID, for photos, videos and both together. The static find methods each run one content
 * query and turn every cursor row into an AlbumMediaItem, newest first. reload() clears the state,
 * collects photos and/or videos through classifyContents, and then constructAllInfo merges them
 * and adds a combined album under ID_ALL at the head of each bucket list. The getters read this
 * state, so they reflect only the latest reload(). A single instance is shared through
 * sharedManager().
 */
package com.selvatix.vimo.album;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import com.selvatix.vimo.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AlbumManager {
    public final static int TYPE_ALL = 0;
    public final static int TYPE_PHOTO = 1;
    public final static int TYPE_VIDEO = 2;

    public final static int FILTER_ALL = 0;
    public final static int FILTER_PHOTO_NO_GIF = 1;
    public final static int FILTER_PHOTO_GIF = 2;

    /**
     * This is the bucket key of the combined album, which constructAllInfo places in every bucket
     * map and lists first.
     */
    private final static String ID_ALL = "VLLO_All";
    private static AlbumManager mSharedManager = null;


    /**
     * Album entry: mId is a MediaStore bucket ID or ID_ALL, and mDisplayName is the name shown for
     * it.
     */
    public static class AlbumBucketInfo {
        public String mId;
        public String mDisplayName;

        public AlbumBucketInfo(String id, String displayName) {
            mId = id;
            mDisplayName = displayName;
        }

        public static class ComparatorName implements Comparator<AlbumBucketInfo> {
            @Override
            public int compare(AlbumBucketInfo o1, AlbumBucketInfo o2) {
                // Uses case-sensitive String order. Names from the find methods are never null,
                // because a missing bucket name becomes unknown.
                return o1.mDisplayName.compareTo(o2.mDisplayName);
            }
        }
    }

    private static final String[] PHOTO_QUERY_PROJECTION = {
            MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_ADDED,
            MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME
    };
    private static final String[] VIDEO_QUERY_PROJECTION = {
            MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA, MediaStore.Video.Media.DATE_ADDED,
            MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.BUCKET_ID, MediaStore.Video.Media.BUCKET_DISPLAY_NAME
    };

    private List<AlbumMediaItem> mAllPhotoItems = new ArrayList<>();
    private List<AlbumMediaItem> mAllVideoItems = new ArrayList<>();
    private List<AlbumMediaItem> mAllItems = new ArrayList<>();

    private List<AlbumBucketInfo> mBucketListPhoto = new ArrayList<>();
    private List<AlbumBucketInfo> mBucketListVideo = new ArrayList<>();
    private List<AlbumBucketInfo> mBucketListAll = new ArrayList<>();

    /**
     * Lists in these maps keep insertion order. Photo and video lists follow query order, and the
     * merged lists are sorted, so all of them run newest first.
     */
    private Map<String, List<AlbumMediaItem>> mMapBucket2AllItems = new Hashtable<>(); // <Bucket ID, contents>
    private Map<String, List<AlbumMediaItem>> mMapBucket2PhotoItems = new Hashtable<>(); // <Bucket ID, contents of photo>
    private Map<String, List<AlbumMediaItem>> mMapBucket2VideoItems = new Hashtable<>(); // <Bucket ID, contents of video>

    private Map<String, String> mMapBucketID2Name = new Hashtable<>();
    private Map<Long, AlbumMediaItem> mMapID2Item = new Hashtable<>();

    private String mDisplayNameForAllItem;

    /**
     * Runs one query on external images with the caller's selection, ordered by DATE_ADDED
     * descending, and returns each row as a photo item. A null cursor or no rows gives an empty
     * list, never null.
     */
    public static ArrayList<AlbumMediaItem> findPhoto(Context context, String whereStatement, String[] selectionArgs) {
        ArrayList<AlbumMediaItem> photoList = new ArrayList<>();

        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, PHOTO_QUERY_PROJECTION,
                whereStatement, selectionArgs, MediaStore.Images.Media.DATE_ADDED + " DESC");

        if (cursor != null) {
            // moveToFirst guards the empty result, so the do-while never reads a missing row.
            // Column indices are resolved once, before the loop.
            if (cursor.moveToFirst()) {
                int columnIDIndex = cursor.getColumnIndex(MediaStore.Images.Media._ID);
                int columnPathIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                int columnAddTimeIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATE_ADDED);
                int columnDisplayNameIndex = cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME);
                int columnBucketIDIndex = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID);
                int columnBucketDisplayNameIndex = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);

                do {
                    AlbumMediaItem photoItem = new AlbumMediaItem();

                    photoItem.id = cursor.getLong(columnIDIndex);
                    photoItem.path = cursor.getString(columnPathIndex);
                    photoItem.addTime = cursor.getLong(columnAddTimeIndex);
                    photoItem.displayName = cursor.getString(columnDisplayNameIndex);

                    photoItem.bucketDisplayName = cursor.getString(columnBucketDisplayNameIndex);
                    // A missing bucket name becomes unknown, so the name sort never compares null.
                    if (photoItem.bucketDisplayName == null) {
                        photoItem.bucketDisplayName = "unknown";
                    }

                    photoItem.bucketID = cursor.getString(columnBucketIDIndex);

                    photoItem.mediaType = AlbumMediaItem.AlbumMediaType_Photo;

                    photoList.add(photoItem);
                } while (cursor.moveToNext());
            }

            // The cursor is closed after every row has been copied into items, so the returned
            // list does not depend on it.
            cursor.close();
        }
        return photoList;
    }
    public static AlbumMediaItem findPhotoByID(Context context, long videoID) {
        // Binds the ID as a selection argument and returns the first row's item, or null when no
        // image has that ID.
        ArrayList<AlbumMediaItem> list = findPhoto(context, MediaStore.Images.Media._ID + " = ?", new String[]{String.valueOf(videoID)});
        return (list.size() > 0) ? list.get(0) : null;
    }

    public static ArrayList<AlbumMediaItem> findVideo(Context context, String whereStatement, String[] selectionArgs) {
        ArrayList<AlbumMediaItem> videoList = new ArrayList<>();

        Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, VIDEO_QUERY_PROJECTION,
                whereStatement, selectionArgs, MediaStore.Video.Media.DATE_ADDED + " DESC");

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int columnIDIndex = cursor.getColumnIndex(MediaStore.Video.Media._ID);
                int columnPathIndex = cursor.getColumnIndex(MediaStore.Video.Media.DATA);
                int columnAddTimeIndex = cursor.getColumnIndex(MediaStore.Video.Media.DATE_ADDED);
                int columnDisplayNameIndex = cursor.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME);
                int columnBucketDisplayNameIndex = cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME);
                int columnBucketIDIndex = cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_ID);

                do {
                    AlbumMediaItem videoItem = new AlbumMediaItem();

                    videoItem.id = cursor.getLong(columnIDIndex);
                    videoItem.path = cursor.getString(columnPathIndex);
                    videoItem.addTime = cursor.getLong(columnAddTimeIndex);
                    videoItem.displayName = cursor.getString(columnDisplayNameIndex);

                    videoItem.bucketDisplayName = cursor.getString(columnBucketDisplayNameIndex);
                    if (videoItem.bucketDisplayName == null) {
                        videoItem.bucketDisplayName = "unknown";
                    }
                    videoItem.bucketID = cursor.getString(columnBucketIDIndex);

                    // Duration is left at 0 here, and the item's mDurationStatus stays
                    // VALUE_NOT_READY.
                    videoItem.duration = 0;
                    videoItem.mediaType = AlbumMediaItem.AlbumMediaType_Video;

                    videoList.add(videoItem);
                } while (cursor.moveToNext());
            }

            cursor.close();
        }

        return videoList;
    }
    public static AlbumMediaItem findVideoByID(Context context, long videoID) {
        ArrayList<AlbumMediaItem> list = findVideo(context, MediaStore.Video.Media._ID + " = ?", new String[]{String.valueOf(videoID)});
        return (list.size() > 0) ? list.get(0) : null;
    }

    /**
     * Tries videos before photos, so an ID found in both tables yields the video item. At most two
     * queries run, and null means neither table matched.
     */
    public static AlbumMediaItem findMediaItemByID(Context context, long ID) {
        AlbumMediaItem mediaItem;

        // first search video
        mediaItem = findVideoByID(context, ID);
        if (mediaItem != null) {
            return mediaItem;
        }

        // second search photo
        mediaItem = findPhotoByID(context, ID);
        if (mediaItem != null) {
            return mediaItem;
        }

        return null;
    }


    /**
     * Creates the instance on the first call and returns that same instance afterwards.
     */
    public static AlbumManager sharedManager() {
        if (mSharedManager == null) {
            mSharedManager = new AlbumManager();
        }

        return mSharedManager;
    }

    /**
     * contentType (TYPE_*) picks which tables are read. contentFilterType (FILTER_*) narrows only
     * the photo query, by MIME type. An unrecognised filter leaves the query unfiltered. An
     * unrecognised type reads nothing, but constructAllInfo still adds the combined albums.
     */
    public void reload(Context context, int contentType, int contentFilterType) {
        // clear() must run first, because the collect methods and constructAllInfo append to the
        // bucket lists and maps.
        clear();

        String whereStatement = null;
        String[] selectionArgs = null;
        switch (contentFilterType) {
            case FILTER_ALL:
                // do nothing
                break;
            case FILTER_PHOTO_NO_GIF:
                whereStatement = MediaStore.Images.Media.MIME_TYPE + " != ?";
                // MimeTypeMap resolves the GIF MIME type, which is passed as a selection argument.
                // FILTER_PHOTO_NO_GIF keeps every other image type, and FILTER_PHOTO_GIF keeps
                // only GIFs.
                selectionArgs = new String[]{MimeTypeMap.getSingleton().getMimeTypeFromExtension("gif")};
                break;
            case FILTER_PHOTO_GIF:
                whereStatement = MediaStore.Images.Media.MIME_TYPE + " = ?";
                selectionArgs = new String[]{MimeTypeMap.getSingleton().getMimeTypeFromExtension("gif")};
                break;
        }

        mDisplayNameForAllItem = context.getResources().getString(R.string.album_all_photos);
        // This must follow clear(), which empties the name map. albumForAll reads
        // mDisplayNameForAllItem for the combined album's name.
        mMapBucketID2Name.put(ID_ALL, mDisplayNameForAllItem);

        switch (contentType) {
            case TYPE_ALL:
                collectPhotoInfo(context, whereStatement, selectionArgs);

                // we cannot exclude GIF at videos.
                collectVideoInfo(context, null, null);
                break;

            case TYPE_PHOTO:
                collectPhotoInfo(context, whereStatement, selectionArgs);
                break;

            case TYPE_VIDEO:
                collectVideoInfo(context, null, null);
                break;
        }

        constructAllInfo();
    }

    /**
     * Lists are emptied in place, so a list returned earlier by a getter is emptied too. Bucket
     * lists and the combined TYPE_ALL list are refilled in the same objects. Per-bucket lists and
     * the photo and video item lists are replaced by new objects, so old references to them stay
     * empty.
     */
    public void clear() {
        mBucketListPhoto.clear();
        mBucketListVideo.clear();
        mBucketListAll.clear();

        mAllVideoItems.clear();
        mAllPhotoItems.clear();
        mAllItems.clear();

        mMapBucket2PhotoItems.clear();
        mMapBucket2VideoItems.clear();
        mMapBucket2AllItems.clear();

        mMapBucketID2Name.clear();
    }

    private void collectPhotoInfo(Context context, String whereStatement, String[] selectionArgs) {
        // Replaces the photo list with the query result instead of refilling the old object.
        mAllPhotoItems = findPhoto(context, whereStatement, selectionArgs);

        // Fills the bucket-to-items map and records each new bucket's name. The bucket list is
        // then built from that map's keys and sorted by name; constructAllInfo later puts the
        // combined album at index 0.
        classifyContents(mAllPhotoItems, mMapBucket2PhotoItems, mMapBucketID2Name);

        Iterator<String> iter = mMapBucket2PhotoItems.keySet().iterator();
        while (iter.hasNext()) {
            String itemName = iter.next();
            mBucketListPhoto.add(new AlbumBucketInfo(itemName, mMapBucketID2Name.get(itemName)));
        }

        Collections.sort(mBucketListPhoto, new AlbumBucketInfo.ComparatorName());
    }

    private void collectVideoInfo(Context context, String whereStatement, String[] selectionArgs) {
        mAllVideoItems = findVideo(context, whereStatement, selectionArgs);

        classifyContents(mAllVideoItems, mMapBucket2VideoItems, mMapBucketID2Name);

        Iterator<String> iter = mMapBucket2VideoItems.keySet().iterator();
        while (iter.hasNext()) {
            String itemName = iter.next();
            mBucketListVideo.add(new AlbumBucketInfo(itemName, mMapBucketID2Name.get(itemName)));
        }

        Collections.sort(mBucketListVideo, new AlbumBucketInfo.ComparatorName());
    }

    /**
     * Must run after the collect methods. It builds the union of photo and video bucket IDs before
     * ID_ALL enters either map, so the combined album is not treated as a bucket. It then inserts
     * that album at index 0 of each list, ahead of the name-sorted buckets.
     */
    private void constructAllInfo() {
        AlbumMediaItem.ComparatorRecent comparator = new AlbumMediaItem.ComparatorRecent();

        // recover Bucket list for all
        Set<String> keySet = new HashSet<>();
        keySet.addAll(mMapBucket2PhotoItems.keySet());
        keySet.addAll(mMapBucket2VideoItems.keySet());
        Iterator<String> iter = keySet.iterator();
        while (iter.hasNext()) {
            String itemName = iter.next();
            mBucketListAll.add(new AlbumBucketInfo(itemName, mMapBucketID2Name.get(itemName)));
        }
        Collections.sort(mBucketListAll, new AlbumBucketInfo.ComparatorName());


        // recover whole contents
        mAllItems.clear();
        // Photos are added before videos and the sort is stable. On equal addTime a photo
        // therefore stays ahead of a video; otherwise newer items come first.
        mAllItems.addAll(mAllPhotoItems);
        mAllItems.addAll(mAllVideoItems);
        Collections.sort(mAllItems, comparator);

        // recover contents of each bucket
        mMapBucket2AllItems.clear();
        Iterator<String> iterBucket = keySet.iterator();
        while (iterBucket.hasNext()) {
            String itemName = iterBucket.next();
            List<AlbumMediaItem> listAll = new ArrayList<>();
            if (mMapBucket2PhotoItems.containsKey(itemName)) {
                listAll.addAll(mMapBucket2PhotoItems.get(itemName));
            }
            if (mMapBucket2VideoItems.containsKey(itemName)) {
                listAll.addAll(mMapBucket2VideoItems.get(itemName));
            }
            // Example: a bucket with a photo added at 100 and a video added at 150 gives
            // [video(150), photo(100)].
            Collections.sort(listAll, comparator);

            mMapBucket2AllItems.put(itemName, listAll);
        }

        // add <ALL>
        mMapBucket2PhotoItems.put(ID_ALL, mAllPhotoItems);
        mBucketListPhoto.add(0, albumForAll());

        mMapBucket2VideoItems.put(ID_ALL, mAllVideoItems);
        mBucketListVideo.add(0, albumForAll());

        mMapBucket2AllItems.put(ID_ALL, mAllItems);
        mBucketListAll.add(0, albumForAll());
    }

    /**
     * Items with a null bucket ID are skipped: they belong to no bucket but stay in the
     * whole-content lists. A bucket's name comes from its first item. Photos and videos share
     * mapBucketID2Name, so when both types are collected, a bucket present in both tables ends up
     * with the name from the video pass.
     */
    private void classifyContents(List<AlbumMediaItem> contents, Map<String, List<AlbumMediaItem>> dest, Map<String, String> mapBucketID2Name) {
        for(AlbumMediaItem albumMediaItem : contents) {
            if ((albumMediaItem == null) || (albumMediaItem.bucketID == null)) {
                continue;
            }

            List<AlbumMediaItem> list;

            if (dest.containsKey(albumMediaItem.bucketID)) {
                list = dest.get(albumMediaItem.bucketID);
            } else {
                list = new ArrayList<>();

                dest.put(albumMediaItem.bucketID, list);
                mapBucketID2Name.put(albumMediaItem.bucketID, albumMediaItem.bucketDisplayName);
            }

            list.add(albumMediaItem);
        }
    }

    /**
     * Takes a TYPE_* constant despite the parameter name. It returns the manager's own list rather
     * than a copy, and a new empty list for any other value.
     */
    public List<AlbumBucketInfo> getBucketList(int mediaFilterType) {
        switch(mediaFilterType) {
            case TYPE_ALL:
                return mBucketListAll;

            case TYPE_PHOTO:
                return mBucketListPhoto;

            case TYPE_VIDEO:
                return mBucketListVideo;

            default:
                return new ArrayList<>();
        }
    }

    public AlbumBucketInfo albumForAll() {
        return new AlbumBucketInfo(ID_ALL, mDisplayNameForAllItem);
    }

    /**
     * Looks up bucketInfo.mId in the map for the given TYPE_*. An unknown bucket or type yields a
     * new empty list, so callers never get null.
     */
    public List<AlbumMediaItem> getMediaList(AlbumBucketInfo bucketInfo, int mediaFilterType) {
        switch(mediaFilterType) {
            case TYPE_ALL:
                if (mMapBucket2AllItems.containsKey(bucketInfo.mId)) {
                    return mMapBucket2AllItems.get(bucketInfo.mId);
                }
                break;

            case TYPE_PHOTO:
                if (mMapBucket2PhotoItems.containsKey(bucketInfo.mId)) {
                    return mMapBucket2PhotoItems.get(bucketInfo.mId);
                }
                break;

            case TYPE_VIDEO:
                if (mMapBucket2VideoItems.containsKey(bucketInfo.mId)) {
                    return mMapBucket2VideoItems.get(bucketInfo.mId);
                }
                break;
        }

        return new ArrayList<>();
    }

    /**
     * Every list runs newest first, so this returns the most recently added item of the album, or
     * null when the album is empty.
     */
    public AlbumMediaItem getFirstMediaItem(AlbumBucketInfo bucketInfo, int mediaFilterType) {
        List<AlbumMediaItem> items = getMediaList(bucketInfo, mediaFilterType);

        if ((items == null) || (items.size() == 0)) {
            return null;
        } else {
            return items.get(0);
        }
    }

}
