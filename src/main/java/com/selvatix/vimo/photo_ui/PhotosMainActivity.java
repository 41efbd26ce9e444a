/*
 * Lists the device's photos in a grid grouped by capture date, lets the user pick some, and turns
 * the picks into a new project before handing off to the project loading screen. onCreate builds
 * photoItemList from the media store, sorts it newest first, numbers a section per date string and
 * puts a camera cell in front, then wraps the list in PhotosGridAdapter. initData points the
 * shared ImageLoader at SmartUriDecoder so grid cells show media store thumbnails. Grid events
 * either open the camera screen, show or hide the confirm button, or call goNextActivity, which
 * fills PhotosManager and the active project. Each user action checks mIsEnableTouch and turns
 * touch off first, and onActivityResult turns it back on.
 */
package com.selvatix.vimo.photo_ui;

import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.selvatix.vimo.Answers.AnswersHelper;
import com.selvatix.vimo.AppConfig;
import com.selvatix.vimo.R;
import com.selvatix.vimo.VimoApplication;
import com.selvatix.vimo.VimoBaseActivity;
import com.selvatix.vimo.VimoInfoManager;
import com.selvatix.vimo.asset.VimoAssetManager;
import com.selvatix.vimo.asset.VimoPhotoAsset;
import com.selvatix.vimo.fontManager.FontManager;
import com.selvatix.vimo.popup_ui.VimoAlertMainActivity;
import com.selvatix.vimo.project.Project;
import com.selvatix.vimo.project.ProjectLoadingActivity;
import com.selvatix.vimo.project.ProjectManager;
import com.selvatix.vimo.utils.convert.RectConverter;
import com.selvatix.vimo.utils.data.DRSize;
import com.selvatix.vimo.utils.data.Size;
import com.selvatix.vimo.utils.media.DRMediaData;
import com.selvatix.vimo.utils.media.DRMediaDataItem;
import com.selvatix.vimo.utils.media.MediaInfo;
import com.selvatix.vimo.utils.ui.AlbumPhotoItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.decode.ImageDecoder;
import com.nostra13.universalimageloader.core.decode.ImageDecodingInfo;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

public class PhotosMainActivity extends VimoBaseActivity {

	protected static String TAG = "PhotosMainActivity";

	public PhotosMainActivity me;
	private LinearLayout mainLayout;
	private GridView photoGridView;
	private PhotosGridAdapter photoAdapter;

	/**
	 * Process-wide ImageLoader singleton; initData configures it on each entry, and clean stops
	 * and destroys it and drops the reference.
	 */
	private ImageLoader imageLoader = ImageLoader.getInstance();

	/**
	 * Loading, empty-key and failed cells all show the same album placeholder; thumbnails are
	 * cached in memory only.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.photo_album_default)
			.showImageForEmptyUri(R.drawable.photo_album_default)
			.showImageOnFail(R.drawable.photo_album_default)
			.cacheInMemory(true).cacheOnDisc(false).considerExifParams(true)
			.bitmapConfig(Bitmap.Config.ARGB_8888)
			.build();
	
	private Button confirmButton = null;
	
	private List<AlbumPhotoItem> photoItemList;
	/**
	 * Maps a date string from paserTimeToYM to the section number first given to it in
	 * createPhotoItemList.
	 */
	private Map<String,Integer> sectionMap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		this.photoItemList = new ArrayList<AlbumPhotoItem>();
		this.sectionMap = new HashMap<String, Integer>();

		super.onCreate(savedInstanceState);
		// Confirm stays hidden until the adapter reports a non-zero selection; the null check in
		// setConfirmHidden makes this do nothing while the button has not been found.
		setConfirmHidden(true);

