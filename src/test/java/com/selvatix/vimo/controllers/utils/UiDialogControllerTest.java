package com.selvatix.vimo.controllers.utils;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bluelinelabs.conductor.Conductor;
import com.bluelinelabs.conductor.Router;
import com.bluelinelabs.conductor.RouterTransaction;
import com.selvatix.vimo.R;
import com.syletia.vimoutil.util.DpConverter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * A dialog shown on a router reports each button to its delegate with the button's index, in the
 * order the titles were given.
 */
@RunWith(RobolectricTestRunner.class)
public class UiDialogControllerTest {

    @Test
    public void buttonsReportTheirIndexToTheDelegate() {
        Router router = router();

        List<Integer> pressed = new ArrayList<>();
        DialogController dialog = new DialogController("title", "desc", new String[] {"first", "second", "third"},
                new DialogController.Delegate() {
                    @Override
                    public void onCancel(DialogController controller) {
                        pressed.add(-1);
                    }

                    @Override
                    public void onBtnClick(DialogController controller, int buttonIndex) {
                        pressed.add(buttonIndex);
                    }
                });
        router.setRoot(RouterTransaction.with(dialog));

        ViewGroup buttons = dialog.getView().findViewById(R.id.btns_container);
        assertEquals(3, buttons.getChildCount());

        buttons.getChildAt(2).performClick();
        // Each press locks the dialog's buttons for 200 ms.
        ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS);
        buttons.getChildAt(0).performClick();

        assertEquals(List.of(2, 0), pressed);
    }

    @Test
    public void aDialogRecreatedFromItsSavedStateShowsAndItsCloseButtonClosesIt() {
        Router router = router();
        router.setRoot(RouterTransaction.with(new DialogController("title", "desc", new String[] {"ok"}, null)));

        // The router restores a controller through its Bundle constructor, with no title or
        // delegate.
        DialogController restored = new DialogController(new Bundle());
        router.pushController(RouterTransaction.with(restored));
        ShadowLooper.idleMainLooper();
        assertEquals(2, router.getBackstackSize());

        restored.getView().findViewById(R.id.btn_close).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(1, router.getBackstackSize());
    }

    /** A router in an activity's content view. */
    private static Router router() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The app sets this at start-up; the dialog sizes its buttons with it.
        DpConverter.mContext = activity;
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        return Conductor.attachRouter(activity, container, null);
    }
}
