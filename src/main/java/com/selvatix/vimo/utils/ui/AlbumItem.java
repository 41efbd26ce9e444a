package com.selvatix.vimo.utils.ui;

/**
 * A photo or video of the device album: its media store id, file path and display name.
 */
public class AlbumItem {
    private long id;
    private String path;
    private String name;

    public AlbumItem() {
    }

    public AlbumItem(long id, String path, String name) {
        this.id = id;
        this.path = path;
        this.name = name;
    }

    public long getID() {
        return id;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }
}
