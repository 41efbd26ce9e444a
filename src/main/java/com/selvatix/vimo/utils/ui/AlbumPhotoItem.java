/*
 * Album entry that adds a longTime value to the fields handed to AlbumItem; the no-argument
 * constructor leaves longTime at 0.
 */
package com.selvatix.vimo.utils.ui;

public class AlbumPhotoItem extends AlbumItem {
    private long longTime;

    public AlbumPhotoItem() {
    }

    public AlbumPhotoItem(long id, String path, String name, long longTime) {
        super(id, path, name);
        this.longTime = longTime;
    }

    public long getLongTime() {
        return longTime;
    }
}
