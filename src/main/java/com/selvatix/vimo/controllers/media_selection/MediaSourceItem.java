/*
 * Holds one picked media item as plain fields with getters and setters. sourceType drives both the
 * isSource checks and the key built by getUniqueContentID, and each source type reads different
 * fields into that key. Fields start at neutral values: empty strings, a null uri, zero duration,
 * and -1 for the asset id.
 */
package com.selvatix.vimo.controllers.media_selection;

import android.net.Uri;

/**
 * A picked media file. sourceType: 0 none (blank), 1 external (album), 2 app internal (stock),
 * 3 project internal. mediaType: 0 blank, 1 video, 2 photo, 3 GIF.
 */
public class MediaSourceItem extends SourceItemBase {
    private String supportType = "";
    private int sourceType = 0;
    /**
     * Read only into the id of external sources.
     */
    private long sourceAssetID = -1;
    private String sourceRelativePath = "";
    private String filePath = "";
    private Uri uri = null;
    private long durationMillis = 0;
    private int mediaType = 0;

    public String getSupportType() { return supportType; }
    public void setSupportType(String supportType) { this.supportType = supportType; }

    public int getSourceType() { return sourceType; }
    public void setSourceType(int sourceType) { this.sourceType = sourceType; }

    public long getSourceAssetID() { return sourceAssetID; }
    public void setSourceAssetID(long sourceAssetID) { this.sourceAssetID = sourceAssetID; }

    public String getSourceRelativePath() { return sourceRelativePath; }
    public void setSourceRelativePath(String sourceRelativePath) { this.sourceRelativePath = sourceRelativePath; }
    /**
     * Writes the same field as setSourceRelativePath.
     */
    public void setSourceAppInternalRelPath(String relPath) { this.sourceRelativePath = relPath; }

    public String getFilePath() { return filePath; }
    public void setFilePath(String filePath) { this.filePath = filePath; }

    public Uri getUri() { return uri; }
    public void setUri(Uri uri) { this.uri = uri; }

    public long getDurationMillis() { return durationMillis; }
    public void setDurationMillis(long durationMillis) { this.durationMillis = durationMillis; }

    public int getMediaType() { return mediaType; }
    public void setMediaType(int mediaType) { this.mediaType = mediaType; }

    public boolean isSourceNone() { return sourceType == 0; }
    public boolean isSourceExternal() { return sourceType == 1; }
    public boolean isSourceAppInternal() { return sourceType == 2; }
    public boolean isSourceProjectInternal() { return sourceType == 3; }

    /**
     * The same file, asset or blank gives the same id, so copies of one content share a thumbnail.
     */
    @Override
    public String getUniqueContentID() {
        switch (sourceType) {
            // For example asset 42 at /a.mp4 gives external:42:/a.mp4; both parts count, so one
            // asset recorded at two paths gets two ids.
            case 1: return "external:" + sourceAssetID + ":" + filePath;
            case 2: return "app:" + sourceRelativePath;
            // App and project items with the same relative path still get different ids through
            // their prefixes.
            case 3: return "project:" + sourceRelativePath;
            // Type 0 and any unknown type give none, so all of them share one id.
            default: return "none";
        }
    }
}
