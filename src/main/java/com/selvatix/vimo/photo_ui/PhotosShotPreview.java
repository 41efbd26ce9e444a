/*
 * Shows a live camera preview in a SurfaceView using the legacy android.hardware.Camera API, and
 * picks preview and picture sizes that share an aspect ratio. The constructor opens the camera and
 * filters its size lists. surfaceCreated attaches the holder, reopening the camera if it was
 * released. surfaceChanged then picks a preview size for the surface and a picture size with the
 * same ratio, resizes the view's layout, applies the display orientation and sizes, and starts the
 * preview, dropping sizes that fail. surfaceDestroyed releases the camera; the flash methods read
 * and write the same camera's parameters and expect it to be open.
 */
package com.selvatix.vimo.photo_ui;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.os.Build;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.selvatix.vimo.VimoApplication;
import com.selvatix.vimo.utils.data.Size;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PhotosShotPreview extends SurfaceView implements SurfaceHolder.Callback {

    public static String TAG = "Vimo PhotosShotPreview";

    private static final String LOG_TAG = "PhotosShotPreview";

    private static final String CAMERA_PARAM_ORIENTATION = "orientation";
    private static final String CAMERA_PARAM_LANDSCAPE = "landscape";
    private static final String CAMERA_PARAM_PORTRAIT = "portrait";

    private static boolean DEBUGGING = true;

    private SurfaceHolder mHolder;
    protected Camera camera;

    protected boolean mSurfaceConfiguring = false;
    protected Activity mActivity;

    /**
     * Both lists are filled by createSupportSizeList so that each preview size has a picture size
     * of exactly the same ratio, and each picture size has a matching preview size.
     */
    protected List<Camera.Size> mPreviewSizeList;
    protected List<Camera.Size> mPictureSizeList;

    /**
     * Chosen in surfaceChanged and read by configureCameraParameters, so they must be set before
     * parameters are applied.
     */
    protected Camera.Size mPictureSize, mPreviewSize;
    private int cameraID;

    /**
     * The degrees last passed to setDisplayOrientation; public so callers can read the preview
     * rotation.
     */
    public int cameraRorate;
    public enum CameraMode {
        CAMERA_FRONT,
        CAMERA_BACK
    }
    public CameraMode cameraMode;


    /**
     * The camera is opened here, before any surface exists, so a failed open makes the constructor
     * throw. createCamera must run before createSupportSizeList, because the size filtering
     * queries the open camera's parameters.
     */
    public PhotosShotPreview(Activity activity, int cameraID, CameraMode cameraMode) throws Exception{
        super(activity);
        mActivity = activity;

        // Install a SurfaceHolder.Callback so we get notified when the
        // underlying surface is created and destroyed.
        mHolder = getHolder();
        mHolder.addCallback(this);
        // Push buffers were required for camera previews on pre-Honeycomb Android; later versions
        // set this type automatically.
        mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        this.cameraMode = cameraMode;

        createCamera(cameraID);

        createSupportSizeList();

    }

    /**
     * Camera.open(int) exists only from Gingerbread (API 9). Older devices fall back to the
     * no-argument open, which opens the default back camera and ignores the ID.
     */
    private void createCamera(int cameraID) throws Exception {

        this.cameraID = cameraID;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            camera = Camera.open(this.cameraID);
        } else {
            camera = Camera.open();
        }

        Camera.Parameters cameraParams = camera.getParameters();

        // When surfaceCreated calls this again after a release, the picture list becomes the
        // camera's full list, while the preview list keeps its earlier filtering.
        mPictureSizeList = cameraParams.getSupportedPictureSizes();

    }

    /**
     * This works in two passes that compare width/height ratios as exact floats. For example,
     * 1280x720 and 1920x1080 both give 1.7777778f and match, but 640x480 (1.3333334f) matches
     * neither. The break adds each size at most once, and the camera's own order is kept.
     */
    private void createSupportSizeList() {

        mPreviewSizeList = new ArrayList<Camera.Size>();
        mPictureSizeList = new ArrayList<Camera.Size>();

        for(Camera.Size preSize : camera.getParameters().getSupportedPreviewSizes()){
            float preRatio = (float)preSize.width/preSize.height;
            for(Camera.Size picSize : camera.getParameters().getSupportedPictureSizes()){
                float picRatio = (float)picSize.width/picSize.height;
                if(picRatio == preRatio){
                    mPreviewSizeList.add(preSize);
                    break;
                }
            }
        }

        // This second pass keeps only the picture sizes whose ratio equals that of some preview
        // size already kept, so the two lists share the same set of ratios.
        for(Camera.Size preSize : camera.getParameters().getSupportedPictureSizes()){
            float preRatio = (float)preSize.width/preSize.height;
            for(Camera.Size picSize : mPreviewSizeList){
                float picRatio = (float)picSize.width/picSize.height;
                if(picRatio == preRatio){
                    mPictureSizeList.add(preSize);
                    break;
                }
            }
        }
    }
    /**
     * removeCamera checks for null, so calls after the first do nothing.
     */
    public void stop() {
        removeCamera();
    }

    /**
     * This uses the resource configuration, not the display rotation, so upside-down portrait
     * still counts as portrait.
     */
    public boolean isPortrait() {
        return mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * Nulling the field lets surfaceCreated detect the release and reopen the camera with the
     * stored cameraID.
     */
    private void removeCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /**
     * Returns the index of the first back-facing camera, or -1 if there is none.
     */
    public static int getBackCameraID() {
        int cameraID = -1;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                cameraID = i;
                break;
            }
        }
        return cameraID;
    }

    /**
     * Returns the index of the first front-facing camera, or -1 if there is none.
     */
    public static int getFrontCameraID() {
        int cameraID = -1;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                cameraID = i;
                break;
            }
        }
        return cameraID;
    }


    /**
     * Requires mPreviewSize and mPictureSize to be set first, which surfaceChanged does before
     * calling this. The orientation is read twice: through the application context and through the
     * activity's window manager.
     */
    protected void configureCameraParameters(Camera.Parameters cameraParams, boolean portrait) {



        // 目前手機的屬性
        WindowManager wm = (WindowManager) VimoApplication.getAppContext().getSystemService(Context.WINDOW_SERVICE);
        int deviceRotate = wm.getDefaultDisplay().getRotation();

        Display display = this.mActivity.getWindowManager().getDefaultDisplay();

        // Pick the display orientation of the camera preview from the current screen rotation
        if (deviceRotate == Surface.ROTATION_0 || deviceRotate == Surface.ROTATION_180) {

            // The rotation read through the application context selects the table, and the
            // activity display's rotation selects the entry. For example, ROTATION_0 on both gives
            // 90. The two tables differ only for ROTATION_0 and the default case (90 against 0);
            // ROTATION_90 always gives 0, 180 gives 270, and 270 gives 180.
            switch (display.getRotation()) {
                case Surface.ROTATION_0:
                    cameraRorate = 90;
                    break;
                case Surface.ROTATION_90:
                    cameraRorate = 0;
                    break;
                case Surface.ROTATION_180:
                    cameraRorate = 270;
                    break;
                case Surface.ROTATION_270:
                    cameraRorate = 180;
                    break;
                default:
                    cameraRorate = 90;
            }

        } else {
            switch (display.getRotation()) {
                case Surface.ROTATION_0:
                    cameraRorate = 0;
                    break;
                case Surface.ROTATION_90:
                    cameraRorate = 0;
                    break;
                case Surface.ROTATION_180:
                    cameraRorate = 270;
                    break;
                case Surface.ROTATION_270:
                    cameraRorate = 180;
                    break;
                default:
                    cameraRorate = 0;
            }
        }

        // This rotates only the on-screen preview, not the orientation of captured pictures.
        camera.setDisplayOrientation(cameraRorate);


        cameraParams.setPreviewSize(mPreviewSize.width, mPreviewSize.height);
        cameraParams.setPictureSize(mPictureSize.width, mPictureSize.height);


        // Preview size changes must not happen while the preview runs, so surfaceChanged stops the
        // preview before calling this.
        camera.setParameters(cameraParams);
    }

    /**
     * Returns a size in screen orientation, with width and height swapped in portrait. It tries
     * three tiers: an exact match for the requested ratio, then a square, then a size that fits
     * the request. In each of the first two tiers the widest match wins. For example, a 1080x1920
     * portrait request (0.5625) matches camera size 1920x1080, which is swapped to 1080x1920.
     * Returns null only when the preview list is empty.
     */
    public Size getSupportPreViewSize(int width, int height){


        Size retSize = null;
        boolean portrait = isPortrait();

        float reqRatio = ((float) width) / height;



        for (Camera.Size size : mPreviewSizeList) {


            int curWidth, curHeight;

            if (portrait) {
                curWidth = size.height;
                curHeight = size.width;
            } else {
                curWidth = size.width;
                curHeight = size.height;
            }


            float curRatio = ((float) curWidth)/curHeight;

            if(curRatio == reqRatio){
                if (retSize == null) {
                    retSize = new Size(curWidth, curHeight);
                } else if (retSize.width < curWidth) {
                    retSize = new Size(curWidth, curHeight);
                }
            }
        }

        // 判斷有沒有比例一樣的size, 沒有就找正方形的
        if (retSize == null) {

            for (Camera.Size size : mPreviewSizeList) {


                int curWidth, curHeight;

                if (portrait) {
                    curWidth = size.height;
                    curHeight = size.width;
                } else {
                    curWidth = size.width;
                    curHeight = size.height;
                }


                float curRatio = ((float) curWidth)/curHeight;

                if(curRatio == 1.0f){
                    if (retSize == null) {
                        retSize = new Size(curWidth, curHeight);
                    } else if (retSize.width < curWidth) {
                        retSize = new Size(curWidth, curHeight);
                    }
                }
            }

            if (retSize == null) {

                // The fallback starts from the first list entry in camera orientation, not
                // swapped, even if it does not fit. It then overwrites that entry's fields with
                // any size that fits inside the request in both its long and short sides and is at
                // least as wide.
                for (Camera.Size size : mPreviewSizeList) {

                    if (retSize == null) {
                        retSize = new Size(size.width, size.height);

                    } else if (Math.max(width , height) >= Math.max(size.width, size.height)
                        && Math.min(width, height) >= Math.min(size.width, size.height)
                            && retSize.width <= size.width) {

                            retSize.width = size.width;
                            retSize.height = size.height;

                    }
                }
            }

        }

        return retSize;

    }

    /**
     * Among picture sizes with exactly the preview's ratio, a size replaces the current pick only
     * if it is no smaller in both dimensions, so the largest match wins.
     */
    protected Camera.Size determinePictureSize(Camera.Size previewSize) {


        Camera.Size retSize = null;

        float reqRatio = ((float) previewSize.width) / previewSize.height;

        for (Camera.Size size : mPictureSizeList) {

            float supportRatio = ((float) size.width) / size.height;
            if (supportRatio == reqRatio) {
                if (retSize == null) {
                    retSize = size;
                } else if (size.width >= retSize.width && size.height >= retSize.height) {
                    retSize = size;
                }
            }

        }


        if (retSize == null) {
            // If no ratio matches, the last entry in the camera's order is used. With an empty
            // list the index is -1 and get throws.
            retSize = mPictureSizeList.get(mPictureSizeList.size()-1);
        }

        return (retSize);
    }

    /**
     * In portrait the requested surface size is swapped into camera orientation before comparing.
     * For example, a 1080x1920 portrait surface becomes 1920x1080 (1.7777778f). Both 1280x720 and
     * 1920x1080 then match, and the wider, 1920x1080, is chosen.
     */
    protected Camera.Size determinePreviewSize(boolean portrait, int reqWidth, int reqHeight) {


        Camera.Size retSize = null;

        int reqPreviewWidth, reqPreviewHeight;


        if (portrait) {
            reqPreviewWidth = reqHeight;
            reqPreviewHeight = reqWidth;
        } else {
            reqPreviewWidth = reqWidth;
            reqPreviewHeight = reqHeight;
        }

        float reqRatio = ((float) reqPreviewWidth) / reqPreviewHeight;

        for (Camera.Size size : mPreviewSizeList) {


            float preRatio = ((float) size.width) / size.height;

            // If possible, this will select a preview size that exactly matches what we need

            if (((size.width == reqPreviewWidth) && (size.height == reqPreviewHeight)) || (reqRatio == preRatio)) {

                if (retSize == null) {

                    retSize = size;
                } else if (retSize.width < size.width) {

                    retSize = size;
                }
            }
        }


        // If nothing else is possible, we will take the biggest preview size

        if (retSize == null) {
            // This fallback picks the size that is widest on screen: in portrait it compares
            // camera heights, otherwise widths. The result is null only when the list is empty.
            for (Camera.Size size : mPreviewSizeList) {
                int curWidth;
                if (portrait) {
                    curWidth = size.height;
                    int curHeight = size.width;
                } else {
                    curWidth = size.width;
                    int curHeight = size.height;
                }
                if (retSize == null) {
                    retSize = size;
                } else if ((portrait ? retSize.height : retSize.width) < curWidth) {
                    retSize = size;
                }
            }
        }

        return retSize;
    }

    /**
     * Scales the preview, in screen orientation, by the larger of the two fit factors so the view
     * covers the whole available area, overflowing one side. For example, a 640x480 preview
     * becomes 480x640 in portrait. In a 1080x1920 area, factW is 2.25 and factH is 3.0, so the
     * layout is 1440x1920. Returns whether the layout params were changed.
     */
    protected boolean adjustSurfaceLayoutSize(Camera.Size previewSize, boolean portrait, int availableWidth, int availableHeight) {
        float tmpLayoutHeight, tmpLayoutWidth;
        if (portrait) {
            tmpLayoutHeight = previewSize.width;
            tmpLayoutWidth = previewSize.height;
        } else {
            tmpLayoutHeight = previewSize.height;
            tmpLayoutWidth = previewSize.width;
        }


        float factH, factW, fact;
        factH = availableHeight / tmpLayoutHeight;
        factW = availableWidth / tmpLayoutWidth;
        if (factH < factW) {
            fact = factW;
        } else {
            fact = factH;
        }
        boolean layoutChanged;
        // The cast requires the view's parent to be a RelativeLayout; any other parent makes it
        // throw ClassCastException.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();

        int layoutHeight = (int) (tmpLayoutHeight * fact);
        int layoutWidth = (int) (tmpLayoutWidth * fact);
        // Params are set only when the size actually differs, because setLayoutParams requests a
        // new layout pass.
        if ((layoutWidth != getWidth()) || (layoutHeight != getHeight())) {
            layoutParams.height = layoutHeight;
            layoutParams.width = layoutWidth;
            setLayoutParams(layoutParams);
            layoutChanged = true;
        } else {
            layoutChanged = false;
        }
        return layoutChanged;
    }

    /**
     * Null until surfaceChanged has chosen a size, and null again after a failed preview start.
     */
    public Camera.Size getPreviewSize() {
        return (mPreviewSize);
    }

    /**
     * Sets auto flash only when the device reports a flash and the camera lists FLASH_MODE_AUTO.
     * Any exception, including a null mode list, ends in the catch, and false is returned.
     */
    public boolean flashAuto() {

        Camera.Parameters cameraParams = camera.getParameters();
        if (cameraParams == null)
            return false;

        boolean bRet = false;

        try {

            if (mActivity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {

                List<String> flashModes = cameraParams.getSupportedFlashModes();
                for (int i = 0; i < flashModes.size(); i++) {
                    if (flashModes.get(i).compareTo(Camera.Parameters.FLASH_MODE_AUTO) == 0) {
                        cameraParams.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
                        camera.setParameters(cameraParams);
                        bRet = true;
                        break;
                    }
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return bRet;
    }

    /**
     * No support check is made here: flash is set to off unconditionally, and true is always
     * returned.
     */
    public boolean flashOff() {

        Camera.Parameters cameraParams = camera.getParameters();

        cameraParams.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);

        camera.setParameters(cameraParams);

        return true;
    }

    /**
     * Reports whether FLASH_MODE_ON is listed, guarding against a null or empty list, and leaves
     * the parameters unchanged.
     */
    public boolean isSupportFlash(){

        boolean bRet = false;

        Camera.Parameters cameraParams = camera.getParameters();

        if (mActivity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {

            List<String> flashModes = cameraParams.getSupportedFlashModes();

            if(flashModes != null && flashModes.size() > 0){

                for (int i = 0; i < flashModes.size(); i++) {
                    if (flashModes.get(i).compareTo(Camera.Parameters.FLASH_MODE_ON) == 0) {
                        bRet = true;
                        break;
                    }
                }

            }
        }

        return bRet;
    }

    /**
     * Works like flashAuto, but for FLASH_MODE_ON.
     */
    public boolean flashOn() {

        Camera.Parameters cameraParams = camera.getParameters();
        if (cameraParams == null)
            return false;

        boolean bRet = false;

        try {

            if (mActivity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {

                List<String> flashModes = cameraParams.getSupportedFlashModes();
                for (int i = 0; i < flashModes.size(); i++) {
                    if (flashModes.get(i).compareTo(Camera.Parameters.FLASH_MODE_ON) == 0) {
                        cameraParams.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
                        camera.setParameters(cameraParams);
                        bRet = true;
                        break;
                    }
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return bRet;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (camera == null) {

            try {
                createCamera(cameraID);
            } catch (Exception e) {
                e.printStackTrace();
                if (camera != null) {
                    camera.release();
                    camera = null;
                }
            }
        }
        try {
            if (camera != null) {
                // The holder must be attached before surfaceChanged calls startPreview.
                camera.setPreviewDisplay(mHolder);
            }
        } catch (IOException e) {
            camera.release();
            camera = null;
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (camera == null) {
            return;
        }
        // The preview is stopped before parameters change, since the preview size may not change
        // while it runs.
        camera.stopPreview();
        Camera.Parameters cameraParams = camera.getParameters();
        boolean portrait = isPortrait();
        if (!mSurfaceConfiguring) {
            // The picture size is derived from the chosen preview size, so the two keep the same
            // ratio whenever the picture list has a match.
            Camera.Size previewSize = determinePreviewSize(portrait, width, height);
            Camera.Size pictureSize = determinePictureSize(previewSize);
            mPreviewSize = previewSize;
            mPictureSize = pictureSize;
            mSurfaceConfiguring = adjustSurfaceLayoutSize(previewSize, portrait, width, height);
        }
        configureCameraParameters(cameraParams, portrait);
        mSurfaceConfiguring = false;

        try {
            camera.startPreview();
        } catch (Exception e) {
            // Drop the failing preview size and retry with the remaining ones
            mPreviewSizeList.remove(mPreviewSize);

            // Each retry removes one size, so the recursion ends after at most as many calls as
            // there are sizes. Only the preview list shrinks, and the holder argument is unused,
            // so null is passed.
            mPreviewSize = null;
            if (mPreviewSizeList.size() > 0) {
                surfaceChanged(null, 0, width, height);
            } else {
                // Once no preview size is left, the preview stays stopped, and the user is told
                // with a toast.
                Toast.makeText(mActivity,
                        "Can't start preview", Toast.LENGTH_LONG).show();
                Log.w(LOG_TAG,
                        "Gave up starting preview");
            }
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Releases the camera whenever the surface goes away; surfaceCreated reopens it with the
        // same ID.
        stop();
    }


}
