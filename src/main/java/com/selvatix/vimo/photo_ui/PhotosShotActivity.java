/*
 * Runs a square-photo camera screen: it sizes a camera preview to the main layout, takes pictures,
 * saves each one in the background as a JPEG with a MediaStore row, and shows thumbnails in a
 * horizontally scrolling grid. Setup happens in onCreate, but the camera and bottom controls are
 * built only after the first layout pass, when view sizes are known. Each shot gets an increasing
 * key. The key goes into loadDataHashtable at once and into itemHashtable when its save finishes,
 * so equal sizes mean no save is pending. Confirming waits for that point, then turns the saved
 * photos, in key order, into a project and opens the project loading screen.
 */
package com.selvatix.vimo.photo_ui;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.hardware.Camera.PictureCallback;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.selvatix.vimo.Answers.AnswersHelper;
import com.selvatix.vimo.AppConfig;
import com.selvatix.vimo.R;
import com.selvatix.vimo.VimoApplication;
import com.selvatix.vimo.VimoBaseActivity;
import com.selvatix.vimo.VimoInfoManager;
import com.selvatix.vimo.asset.VimoAssetManager;
import com.selvatix.vimo.asset.VimoPhotoAsset;
import com.selvatix.vimo.editor.EditorMainActivity;
import com.selvatix.vimo.editor.MotionPhotoActivity;
import com.selvatix.vimo.photo_ui.PhotosShotPreview.CameraMode;
import com.selvatix.vimo.popup_ui.ConfirmPopupMainActivity;
import com.selvatix.vimo.popup_ui.OkPopupMainActivity;
import com.selvatix.vimo.project.Project;
import com.selvatix.vimo.project.ProjectLoadingActivity;
import com.selvatix.vimo.project.ProjectManager;
import com.selvatix.vimo.stage.StageManager;
import com.selvatix.vimo.utils.convert.RectConverter;
import com.selvatix.vimo.utils.data.DRSize;
import com.selvatix.vimo.utils.data.Size;
import com.selvatix.vimo.utils.media.DRMediaDataItem;
import com.selvatix.vimo.utils.media.MediaInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Hashtable;

public class PhotosShotActivity extends VimoBaseActivity {
	
	private String TAG = "PhotosShotActivity";
	
	/**
	 * Cycled OFF to ON to AUTO and back to OFF by onPhotoFlashClick. The mode changes only when
	 * the preview accepts the new flash setting.
	 */
	public enum FlashMode {
		FLASH_OFF,
		FLASH_ON,
		FLASH_AUTO,
	}
	
	/**
	 * Name of the private preferences file, and the key in it that holds "front" or "back".
	 * initCamera reads the key, and onModeClick writes it after a successful camera switch.
	 */
	public final static String PhotosShotActivity_Camera = "PhotosShotCamera";
	public final static String PhotosShotActivity_CameraMode = "PhotosShotCameraMode";
	
	/**
	 * Request codes for activities started from here; onActivityResult tells the returns apart
	 * with them. A return for PHOTOSLADING_REQUEST with result 1 opens the loading screen. A
	 * return for CAMERA_INIT_ERROR closes this screen. A return for MEMORY_ERROR rechecks whether
	 * a confirm is waiting.
	 */
	private final int PHOTOSLADING_REQUEST = 937483;
	private final int CAMERA_INIT_ERROR = 0x00005ba0;
	
	private final int MEMORY_ERROR = 0x00005ba1;
	
	private PhotosShotActivity me;
	private RelativeLayout mainLayout;
	private FrameLayout btmLayout;
	private FrameLayout btmThumbBgLayout;
	private RelativeLayout preViewLayout;
	private LinearLayout btmShotCtrLayout;
	private PhotosShotPreview shotPreview;
	private ImageButton cancelButton;
	private ImageButton confirmButton;
	private LinearLayout llConfirm;
	private GridView thumbGridView;
	private HorizontalScrollView scrollView;
	
	private ImageButton cameraButton;
	private ImageButton flashButton;
	private ImageButton modeButton;
	
	private FlashMode flashMode;
	/**
	 * Rotation in degrees (0, 90, 180 or 270) applied to the next captured bitmap.
	 * convertOrientation sets it, and each BitmapCreateTask copies it when the picture arrives.
	 */
	private int cameraRorate;
	
	private int CAMERA_BUTTON_MAX = 135;
	/**
	 * Last quadrant (0 to 3) passed to convertOrientation. It is kept so the first-layout callback
	 * can place the buttons once view sizes exist.
	 */
	private int curOrientation;
	public SimpleOrientationListener orientationListener;
	private PhotosThumbnailAdapter thumbAdapter;
	
	/**
	 * itemHashtable holds only shots whose save succeeded. loadDataHashtable holds every shot that
	 * is still saving or already saved. Both use the same shot key, so equal sizes mean every save
	 * has finished.
	 */
	private Hashtable<Integer, DRMediaDataItem> itemHashtable = null;
	private Hashtable<Integer, Boolean> loadDataHashtable = null;
	
	/**
	 * Incremented before each use, so keys start at 1 and rise with each shot. Deletes never lower
	 * it, so a key is not reused and key order matches shot order.
	 */
	private int keyCount = 0;
	
	/**
	 * Set while takePicture is in progress, so a second tap cannot start another capture. The
	 * picture callback clears it, or in motion-photo mode onPostExecute clears it on failure.
	 */
	private boolean shotLock = false;
	/**
	 * Set when a thumbnail is inserted. The adapter's load-complete callback then scrolls to the
	 * right end once and clears it.
	 */
	private boolean moveScroll = false;
	/**
	 * Set by a confirm press. If saves are still running, the last finishing save (or a
	 * MEMORY_ERROR return) opens the loading screen.
	 */
	private boolean goEdit = false;
	/**
	 * True when a portrait configuration has display rotation 90 or 270, or a landscape one has 0
	 * or 180, which is the case on devices whose natural orientation is landscape. Only
	 * repositionButton reads it.
	 */
	private boolean reversOrientation;
	
	@Override
	protected int getLayoutResourceId() {
		return R.layout.activity_photos_shot;
	}

	@Override
	protected void initData() {

	}
	
	@Override
	protected void addEvent() {

	}

