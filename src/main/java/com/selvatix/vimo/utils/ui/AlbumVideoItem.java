/*
 * Album entry that carries a duration and a longTime on top of the id, path and name handed to
 * AlbumItem; only duration can be changed after construction.
 */
package com.selvatix.vimo.utils.ui;

public class AlbumVideoItem extends AlbumItem {
    private long duration;
    private long longTime;

    /**
     * Leaves both duration and longTime at 0.
     */
    public AlbumVideoItem() {
    }

    public AlbumVideoItem(long id, String path, String name, long duration, long longTime) {
        super(id, path, name);
        this.duration = duration;
        this.longTime = longTime;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getLongTime() {
        return longTime;
    }
}
