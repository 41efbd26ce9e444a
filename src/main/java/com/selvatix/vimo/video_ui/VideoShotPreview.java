/*
 * Shows a live camera preview on a SurfaceView and records video from that camera into a
 * timestamped mp4 under the public Movies/Vimo folder. The constructor opens the camera and reads
 * its preview sizes and frame rate. The holder callbacks then attach the surface, choose a preview
 * size, resize this view and set the display rotation before starting the preview. startRecoding
 * unlocks the camera and hands it to a MediaRecorder, whose rotation hint depends on the camera
 * mode, the screen rotation and the caller's orientation value; stopRecoding releases the
 * recorder. changeCameramode swaps cameras by releasing the old one, opening the new one and
 * replaying the last surface size.
 */
package com.selvatix.vimo.video_ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.selvatix.vimo.VimoApplication;
import com.selvatix.vimo.utils.data.Size;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Acts as its own SurfaceHolder callback, so preview setup follows the surface lifecycle rather
 * than explicit calls from the owner.
 */
public class VideoShotPreview extends SurfaceView implements SurfaceHolder.Callback
{
	/**
	 * Result codes of startRecoding. RECODING_ERROR_CAMERA_OPEN is also returned when the recorder
	 * fails to prepare or start, and RECODING_START only when start succeeded.
	 */
	public static final int RECODING_ERROR_MKDIR = 2001;
	public static final int RECODING_ERROR_CAMERA_OPEN = 2002;
	public static final int RECODING_START = 3000;

	private static final String TAG = "VideoShotPreview";
	/**
	 * Null when opening failed, after removeCamera, or after a failed setPreviewDisplay; the
	 * surface callbacks and startRecoding check it before use.
	 */
	public Camera camera = null;
	private MediaRecorder mrec;

	private static final String CAMERA_PARAM_ORIENTATION = "orientation";
	private static final String CAMERA_PARAM_LANDSCAPE = "landscape";
	private static final String CAMERA_PARAM_PORTRAIT = "portrait";

	/**
	 * Chosen in doSurfaceChanged and read by configureCameraParameters and by front-camera
	 * recording, so surfaceChanged must have run before either.
	 */
	protected Camera.Size mPreviewSize;
	protected List<Camera.Size> mPreviewSizeList;
	protected Activity mActivity;
	private SurfaceHolder mHolder;
	protected boolean mSurfaceConfiguring = false;

	/**
	 * Rotation in degrees (0, 90, 180 or 270). It is written by configureCameraParameters for the
	 * on-screen preview and overwritten by startRecoding for the file's orientation hint.
	 */
	public int cameraRorate;

	public String recPath;
	private PhotosCameraEventListener eventListener;

	/**
	 * Last size reported by surfaceChanged, kept so changeCameramode can lay out a newly opened
	 * camera without waiting for a new surface event.
	 */
	private int surfaceWidth;
	private int surfaceHeight;

	public enum CameraMode{ CAMERA_FRONT, CAMERA_BACK }

	public CameraMode cameraMode;
	private int cameraID;
	/**
	 * Frames per second taken from the last reported fps range's upper bound, capped at 30.
	 */
	public int mSupportFPS;

	public boolean recoding;
	/**
	 * didLoadComplete fires after the surface is configured but before the preview starts; error
	 * fires when the preview fails to start or surfaceChanged finds no camera.
	 */
	public interface PhotosCameraEventListener {
		void didLoadComplete();
		void error();
	}

	public VideoShotPreview(Activity activity, int cameraID, CameraMode cameraMode)
	{
		super(activity);

		mActivity = activity;
		mHolder = getHolder();
		mHolder.addCallback(this);
		// Push-buffer type is what older platforms need for a camera preview surface; newer ones
		// set it automatically.
		mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		this.cameraMode = cameraMode;

		// The camera is opened during construction, before any surface exists, and cameraMode is
		// stored as given without checking it against cameraID.
		createCamera(cameraID);
	}

	public void setEventListener(PhotosCameraEventListener eventListener){
		this.eventListener = eventListener;
	}