	@Override
	protected void getUIReferences() {
		// The shot, flash and mode buttons stay hidden until layoutSubViews sizes them. The
		// confirm bar stays invisible until the first shot is inserted.
		mainLayout           = (RelativeLayout) findViewById(R.id.photo_shot_main_layout);		
		btmLayout            = (FrameLayout)    findViewById(R.id.photo_shot_btm_layout);
		btmThumbBgLayout     = (FrameLayout)    findViewById(R.id.photo_shot_btm_thumb_bg);
		preViewLayout        = (RelativeLayout) findViewById(R.id.previewLayout);
		btmShotCtrLayout     = (LinearLayout)   findViewById(R.id.photo_shot_btm_ctr_layout);
		cameraButton         = (ImageButton)    findViewById(R.id.photo_shot_btm_ctr_shot_btn);
		flashButton          = (ImageButton)    findViewById(R.id.photo_shot_btm_ctr_flash_btn);
		modeButton           = (ImageButton)    findViewById(R.id.photo_shot_btm_ctr_mode_btn);
		cancelButton         = (ImageButton)    findViewById(R.id.ib_cancel);
		confirmButton        = (ImageButton)    findViewById(R.id.ib_confirm);
		llConfirm            = (LinearLayout)   findViewById(R.id.ll_confirm);
		thumbGridView        = (GridView)       findViewById(R.id.photo_shot_thumb_gridview);
		scrollView           = (HorizontalScrollView)    findViewById(R.id.photo_shot_scrollview);
		
		cameraButton.setVisibility(View.GONE);
		flashButton.setVisibility(View.GONE);
		modeButton.setVisibility(View.GONE);
		llConfirm.setVisibility(View.INVISIBLE);
		
		// This 10-pixel padding matches the 20 pixels of padding and the 10-pixel spacing that
		// updateGridSize adds to the grid width.
		thumbGridView.setPadding(10, 10, 10, 0);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The state bundle is null only on a fresh start, so the stage push and the tracking call
		// are not repeated when the activity is re-created.
		if (savedInstanceState == null) {
			StageManager.sharedManager().pushStage(StageManager.PHOTO_CAMERA);
			if (AppConfig.VimoOption_UserActionTracking) {
				AnswersHelper.currentContentView(AnswersHelper.PHOTO_CAMERA);
			}
		}
		
		setup();
		createThumbAdapter();
		createOrientationListener();
		
		// The preview size and the bottom-panel heights come from mainLayout's width and height,
		// which are zero before layout. The listener removes itself on its first call, so the
		// camera is set up only once.
		mainLayout.getViewTreeObserver().addOnGlobalLayoutListener(
			new ViewTreeObserver.OnGlobalLayoutListener() {
				
				@SuppressWarnings("deprecation")
				@SuppressLint("NewApi")
				@Override
				public void onGlobalLayout() {
					
					ViewTreeObserver obs = mainLayout.getViewTreeObserver(); 
					// removeOnGlobalLayoutListener exists from API 16. Older devices use the
					// earlier, deprecated name.
					if (Build.VERSION.SDK_INT >= 16) {
						obs.removeOnGlobalLayoutListener(this); 
					} else { 
						obs.removeGlobalOnLayoutListener(this); 
					} 
					
					// On failure a popup opens with CAMERA_INIT_ERROR, and its return closes the
					// screen. The early return skips layoutSubViews, which reads
					// shotPreview.cameraMode.
					try {
						me.initCamera();
					} 
					catch (IOException e1) {
						Intent newIntent = new Intent(me, OkPopupMainActivity.class);
						newIntent.putExtra(ConfirmPopupMainActivity.INPUT_TITLE_KEY,
								getResources().getString(R.string.camera_error));
						startActivityForResult(newIntent, CAMERA_INIT_ERROR);
						return;
					}
					me.layoutSubViews();
					me.repositionButton(curOrientation);
				}
			}
		);
	}
	
