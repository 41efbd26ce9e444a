/*
 * Holds one background-music track: its catalog fields, the local file path and download flags,
 * the length in milliseconds, and a time range that starts as zero at zero until the length is
 * known.
 */
package com.selvatix.vimo.music;

import com.selvatix.drmedia.DRMediaTimeRange;

public class MusicItemData {
    public String bgmName;
    public String bgmID;
    public String artistName;
    public String fullPath;
    public String packTitle;
    public long totalDuration;
    public String thumbnailUrl;
    public String bgmUrlStr;
    public boolean isNeedDownload;
    public boolean isDownloading = false;
    public boolean paid;
    public boolean play;

    public boolean isBGM = true;
    public boolean isMyMusic = false;
    public int index,group;
    public DRMediaTimeRange timeRange;

    public MusicItemData() {
        this.timeRange = new DRMediaTimeRange(0, 0);
    }
}