	/**
	 * Returns null only when the Movies/Vimo directory is missing and cannot be created. The name
	 * has one-second resolution (VID_yyyyMMdd_HHmmss.mp4), so two recordings started in the same
	 * second get the same path.
	 */
	private static File getOutputMediaFile(){
		File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
				Environment.DIRECTORY_MOVIES), "Vimo");
		if (! mediaStorageDir.exists()){
			if (! mediaStorageDir.mkdirs()){
				Log.d("VideoShotPreview", "failed to create directory");
				return null;
			}
		}
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		File mediaFile = new File(mediaStorageDir.getPath() + File.separator + "VID_" + timeStamp + ".mp4");

		return mediaFile;
	}

	/**
	 * Swaps the request into camera orientation for portrait, then keeps the first supported size
	 * whose width/height ratio is nearest. Example: portrait 1080x1920 becomes 1920x1080, ratio
	 * 1.778, so 1280x720 (delta 0) beats 640x480 (ratio 1.333). Returns null on an empty list.
	 */
	protected Camera.Size determinePreviewSize(boolean portrait, int reqWidth, int reqHeight)
	{
		// Meaning of width and height (e.g. reqWidth and previewSize.width) is different.
		// Just bear in mind that in case of portrait, width is smaller than height.
		int reqPreviewWidth; // requested width in terms of camera hardware
		int reqPreviewHeight; // requested height in terms of camera hardware
		if (portrait) {
			reqPreviewWidth = reqHeight;
			reqPreviewHeight = reqWidth;
		} else {
			reqPreviewWidth = reqWidth;
			reqPreviewHeight = reqHeight;
		}

		// Adjust surface size with the closest aspect-ratio
		float reqRatio = ((float) reqPreviewWidth) / reqPreviewHeight;
		float deltaRatioMin = Float.MAX_VALUE;
		Camera.Size retSize = null;
		for (Camera.Size size : mPreviewSizeList) {
			float curRatio = ((float) size.width) / size.height;
			float deltaRatio = Math.abs(reqRatio - curRatio);
			if (deltaRatio < deltaRatioMin) {
				deltaRatioMin = deltaRatio;
				retSize = size;
			}
		}

		// Reached with a non-empty list only when no delta beats Float.MAX_VALUE, e.g. a zero
		// requested height makes the ratio infinite, so the first size is used.
		if (retSize == null && mPreviewSizeList.size() > 0)
			retSize = mPreviewSizeList.get(0);

		return retSize;
	}

	// return true if layout size is changed
	protected boolean adjustSurfaceLayoutSize(Camera.Size previewSize, boolean portrait,
											  int availableWidth, int availableHeight)
	{
		float tmpLayoutHeight, tmpLayoutWidth;
		if (portrait) {
			tmpLayoutHeight = previewSize.width;
			tmpLayoutWidth = previewSize.height;
		} else {
			tmpLayoutHeight = previewSize.height;
			tmpLayoutWidth = previewSize.width;
		}

		final float factH = availableHeight / tmpLayoutHeight;
		final float factW = availableWidth / tmpLayoutWidth;
		float fact = factH;
		if (factH < factW) fact = factW;


		RelativeLayout.LayoutParams layoutParams;
		layoutParams = (RelativeLayout.LayoutParams) this.getLayoutParams();

		int layoutHeight = (int) (tmpLayoutHeight * fact);
		int layoutWidth = (int) (tmpLayoutWidth * fact);

		boolean layoutChanged;
		if ((layoutWidth != this.getWidth() || (layoutHeight != this.getHeight())))
		{
			layoutParams.height = layoutHeight;
			layoutParams.width = layoutWidth;
			this.setLayoutParams(layoutParams);
			layoutChanged = true;
		}
		else
			layoutChanged = false;

		return layoutChanged;
	}

	/**
	 * Picks the display rotation from the portrait flag and two rotation readings: the outer test
	 * uses the application context's display, the inner switch the activity's. Example: portrait
	 * with both at ROTATION_90 takes the else branch and gives 270. It then applies mPreviewSize,
	 * which must already be set.
	 */
	protected void configureCameraParameters(Camera.Parameters cameraParams, boolean portrait)
	{
		WindowManager windowManager = (WindowManager) VimoApplication.getAppContext().getSystemService(Context.WINDOW_SERVICE);

		int tempRorate = windowManager.getDefaultDisplay().getRotation();

		Display display = mActivity.getWindowManager().getDefaultDisplay();
		if(portrait)
		{
			if(tempRorate == Surface.ROTATION_0 || tempRorate == Surface.ROTATION_180)
			{
				switch (display.getRotation())
				{
					case Surface.ROTATION_0: cameraRorate = 90; break;
					case Surface.ROTATION_90: cameraRorate = 0; break;
					case Surface.ROTATION_180: cameraRorate = 270; break;
					case Surface.ROTATION_270: cameraRorate = 180; break;
					default : cameraRorate = 90; break;
				}
			}
			else	//기기 수직,수평
			{
				switch (display.getRotation())
				{
					case Surface.ROTATION_0: cameraRorate = 180; break;
					case Surface.ROTATION_90: cameraRorate = 270; break;
					case Surface.ROTATION_180: cameraRorate = 0; break;
					case Surface.ROTATION_270: cameraRorate = 90; break;
					default : cameraRorate = 180; break;
				}
			}
		}
		else
		{
			if(tempRorate != Surface.ROTATION_0 && tempRorate != Surface.ROTATION_180)
			{
				switch (display.getRotation())
				{
					case Surface.ROTATION_0: cameraRorate = 90; break;
					case Surface.ROTATION_90: cameraRorate = 0; break;
					case Surface.ROTATION_180: cameraRorate = 270; break;
					case Surface.ROTATION_270: cameraRorate = 180; break;
					default : cameraRorate = 90; break;
				}
			}
			else
			{
				switch (display.getRotation())
				{
					case Surface.ROTATION_0: cameraRorate = 0; break;
					case Surface.ROTATION_90: cameraRorate = 90; break;
					case Surface.ROTATION_180: cameraRorate = 180; break;
					case Surface.ROTATION_270: cameraRorate = 270; break;
					default : cameraRorate = 0; break;
				}
			}
		}
		// This rotates only what appears on screen; recorded frames get their rotation from
		// setOrientationHint in startRecoding.
		camera.setDisplayOrientation(cameraRorate);

		cameraParams.setPreviewSize(mPreviewSize.width, mPreviewSize.height);
		camera.setParameters(cameraParams);
	}

	public boolean isPortrait(){
		return mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
	}

	/**
	 * Opens by ID from API 9 on, otherwise the default camera. On any exception camera stays null
	 * while the size list and fps keep values from an earlier camera.
	 */
	private void createCamera(int cameraID){
		this.cameraID = cameraID;
		try {
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
				camera = Camera.open(this.cameraID);
			else
				camera = Camera.open();

			Camera.Parameters tempParameters = camera.getParameters();

			mPreviewSizeList = tempParameters.getSupportedPreviewSizes();

			// Ranges are in fps times 1000 and each pass overwrites the value, so the last range
			// wins: {7000, 24000} gives 24, {30000, 60000} gives 30.
			for(int[] arr: tempParameters.getSupportedPreviewFpsRange()){
				if(arr[1] > 30000)
					mSupportFPS = 30;
				else
					mSupportFPS =  (arr[1])/1000;
			}

		} catch (RuntimeException exception) {
			camera = null;
		}catch (Exception e){
			camera = null;
		}
	}

	/**
	 * Returns the request unchanged when no camera is open. Otherwise it returns a size in camera
	 * orientation, not swapped back. The first pass keeps the widest exact match or size with an
	 * exactly equal float ratio, e.g. a 1080x1920 portrait request picks 1920x1080 over 1280x720.
	 */
	public Size getSupportPreView(int width, int height){
		Size preViewSize = null;
		if(camera == null)
			preViewSize = new Size(width, height);
		else{
			int reqPreviewWidth; // requested width in terms of camera hardware
			int reqPreviewHeight; // requested height in terms of camera hardware

			if (isPortrait()) {
				reqPreviewWidth = height;
				reqPreviewHeight = width;
			} else {
				reqPreviewWidth = width;
				reqPreviewHeight = height;
			}

			// Pick the largest size with exactly the requested dimensions or aspect-ratio
			float reqRatio = ((float) reqPreviewWidth) / reqPreviewHeight;

			for (Camera.Size size : mPreviewSizeList) {
				float preRatio = (float) size.width / (float) size.height;
				if ((size.width == reqPreviewWidth && size.height == reqPreviewHeight) || (reqRatio == preRatio)){
					if(preViewSize == null)
						preViewSize = new Size(size.width, size.height);
					else if(preViewSize.width < size.width){
						preViewSize.width = size.width;
						preViewSize.height = size.height;
					}

				}
			}

			// Fallback with no ratio match: start from the first listed size, even if larger than
			// the request, and consider only sizes whose long and short sides both fit within the
			// request.
			if(preViewSize == null){
				for (Camera.Size size : mPreviewSizeList) {

					 if(preViewSize == null)
						preViewSize = new Size(size.width, size.height);
					 else if(Math.max(width,height) >= Math.max(size.width, size.height)
								&&  (Math.min(width,height) >= Math.min(size.width, size.height)))
					 {
						 // Replaces the pick when the candidate is at least as wide, or when the
						 // current pick overflows the request on either side, so an oversized
						 // first entry gives way to any fitting size.
						 if(preViewSize.width <= size.width
								 || Math.max(width,height) < Math.max(preViewSize.width, preViewSize.height)
								 || Math.min(width,height) < Math.min(preViewSize.width, preViewSize.height)){
							preViewSize.width = size.width;
							preViewSize.height = size.height;
						 }
					}
				}
			}
		}
		return  preViewSize;
	}

	/**
	 * Also clears eventListener, so after stop() or a camera switch no callbacks arrive until
	 * setEventListener is called again.
	 */
	private void removeCamera(){
		if(camera != null){
			camera.stopPreview();
			camera.release();
			camera = null;
			eventListener = null;
		}
	}

	/* 후 카메라 ID Return */
	public static int getBackCameraID(){
		// Index of the first back-facing camera, or -1 when none exists.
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

	/* 전 카메라 ID Return */
	public static int getFrontCameraID(){
		// Index of the first front-facing camera, or -1 when none exists.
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
	/*전면 녹화 사이즈 처리*/
	private Size getFrontRecSizeFromPreViewSize(Size size){
		float fp = 0;
		float fp1 = size.width/(float)size.height;
		Size recSize = null;
		CamcorderProfile profile =  CamcorderProfile.get(cameraID, CamcorderProfile.QUALITY_HIGH);
		if ((size.width == profile.videoFrameWidth && size.height == profile.videoFrameHeight) ||
				(size.width == profile.videoFrameHeight && size.height == profile.videoFrameWidth) ||
				(size.width == 1920 && size.height == 1080) ||//HD
				(size.width == 1080 && size.height == 1920) ||//HD
				(size.width == 1280 && size.height == 720 ) ||//HD
				(size.width == 720  && size.height == 1280) ||//HD
				(size.width == 720 && size.height == 480  ) ||//SD
				(size.width == 480 && size.height == 720) ||//SD
				(size.width == 352 && size.height == 288) ||//SD
				(size.width == 288 && size.height == 352) ||//SD
				(size.width == 176 && size.height == 144) ||//SD
				(size.width == 144 && size.height == 176)) //SD
			recSize = size;
		else{
			fp = profile.videoFrameWidth/(float)profile.videoFrameHeight;
			if(fp1 == fp && size.width >= profile.videoFrameWidth)//최대
				recSize = new Size(profile.videoFrameWidth,profile.videoFrameHeight);
			else{
				fp = 16f/9f;
				if(fp1 == fp && size.width >= 1920)//1080 HD
					recSize = new Size(1920,1080);
				else if(fp1 == fp && size.width >= 1280)//720 HD
					recSize = new Size(1280,720);
				else{
					fp = 1.5f;
					if(fp1 == fp && size.width >= 720)//480 SD
						recSize = new Size(720,480);
					else{
						fp = 11f/9f;
						if(fp1 == fp && size.width >= 352)//288 SD
							recSize = new Size(352,288);
						else if(fp1 == fp && size.width >= 176)//144 SD
							recSize = new Size(176,144);
						else
							recSize = new Size(profile.videoFrameWidth,profile.videoFrameHeight);
					}
				}
			}
		}
		return recSize;
	}
	/* 녹화 시작 */
	public int startRecoding(int orientation){
		int resultCode;
		if(camera == null)
			return RECODING_ERROR_CAMERA_OPEN;

		File mediaFile = getOutputMediaFile();
		if (mediaFile == null){
			return RECODING_ERROR_MKDIR;
		}else
			recPath = mediaFile.toString();

		// The camera must be unlocked before MediaRecorder.setCamera can use it.
		camera.unlock();
		mrec = new MediaRecorder();
		mrec.setCamera(camera);
		// Set before prepare, so it stays true after a failed prepare or start until stopRecoding
		// runs.
		recoding = true;

		mrec.setVideoSource(MediaRecorder.VideoSource.CAMERA);
		mrec.setAudioSource(MediaRecorder.AudioSource.MIC);
		WindowManager windowManager = (WindowManager) VimoApplication.getAppContext().getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		int tempRorate = display.getRotation();
		if(cameraMode == CameraMode.CAMERA_FRONT){
			if(isPortrait()){
				if(tempRorate != Surface.ROTATION_0 && tempRorate != Surface.ROTATION_180)
				{
					switch (orientation)
					{
						case 0 : cameraRorate = 270; break;
						case 1: cameraRorate = 180; break;
						case 2: cameraRorate = 90; break;
						case 3: cameraRorate = 0; break;
						default : cameraRorate = 270; break;
					}
				}
				else
				{
					switch (orientation)
					{
						case 0 : cameraRorate = 270; break;
						case 1: cameraRorate = 0; break;
						case 2: cameraRorate = 90; break;
						case 3: cameraRorate = 180; break;
						default : cameraRorate = 270; break;
					}

				}
			}
			else{
				if(tempRorate != Surface.ROTATION_0 && tempRorate != Surface.ROTATION_180)
				{
					switch (orientation)
					{
						case 0 : cameraRorate = 180; break;
						case 1: cameraRorate = 90; break;
						case 2: cameraRorate = 0; break;
						case 3: cameraRorate = 270; break;
						default : cameraRorate = 0; break;
					}
				}
				else
				{
					switch (orientation)
					{
						case 0 : cameraRorate = 0; break;
						case 1: cameraRorate = 90; break;
						case 2: cameraRorate = 180; break;
						case 3: cameraRorate = 270; break;
						default : cameraRorate = 0; break;
					}
				}
			}
			// Needs mPreviewSize from a prior surfaceChanged. The front profile is a fresh copy
			// whose frame size is overwritten, so the back-camera branch still gets the unmodified
			// profile.
			Size recSize = getFrontRecSizeFromPreViewSize(new Size(mPreviewSize.width,mPreviewSize.height));
			mrec.setOrientationHint(cameraRorate);
			CamcorderProfile profile =  CamcorderProfile.get(cameraID, CamcorderProfile.QUALITY_HIGH);
			profile.videoFrameWidth = recSize.width;
			profile.videoFrameHeight = recSize.height;
			mrec.setProfile(profile);
		}else{
			if(isPortrait()){
				if(tempRorate != Surface.ROTATION_0 && tempRorate != Surface.ROTATION_180)
				{
					switch (orientation)
					{
						case 0 : cameraRorate = 90; break;
						case 1: cameraRorate = 180; break;
						case 2: cameraRorate = 270; break;
						case 3: cameraRorate = 0; break;
						default : cameraRorate = 270; break;
					}
				}
				else
				{
					switch (orientation)
					{
						case 0 : cameraRorate = 90; break;
						case 1: cameraRorate = 0; break;
						case 2: cameraRorate = 270; break;
						case 3: cameraRorate = 180; break;
						default : cameraRorate = 270; break;
					}

				}
			}
			else{
				if(tempRorate != Surface.ROTATION_0 && tempRorate != Surface.ROTATION_180)
				{
					switch (orientation)
					{
						case 0 : cameraRorate = 180; break;
						case 1: cameraRorate = 270; break;
						case 2: cameraRorate = 0; break;
						case 3: cameraRorate = 90; break;
						default : cameraRorate = 0; break;
					}
				}
				else
				{
					switch (orientation)
					{
						case 0 : cameraRorate = 0; break;
						case 1: cameraRorate = 270; break;
						case 2: cameraRorate = 180; break;
						case 3: cameraRorate = 90; break;
						default : cameraRorate = 0; break;
					}
				}
			}

			mrec.setOrientationHint(cameraRorate);
			mrec.setProfile(CamcorderProfile.get(cameraID, CamcorderProfile.QUALITY_HIGH));
		}
		mrec.setOutputFile(recPath);
		mrec.setPreviewDisplay(mHolder.getSurface());
		// Called after setProfile so it overrides the profile's channel count.
		mrec.setAudioChannels(2);

		try {
			mrec.prepare();
			// This code remains the result if start throws a RuntimeException other than
			// IllegalStateException, which the empty catch below swallows.
			resultCode = RECODING_ERROR_CAMERA_OPEN;
		} catch (IOException e) {
			e.printStackTrace();
			return RECODING_ERROR_CAMERA_OPEN;
		}

		try {
			mrec.start();
			resultCode = RECODING_START;
		} catch (IllegalStateException e) {
			e.printStackTrace();
			resultCode = RECODING_ERROR_CAMERA_OPEN;
		}catch(RuntimeException e){ }

		return resultCode;
	}
	/* 녹화 종료 */
	public void stopRecoding(){
		// The null check makes repeated calls harmless; reset comes before release, as
		// MediaRecorder expects.
		if(mrec != null){
			mrec.reset();   // clear recorder configuration
			mrec.release(); // release the recorder object
			mrec = null;
		}
		recoding = false;
	}

	public void stop(){
		removeCamera();
	}

	/**
	 * Preview start failures go to the listener rather than the caller, and are lost when no
	 * listener is set.
	 */
	private void cameraPreview(){
		try{
			camera.startPreview();
		}catch(Exception e){
			if(eventListener != null)
				eventListener.error();
		}
	}

	/**
	 * Returns true without work when already in the requested mode. Returns false when no camera
	 * faces that way, the new one cannot open, or setPreviewDisplay fails; in the last two cases
	 * the old camera is already released.
	 */
	public boolean changeCameramode(CameraMode temp){
		boolean change = true;
		int cameraID = -1;
		if(cameraMode != temp){
			if(temp == CameraMode.CAMERA_BACK)
				cameraID = getBackCameraID();
			else if(temp == CameraMode.CAMERA_FRONT)
				cameraID = getFrontCameraID();

			if(cameraID == -1)
				change = false;
			else{
				// The current camera is released before the other is opened, so the two are never
				// held at once.
				removeCamera();
				createCamera(cameraID);

				if(camera != null){
					try {
						camera.setPreviewDisplay(mHolder);
						// cameraMode is updated before layout so startRecoding sees the new mode.
						// Layout reuses the stored surface size, which is 0x0 if surfaceChanged
						// never ran.
						cameraMode = temp;
						doSurfaceChanged(surfaceWidth,surfaceHeight);
						cameraPreview();
					} catch (IOException e) {
						camera.release();
						camera = null;
						change = false;
					}
				}
				else
					change = false;
			}
		}
		return change;
	}

	private void doSurfaceChanged(int width, int height){
		// Preview is stopped first because the preview size cannot change while previewing.
		camera.stopPreview();
		Camera.Parameters temp = camera.getParameters();
		boolean portrait = isPortrait();
		// A true value is left by adjustSurfaceLayoutSize but cleared at the end of this method,
		// so the size is recomputed on every later call.
		if (!mSurfaceConfiguring)
		{
			Camera.Size previewSize = determinePreviewSize(portrait, width, height);
			mPreviewSize = previewSize;
			mSurfaceConfiguring = adjustSurfaceLayoutSize(previewSize, portrait, width, height);
		}

		configureCameraParameters(temp, portrait);
		mSurfaceConfiguring = false;
	}

	public void surfaceCreated(SurfaceHolder holder)
	{
		if(camera != null){
			try
			{
				camera.setPreviewDisplay(mHolder);
			}
			catch (IOException exception)
			{
				// Releasing here leaves camera null, so the following surfaceChanged reports error
				// instead of configuring.
				camera.release();
				camera = null;
			}
		}
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
	{
		if(camera != null){
			surfaceWidth = width;
			surfaceHeight = height;
			doSurfaceChanged(width,height);
			// The listener is told loading finished before the preview starts, so an error
			// callback from cameraPreview may still follow.
			if(eventListener != null)
				eventListener.didLoadComplete();
			cameraPreview();
		}else{
			if(eventListener != null)
				eventListener.error();
		}
	}

	public void surfaceDestroyed(SurfaceHolder holder)  { }


}