	private void setup() {
		me = this;
		flashMode = FlashMode.FLASH_OFF;
		itemHashtable = new Hashtable<Integer, DRMediaDataItem>();
		loadDataHashtable = new Hashtable<Integer, Boolean>();
		
		getResources().getConfiguration();
		WindowManager windowManager = (WindowManager)getSystemService(WINDOW_SERVICE);
		
		int deviceRotate = windowManager.getDefaultDisplay().getRotation();
		
		// Compares the configuration orientation with the display rotation to set
		// reversOrientation. For example, portrait at ROTATION_90 gives true, and landscape at
		// ROTATION_90 gives false.
		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)	{
			switch (deviceRotate)	{
			case Surface.ROTATION_0:
				reversOrientation = false;
				break;
			case Surface.ROTATION_90:
				reversOrientation = true;
				break;
			case Surface.ROTATION_180:
				reversOrientation = false;
				break;
			case Surface.ROTATION_270:
				reversOrientation = true;
				break;
			}
		}	
		else	{
			switch (deviceRotate)	{
			case Surface.ROTATION_0:
				reversOrientation = true;
				break;
			case Surface.ROTATION_90:
				reversOrientation = false;
				break;
			case Surface.ROTATION_180:
				reversOrientation = true;
				break;
			case Surface.ROTATION_270:
				reversOrientation = false;
				break;
			}
		}					
	}
	
	@Override
	protected void onDestroy() {
		// Disables the orientation listener so sensor callbacks stop after the activity is
		// destroyed.
		clean();
		super.onDestroy();
	}
	
	/**
	 * The default is an empty string, so a missing, empty or unknown saved value selects the front
	 * camera. The null branch runs only if the preferences return null.
	 */
	private void initCamera() throws IOException	{
		SharedPreferences pref = getSharedPreferences(PhotosShotActivity_Camera, Context.MODE_PRIVATE);
		
		String ret = pref.getString(PhotosShotActivity_CameraMode, "");
		int nCameraID;
		CameraMode nCameraMode;
			
		if (ret == null)	{
			nCameraID = PhotosShotPreview.getFrontCameraID();
			nCameraMode = CameraMode.CAMERA_FRONT;
		}
		else	{
			if (ret.compareTo("front") == 0)	{
				nCameraID = PhotosShotPreview.getFrontCameraID();
				nCameraMode = CameraMode.CAMERA_FRONT;			
			}
			else if(ret.compareTo("back") == 0)	{
				nCameraID = PhotosShotPreview.getBackCameraID();
				nCameraMode = CameraMode.CAMERA_BACK;			
			}
			else	{
				nCameraID = PhotosShotPreview.getFrontCameraID();
				nCameraMode = CameraMode.CAMERA_FRONT;
			}
		}
		
		// A camera ID of -1 means the front camera was not found, so the back camera is used
		// instead.
		if (nCameraID == -1)	{
			nCameraID = PhotosShotPreview.getBackCameraID();
			nCameraMode = CameraMode.CAMERA_BACK;
		}
		
		// Any failure in building the preview is rethrown as an IOException. The layout callback
		// in onCreate catches it and shows the camera-error popup.
		try	{
			createCameraPreView(nCameraID, nCameraMode);
		}
		catch (Exception e) {
			throw new IOException("camera init fail");
		}
	}
	
	/**
	 * Sizes preViewLayout to the supported preview size, scaled so its short side fills the
	 * layout's short side. For example, a 1080x1920 layout with a 1280x720 preview gives scale
	 * 1080/720 = 1.5 and a 1080x1920 view. A square preview gets width by width.
	 */
	private void createCameraPreView(int cameraID, CameraMode cameraMode) throws Exception	{
		shotPreview = new PhotosShotPreview(this, cameraID, cameraMode);
		
		LayoutParams params = null;
		Size preSize = shotPreview.getSupportPreViewSize(mainLayout.getWidth(), mainLayout.getHeight());
		if (preSize.width == preSize.height)	{
			params = new LayoutParams(mainLayout.getWidth(), mainLayout.getWidth());
		}
		else	{			
     		// If the preview has the same dimensions as the layout in either orientation, the
     		// layout size is used directly and no scaling is done.
     		if (Math.max(mainLayout.getWidth(), mainLayout.getHeight()) == Math.max(preSize.width, preSize.height) &&
    			Math.min(mainLayout.getWidth(), mainLayout.getHeight()) == Math.min(preSize.width, preSize.height)) {
        		params = new LayoutParams(mainLayout.getWidth(), mainLayout.getHeight());         			
    		}
    		else	{
        		int max = Math.max(preSize.width, preSize.height);
        		int min = Math.min(preSize.width, preSize.height);
        		if (mainLayout.getWidth() > mainLayout.getHeight())	{
        			float scale = (float)mainLayout.getHeight() / (float)min;
        			params = new LayoutParams((int)(max * scale), (int)(min*scale));
        		}
        		else	{
        			float scale = (float)mainLayout.getWidth() / (float)min;
        			params = new LayoutParams((int)(min * scale), (int)(max * scale));
        		}
    		}		
		}
		
		preViewLayout.setLayoutParams(params);		
		// Landscape layouts pin the preview to the left and center it vertically. Portrait layouts
		// pin it to the top and center it horizontally. For example, a 1080-wide layout with a
		// 1080-wide preview gives X = 0.
		if (mainLayout.getWidth() > mainLayout.getHeight())	{
			preViewLayout.setX(0);
			preViewLayout.setY(((mainLayout.getHeight() - preViewLayout.getLayoutParams().height) / 2));
		}
		else	{
			preViewLayout.setX(((mainLayout.getWidth() - preViewLayout.getLayoutParams().width)) / 2);
			preViewLayout.setY(0);
		}		
		
		// Index 0 puts the preview first in preViewLayout's drawing order, behind its other
		// children.
		preViewLayout.addView(shotPreview, 0);
	}
	
	private void createThumbAdapter()	{
		thumbAdapter = new PhotosThumbnailAdapter(this);
		thumbGridView.setAdapter(thumbAdapter);
		// didLoadComplete scrolls to the right end so the newest thumbnail is visible. The max
		// with 0 handles a grid narrower than the scroll view. The deleteItem value is used as a
		// hashtable key by deletePhotoItem.
		thumbAdapter.setCallback(new PhotosThumbnailAdapter.adapterCallback()	{
			@Override
			public void didLoadComplete() {
				if (me.moveScroll)	{
					me.scrollView.smoothScrollTo(Math.max(me.thumbGridView.getWidth() - me.scrollView.getWidth(), 0), 0);
					me.moveScroll = false;
				}
			}
			
			@Override
			public void deleteItem(int position) {
				me.deletePhotoItem(position);
			}
		});
	}
	
	/**
	 * The listener reports only quadrant changes. The first call uses the display rotation, whose
	 * Surface constants are 0 to 3, so the buttons are placed before any sensor event arrives.
	 */
	private void createOrientationListener()	{
		orientationListener = new SimpleOrientationListener(this)	{
			@Override
			public void onSimpleOrientationChanged(int orientation)	{
				me.convertOrientation(orientation);
			}
		};
		orientationListener.enable();
		Display display = getWindowManager().getDefaultDisplay();
		convertOrientation(display.getRotation());
	}
	
	/**
	 * Moves the cancel button and the confirm bar to corners of the preview for the given
	 * quadrant, using preViewLayout's layout width as the span on both axes. In the reversed
	 * branch, quadrant q uses the placement of the normal branch's quadrant (q + 3) % 4. For
	 * example, reversed 0 matches normal 3.
	 */
	private void repositionButton(int orientation)	{
		if (reversOrientation == false)	{
			switch(orientation)	{
			case 0:
				cancelButton.setX(0);
				cancelButton.setY(0);
				cancelButton.setRotation(0);
				
				llConfirm.setX(preViewLayout.getLayoutParams().width - llConfirm.getWidth());
				llConfirm.setY(0);
				llConfirm.setRotation(0);

				confirmButton.setImageDrawable(getResources().getDrawable(R.drawable.photo_album_confirm_btn));
				break;
			case 1:
				cancelButton.setX(0);
				cancelButton.setY(preViewLayout.getLayoutParams().width - cancelButton.getHeight());
				cancelButton.setRotation(0);
				
				llConfirm.setX(0);
				llConfirm.setY(0);
				llConfirm.setRotation(0);

				confirmButton.setImageDrawable(getResources().getDrawable(R.drawable.photo_album_confirm_btn90));
				break;
			case 2:
				cancelButton.setX(preViewLayout.getLayoutParams().width - cancelButton.getHeight());
				cancelButton.setY(preViewLayout.getLayoutParams().width - cancelButton.getHeight());
				cancelButton.setRotation(0);
				
				llConfirm.setX(0);
				llConfirm.setY(preViewLayout.getLayoutParams().width - llConfirm.getHeight());
				llConfirm.setRotation(180);
				
				confirmButton.setImageDrawable(getResources().getDrawable(R.drawable.photo_album_confirm_btn));
				break;
			case 3:
				cancelButton.setX(preViewLayout.getLayoutParams().width - cancelButton.getWidth());
				cancelButton.setY(0);
				cancelButton.setRotation(0);
				
				llConfirm.setX(preViewLayout.getLayoutParams().width - llConfirm.getWidth());
				llConfirm.setY(preViewLayout.getLayoutParams().width - llConfirm.getHeight());
				llConfirm.setRotation(90);
				
				confirmButton.setImageDrawable(getResources().getDrawable(R.drawable.photo_album_confirm_btn));
				break;
			}
		}
		else	{
			switch(orientation)	{
			case 0:
				cancelButton.setX(preViewLayout.getLayoutParams().width - cancelButton.getWidth());
				cancelButton.setY(0);
				cancelButton.setRotation(0);
				
				llConfirm.setX(preViewLayout.getLayoutParams().width - llConfirm.getWidth());
				llConfirm.setY(preViewLayout.getLayoutParams().width - llConfirm.getHeight());
				llConfirm.setRotation(90);
				
				confirmButton.setImageDrawable(getResources().getDrawable(R.drawable.photo_album_confirm_btn));
				break;
			case 1:
				cancelButton.setX(0);
				cancelButton.setY(0);
				cancelButton.setRotation(0);
				
				llConfirm.setX(preViewLayout.getLayoutParams().width - llConfirm.getWidth());
				llConfirm.setY(0);
				llConfirm.setRotation(0);

				confirmButton.setImageDrawable(getResources().getDrawable(R.drawable.photo_album_confirm_btn));
				break;
			case 2:
				cancelButton.setX(0);
				cancelButton.setY(preViewLayout.getLayoutParams().width - cancelButton.getHeight());
				cancelButton.setRotation(0);
				
				llConfirm.setX(0);
				llConfirm.setY(0);
				llConfirm.setRotation(0);

				confirmButton.setImageDrawable(getResources().getDrawable(R.drawable.photo_album_confirm_btn90));
				break;
			case 3:
				cancelButton.setX(preViewLayout.getLayoutParams().width - cancelButton.getHeight());
				cancelButton.setY(preViewLayout.getLayoutParams().width - cancelButton.getHeight());
				cancelButton.setRotation(0);
				
				llConfirm.setX(0);
				llConfirm.setY(preViewLayout.getLayoutParams().width - llConfirm.getHeight());
				llConfirm.setRotation(180);
				
				confirmButton.setImageDrawable(getResources().getDrawable(R.drawable.photo_album_confirm_btn));
				break;
			}
		}
	}
	
	/**
	 * Maps the quadrant to an icon rotation and a capture rotation. The two reversOrientation
	 * branches assign the same values; only the display rotation changes the mapping. At rotation
	 * 90 or 270, quadrant q gives cameraRorate q*90. At 0 or 180, it gives ((q+1)%4)*90. The icons
	 * always get (90 - cameraRorate) mod 360. Any other value acts like quadrant 0.
	 */
	@SuppressLint("NewApi")
	public void convertOrientation(int orientation)	{
		WindowManager windowManager = (WindowManager)getSystemService(WINDOW_SERVICE);
		getResources().getConfiguration();
		int deviceRotate =  windowManager.getDefaultDisplay().getRotation();
		
		curOrientation = orientation;
		if (reversOrientation == false)	{
			if (deviceRotate != Surface.ROTATION_0 && deviceRotate != Surface.ROTATION_180)	{
				switch (orientation)	{
				case 0:
					flashButton.setRotation(90);
					modeButton.setRotation(90);
					thumbAdapter.setOrientation(90);
					cameraRorate = 0;
					break;
				case 1:
					flashButton.setRotation(0);
					modeButton.setRotation(0);
					thumbAdapter.setOrientation(0);
					cameraRorate = 90;
					break;
				case 2:
					flashButton.setRotation(270);
					modeButton.setRotation(270);
					thumbAdapter.setOrientation(270);
					cameraRorate = 180;
					break;
				case 3:
					flashButton.setRotation(180);
					modeButton.setRotation(180);
					thumbAdapter.setOrientation(180);
					cameraRorate = 270;
					break;
				default:
					flashButton.setRotation(90);
					modeButton.setRotation(90);
					thumbAdapter.setOrientation(90);
					cameraRorate = 0;
					break;
				}		
			}
			else	{
				switch (orientation)	{
				case 0:
					flashButton.setRotation(0);
					modeButton.setRotation(0);
					thumbAdapter.setOrientation(0);
					cameraRorate = 90;
					break;
				case 1:
					flashButton.setRotation(270);
					modeButton.setRotation(270);
					thumbAdapter.setOrientation(270);
					cameraRorate = 180;
					break;
				case 2:
					flashButton.setRotation(180);
					modeButton.setRotation(180);
					thumbAdapter.setOrientation(180);
					cameraRorate = 270;
					break;
				case 3:
					flashButton.setRotation(90);
					modeButton.setRotation(90);
					thumbAdapter.setOrientation(90);
					cameraRorate = 0;
					break;
				default:
					flashButton.setRotation(0);
					modeButton.setRotation(0);
					thumbAdapter.setOrientation(0);
					cameraRorate = 90;
					break;
				}
			}
		}
		else	{
			if (deviceRotate != Surface.ROTATION_0 && deviceRotate != Surface.ROTATION_180)	{
				switch (orientation)	{
				case 0:				
					flashButton.setRotation(90);
					modeButton.setRotation(90);
					thumbAdapter.setOrientation(90);
					cameraRorate = 0;
					break;
				case 1:
					flashButton.setRotation(0);
					modeButton.setRotation(0);
					thumbAdapter.setOrientation(0);
					cameraRorate = 90;
					break;
				case 2:
					flashButton.setRotation(270);
					modeButton.setRotation(270);
					thumbAdapter.setOrientation(270);
					cameraRorate = 180;
					break;
				case 3:
					flashButton.setRotation(180);
					modeButton.setRotation(180);
					thumbAdapter.setOrientation(180);
					cameraRorate = 270;
					break;
				default:
					flashButton.setRotation(90);
					modeButton.setRotation(90);
					thumbAdapter.setOrientation(90);
					cameraRorate = 0;
					break;
				}		
			}
			else	{
				switch (orientation)	{
				case 0:
					flashButton.setRotation(0);
					modeButton.setRotation(0);
					thumbAdapter.setOrientation(0);
					cameraRorate = 90;
					break;
				case 1:
					flashButton.setRotation(270);
					modeButton.setRotation(270);
					thumbAdapter.setOrientation(270);
					cameraRorate = 180;
					break;
				case 2:
					flashButton.setRotation(180);
					modeButton.setRotation(180);
					thumbAdapter.setOrientation(180);
					cameraRorate = 270;
					break;
				case 3:
					flashButton.setRotation(90);
					modeButton.setRotation(90);
					thumbAdapter.setOrientation(90);
					cameraRorate = 0;
					break;
				default:
					flashButton.setRotation(0);
					modeButton.setRotation(0);
					thumbAdapter.setOrientation(0);
					cameraRorate = 90;
					break;
				}
			}
		}	
		repositionButton(orientation);
	}
	
	/**
	 * INVISIBLE keeps the button's space in the layout, so the other controls do not shift when
	 * flash is unsupported.
	 */
	private void checkFlash()	{
		if (shotPreview.isSupportFlash())	{
			flashButton.setVisibility(View.VISIBLE);
		}
		else	{
			flashButton.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * The bottom panel takes the height left below a square of the layout's width. For example,
	 * 1080x1920 leaves 840 pixels: 336 for thumbnails (40%) and 504 for controls. The shot button
	 * becomes 0.8*504 = 403, capped at its bitmap width, and the flash and mode buttons get half
	 * of that. The casts require BitmapDrawable images.
	 */
	public void layoutSubViews()	{		
		btmLayout.getLayoutParams().height       = (mainLayout.getHeight() - mainLayout.getWidth());
		itemHeight                               = btmThumbBgLayout.getLayoutParams().height=(int)(btmLayout.getLayoutParams().height * 0.4f);
		btmShotCtrLayout.getLayoutParams().height = btmLayout.getLayoutParams().height - btmThumbBgLayout.getLayoutParams().height;
		
		cameraButton.getLayoutParams().width = (int)(btmShotCtrLayout.getLayoutParams().height * 0.8f);
		if (cameraButton.getLayoutParams().width > ((BitmapDrawable)cameraButton.getDrawable()).getBitmap().getWidth())	{
			cameraButton.getLayoutParams().width = ((BitmapDrawable)cameraButton.getDrawable()).getBitmap().getWidth();
		}
		cameraButton.getLayoutParams().height = cameraButton.getLayoutParams().width;
		
		int flashWidth = (int)(cameraButton.getLayoutParams().width  * 0.5f);
		int flashHeight= (int)(cameraButton.getLayoutParams().height * 0.5f);
		
		flashButton.getLayoutParams().width = flashWidth;
		flashButton.getLayoutParams().height = flashHeight;
		
		int modeWidth = (int)(cameraButton.getLayoutParams().width  * 0.5f);
		int modeHeight= (int)(cameraButton.getLayoutParams().height * 0.5f);
		
		modeButton.getLayoutParams().width = modeWidth;
		modeButton.getLayoutParams().height = modeHeight;
	
		cameraButton.setVisibility(View.VISIBLE);
		// The mode button is shown only when the other camera exists, so a switch always has a
		// target.
		if (shotPreview.cameraMode == CameraMode.CAMERA_FRONT)	{
			if (PhotosShotPreview.getBackCameraID() != -1)	{
				modeButton.setVisibility(View.VISIBLE);
			}
			else	{
				modeButton.setVisibility(View.INVISIBLE);
			}
		}
		else {
			if (PhotosShotPreview.getFrontCameraID() != -1)	{
				modeButton.setVisibility(View.VISIBLE);
			}
			else	{
				modeButton.setVisibility(View.INVISIBLE);
			}
		}
		checkFlash();
	}
	
	private int itemHeight;
	/**
	 * Sizes the grid to fit every pending or saved shot in one row. The width is n*w + (n-1)*10 +
	 * 20, where w = itemHeight - 20. For example, itemHeight 336 and 3 items give w = 316 and a
	 * width of 988. With no items the width is 10.
	 */
	private void updateGridSize()	{
		int itemCount = loadDataHashtable.size();
		int itemWidth = itemHeight - 20;
		thumbGridView.getLayoutParams().width = (int)((itemCount * itemWidth) + ((itemCount - 1) * 10) + 20);		
		thumbGridView.setNumColumns(itemCount);
		thumbGridView.setColumnWidth(itemWidth);
		thumbGridView.setHorizontalSpacing(10);
	}
	
	/**
	 * Called before the save starts, so the grid gets a slot at once. Only the key and the table
	 * size are used here: the size sets the grid width and is used in the completion check.
	 */
	public void insertPhotoItem(int key)	{
		llConfirm.setVisibility(View.VISIBLE);
		loadDataHashtable.put(key, false);
		moveScroll = true;		
		thumbAdapter.insertItemAtKey(key);
		updateGridSize();
	}
	
	/**
	 * Expects the key to be in itemHashtable, which means its save has finished. The item's
	 * MediaStore row is deleted through the content resolver before both tables drop the key. The
	 * confirm bar hides when none remain.
	 */
	public void deletePhotoItem(int index)	{
		DRMediaDataItem item = itemHashtable.get(index);
		if (item.getUri() != null)	{
			getContentResolver().delete(item.getUri(), null, null);
			item.setUri(null);
		}
		itemHashtable.remove(index);
		loadDataHashtable.remove(index);
		
		updateGridSize();
		if (loadDataHashtable.size() == 0)	{
			llConfirm.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * The title is stored as the MediaStore TITLE and later matched exactly by getSaveID. Two
	 * shots in the same millisecond would get the same title.
	 */
	private String makeTitle()	{
		String ret = "Vimo" + System.currentTimeMillis();
		return ret;
	}
	
	/**
	 * Scans external images newest first by DATE_TAKEN and returns the first row whose TITLE
	 * equals the given title, built from its ID and DATA path. It returns null when no row matches
	 * or the query returns no cursor. The cursor is closed in both cases.
	 */
	private DRMediaDataItem getSaveID(String title)	{
		  String[] projection = {
			  MediaStore.Images.Media._ID,
			  MediaStore.Images.Media.DATA,
			  MediaStore.Images.Media.TITLE,
			  MediaStore.Images.Media.SIZE,
			  };

		  DRMediaDataItem item = null;
		  
		  Uri uExternalUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		  Cursor mExternalCursor = me.getContentResolver().query(uExternalUri, projection, null, null, MediaStore.Images.ImageColumns.DATE_TAKEN + " DESC");
		  
		  if (mExternalCursor != null && mExternalCursor.moveToFirst())	{
			  do	{
				  String fileName = mExternalCursor.getString(mExternalCursor.getColumnIndex(MediaStore.Images.Media.TITLE));
				  if (fileName.compareTo(title) == 0)	{
					  item = new DRMediaDataItem(mExternalCursor.getLong(mExternalCursor.getColumnIndex(MediaStore.MediaColumns._ID)), 
							  					 mExternalCursor.getString(mExternalCursor.getColumnIndex(MediaStore.MediaColumns.DATA)), 
							  					 0);
					  break;
				  }
			  } while (mExternalCursor.moveToNext());
		  }
		  
		  if (mExternalCursor != null)	{
			  mExternalCursor.close();
		  }
		  return item;
	}
	
	/**
	 * Decodes the JPEG bytes and mirrors front-camera shots before rotating. When the preview is
	 * not square, it crops a square whose side is the shorter edge. Rotations 0 and 90 keep the
	 * top-left square, and 180 and 270 keep the far end. For example, 1280x720 rotated 270 becomes
	 * 720x1280 and is cropped at y = 560.
	 */
	private Bitmap createBitmapFromCameraOutputData(byte[] data, int rotate)	{
		Bitmap shotBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);		
		
		Matrix matrix = new Matrix();
		if (shotPreview.cameraMode == CameraMode.CAMERA_FRONT)	{
			// Mirror the front camera image horizontally
			Matrix matrixMirrorY = new Matrix();
		    float[] mirrorY = { -1, 0, 0, 0, 1, 0, 0, 0, 1};

		    matrixMirrorY.setValues(mirrorY);
		    matrix.postConcat(matrixMirrorY);
		}
		matrix.postRotate(rotate);
		
		Bitmap matrixBitmap = Bitmap.createBitmap(shotBitmap, 0, 0,	shotBitmap.getWidth(), shotBitmap.getHeight(), matrix, true);
		Bitmap cropBitmap = null;
		
		if (preViewLayout.getWidth() != preViewLayout.getHeight())	{
			int squareSize = Math.min(matrixBitmap.getWidth(), matrixBitmap.getHeight());
			switch(rotate)	{
			case 0:
				cropBitmap = Bitmap.createBitmap(matrixBitmap, 
						0, 
						0,
						squareSize, squareSize);			
				break;
			case 90:
				cropBitmap = Bitmap.createBitmap(matrixBitmap, 
						0, 
						0,
						squareSize, squareSize);			
				break;
			case 180:
				if (matrixBitmap.getWidth() > matrixBitmap.getHeight())	{
					cropBitmap = Bitmap.createBitmap(matrixBitmap, 
							matrixBitmap.getWidth() - squareSize, 
							0, 
							squareSize, squareSize);
				}
				else	{
					cropBitmap = Bitmap.createBitmap(matrixBitmap, 
							0, 
							matrixBitmap.getHeight() - squareSize,
							squareSize, squareSize);
				}
				break;
			case 270:
				if (matrixBitmap.getWidth() > matrixBitmap.getHeight())	{
					cropBitmap = Bitmap.createBitmap(matrixBitmap, 
							matrixBitmap.getWidth() - squareSize, 
							0,
							squareSize, squareSize);
				}
				else	{
					cropBitmap = Bitmap.createBitmap(matrixBitmap, 
							0, 
							matrixBitmap.getHeight() - squareSize,
							squareSize, squareSize);
				}
				break;
			}
			matrixBitmap = cropBitmap;
		}
		return matrixBitmap;
	}
	
	/**
	 * If the preview rejects the next flash mode, both the mode and the icon stay as they were, so
	 * the next tap tries the same step again.
	 */
	public void onPhotoFlashClick(View v)	{
		if (flashMode == FlashMode.FLASH_OFF)	{
			if (shotPreview.flashOn() == true)	{
				flashMode = FlashMode.FLASH_ON;
				flashButton.setImageDrawable(getResources().getDrawable(R.drawable.photo_camera_flash_on));
			}
		}
		else if (flashMode == FlashMode.FLASH_ON)	{
			if (shotPreview.flashAuto() == true)	{
				flashMode = FlashMode.FLASH_AUTO;
				flashButton.setImageDrawable(getResources().getDrawable(R.drawable.photo_camera_flash_auto));
			}
		}
		else if (flashMode == FlashMode.FLASH_AUTO)	{
			if (shotPreview.flashOff() == true)	{
				flashMode = FlashMode.FLASH_OFF;
				flashButton.setImageDrawable(getResources().getDrawable(R.drawable.photo_camera_flash_off));
			}
		}	
	}
	
	/**
	 * Debounced by checkCanClickButtons. The current preview is removed before the other camera is
	 * opened, and the preference is written only after the new preview is built. If the other
	 * camera is missing, only checkFlash runs. On failure, the CAMERA_INIT_ERROR popup's return
	 * closes the screen.
	 */
	public void onModeClick(View v)	{
		if (checkCanClickButtons() == false)
			return;

		SharedPreferences pref = getSharedPreferences(PhotosShotActivity_Camera, Context.MODE_PRIVATE);
		
		if (shotPreview.cameraMode == CameraMode.CAMERA_FRONT)	{
			int nCameraID = PhotosShotPreview.getBackCameraID();
			if (nCameraID != -1)	{
				preViewLayout.removeView(shotPreview);
				shotPreview = null;
				CameraMode nCameraMode = CameraMode.CAMERA_BACK;
				try	{
					createCameraPreView(nCameraID, nCameraMode);
					SharedPreferences.Editor editor = pref.edit();  
					editor.putString(PhotosShotActivity_CameraMode, "back");
		            editor.commit();
				}
				catch (Exception e)	{
		    		e.printStackTrace();
		    		Intent newIntent = new Intent(me, OkPopupMainActivity.class);
			    	newIntent.putExtra(ConfirmPopupMainActivity.INPUT_TITLE_KEY, "Memory Error");
			    	startActivityForResult(newIntent, CAMERA_INIT_ERROR);
					return;
				}
			}
		}
		else	{
			int nCameraID = PhotosShotPreview.getFrontCameraID();
			if (nCameraID != -1)	{
				preViewLayout.removeView(shotPreview);
				shotPreview = null;
				CameraMode nCameraMode = CameraMode.CAMERA_FRONT;
				try	{
					createCameraPreView(nCameraID, nCameraMode);
					SharedPreferences.Editor editor = pref.edit();  
					editor.putString(PhotosShotActivity_CameraMode, "front");
		            editor.commit();
				}
				catch (Exception e)	{
					Intent newIntent = new Intent(me, OkPopupMainActivity.class);
			    	newIntent.putExtra(ConfirmPopupMainActivity.INPUT_TITLE_KEY, "Memory Error");
			    	startActivityForResult(newIntent, CAMERA_INIT_ERROR);
					return;
				}
			}
		}
		checkFlash();
	}
	
	/**
	 * The key and slot are created inside the callback, so a shot appears only after the camera
	 * returns data. In motion-photo mode the lock stays on and the preview stays stopped.
	 * onPostExecute then either opens the loading screen or, on failure, unlocks the camera and
	 * restarts the preview.
	 */
	public void onPhotoShotClick(final View v)	{
		if (shotLock == false)	{
			shotLock = true;
			shotPreview.camera.takePicture(null, null, new PictureCallback() {
				@Override
				public void onPictureTaken(byte[] data, Camera camera) {
					if (data.length > 0)	{
						String sSaveTitle = me.makeTitle();
						me.keyCount++;
						me.insertPhotoItem(me.keyCount);
		
				        BitmapCreateTask task = new BitmapCreateTask(me.keyCount, sSaveTitle, me.cameraRorate);
				        task.execute(data);
					}
					if (VimoInfoManager.sharedManager().makeMode != VimoInfoManager.VimoMakeMode_MotionPhoto) {
						shotPreview.camera.startPreview();
						shotLock = false;
					}
				}
			});
		}
	}
	
	/**
	 * Off the UI thread, it turns the raw capture into a square bitmap, writes it as a JPEG under
	 * Pictures/Vimo2 and inserts a MediaStore row. onPostExecute runs on the UI thread and updates
	 * the tables, the grid and the popups.
	 */
	public class BitmapCreateTask extends AsyncTask<byte[], String, Uri>	{	
		private int key;
		/**
		 * Holds the title from makeTitle. It becomes the row's TITLE and the lookup value in
		 * getSaveID.
		 */
		private String filePath;
		private int rotate;
		
		public  BitmapCreateTask(int key, String filepath, int rotate)	{
			this.key      = key;
			this.filePath = filepath;
			this.rotate   = rotate;
		}
		
		/**
		 * Writes at JPEG quality 100. The finally block closes the stream whether compress
		 * succeeded or threw.
		 */
		private void SaveBitmapToFileCache(Bitmap bitmap, String strFilePath)	{	 
		    File fileCacheItem = new File(strFilePath);

		    OutputStream out = null;
		    try   {
		    	// Write errors are logged and the partial file is removed, so doInBackground
		    	// inserts no MediaStore row for the path.
		    	fileCacheItem.createNewFile();
		        out = new FileOutputStream(fileCacheItem);
		        if (!bitmap.compress(CompressFormat.JPEG, 100, out)) {
		        	throw new IOException("compress failed");
		        }
		    } catch (Exception e) {
		    	e.printStackTrace();
		    	fileCacheItem.delete();
		    }
		    finally {   
		    	try {
		    		if (out != null) {
		    			out.close();
		    		}
				} catch (IOException e) {
					e.printStackTrace();
				} 
		    }   
		}	
	    
		/**
		 * Creates the directory if it is missing and returns null only when that fails. The name
		 * uses the current milliseconds with a .jpg suffix.
		 */
		private String getOutputMediaFile()	{
			File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
                                            Environment.DIRECTORY_PICTURES), "Vimo2");
			
			if (! mediaStorageDir.exists()) {
		        if (! mediaStorageDir.mkdirs()) {
		            Log.d(me.TAG, "failed to create directory");
		            return null;
		        }
		    }
			
			
			String mediaFilePath = mediaStorageDir.getPath() + File.separator + "VID_"+ System.currentTimeMillis() + ".jpg";
			return mediaFilePath;
		}
		
	    @Override
	    protected Uri doInBackground(byte[]... params) {
	    	byte[] data = params[0];
	    	
	    	Bitmap bitmap = me.createBitmapFromCameraOutputData(data, rotate);
	    	
        	String outputFilepath = getOutputMediaFile();
        	if (outputFilepath == null)
        		return null;
        	
        	SaveBitmapToFileCache(bitmap, outputFilepath);
        	// This check works because SaveBitmapToFileCache deletes the file on any write error.
        	if (!new File(outputFilepath).exists())
        		return null;
        	
    	    // Only TITLE and DATA are set. DATA points the new row at the file just written, and
    	    // TITLE lets getSaveID find the row.
    	    ContentValues values = new ContentValues(3);
    	    values.put(MediaStore.Images.Media.TITLE, filePath);
    	    values.put(MediaStore.Images.Media.DATA, outputFilepath);
    	    
        	Uri uri = me.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
	    	return uri;
	    }
	    
		@Override
		protected void onPostExecute(Uri result) {
			super.onPostExecute(result);
			
			if (result != null)	{
				DRMediaDataItem item = me.getSaveID(filePath);
				item.setUri(result);
				me.itemHashtable.put(key, item);
				me.thumbAdapter.loadPhotoItem(key, item.getID());	
				
				if ((me.goEdit == true && me.loadDataHashtable.size() == me.itemHashtable.size()) ||
						VimoInfoManager.sharedManager().makeMode == VimoInfoManager.VimoMakeMode_MotionPhoto)	{
					me.showLoadingActivity();
				}
			}
			else	{
				// On failure, the key is removed so the completion check no longer waits for it,
				// and the grid shrinks by one slot.
				me.loadDataHashtable.remove(key);
				me.updateGridSize();
				if (me.loadDataHashtable.size() == 0)	{
					me.llConfirm.setVisibility(View.INVISIBLE);
				}
			
				Intent newIntent = new Intent(me, OkPopupMainActivity.class);
		    	newIntent.putExtra(ConfirmPopupMainActivity.INPUT_TITLE_KEY, "Memory Error");
		    	startActivityForResult(newIntent, MEMORY_ERROR);
		    	
		    	if (VimoInfoManager.sharedManager().makeMode == VimoInfoManager.VimoMakeMode_MotionPhoto)	{
		    		me.shotLock = false;
					me.shotPreview.camera.startPreview();
		    	}
	    	}
	    }
	}
	
	/**
	 * Debounced. If saves are still running, this only sets goEdit, and the last finishing save
	 * opens the loading screen. Once goEdit is true, later presses do nothing.
	 */
	public void confirmButtonOnClick(View v)	{
		if (checkCanClickButtons() == false)
			return;
		
		if (me.goEdit == false)	{
			if (me.loadDataHashtable.size() != me.itemHashtable.size())	{
				me.goEdit = true;				
			}
			else	{
				me.goEdit = true;
				showLoadingActivity();
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)	{
		super.onActivityResult(requestCode, resultCode, data);
		// Touch is re-enabled after any popup or child activity returns. A MEMORY_ERROR result
		// opens the loading screen if confirm was pressed and no other shot is still saving.
		setTouchEnable(true);

	    if (requestCode == PHOTOSLADING_REQUEST)	{
	    	if (resultCode == 1) {
	    		showLoadingActivity();
	    	}
	    }
	    else if(requestCode == CAMERA_INIT_ERROR)	{
	    	// Dismissing a camera-error popup closes the screen, because no usable preview exists.
	    	finishAndGoBack();
	    }
	    else if (requestCode == MEMORY_ERROR)	{
	    	if (goEdit == true && loadDataHashtable.size() == itemHashtable.size())	{
	    		if (itemHashtable.size() > 0)	{
	    			showLoadingActivity();
	    		}
	    		else	{
	    			// Every pending shot failed, so there is nothing to load. Clearing goEdit lets
	    			// a later confirm press act again.
	    			goEdit = false;
	    		}
	    	}
	    }
	}
	
	public void onCancelOnClick(View v) {
		finishAndGoBack();
	}
	
	@Override
	public void onBackPressed() {
		finishAndGoBack();
	}
	
	/**
	 * Clears the shared PhotosManager state and stops the orientation listener before finishing
	 * with a fade. Photos already saved stay in MediaStore, because nothing here deletes their
	 * rows.
	 */
	private void finishAndGoBack() {
		PhotosManager.sharedManager().clean();
		
		clean();
		finish();
		overridePendingTransition(R.anim.screen_appear_fade_in, R.anim.screen_disappear_fade_out);
	}
	
	/**
	 * The null check lets this run again from onDestroy after finishAndGoBack has already cleared
	 * the listener.
	 */
	protected void clean()	{
		if (this.orientationListener != null)	{
			this.orientationListener.disable();
		}
		this.orientationListener = null;
	}
	
	/**
	 * Sorts keys in ascending order, using comparisons rather than subtraction, so large values
	 * cannot overflow.
	 */
	public class keyCompare implements Comparator<Integer> {
	    @Override
	    public int compare(Integer arg0,Integer arg1) {
	        return arg0.intValue() > arg1.intValue() ? 1 : arg0.intValue() < arg1.intValue() ? -1 : 0;
	    }
	}
	
	/**
	 * Hashtable enumeration order is unspecified, so the keys are sorted first. Keys rise with
	 * each shot, so the list follows shot order and contains only shots whose save succeeded.
	 */
	protected ArrayList<DRMediaDataItem> makeItemList() {
		ArrayList<DRMediaDataItem> itemList = new ArrayList<DRMediaDataItem>();
		
		ArrayList<Integer> keyList = new ArrayList<Integer>();
		int curKey;
		DRMediaDataItem item;
		Enumeration<Integer> keys = itemHashtable.keys();
		while (keys.hasMoreElements()) {
			curKey = keys.nextElement();
			keyList.add(curKey);
		}
		Collections.sort(keyList, new keyCompare());
		for (int i = 0; i < keyList.size(); i++) {
			curKey = keyList.get(i);
			item = itemHashtable.get(curKey);
			
			itemList.add(item);
		}
		
		return itemList;
	}

	/**
	 * Builds a square asset set, with the layout's width on both sides and a white background,
	 * from the saved photos. It then makes and activates a project, finishes the open activities
	 * and starts the loading screen. An item that throws is logged and skipped, but it still
	 * counts toward the 4000-per-photo duration; three photos give 12000.
	 */
	protected void showLoadingActivity() {
		PhotosManager.sharedManager().clean();
		
		ArrayList<DRMediaDataItem> itemList = me.makeItemList();

		VimoAssetManager vimoAssetManager = new VimoAssetManager();
		vimoAssetManager.setSize(new Size(mainLayout.getWidth(), mainLayout.getWidth()));
		vimoAssetManager.bgColor = Color.WHITE;
		
		for (int i = 0; i < itemList.size(); i++) {
			DRMediaDataItem item = itemList.get(i);
			
			Uri uri = MediaInfo.getUriFromPath(getContentResolver(), item.getPath());
			try {
				VimoPhotoAsset vimoPhotoAsset = new VimoPhotoAsset();
				vimoPhotoAsset.initWithUri(uri);
				vimoPhotoAsset.setRect(getImageSelectRectAtIndex(item.getPath()));
				vimoAssetManager.addVisualAsset(vimoPhotoAsset);
				// Fades apply only with more than one photo. The first photo only fades out, the
				// last only fades in, and middle photos do both, with 600 for each fade. Only this
				// multi-photo case records PhotoInfo entries in PhotosManager.
				if (itemList.size() > 1)	{
					if (i == 0)	{
						vimoPhotoAsset.setFadeIn(false);
						vimoPhotoAsset.setFadeInDuration(0);
						vimoPhotoAsset.setFadeOut(true);
						vimoPhotoAsset.setFadeOutDuration(600);
					}
					else if (i == itemList.size() - 1)	{
						vimoPhotoAsset.setFadeIn(true);
						vimoPhotoAsset.setFadeInDuration(600);
						vimoPhotoAsset.setFadeOut(false);
						vimoPhotoAsset.setFadeOutDuration(0);			
					}
					else	{
						vimoPhotoAsset.setFadeIn(true);
						vimoPhotoAsset.setFadeInDuration(600);
						vimoPhotoAsset.setFadeOut(true);
						vimoPhotoAsset.setFadeOutDuration(600);			
					}		
				
					PhotoInfo photoInfo = new PhotoInfo();
					photoInfo.id = item.getID();
					photoInfo.path = new String(item.getPath());
					PhotosManager.sharedManager().photoInfoList.add(photoInfo);
				}
			} catch (Exception e) {
				Log.i(TAG, "error  = " + e.toString());
			}
		}
		
		vimoAssetManager.setDuration(4000 * itemList.size());
		
		int projectType;
		int loadingType;
		// Motion-photo mode uses project type 0 and loading mode 4. Any other mode uses 1 and 5.
		if (VimoInfoManager.sharedManager().makeMode == VimoInfoManager.VimoMakeMode_MotionPhoto) {
			projectType = 0;
			loadingType = 4;
		}
		else {
			projectType = 1;
			loadingType = 5;
		}
	   	Project project = Project.create(vimoAssetManager);
	   	ProjectManager.getInstance().setActiveProject(project);
  	   	
	   	project.setProjectType(projectType);
		
		VimoApplication.finishAllActivities();
		finish();
		
		Intent newIntent = new Intent(this, ProjectLoadingActivity.class);
		newIntent.putExtra(ProjectLoadingActivity.PROJECT_LOAD_MODE, loadingType);
		startActivity(newIntent);
		overridePendingTransition(R.anim.screen_appear_slide_left, R.anim.screen_disappear_slide_left);
		
		itemList.clear();
	}
	
	/**
	 * Returns a rectangle that fills the square view with the image, centered, so the overflowing
	 * side gets negative offsets. For example, in a 1080 view with a 1080x540 fit rect, the scale
	 * is 2, giving left -540, right 1620, top 0 and bottom 1080. Square images map to the whole
	 * view.
	 */
	private Rect getImageSelectRectAtIndex(final String path)	{
		final Size viewSize = new Size(mainLayout.getWidth(), mainLayout.getWidth());
		
		DRSize imageSize = MediaInfo.getImageOriginalSize(path);
		
		Rect fitRect = RectConverter.aspectFit(new Rect(0, 0, viewSize.getWidth(), viewSize.getHeight()),
				new Size(imageSize.getWidth(), imageSize.getHeight()));
		
		Rect rect;
		if (imageSize.getWidth() > imageSize.getHeight()) {
			float viewScale = (float)viewSize.getHeight()/(float)fitRect.height();
			
			rect = new Rect();
			rect.left = -(int)((fitRect.width() * viewScale - viewSize.getWidth())) / 2;
			rect.right = rect.left + (int)(fitRect.width() * viewScale);
			rect.top = 0;
			rect.bottom = (int)(fitRect.height() * viewScale);
		}
		else if(imageSize.getWidth() < imageSize.getHeight()) {
			float viewScale = (float)viewSize.getWidth()/(float)fitRect.width();
			
			rect = new Rect();
			rect.left = 0;
			rect.right = (int)(fitRect.width() * viewScale);
			rect.top = -(int)((fitRect.height() * viewScale - viewSize.getHeight())) / 2;
			rect.bottom = rect.top + (int)(fitRect.height() * viewScale);
		}
		else {
			rect = new Rect(0, 0, viewSize.getWidth(), viewSize.getHeight());
		}
		
		return rect;
	}
	
	/**
	 * Starts the next screen first, then blocks touch, stops the orientation listener and finishes
	 * this and the other tracked activities.
	 */
	protected void showMotionPhoto() {    // For Motion Photo
	  	Intent newIntent = new Intent(me, MotionPhotoActivity.class);
  		startActivity(newIntent);
		overridePendingTransition(R.anim.screen_appear_fade_in, R.anim.screen_disappear_fade_out);	
		
		setTouchEnable(false);
		
		clean();
		VimoApplication.finishAllActivities();
        finish();
	}
	
	protected void showEditorActivity()	{
		Intent newIntent = new Intent(me, EditorMainActivity.class);
  		startActivity(newIntent);
		overridePendingTransition(R.anim.screen_appear_fade_in, R.anim.screen_disappear_fade_out);	
		
		setTouchEnable(false);
		
		clean();
		VimoApplication.finishAllActivities();
        finish();
	}
	
	protected boolean mCanClickButton = true;	
	/**
	 * A call returns true only when no other call has returned true in the last 500 ms. The
	 * Handler is bound to the calling thread's looper, which resets the flag. For example, two
	 * taps 200 ms apart let only the first one through.
	 */
	protected boolean checkCanClickButtons() {
		boolean result=false;
		
		synchronized (this) {
			if (mCanClickButton == true) {
				mCanClickButton = false;
				
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						mCanClickButton = true;
					}
				}, 500);
				
				result = true;
			}
		}
		
		return result;
	}
	
	/**
	 * Turns sensor degrees into quadrants: under 30 or at least 330 gives 0, 60 to 119 gives 1,
	 * 150 to 209 gives 2, and 240 to 299 gives 3. The gaps between give -1, which is recorded but
	 * not reported. So leaving a quadrant through a gap and coming back reports that quadrant
	 * again. An unknown reading (-1) is ignored.
	 */
	public abstract class SimpleOrientationListener extends OrientationEventListener	{
		public int prevOrientation = -1;
		
		public SimpleOrientationListener(Context context) {
			super(context);
		}
		
		@Override
		public void onOrientationChanged(int orientation)	{
			int d = -1;
			if ((orientation < 330) && (orientation >= 30))	{
				if ((orientation >= 60) && (orientation < 120))	{
					d = 1;
				}
				else if ((orientation >= 150) && (orientation < 210))	{
					d = 2;
				}
				else if ((orientation >= 240) && (orientation < 300))	{
					d = 3;
				}
			}
			else	{
				d = 0;
			}
			
			if ((prevOrientation != d) && (orientation != -1))	{
				prevOrientation = d;
				if (d != -1) {
					onSimpleOrientationChanged(d);
				}
			}			
		}
		
		public abstract void onSimpleOrientationChanged(int orientation);
	}
	
}
