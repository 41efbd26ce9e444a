package com.selvatix.vimo.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.util.Map;

import com.bluelinelabs.conductor.Controller;
import com.selvatix.vimo.AppConfig;
import com.syletia.vimoutil.customer_data.VLUserAnalytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Job 1: from launch, the splash asks for the storage permission and hands over to the main screen;
 * a denied permission ends in the exit dialog. The host's own steps drive it, as a user would.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartFlowTest {
    private static final int MAX_STEPS = 900;

    @Test
    public void grantedPermissionOpensMainControllerV4() throws Exception {
        Activity activity = VimoHost.launch();
        // On the first start in this process the main screen shows the update news on top of it; the user closes it.
        Object news = runUntil(activity, true, "com.selvatix.vimo.controllers.main.UpdateNewsController");
        if (news.getClass().getName().endsWith("UpdateNewsController")) {
            ((Controller) news).getView().findViewById(com.selvatix.vimo.R.id.btn_cancel).performClick();
        }

        Object top = runUntil(activity, true, "com.selvatix.vimo.controllers.main.MainControllerV4");

        assertEquals("com.selvatix.vimo.controllers.main.MainControllerV4", top.getClass().getName());
        assertEquals(1, VimoHost.router(activity, com.selvatix.vimo.R.id.controller_container).getBackstackSize());
    }

    @Test
    public void splashStartsAnalyticsWithTheUsersIdAndPurchaseState() throws Exception {
        // the splash starts analytics as its view is bound, before the permission check
        VimoHost.launch();

        Map<String, String> params = VLUserAnalytics.INSTANCE.commonParams$vimo();
        assertEquals(AppConfig.getUserIdentifier(), params.get("userId"));
        assertEquals("none", params.get("purchaseCode"));
    }

    @Test
    public void deniedPermissionShowsExitDialog() throws Exception {
        Activity activity = VimoHost.launch();

        Object top = runUntil(activity, false, "com.selvatix.vimo.controllers.utils.DialogController");

        assertEquals("com.selvatix.vimo.controllers.utils.DialogController", top.getClass().getName());
        assertTrue(!activity.isFinishing());
    }

    private static Object runUntil(Activity activity, boolean grant, String controllerName) throws Exception {
        Object top = null;
        for (int i = 0; i < MAX_STEPS; i++) {
            VimoHost.step(activity, grant);
            top = VimoHost.topController(activity);
            if (top != null && top.getClass().getName().equals(controllerName)) break;
        }
        return top;
    }
}