		// Items are built first so the adapter is created over the full list, camera cell
		// included.
		createPhotoItemList();
		createPhotoAdapter();
	}

	@Override
	protected void initData() {
		me = this;

        VimoApplication.pushActivity(this, "PhotosMainActivity");

		if (AppConfig.VimoOption_UserActionTracking) {
			AnswersHelper.currentContentView(AnswersHelper.PHOTO_ALBUM);
		}

		// Thumbnail keys are turned into media store thumbnails by SmartUriDecoder rather than by
		// the default file decoder.
		ImageDecoder uriDecoder = new SmartUriDecoder(getContentResolver(), new BaseImageDecoder(false));

		ImageLoaderConfiguration.Builder conf = new ImageLoaderConfiguration.Builder(getApplicationContext())
				.defaultDisplayImageOptions(options)
				.imageDecoder(uriDecoder);

		ImageLoaderConfiguration config = conf.build();

		this.imageLoader.init(config);
		// Wipes the loader's disc cache on each entry; the display options also keep it off disc.
		this.imageLoader.clearDiscCache();
	}

	@Override
	protected void onDestroy() {
		clean();
		super.onDestroy();
	}

	@Override
	protected int getLayoutResourceId() {
		return R.layout.activity_photos_main;
	}

	@Override
	protected void addEvent() {

	}
	
	@Override
	protected void getUIReferences(){
		mainLayout = (LinearLayout) findViewById(R.id.ll_main);
		photoGridView = (GridView) findViewById(R.id.PhoneImageGrid);
		this.confirmButton = (Button) findViewById(R.id.photo_main_confirm);
		this.confirmButton.setTypeface(FontManager.sharedManager().getAppDefaultTypeface());
	}

	private void createPhotoAdapter() {
		// Motion photo mode builds the adapter without focus support and treats a single tap as
		// the final pick.
		boolean supportFocus = true;
		VimoInfoManager infoMgr = VimoInfoManager.sharedManager();
		if (infoMgr.makeMode == VimoInfoManager.VimoMakeMode_MotionPhoto)
			supportFocus = false;

		photoAdapter = new PhotosGridAdapter(this, this.photoItemList,
				photoGridView, imageLoader, options, supportFocus);

		photoGridView.setAdapter(photoAdapter);

		photoAdapter.setOnPhotoGridEventListener(new PhotosGridAdapter.OnPhotoGridEventListener() {
			@Override
			public void onItemPressed(int itemIndex, String itemPath, int selectCount) {
				// Index -1 is the camera cell at the head of the list; it goes through
				// onCameraClick with a null view.
				if (itemIndex == -1) {
					onCameraClick(null);
				} else {
					if (VimoInfoManager.sharedManager().makeMode == VimoInfoManager.VimoMakeMode_MotionPhoto) {
						// Touch is turned off before leaving, so a second tap during the
						// transition fails the mIsEnableTouch check.
						if (PhotosMainActivity.this.mIsEnableTouch) {
							PhotosMainActivity.this.setTouchEnable(false);
							goNextActivity();
						}
					} else {
						// In multi-pick mode the confirm button appears once one photo is selected
						// and hides again when the count drops to zero.
						if (selectCount == 0) {
							me.setConfirmHidden(true);
						} else {
							me.setConfirmHidden(false);
						}
					}
				}
			}

			@Override
			public void onPlayButtonPressed(int a_nIndex, String a_strPath) {
			}

			@Override
			public void onWrongPhotoSelected(int a_nIndex) {
				PhotosMainActivity.this.setTouchEnable(false);

				// 이미지를 찾지 못합니다.
                ArrayList<String> buttonList = new ArrayList<String>();
                buttonList.add(me.getResources().getString(R.string.common_ok));

                Intent vimoAlerttIntent = new Intent(PhotosMainActivity.this.me, VimoAlertMainActivity.class);
                vimoAlerttIntent.putExtra("INPUT_KEY_TITLE", getResources().getString(R.string.photo_unable_load));
                vimoAlerttIntent.putStringArrayListExtra("INPUT_KEY_BUTTON_LIST", buttonList);
                // Requesting a result means closing the alert lands in onActivityResult, which
                // re-enables the touch turned off above.
                PhotosMainActivity.this.startActivityForResult(vimoAlerttIntent, PhotosMainActivity.this.REQUEST_CODE_NEXT_ACTIVITY);
			}
		});
	}

	private void setConfirmHidden(Boolean a_bHidden){
		if(this.confirmButton != null){
			this.confirmButton.setVisibility(a_bHidden?View.INVISIBLE:View.VISIBLE);
		}
	}
	
	/**
	 * Builds the grid model in three passes: copy every media item into an AlbumPhotoItem, sort
	 * newest first, then number sections by date string in first-seen order. Example: photos on
	 * dates B, B, A with B newer get sections 1, 1, 2; the camera cell inserted at index 0 gets
	 * section 0 and shifts every photo's index by one.
	 */
	private void createPhotoItemList() {

		int nSection = 1;

		DRMediaData pMediaData = new DRMediaData(0, getContentResolver());

		ListIterator<DRMediaDataItem> it = pMediaData.getMediaDataList().listIterator();
		while (it.hasNext()) {
			DRMediaDataItem pMediaItem = it.next();
			AlbumPhotoItem mGridItem = new AlbumPhotoItem(pMediaItem.getID(),
					pMediaItem.getPath(), paserTimeToYM(pMediaItem.getTime()),
					pMediaItem.getTime());

			photoItemList.add(mGridItem);
		}

		// The media data is closed once every item has been copied out.
		pMediaData.close();

		// Sorting before numbering makes section numbers rise from the newest date to the oldest.
		Collections.sort(this.photoItemList, new PhotoTimeCompare());

		ListIterator<AlbumPhotoItem> it1 = photoItemList.listIterator();
		while (it1.hasNext()) {
			AlbumPhotoItem mGridItem = it1.next();
			String ym = mGridItem.getTime();
			if (!this.sectionMap.containsKey(ym)) {
				mGridItem.setSection(nSection);
				this.sectionMap.put(ym, nSection);
				nSection++;
			} else {
				mGridItem.setSection(this.sectionMap.get(ym));
			}
		}

		AlbumPhotoItem cameraItem = new AlbumPhotoItem();
		cameraItem.setSection(0);

		photoItemList.add(0, cameraItem);
	}

	public void albumCancelOnClick(View v) {
		if (mIsEnableTouch) {
			setTouchEnable(false);
			finishAndGoBack();
		}
	}

	/**
	 * Turns the adapter's current selection into the active project and starts
	 * ProjectLoadingActivity with a mode chosen by make mode.
	 */
	protected void goNextActivity() {

		// PhotosManager is emptied first so photoInfoList ends up holding only this selection, in
		// selection order.
		PhotosManager.sharedManager().clean();

		List<AlbumPhotoItem> itemList = photoAdapter.getSelectIDList();

		VimoAssetManager vimoAssetManager = new VimoAssetManager();
		// The canvas defaults to a square as wide as the main layout; motion photo mode overrides
		// it per photo below.
		vimoAssetManager.setSize(new Size(mainLayout.getWidth(), mainLayout.getWidth()));
		vimoAssetManager.bgColor = 0xFFFFFFFF;

		for (int i = 0; i < itemList.size(); i++) {
			AlbumPhotoItem photoItem = itemList.get(i);

			Uri uri = MediaInfo.getUriFromPath(this.getContentResolver(), photoItem.getPath());
			try {
				VimoPhotoAsset vimoPhotoAsset = new VimoPhotoAsset();
				vimoPhotoAsset.initWithUri(uri);
				
				VimoInfoManager infoMgr = VimoInfoManager.sharedManager();
				// In motion photo mode the whole photo is used and the canvas takes that photo's
				// size, so with several items the last one's size wins; otherwise the square crop
				// from getImageSelectRectAtIndex is used.
				if (infoMgr.makeMode == VimoInfoManager.VimoMakeMode_MotionPhoto) {
					vimoPhotoAsset.setRect(new Rect(0, 0, vimoPhotoAsset.getSize().width, vimoPhotoAsset.getSize().height));
					vimoAssetManager.setSize(new com.selvatix.vimo.utils.data.Size(vimoPhotoAsset.getSize().width, vimoPhotoAsset.getSize().height));
				} else {
					vimoPhotoAsset.setRect(getImageSelectRectAtIndex(photoItem.getPath()));
				}
				
				// Fades are set only between neighbours: the first item fades out, the last fades
				// in, middle ones do both, each over 600; a single item gets none of these calls.
				if(itemList.size() > 1) {
					if(i == 0) {
						vimoPhotoAsset.setFadeIn(false);
						vimoPhotoAsset.setFadeInDuration(0);
						
						vimoPhotoAsset.setFadeOut(true);
						vimoPhotoAsset.setFadeOutDuration(600);
					} else if(i == (itemList.size()-1)) {
						vimoPhotoAsset.setFadeIn(true);
						vimoPhotoAsset.setFadeInDuration(600);
						 
						vimoPhotoAsset.setFadeOut(false);
						vimoPhotoAsset.setFadeOutDuration(0);
					} else {
						vimoPhotoAsset.setFadeIn(true);
						vimoPhotoAsset.setFadeInDuration(600);
						vimoPhotoAsset.setFadeOut(true);
						vimoPhotoAsset.setFadeOutDuration(600);
					}
				}

				vimoAssetManager.addVisualAsset(vimoPhotoAsset);
				PhotoInfo photoInfo = new PhotoInfo();
				photoInfo.id = photoItem.getID();
				photoInfo.path = new String(photoItem.getPath());
				PhotosManager.sharedManager().photoInfoList.add(photoInfo);
			} catch(Exception e) {
				Log.i(TAG, "error  = " + e.toString());
			}
		}
		// Four thousand per selected item, e.g. three picks give 12000.
		vimoAssetManager.setDuration(itemList.size() * 4000);

		int projectType;
		int loadingType;
		// Project type and loading mode go in pairs: 0 and 4 with original set for motion photo, 1
		// and 5 otherwise; the mode travels to ProjectLoadingActivity under PROJECT_LOAD_MODE.
		if (VimoInfoManager.sharedManager().makeMode == VimoInfoManager.VimoMakeMode_MotionPhoto) {
			projectType = 0;
			loadingType = 4;
            vimoAssetManager.original = true;
		} else {
			projectType = 1;
			loadingType = 5;
		}

		Project project = Project.create(vimoAssetManager);

		ProjectManager.getInstance().setActiveProject(project);
		project.setProjectType(projectType);


		VimoApplication.finishAllActivities();
		this.finish();
		
		Intent newIntent = new Intent(this, ProjectLoadingActivity.class);
		newIntent.putExtra(ProjectLoadingActivity.PROJECT_LOAD_MODE, loadingType);
		this.startActivity(newIntent);
		this.overridePendingTransition(
				R.anim.screen_appear_slide_left,
				R.anim.screen_disappear_slide_left);
	}

	public void confirmButtonOnClick(View v) {
		if (mIsEnableTouch) {
			setTouchEnable(false);
			goNextActivity();
		}
	}

	/**
	 * The camera screen is opened for a result so that returning from it re-enables touch in
	 * onActivityResult.
	 */
	public void onCameraClick(View v) {
		if (mIsEnableTouch) {
			setTouchEnable(false);

			Intent newIntent = new Intent(this, PhotosShotActivity.class);
			this.startActivityForResult(newIntent, REQUEST_CODE_NEXT_ACTIVITY);
			this.overridePendingTransition(R.anim.screen_appear_fade_in,
					R.anim.screen_disappear_fade_out);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		// Runs for every request code and result, including a cancelled camera screen or a closed
		// alert.
		setTouchEnable(true);
	}

	/**
	 * The time is in seconds, hence the multiply by 1000; the day-level string, formatted in the
	 * default time zone, is the key that groups sections.
	 */
	public static String paserTimeToYM(long time) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd");
		String YMtime = format.format(new Date(time * 1000L));

		return YMtime;
	}

	public class PhotoTimeCompare implements Comparator<AlbumPhotoItem> {
		@Override
		public int compare(AlbumPhotoItem lhs, AlbumPhotoItem rhs) {
			// Orders by getLongTime descending: larger, newer times sort first and equal times
			// compare as 0.
			return rhs.getLongTime() == lhs.getLongTime() ? 0 : rhs
					.getLongTime() > lhs.getLongTime() ? 1 : -1;
		}
	}

	@Override
	public void onBackPressed() {
		if (mIsEnableTouch) {
			setTouchEnable(false);
			finishAndGoBack();
		}
	}

	/**
	 * Called from finishAndGoBack and again from onDestroy; each block nulls its field, so the
	 * second call finds nothing to do.
	 */
	protected void clean() {
		if (photoAdapter != null) {
			photoAdapter.setOnPhotoGridEventListener(null);
			photoAdapter.stop();
			photoAdapter = null;
		}

		if (photoItemList != null) {
			photoItemList.clear();
			photoItemList = null;
		}

		if (sectionMap != null) {
			sectionMap.clear();
			sectionMap = null;
		}

		// Stop and destroy are tried separately so a failure in one still lets the other run and
		// the field be cleared.
		if (imageLoader != null) {
			try {
				imageLoader.stop();
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				imageLoader.destroy();
			} catch (Exception e) {
				e.printStackTrace();
			}
			imageLoader = null;
		}
	}

	private void finishAndGoBack() {
        VimoApplication.resetBackStack();

		clean();
		finish();

		overridePendingTransition(R.anim.screen_appear_slide_right,
				R.anim.screen_disappear_slide_right);

	}
	
	private Rect getImageSelectOrgRectAtIndex ( String path ) {
		// original rect
		Size viewSize = new Size(this.mainLayout.getWidth(),
				this.mainLayout.getWidth());
		DRSize imageSize = MediaInfo.getImageOriginalSize(path);
		Rect rect;

		Rect fitRect;

		fitRect = RectConverter.aspectFit(new Rect(0, 0, viewSize.getWidth(),
				viewSize.getHeight()), new Size(imageSize.getWidth(), imageSize
				.getHeight()));

		rect = fitRect;

		return rect;
	}

	/**
	 * Computes a square centre-crop rect in view coordinates: the aspect-fit rect is scaled until
	 * its short side fills the square view, and the long side is centred with a negative offset.
	 * Example: a view 1000 wide, a 4000x3000 photo and a 1000x750 fit rect give scale 1000/750,
	 * width 1333, left -166, right 1167, top 0 and bottom about 1000. Square photos map to the
	 * full view.
	 */
	private Rect getImageSelectRectAtIndex ( String path ) {
		// The view is taken as a square of the layout's width, which is 0 until the layout has
		// been measured.
		Size viewSize = new Size(this.mainLayout.getWidth(),
				this.mainLayout.getWidth());
		DRSize imageSize = MediaInfo.getImageOriginalSize(path);
		Rect rect;

		Rect fitRect;

		fitRect = RectConverter.aspectFit(new Rect(0, 0, viewSize.getWidth(),
				viewSize.getHeight()), new Size(imageSize.getWidth(), imageSize
				.getHeight()));

		if (imageSize.getWidth() > imageSize.getHeight()) {
			float resizeScale = (float) (viewSize.getHeight()) / fitRect.height();

			rect = new Rect();
			rect.left = -(int) (fitRect.width() * resizeScale - viewSize.getWidth()) / 2;
			rect.right = (int) (fitRect.width() * resizeScale) + rect.left;
			rect.top = 0;
			rect.bottom = (int) (fitRect.height() * resizeScale);
		} else if (imageSize.getWidth() < imageSize.getHeight()) {
			float resizeScale = (float) (viewSize.getWidth()) / fitRect.width();

			rect = new Rect();
			rect.left = 0;
			rect.right = (int) (fitRect.width() * resizeScale);
			rect.top = -(int) (fitRect.height() * resizeScale - viewSize.getHeight()) / 2;
			rect.bottom = (int) (fitRect.height() * resizeScale) + rect.top;
		} else {
			rect = new Rect(0, 0, viewSize.getWidth(), viewSize.getHeight());
		}

		return rect;
	}


	// Image Loader Clas
	public class SmartUriDecoder implements ImageDecoder {
		public SmartUriDecoder(ContentResolver contentResolver,
									 BaseImageDecoder imageUriDecoder) {

			if (imageUriDecoder == null) {
				throw new NullPointerException("Image decoder can't be null");
			}
		}

		@Override
		public Bitmap decode(ImageDecodingInfo decodingInfo)
				throws IOException {

			Bitmap bm = null;

			// An empty key, or one without the separator, yields a null bitmap.
			if (!TextUtils.isEmpty(decodingInfo.getImageKey())) {

				String strUri = decodingInfo.getImageKey();
				strUri = cleanUriString(strUri);
				// Keys are an id, then "Vimo", then a path; splitting at the first occurrence
				// keeps any later "Vimo" inside the path. Example: "12Vimo/x/a.jpg_240x240" is
				// cleaned to "12Vimo/x/a.jpg" and gives id 12 and path /x/a.jpg.
				String[] strData = strUri.split("Vimo", 2);

				if (strData != null && strData.length >= 2) {
					String id = strData[0];
					String path = strData[1];

					// Long.parseLong throws NumberFormatException on a non-numeric id, and that
					// propagates out of decode.
					bm = android.provider.MediaStore.Images.Thumbnails
							.getThumbnail(me.getContentResolver(),
									Long.parseLong(id),
									MediaStore.Images.Thumbnails.MINI_KIND, null);

					int rotate = MediaInfo.getExifOrientation(path);
					// The rotation is read from the original file at path and applied to the
					// thumbnail.
					if (rotate != 0) {
						Matrix matrix = new Matrix();
						matrix.postRotate(rotate);
						bm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
					}
				}

			}

			return bm;
		}
		
		/**
		 * Removes one trailing suffix of the form _<digits>x<digits>, e.g. _240x240.
		 */
		private String cleanUriString(String contentUriWithAppendedSize) {
			return contentUriWithAppendedSize
					.replaceFirst("_\\d+x\\d+$", "");
		}
	}

}
