/*
 * Reads a video's duration off the UI thread, writes it into the item itself, then passes the item
 * and its duration to the callback on the UI thread.
 */
package com.selvatix.vimo.album;

import android.os.AsyncTask;

import com.syletia.vimoutil.MediaUtil;

public class VideoDurationLoader extends AsyncTask<AlbumMediaItem, Void, AlbumMediaItem> {
    public interface Callback {
        void onComplete(AlbumMediaItem item, long duration);
    }

    private Callback mCallback;

    public VideoDurationLoader(Callback callback) {
        mCallback = callback;
    }

    @Override
    protected AlbumMediaItem doInBackground(AlbumMediaItem... params) {
        AlbumMediaItem item = params[0];
        // The passed item is changed in place, so later reads of item.duration, such as in
        // updateUI, see this value.
        item.duration = MediaUtil.getVideoDuration(item.path);

        return item;
    }

    @Override
    protected void onPostExecute(AlbumMediaItem item) {
        super.onPostExecute(item);

        // Runs on the UI thread; AsyncTask does not call this method for a cancelled task.
        if (mCallback != null) {
            mCallback.onComplete(item, item.duration);
        }
    }
}
