package com.selvatix.vimo.flows;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bluelinelabs.conductor.Controller;
import com.selvatix.vimo.R;
import com.selvatix.vimo.host.DeviceMedia;
import com.selvatix.vimo.host.VimoHost;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Job 4: from the main screen the user taps "new video", picks two photos from the device album
 * (which also holds a video), and taps Go: the two are selected and the warning that the originals must stay on the device
 * opens. (The rest of the route, settings and loading into the editor, is not driven yet.)
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class NewVideoFlowTest {
    private static final int MAX_STEPS = 300;

    @Test
    public void albumListsTheDeviceMediaAndPickedPhotosAreSelected() throws Exception {
        DeviceMedia album = DeviceMedia.install(RuntimeEnvironment.getApplication());
        album.addImage("a.jpg", 640, 480, Color.RED);
        album.addImage("b.jpg", 480, 640, Color.GREEN);
        album.addVideo("c.mp4", 320, 240, 2000, Color.BLUE);

        Activity activity = VimoHost.launch();
        // the first start shows the update news over the main screen; the user closes it
        Controller news = runUntil(activity, "UpdateNewsController");
        click(news.getView().findViewById(R.id.btn_cancel), activity);
        Controller main = runUntil(activity, "MainControllerV4");
        click(main.getView().findViewById(R.id.container_video_section), activity);

        Controller selection = runUntil(activity, "MediaSelectionController");
        RecyclerView items = selection.getView().findViewById(R.id.recycler_items);
        for (int i = 0; i < 20 && (items.getAdapter() == null || items.getAdapter().getItemCount() < 3); i++) VimoHost.step(activity, true);
        // the blank cell, then the device's two photos and a video
        assertEquals(4, items.getAdapter().getItemCount());
        // newest first: c.mp4, b.jpg, a.jpg (after the blank cell if one is shown)
        int n = items.getAdapter().getItemCount();
        for (int pos : new int[] {n - 1, n - 2}) {
            click(items.findViewHolderForAdapterPosition(pos).itemView, activity);
        }
        click(selection.getView().findViewById(R.id.btn_done), activity);
        // album media asks first that the originals stay on the device
        Controller warning = runUntil(activity, "DialogController");
        assertEquals("com.selvatix.vimo.controllers.utils.DialogController", warning.getClass().getName());
        assertEquals(2, selectedCount(selection));
    }

    private static int selectedCount(Controller selection) throws Exception {
        Field field = selection.getClass().getDeclaredField("mSelectedItemList");
        field.setAccessible(true);
        return ((List<?>) field.get(selection)).size();
    }

    private static void click(View view, Activity activity) throws Exception {
        view.performClick();
        for (int i = 0; i < 6; i++) VimoHost.step(activity, true);
    }

    private static Controller runUntil(Activity activity, String simpleName) throws Exception {
        Object top = null;
        String last = null;
        for (int i = 0; i < MAX_STEPS; i++) {
            VimoHost.step(activity, true);
            top = VimoHost.topController(activity);
            String name = top == null ? "none" : top.getClass().getSimpleName();
            if (!name.equals(last)) System.out.println("on top: " + (last = name));
            if (name.equals(simpleName)) break;
        }
        return (Controller) top;
    }
}
