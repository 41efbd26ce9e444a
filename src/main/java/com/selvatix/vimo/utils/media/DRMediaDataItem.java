package com.selvatix.vimo.utils.media;

import android.net.Uri;

/**
 * One item of the device's media store: id, file path, display name, duration in milliseconds (0
 * for photos), the time it was added in seconds, and the content URI a caller stored for it.
 */
public class DRMediaDataItem {
    private long id;
    private String path;
    private String displayName;
    private long duration;
    private long time;
    private Uri uri;

    public DRMediaDataItem(String displayName, String path, long duration) {
        this.displayName = displayName;
        this.path = path;
        this.duration = duration;
    }

    public DRMediaDataItem(long id, String path, long duration) {
        this.id = id;
        this.path = path;
        this.duration = duration;
    }

    DRMediaDataItem(long id, String path, String displayName, long duration, long time) {
        this(id, path, duration);
        this.displayName = displayName;
        this.time = time;
    }

    public long getID() {
        return id;
    }

    public String getPath() {
        return path;
    }

    public String getDisplayName() {
        return displayName;
    }

    public long getDuration() {
        return duration;
    }

    public long getTime() {
        return time;
    }

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }
}
