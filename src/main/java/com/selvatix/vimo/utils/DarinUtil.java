/*
 * Static Android helpers for tablet detection, display size, immersive mode, the language code and
 * a transparent SurfaceView. isTabletDevice() ANDs three checks in order (screen size class with
 * density, the ro.build.characteristics property, the WebView user agent), and && skips the shell
 * process and WebView whenever an earlier check fails. isTablet() uses only the screen size class.
 */
package com.selvatix.vimo.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;

import com.syletia.vimoutil.util.CGSize;

import java.io.InputStream;
import java.util.Locale;
import java.util.MissingResourceException;

public class DarinUtil {

    private static boolean checkTabletDeviceWithProperties() {
        try {
            // Only one read of at most 1024 bytes is made; any Throwable, including a failed exec,
            // is printed and the method returns false.
            Process p = Runtime.getRuntime().exec("getprop ro.build.characteristics");
            InputStream is = p.getInputStream();
            byte[] tabletBuffer = new byte[1024];
            try {
                is.read(tabletBuffer);
            } finally {
                // Closing the stream and destroying the process run in finally, so they happen
                // even when the read throws.
                is.close();
                p.destroy();
            }

            // Unfilled buffer bytes stay zero and become NUL characters, which do not affect the
            // contains() check.
            String tabletInformation = new String(tabletBuffer);

            return tabletInformation.toLowerCase().contains("tablet");
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return false;
    }

    private static boolean checkTabletDeviceWithScreenSize(Context context) {
        // Has the correct screen size?
        boolean largeScreen = (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;

        // Only if it has a large screen
        if (largeScreen) {
            // Get the DPI of the screen
            DisplayMetrics metrics = new DisplayMetrics();
            // Reached only for large screens, and the cast needs the context to be an Activity;
            // any other Context throws ClassCastException.
            Activity activity = (Activity) context;
            activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

            // Only these densities count, so a large screen at a density such as DENSITY_XXHIGH is
            // reported as not a tablet.
            return (metrics.densityDpi == DisplayMetrics.DENSITY_DEFAULT)
                    || (metrics.densityDpi == DisplayMetrics.DENSITY_HIGH)
                    || (metrics.densityDpi == DisplayMetrics.DENSITY_MEDIUM)
                    || (metrics.densityDpi == DisplayMetrics.DENSITY_TV)
                    || (metrics.densityDpi == DisplayMetrics.DENSITY_XHIGH);
        } else {
            return false;
        }
    }

    @SuppressWarnings("deprecation")
    private static boolean checkTabletDeviceWithUserAgent(Context context) {
        WebView webView = new WebView(context);
        String userAgent;
        try {
            userAgent = webView.getSettings().getUserAgentString();
        } finally {
            // The WebView exists only to read its user agent and is destroyed even if reading the
            // settings throws.
            webView.destroy();
        }

        // Tablet only if the user agent lacks Mobile Safari
        return !userAgent.contains("Mobile Safari");

    }

    public static boolean isTabletDevice(Context context) {
        return checkTabletDeviceWithScreenSize(context) &&
                checkTabletDeviceWithProperties() &&
                checkTabletDeviceWithUserAgent(context);
    }

    public static boolean isTablet(Context context) {
        // Comparing with SIZE_LARGE using >= accepts both large and xlarge screens.
        int xlarge = Configuration.SCREENLAYOUT_SIZE_LARGE;
        boolean isTablet = (context.getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK) >= xlarge;

        return isTablet;
    }

    public static CGSize getDisplaySize(Context context) {
        // A null context or a missing window service gives CGSize.kZero() instead of throwing.
        if( context == null )
            return CGSize.kZero();

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if( wm == null )
            return CGSize.kZero();

        Display d = wm.getDefaultDisplay();

        Point size = new Point();
        // getRealSize() reports the full display in pixels, including areas covered by system
        // bars.
        d.getRealSize(size);
        return new CGSize(size.x, size.y);
    }

    public static void enterImmersiveMode(Activity activity) {
        View decorView = activity.getWindow().getDecorView();
        int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        // The current flags are ORed in so flags already set on the decor view are kept.
        uiOptions |= decorView.getSystemUiVisibility();
        decorView.setSystemUiVisibility(uiOptions);
    }

    public static String getLanguageCode() {
        // If the locale has no three-letter language code, the MissingResourceException is printed
        // and the literal string "null" is returned.
        String langCode = "null";

        try{
            if( Locale.getDefault().getISO3Language() != null )
                langCode = Locale.getDefault().getISO3Language().toLowerCase();
        }
        catch( MissingResourceException e ) {
            e.printStackTrace();
        }

        return langCode;
    }

    public static void makeTransparentSurfaceView(SurfaceView surfaceView) {
        // The surface is placed above the window, and the TRANSPARENT pixel format lets its
        // transparent pixels show what lies beneath.
        surfaceView.setZOrderOnTop(true);
        surfaceView.getHolder().setFormat(PixelFormat.TRANSPARENT);
    }
}
