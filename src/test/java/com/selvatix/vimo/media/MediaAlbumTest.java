/*
 * Checks that the album code lists the media put on the Robolectric device by DeviceMedia. setUp
 * seeds four files; each test then reloads the shared AlbumManager singleton with a type and a
 * filter before it reads any list, because the lists come from that reload. One test rebuilds the
 * album list screen from a saved Bundle on a second router. Another feeds a listed photo's path to
 * the PhotosManager singleton and waits for its bitmap. Both singletons keep state between calls,
 * so the tests reset what they read: AlbumManager by reloading before listing, PhotosManager by
 * cleaning before adding photos.
 */
package com.selvatix.vimo.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.RuntimeEnvironment;

import com.bluelinelabs.conductor.Conductor;
import com.bluelinelabs.conductor.Router;
import com.bluelinelabs.conductor.RouterTransaction;
import com.selvatix.vimo.R;
import com.selvatix.vimo.controllers.media_selection.AlbumManager;
import com.selvatix.vimo.controllers.media_selection.AlbumMediaItem;
import com.selvatix.vimo.controllers.media_selection.AlbumSelectionController;
import com.selvatix.vimo.host.DeviceMedia;
import com.selvatix.vimo.photo_ui.PhotoInfo;
import com.selvatix.vimo.photo_ui.PhotosManager;
import com.syletia.vimomodule.VimoModuleInfo;
import com.syletia.vimoutil.util.DpConverter;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * Job 4's album: the files on the device, listed through AlbumManager's own MediaStore queries.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MediaAlbumTest {
    /**
     * The application context, shared by the setup and each test's reload.
     */
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // Set first, so that code reading the app context through VimoModuleInfo finds this
        // application.
        VimoModuleInfo.setAppContext(context);
        // The four files differ in kind and shape: a landscape photo, a portrait photo b.jpg that
        // is 48 wide (the bitmap test checks this width), a video and a two-colour GIF.
        DeviceMedia album = DeviceMedia.install(context);
        album.addImage("a.jpg", 64, 48, Color.RED);
        album.addImage("b.jpg", 48, 64, Color.GREEN);
        album.addVideo("c.mp4", 320, 240, 2000, Color.BLUE);
        album.addGif("d.gif", 32, 32, Color.RED, Color.GREEN);
    }

    @Test
    public void albumListsThePhotosAndVideosOnTheDeviceNewestFirst() {
        // The reload must come before getMediaListCopy, because the list is read from what this
        // reload loaded with TYPE_ALL and FILTER_ALL.
        AlbumManager.INSTANCE.reload(context, AlbumManager.TYPE_ALL, AlbumManager.FILTER_ALL);
        List<AlbumMediaItem> items = AlbumManager.INSTANCE.getMediaListCopy(AlbumManager.INSTANCE.albumForAll(), AlbumManager.TYPE_ALL);

        // Newest first is the reverse of the order setUp added the files, so d.gif, added last,
        // comes first and a.jpg comes last.
        assertEquals(List.of("d.gif", "c.mp4", "b.jpg", "a.jpg"), names(items));
        // In that order, index 1 is c.mp4 and index 2 is b.jpg.
        assertEquals(AlbumMediaItem.AlbumMediaType_Video, items.get(1).getMediaType());
        assertEquals(AlbumMediaItem.AlbumMediaType_Photo, items.get(2).getMediaType());
        assertTrue(items.get(0).isGIF());
        // The bucket list also holds an entry for all media, so subtracting one leaves the single
        // album that the four files share.
        assertEquals(1, AlbumManager.INSTANCE.getBucketList(AlbumManager.TYPE_ALL).size() - 1);
    }

    @Test
    public void photoTabLeavesGifsOut() {
        // TYPE_PHOTO with FILTER_PHOTO_NO_GIF drops both the video and d.gif, leaving the two
        // JPEGs in newest-first order.
        AlbumManager.INSTANCE.reload(context, AlbumManager.TYPE_PHOTO, AlbumManager.FILTER_PHOTO_NO_GIF);
        List<AlbumMediaItem> items = AlbumManager.INSTANCE.getMediaListCopy(AlbumManager.INSTANCE.albumForAll(), AlbumManager.TYPE_PHOTO);

        assertEquals(List.of("b.jpg", "a.jpg"), names(items));
    }

    @Test
    public void albumListMadeAgainFromItsSavedStateListsTheAlbums() {
        // Loaded first, so the album list made below has albums to show.
        AlbumManager.INSTANCE.reload(context, AlbumManager.TYPE_ALL, AlbumManager.FILTER_ALL);
        // Each host is built on its own activity. The first only saves and the second only
        // restores, so the screen read below is made from the Bundle alone.
        Router first = host();
        Router router = host();
        Bundle state = new Bundle();
        first.setRoot(RouterTransaction.with(new AlbumSelectionController(0, null)));
        // Writes the backstack, with the AlbumSelectionController, into state for the second
        // router to read.
        first.saveInstanceState(state);

        // the system brings the app back: the router makes the album list again from its saved state
        router.restoreInstanceState(state);
        // rebindIfNeeded makes the restored controller's view, so its list can be found below.
        router.rebindIfNeeded();

        // all media and the one album (no layout runs: the cells would load thumbnails in the background)
        RecyclerView list = router.getBackstack().get(0).controller().getView().findViewById(R.id.recycler_album_list);
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void photoPickedFromTheAlbumLoadsItsBitmap() throws Exception {
        // A photo-only reload, so index 0 below is b.jpg, the newest photo, which is 48 pixels
        // wide.
        AlbumManager.INSTANCE.reload(context, AlbumManager.TYPE_PHOTO, AlbumManager.FILTER_PHOTO_NO_GIF);
        PhotoInfo photo = new PhotoInfo();
        photo.path = AlbumManager.INSTANCE.getMediaListCopy(AlbumManager.INSTANCE.albumForAll(), AlbumManager.TYPE_PHOTO).get(0).getPath();
        PhotosManager manager = PhotosManager.sharedManager();
        // clean empties the shared manager, so photoInfoList holds only this photo, whatever
        // earlier tests added.
        manager.clean();
        manager.photoInfoList.add(photo);
        // A one-element array, because the lambda can capture only effectively final locals; the
        // listener flips it when loading ends.
        boolean[] loaded = {false};
        manager.setOnLoadListener(() -> loaded[0] = true);

        manager.start();
        // Polls at most 500 times with 10 ms sleeps, about 5 s of real time. Each round idles the
        // main looper so that work posted from a background load can reach the listener. The loop
        // stops early once the load is done.
        for (int i = 0; i < 500 && !loaded[0]; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }

        assertTrue(loaded[0]);
        // 48 is b.jpg's width from setUp, so the bitmap comes from the file that was picked and
        // not from some other image.
        assertEquals(48, photo.bitmap.getWidth());
    }

    /**
     * Each call builds a new activity with a FrameLayout as its content and attaches a Conductor
     * router there. DpConverter is pointed at that activity for views that convert sizes through
     * it.
     */
    private static Router host() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DpConverter.mContext = activity;
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        return Conductor.attachRouter(activity, container, null);
    }

    /**
     * Returns display names in list order, for comparing against the expected order.
     */
    private static List<String> names(List<AlbumMediaItem> items) {
        List<String> names = new ArrayList<>();
        for (AlbumMediaItem item : items) names.add(item.getDisplayName());
        return names;
    }
}
