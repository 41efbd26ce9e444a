package com.selvatix.vimo.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import android.view.ViewGroup;

import com.bluelinelabs.conductor.Conductor;
import com.bluelinelabs.conductor.Router;
import com.selvatix.vimo.R;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/**
 * The host of the program: it launches VLLOMainActivity under Robolectric and does what the device
 * and its user would do, no more: it runs the main looper, taps Allow on the permission screen and
 * answers the system's permission request (grant, or deny with -Dvimo.permission=deny). It writes a
 * PNG of each screen it passes to target/screens/ and prints the controller on top.
 *
 *     mvn -B -ntp test -Dtest=VimoHost [-Dvimo.permission=deny]
 *
 * The application is the manifest's (VLLOApplication). The program's classes are looked up by name,
 * so that the host compiles while parts of the program are still out of the build.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class VimoHost {
    static final String ACTION_REQUEST_PERMISSIONS = "android.content.pm.action.REQUEST_PERMISSIONS";
    static final String EXTRA_PERMISSION_NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";
    static final String EXTRA_PERMISSION_RESULTS = "android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS";

    static final String APPLICATION = "com.selvatix.vimo.VLLOApplication";
    static final String MAIN_ACTIVITY = "com.selvatix.vimo.VLLOMainActivity";
    static final String MAIN_CONTROLLER_BASE = "com.selvatix.vimo.controllers.main.MainControllerBase";

    private static final long TIMEOUT_MILLIS = 60_000L;

    @Test
    public void run() throws Exception {
        boolean grant = !"deny".equals(System.getProperty("vimo.permission", "grant"));
        File dir = new File("target/screens");
        dir.mkdirs();

        Activity activity = launch();
        Class<?> mainBase = Class.forName(MAIN_CONTROLLER_BASE);

        String last = null;
        int count = 0;
        int settled = 0;
        long end = System.currentTimeMillis() + TIMEOUT_MILLIS;
        while (System.currentTimeMillis() < end && !activity.isFinishing()) {
            step(activity, grant);

            Object top = topController(activity);
            String name = top == null ? "none" : top.getClass().getSimpleName();
            if (!name.equals(last)) {
                last = name;
                count++;
                shoot(activity, new File(dir, String.format("%02d-%s.png", count, name)));
                System.out.println("screen " + count + ": " + name);
                settled = 0;
            } else if (mainBase.isInstance(top) && ++settled == 20) {
                shoot(activity, new File(dir, String.format("%02d-%s.png", count, name)));
                break;
            }
        }
        System.out.println(activity.isFinishing() ? "activity finished" : "on top: " + last);
    }

    /** Starts VLLOMainActivity in the manifest's application, as the launcher does. */
    public static Activity launch() throws ClassNotFoundException, java.io.IOException {
        String app = RuntimeEnvironment.getApplication().getClass().getName();
        if (!APPLICATION.equals(app)) {
            throw new IllegalStateException("the manifest names " + app + " as the application, not " + APPLICATION);
        }
        DeviceCodecs.install(RuntimeEnvironment.getApplication());
        setServers();
        openJavaIo();
        // The native graphics' JNI constants (java.nio buffer classes) are looked up on first use;
        // the main thread, whose class loader finds them, uses them first, not a worker thread.
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(java.nio.ByteBuffer.allocate(4));
        Class<? extends Activity> cls = Class.forName(MAIN_ACTIVITY).asSubclass(Activity.class);
        return Robolectric.buildActivity(cls).setup().get();
    }

    /**
     * The program's servers are this machine: the analytics server (the program's own default is
     * its outside server) unless -Dvimo.analytics.url names another.
     */
    public static void setServers() {
        if (System.getProperty("vimo.analytics.url") == null) {
            System.setProperty("vimo.analytics.url", "https://127.0.0.1:8001");
        }
    }

    /**
     * Robolectric's FileDescriptor interceptor (every BitmapFactory.decodeFile) reaches into
     * java.io, which the surefire argLine does not open (--add-opens java.base/java.io=ALL-UNNAMED):
     * the host opens it for the run.
     */
    static void openJavaIo() {
        try {
            java.lang.reflect.Field unsafeField = sun.misc.Unsafe.class.getDeclaredField("theUnsafe");
            unsafeField.setAccessible(true);
            sun.misc.Unsafe unsafe = (sun.misc.Unsafe) unsafeField.get(null);
            java.lang.reflect.Field implLookup = java.lang.invoke.MethodHandles.Lookup.class.getDeclaredField("IMPL_LOOKUP");
            java.lang.invoke.MethodHandles.Lookup lookup = (java.lang.invoke.MethodHandles.Lookup)
                    unsafe.getObject(unsafe.staticFieldBase(implLookup), unsafe.staticFieldOffset(implLookup));
            lookup.findVirtual(Module.class, "implAddOpens", java.lang.invoke.MethodType.methodType(void.class, String.class))
                    .invoke(Object.class.getModule(), "java.io");
        } catch (Throwable e) {
            throw new IllegalStateException("cannot open java.io for Robolectric's FileDescriptor interceptor", e);
        }
    }

    /**
     * One turn of the device: the main looper runs 100 ms of its time, the background loaders get
     * a moment, and the user answers what is on the screen.
     */
    public static void step(Activity activity, boolean grant) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // the device draws: laid-out TextureViews get their SurfaceTexture
        GroundSurfaces.deliver((ViewGroup) activity.getWindow().getDecorView());
        Thread.sleep(20);

        View allow = activity.getWindow().getDecorView().findViewById(R.id.permission_allow_btn);
        if (allow != null && allow.isShown()) {
            allow.performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }

        answerPermissionRequest(activity, grant);
    }

    /**
     * The system's permission dialog: the user grants or denies every permission asked, and the
     * answer goes back to the activity as the system sends it.
     */
    static void answerPermissionRequest(Activity activity, boolean grant) {
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult request = shadow.peekNextStartedActivityForResult();
        if (request == null || !ACTION_REQUEST_PERMISSIONS.equals(request.intent.getAction())) return;
        shadow.getNextStartedActivityForResult();

        String[] permissions = request.intent.getStringArrayExtra(EXTRA_PERMISSION_NAMES);
        int[] results = new int[permissions.length];
        for (int i = 0; i < results.length; i++) {
            results[i] = grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        if (grant) shadowOf(activity.getApplication()).grantPermissions(permissions);

        Intent answer = new Intent()
                .putExtra(EXTRA_PERMISSION_NAMES, permissions)
                .putExtra(EXTRA_PERMISSION_RESULTS, results);
        shadow.receiveResult(request.intent, Activity.RESULT_OK, answer);
    }

    /** The controller on top: a dialog of the aux router, else the top of the main router. */
    public static Object topController(Activity activity) {
        Router aux = router(activity, R.id.aux_controller_container);
        if (aux.getBackstackSize() > 0) {
            return aux.getBackstack().get(aux.getBackstackSize() - 1).controller();
        }
        Router main = router(activity, R.id.controller_container);
        if (main.getBackstackSize() > 0) {
            return main.getBackstack().get(main.getBackstackSize() - 1).controller();
        }
        return null;
    }

    /** The last shown view with this id below group (the tests tap the button the user sees). */
    public static View findShown(ViewGroup group, int id) {
        View found = null;
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child.getId() == id && child.isShown()) found = child;
            if (child instanceof ViewGroup) {
                View inner = findShown((ViewGroup) child, id);
                if (inner != null) found = inner;
            }
        }
        return found;
    }

    /** Conductor hands back the router the activity attached to this container. */
    public static Router router(Activity activity, int containerId) {
        ViewGroup container = activity.findViewById(containerId);
        return Conductor.attachRouter(activity, container, null);
    }

    static void shoot(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
