/*
 * Loads four property-list catalogs of sticker, stamp, label and template packages from app assets
 * when the shared instance is first created, and serves them through getters keyed by category
 * string plus package index or name. loadPlist parses each catalog, attaches a per-sticker label
 * plist to every label sticker, and then runs collectPackageResourceInfo on each package. That
 * step writes derived keys (resource ids, asset paths, category, package) into the package and
 * sticker dictionaries and reads each sticker's swf bytes into an in-memory map. The swf stream
 * getters read only from that map, so a path not cached during loading yields null. Price and
 * availability queries go to IAPProduct using a package's type and name.
 */
package com.selvatix.vimo.store;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.RectF;

import com.selvatix.vimo.R;
import com.selvatix.vimo.VimoApplication;
import com.selvatix.vimo.inapp.IAPProduct;
import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSNumber;
import com.dd.plist.NSObject;
import com.dd.plist.PropertyListFormatException;
import com.dd.plist.PropertyListParser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class StoreStickerManager
{
	private static final String LOG_TAG = "StoreStickerManager";

	public final static String CATEGORY_COLOR_STICKERS = "sticker";
	public final static String CATEGORY_STAMPS = "stamp";
	public final static String CATEGORY_LABELS = "label";
	public final static String CATEGORY_TEMPLATES = "template";

	/**
	 * These indices match the positions of the same categories in CATEGORY_NAMES.
	 */
	public final static int CATEGORY_COLOR_STICKERS_INDEX = 0;
	public final static int CATEGORY_STAMPS_INDEX = 1;
	public final static int CATEGORY_LABELS_INDEX = 2;

	/**
	 * Holds three categories in the order of the *_INDEX constants; templates are not in this
	 * array, so code that walks it never reaches the template catalog.
	 */
	public final static String[] CATEGORY_NAMES = {
		CATEGORY_COLOR_STICKERS,
		CATEGORY_STAMPS,
		CATEGORY_LABELS,
	};

	/**	plist names **/
	private static final String PLIST_CATEGORY_COLOR_STICKERS = "actor/swf/sticker/stickerpackinfo.plist";
	private static final String PLIST_CATEGORY_STAMPS = "actor/swf/stamp/stamppackinfo.plist";
	private static final String PLIST_CATEGORY_LABELS = "actor/swf/label/labelpackinfo.plist";
	private static final String PLIST_CATEGORY_TEMPLATE = "actor/swf/template/templatepackinfo.plist";

	private static final String PLIST_KEY_PACKAGE_NAME = "PackName";
	private static final String PLIST_KEY_PACKAGE_TYPE = "Type";		///< package type, also used as category. Use getPackageType() instead of direct access.
	private static final String PLIST_VALUE_PACKAGE_TYPE_STICKER = "Sticker";	///< sticker package
	private static final String PLIST_VALUE_PACKAGE_TYPE_STAMP = "Stamp";			///< stamp package
	/**
	 * Key of the array of sticker dictionaries inside each package dictionary.
	 */
	private static final String PLIST_KEY_PACKAGE_STICKERS = "Sticker";
	private static final String PLIST_KEY_PACKAGE_DESC_COLOR = "DescColor";
	private static final String PLIST_KEY_PACKAGE_TITLE_COLOR = "TitleColor";
	/**
	 * collectPackageResourceInfo writes these derived keys into each package dictionary after
	 * parsing; put replaces any value the catalog already had under the same key.
	 */
	private static final String PLIST_KEY_PACKAGE_MAIN_SAMPLE_ID = "main_sample_id";
	private static final String PLIST_KEY_PACKAGE_SUB_SAMPLE_ID = "sub_sample_id";
	private static final String PLIST_KEY_PACKAGE_SUB_SAMPLE_ID2 = "sub_sample_id2";
	private static final String PLIST_KEY_PACKAGE_DESC_ID = "desc_id";
	private static final String PLIST_KEY_PACKAGE_DESC_STR = "desc_str";
	private static final String PLIST_KEY_PACKAGE_TITLE_ID = "title_id";
	private static final String PLIST_KEY_PACKAGE_BANNER_ID = "banner_id";
	private static final String PLIST_KEY_PACKAGE_SUPPORT_TYPE = "SupportType";

	private static final String PLIST_KEY_STICKER_NAME = "Name";
	private static final String PLIST_KEY_STICKER_LOOPFRAME = "LoopFrame";
	private static final String PLIST_KEY_STICKER_ANIMATION = "Animation";
	private static final String PLIST_KEY_STICKER_POSITION = "Position";
	/**
	 * loadPlist sets this key on each label sticker to the dictionary parsed from that sticker's
	 * own plist.
	 */
	public static final String PLIST_KEY_STICKER_LABEL = "Label";

	/**
	 * This key and the thumbnail, category and package keys below are filled in per sticker by
	 * collectPackageResourceInfo, not read from the catalogs.
	 */
	public static final String PLIST_KEY_STICKER_ASSET_SWF = "asset_swf";
	private static final String PLIST_KEY_STICKER_ASSET_SWF_THUMB = "asset_swf_t";
	private static final String PLIST_KEY_STICKER_ASSET_THUMB = "asset_thumb";

	private static final String PLIST_KEY_STICKER_CATEGORY = "category";
	private static final String PLIST_KEY_STICKER_PACKAGE = "package";

	private static final String PLIST_KEY_LABEL_LABELSIZE = "LabelSize";
	private static final String PLIST_KEY_LABEL_MASKED = "Masked";
	private static final String PLIST_KEY_LABEL_FONT_NAME = "FontName";
	private static final String PLIST_KEY_LABEL_KEYFRAMESET = "KeyFrameSet";

	private static final String PLIST_KEY_LABEL_KEYFRAME_FRAME = "frame";
	private static final String PLIST_KEY_LABEL_KEYFRAME_ROTATE = "rotate";
	private static final String PLIST_KEy_LABEL_KEYFRAME_SCALE = "scale";
	private static final String PLIST_KEY_LABEL_KEYFRAME_POINT = "point";
	private static final String PLIST_KEY_LABEL_KEYFRAME_ALPHA = "alpha";

	/**
	 * getSupportType returns one of these strings as stored in the package, and falls back to
	 * SUPPORT_TYPE_PAID when the key or the package is missing.
	 */
	public static final String SUPPORT_TYPE_INSTAGRAM = "Instagram";
	public static final String SUPPORT_TYPE_PAID = "Paid";
	public static final String SUPPORT_TYPE_FREE = "Free";
	public static final String SUPPORT_TYPE_REVIEW = "Review";

	private static StoreStickerManager gInstance = null;

	/**
	 * Creates the instance lazily on the first call. That first call parses every catalog and
	 * reads every sticker swf into memory, so it carries the whole loading cost.
	 */
	public static StoreStickerManager sharedManager()
	{
		if (gInstance == null) {
			gInstance = new StoreStickerManager();
		}
		return gInstance;
	}
	
	/**
	 * The body is empty; calling sharedManager().initialize() simply forces the constructor's
	 * loading to run at a chosen moment.
	 */
	public void initialize()
	{
		// This function is just a trigger.
	}

	/*
	 * Member values
	 */
	private Context mContext = null;

	// plist parsed data
	private NSArray mColorStickersInfo = null;
	private NSArray mStampsInfo = null;
	private NSArray mLabelsInfo = null;
	private NSArray mTemplatesInfo = null;

	/**
	 * Holds the complete bytes of one asset file, read once during loading.
	 */
	private class SWFCacheItem
	{
		public byte buffer[] = null;
	}
	/**
	 * Keyed by asset path relative to the assets root, the same string stored under asset_swf or
	 * asset_swf_t.
	 */
	private Map<String,SWFCacheItem> mSWFCache = null;

	/**
	 * The cache map is created before loadPlist because collectPackageResourceInfo fills it during
	 * loading. Checked failures are printed and swallowed, so catalogs parsed before the failing
	 * step stay set while later ones remain null.
	 */
	public StoreStickerManager()
	{
		mContext = VimoApplication.getAppContext();
		mSWFCache = new HashMap<>();

		try {
			loadPlist();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (PropertyListFormatException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Templates map to a description string rather than a title string. An unknown category
	 * returns null, and a null category throws because equals is called on it.
	 */
	public String getCategoryDisplayName(String category)
	{
		if (category.equals(CATEGORY_COLOR_STICKERS)) {
			return mContext.getResources().getString(R.string.store_item_title_color_stickers);
		} else if (category.equals(CATEGORY_STAMPS)) {
			return mContext.getResources().getString(R.string.store_item_title_stamps);
		} else if (category.equals(CATEGORY_LABELS)) {
			return mContext.getResources().getString(R.string.store_item_title_labels);
		} else if (category.equals(CATEGORY_TEMPLATES)) {
			return mContext.getResources().getString(R.string.store_item_desc_template);
		}

		return null;
	}

	/**
	 * Returns the parsed array held by this manager itself, so changes a caller makes to it are
	 * seen by every later lookup; null or unknown categories give null.
	 */
	public NSArray getPackageList(String category)
	{
		NSArray result = null;

		if (category != null) {
			if (category.equals(CATEGORY_COLOR_STICKERS)) {
				result = mColorStickersInfo;
			} else if (category.equals(CATEGORY_STAMPS)) {
				result = mStampsInfo;
			} else if (category.equals(CATEGORY_LABELS)) {
				result = mLabelsInfo;
			} else if (category.equals(CATEGORY_TEMPLATES)) {
				result = mTemplatesInfo;
			}
		}

		return result;
	}

	/**
	 * A null or unknown category gives 0 instead of throwing.
	 */
	public int getNumberOfPackages(String category)
	{
		int result = 0;

		if (category != null) {
			if (category.equals(CATEGORY_COLOR_STICKERS)) {
				result = mColorStickersInfo.count();
			} else if (category.equals(CATEGORY_STAMPS)) {
				result = mStampsInfo.count();
			} else if (category.equals(CATEGORY_LABELS)) {
				result = mLabelsInfo.count();
			} else if (category.equals(CATEGORY_TEMPLATES)) {
				result = mTemplatesInfo.count();
			}
		}

		return result;
	}

	/**
	 * Returns null when the category is unknown or the index is not below the package count.
	 */
	public NSDictionary getPackageInfo(String category, int packageIndex)
	{
		NSDictionary result = null;

		NSArray packageList = getPackageList(category);
		if (packageList != null && packageIndex < packageList.count()) {
			result = (NSDictionary)packageList.objectAtIndex(packageIndex);
		}

		return result;
	}
	/**
	 * Linear search comparing against PackName exactly as stored; loading lowercases only local
	 * copies of the name, so the match is case-sensitive against the catalog value. The first
	 * match wins and no match gives null.
	 */
	public NSDictionary getPackageInfo(String category, String packageName)
	{
		NSDictionary result = null;

		NSArray packageList = getPackageList(category);
		for (int i = 0; i < packageList.count(); i++) {
			NSDictionary packageInfo = (NSDictionary)packageList.objectAtIndex(i);
			String name = getPackageName(packageInfo);
			if (packageName.equals(name)) {
				result = packageInfo;
				break;
			}
		}
		return result;
	}

	/**
	 * The package dictionary must contain PackName; a missing key makes toString fail on null.
	 */
	public String getPackageName(NSDictionary packageInfo)
	{
		String result = null;

		if (packageInfo != null) {
			result = packageInfo.get(PLIST_KEY_PACKAGE_NAME).toString();
		}

		return result;
	}

	/**
	 * Category and type are the same stored Type value. Loading lowercases a copy to build names,
	 * so a Type of "Stamp" with PackName "Basic" gives the title resource
	 * "store_stamp_pack_title_basic".
	 */
	public String getPackageCategory(NSDictionary packageInfo)
	{
		return getPackageType(packageInfo);
	}

	public String getPackageType(NSDictionary packageInfo)
	{
		String result = null;

		if (packageInfo != null) {
			result = packageInfo.get(PLIST_KEY_PACKAGE_TYPE).toString();
		}

		return result;
	}

	public NSArray getPackageStickers(NSDictionary packageInfo)
	{
		NSArray result = null;

		if (packageInfo != null) {
			result = (NSArray)packageInfo.get(PLIST_KEY_PACKAGE_STICKERS);
		}

		return result;
	}
	
	/**
	 * Reads the title id written during loading, which is 0 when no matching string resource
	 * exists, since getIdentifier returns 0 for an unknown name.
	 */
	public int getPackageTitleResID(NSDictionary packageInfo)
	{
		int result = 0;

		if (packageInfo != null) {
			NSNumber value = (NSNumber)packageInfo.get(PLIST_KEY_PACKAGE_TITLE_ID);
			result = value.intValue();
		}
		
		return result;
	}
	
	/**
	 * A null package also yields SUPPORT_TYPE_PAID, not null.
	 */
	public String getSupportType(NSDictionary packageInfo)
	{
		String result = null;

		if (packageInfo != null && packageInfo.containsKey(PLIST_KEY_PACKAGE_SUPPORT_TYPE) == true) {
			result = packageInfo.get(PLIST_KEY_PACKAGE_SUPPORT_TYPE).toString();
		}
		else {
			result = SUPPORT_TYPE_PAID;
		}
		
		return result;
	}

	public String getPackagePrice(String category, String packName)
	{
		return IAPProduct.sharedManager().getPriceFromPackageInfo(category, packName);
	}

	public String getPackagePriceFromProductName(String productName)
	{
		return IAPProduct.sharedManager().getPriceFromProductName(productName);
	}

	/**
	 * Passes the stored Type and PackName unchanged, without the lowercasing used for resource
	 * names.
	 */
	public String getPackagePriceFromPackageInfo(NSDictionary packageInfo)
	{
		String category = getPackageCategory(packageInfo);
		String packName = getPackageName(packageInfo);
		return getPackagePrice(category, packName);
	}


	public boolean isPackageAvailable(String category, String packName)
	{
		return IAPProduct.sharedManager().isPackageAvailableFromPackageInfo(category, packName);
	}
	public boolean isPackageAvailableFromPackageInfo(NSDictionary packageInfo)
	{
		String category = getPackageCategory(packageInfo);
		String packName = getPackageName(packageInfo);
		return isPackageAvailable(category, packName);
	}


	/**
	 * Checks both index bounds and returns null when the package, its sticker array or the index
	 * is unusable.
	 */
	public NSDictionary getStickerInfo(NSDictionary packageInfo, int stickerIndex)
	{
		// ALERT: Should call "collectPackageResourceInfo" of packageInfo before calling this method.
		//   You can find the function call in the "loadPlist"

		NSDictionary resultInfo = null;

		if (packageInfo != null) {
			NSArray stickerList = getPackageStickers(packageInfo);
			if (stickerList != null && stickerIndex >= 0 && stickerIndex < stickerList.count()) {
				NSDictionary stickerInfo = (NSDictionary)stickerList.objectAtIndex(stickerIndex);

				resultInfo = stickerInfo;
			}
		}

		return resultInfo;
	}

	/**
	 * Performs no checks: an unknown category or an out-of-range package index gives a null
	 * package, so the sticker array is null and the lookup fails; an out-of-range sticker index is
	 * passed straight to objectAtIndex.
	 */
	public NSDictionary getStickerInfo(String category, int packageIndex, int index)
	{
		NSDictionary packageInfo = getPackageInfo(category, packageIndex);
		NSArray stickerList = getPackageStickers(packageInfo);
		NSDictionary stickerInfo = (NSDictionary)stickerList.objectAtIndex(index);

		return stickerInfo;
	}


	/**
	 *	Get the name of a given sticker info.
	 *
	 *	@param stickerInfo	sticker to get its name
	 *	@return				sticker name
	 */
	public String getStickerName(NSDictionary stickerInfo)
	{
		String result = null;

		if (stickerInfo != null) {
			result = stickerInfo.objectForKey(PLIST_KEY_STICKER_NAME).toString();
		}

		return result;
	}

	/**
	 * Adds one to the stored LoopFrame, so a value of 0 gives 1 and a value of 23 gives 24; a
	 * missing key or null dictionary also gives 1.
	 */
	public int getStickerLoopFrame(NSDictionary stickerInfo)
	{
		int result = 1;

		if (stickerInfo != null) {
			NSNumber loopFrameNo = (NSNumber)stickerInfo.objectForKey(PLIST_KEY_STICKER_LOOPFRAME);
			if (loopFrameNo != null) {
				result = loopFrameNo.intValue() + 1;
			}
		}

		return result;
	}

	/**
	 *	Get the array of animation information of a given sticker info.
	 */
	public NSArray getStickerAnimations(NSDictionary stickerInfo)
	{
		NSArray result = null;

		if (stickerInfo != null) {
			result = (NSArray)stickerInfo.objectForKey(PLIST_KEY_STICKER_ANIMATION);
		}

		return result;
	}

	/**
	 *	Get the relative assets path from asset root.
	 *
	 *	@param stickerInfo	sticker to get its asset swf path
	 *	@return				sticker asset swf path from asset root.
	 */
	public String getStickerAssetSwfPath(NSDictionary stickerInfo)
	{
		String result = null;

		if (stickerInfo != null) {
			result = stickerInfo.objectForKey(PLIST_KEY_STICKER_ASSET_SWF).toString();
		}

		return result;
	}

	public String getStickerPosition(NSDictionary stickerInfo)
	{
		String result = null;

		if (stickerInfo != null) {
			result = stickerInfo.objectForKey(PLIST_KEY_STICKER_POSITION).toString();
		}

		return result;
	}

	/**
	 * Each call wraps the cached bytes in a new stream; the result is null if the swf could not be
	 * read during loading.
	 */
	public InputStream openStickerAssetSwf(NSDictionary stickerInfo)
	{
		String assetName = getStickerAssetSwfPath(stickerInfo);
		return openFromCache(assetName);
	}

	/**
	 *	Get the relative assets path from asset root.
	 *
	 *	@param stickerInfo	sticker to get its asset swf path
	 *	@return				sticker asset thumbnail swf path from asset root.
	 */
	public String getStickerAssetSwfThumbPath(NSDictionary stickerInfo)
	{
		// Falls back to the main swf path because asset_swf_t is only set when the _t.swf asset
		// exists at load time.
		String result = null;

		if (stickerInfo != null) {
			NSObject obj = stickerInfo.objectForKey(PLIST_KEY_STICKER_ASSET_SWF_THUMB);
			if (obj != null) {
				result = obj.toString();
			}
			else {
				result = getStickerAssetSwfPath(stickerInfo);
			}
		}

		return result;
	}

	/**
	 *	Get the opened stream of the asset swf thumbnail of a given sticker info.
	 *
	 *	@param stickerInfo	sticker to get its asset swf thumbnail
	 *	@return				opened stream
	 */
	public InputStream openStickerAssetSwfThumb(NSDictionary stickerInfo)
	{
		String assetName = getStickerAssetSwfThumbPath(stickerInfo);
		return openFromCache(assetName);
	}

	/**
	 *	Get the relative assets path from asset root.
	 *
	 *	@param stickerInfo	sticker to get its asset swf path
	 *	@return				sticker asset thumbnail image path from asset root.
	 */
	public String getStickerAssetThumbPath(NSDictionary stickerInfo)
	{
		// asset_thumb is set during loading to "<name>_t.png" without checking that the file
		// exists.
		String result = null;

		if (stickerInfo != null) {
			result = stickerInfo.objectForKey(PLIST_KEY_STICKER_ASSET_THUMB).toString();
		}

		return result;
	}

	/**
	 * Only label stickers receive this dictionary from loadPlist; other stickers return null
	 * unless their catalog entry carries a Label key.
	 */
	public NSDictionary getStickerLabelInfo(NSDictionary stickerInfo)
	{
		NSDictionary result = null;

		if (stickerInfo != null) {
			result = (NSDictionary)stickerInfo.objectForKey(PLIST_KEY_STICKER_LABEL);
		}

		return result;
	}

	public String getLabelFontName(NSDictionary labelInfo)
	{
		String result = null;

		if (labelInfo != null) {
			result = labelInfo.get(PLIST_KEY_LABEL_FONT_NAME).toString();
		}

		return result;
	}

	public NSArray getLabelKeyFrameSet(NSDictionary labelInfo)
	{
		NSArray result = null;

		if (labelInfo != null) {
			result = (NSArray)labelInfo.get(PLIST_KEY_LABEL_KEYFRAMESET);
		}

		return result;
	}

	/**
	 * Parses LabelSize in the "{w, h}" form, so "{120, 40}" gives a rectangle from (0, 0) to (120,
	 * 40).
	 */
	public RectF getLabelSize(NSDictionary labelInfo)
	{
		RectF rect = null;

		if (labelInfo != null) {
			String strValue = labelInfo.get(PLIST_KEY_LABEL_LABELSIZE).toString();
			PointF pt = parsePointFFromString(strValue);
			rect = new RectF(0, 0, pt.x, pt.y);
		}

		return rect;
	}

	public boolean getLabelMasked(NSDictionary labelInfo)
	{
		boolean result = false;

		if (labelInfo != null) {
			result = ((NSNumber)labelInfo.get(PLIST_KEY_LABEL_MASKED)).boolValue();
		}

		return result;
	}

	/**
	 * The 1.0 default applies only to a null dictionary; a present dictionary must hold a numeric
	 * alpha.
	 */
	public float getLabelKeyFrameAlpha(NSDictionary labelKeyFrameInfo)
	{
		float result = 1.0f;

		if (labelKeyFrameInfo != null) {
			NSNumber value = (NSNumber)labelKeyFrameInfo.get(PLIST_KEY_LABEL_KEYFRAME_ALPHA);
			result = value.floatValue();
		}

		return result;
	}

	public int getLabelKeyFrameNo(NSDictionary labelKeyFrameInfo)
	{
		int result = 0;

		if (labelKeyFrameInfo != null) {
			NSNumber value = (NSNumber)labelKeyFrameInfo.get(PLIST_KEY_LABEL_KEYFRAME_FRAME);
			result = value.intValue();
		}

		return result;
	}

	/**
	 * The point uses the same "{x, y}" string form as LabelSize, for example "{10, -5}" gives x 10
	 * and y -5.
	 */
	public PointF getLabelKeyFramePoint(NSDictionary labelKeyFrameInfo)
	{
		PointF point = null;

		if (labelKeyFrameInfo != null) {
			String strValue = labelKeyFrameInfo.get(PLIST_KEY_LABEL_KEYFRAME_POINT).toString();
			point = parsePointFFromString(strValue);
		}

		return point;
	}

	public float getLabelKeyFrameRotate(NSDictionary labelKeyFrameInfo)
	{
		float result = 0.0f;

		if (labelKeyFrameInfo != null) {
			NSNumber value = (NSNumber)labelKeyFrameInfo.get(PLIST_KEY_LABEL_KEYFRAME_ROTATE);
			result = value.floatValue();
		}

		return result;
	}

	public float getLabelKeyFrameScale(NSDictionary labelKeyFrameInfo)
	{
		float result = 1.0f;

		if (labelKeyFrameInfo != null) {
			NSNumber value = (NSNumber)labelKeyFrameInfo.get(PLIST_KEy_LABEL_KEYFRAME_SCALE);
			result = value.floatValue();
		}

		return result;
	}

	/**
	 * All four catalogs must parse before label plists are attached, and labels must be attached
	 * before collecting, because collection walks the same sticker dictionaries. Each catalog must
	 * be a plist array at its root, or the cast fails.
	 */
	private void loadPlist() throws IOException, ParserConfigurationException, java.text.ParseException, SAXException, PropertyListFormatException
	{
		InputStream is = mContext.getAssets().open(PLIST_CATEGORY_COLOR_STICKERS);
		mColorStickersInfo = (NSArray) PropertyListParser.parse(is);
		is.close();

		is = mContext.getAssets().open(PLIST_CATEGORY_STAMPS);
		mStampsInfo = (NSArray) PropertyListParser.parse(is);
		is.close();

		is = mContext.getAssets().open(PLIST_CATEGORY_LABELS);
		mLabelsInfo = (NSArray) PropertyListParser.parse(is);
		is.close();

		is = mContext.getAssets().open(PLIST_CATEGORY_TEMPLATE);
		mTemplatesInfo = (NSArray) PropertyListParser.parse(is);
		is.close();

		// load label information for preview of label
		for (int i = 0; i < mLabelsInfo.count(); i++) {
			NSDictionary packageInfo = (NSDictionary)mLabelsInfo.objectAtIndex(i);
			NSArray packageStickers = (NSArray)packageInfo.get(PLIST_KEY_PACKAGE_STICKERS);
			// The package name is lowercased for the path, but the sticker name is used as stored,
			// so package "Basic" and sticker "L01" read "actor/swf/label/basic/L01.plist".
			String package_name = packageInfo.get(PLIST_KEY_PACKAGE_NAME).toString().toLowerCase();

			for (int j = 0; j < packageStickers.count(); j++) {
				NSDictionary stickerInfo = (NSDictionary)packageStickers.objectAtIndex(j);
				String sticker_name = stickerInfo.get(PLIST_KEY_STICKER_NAME).toString();

				// load label plist
				String label_plist_path = "actor/swf/label/" + package_name + "/" + sticker_name + ".plist";
				is = mContext.getAssets().open(label_plist_path);
				NSDictionary labelInfo = (NSDictionary)PropertyListParser.parse(is);
				is.close();
				stickerInfo.put(PLIST_KEY_STICKER_LABEL, labelInfo);

				// The returned rectangle is discarded; the call only runs the LabelSize parse, so
				// a missing or malformed value raises an exception during loading.
				getLabelSize(labelInfo);
			}
		}

		// collecting information ...
		for (int i = 0; i < mColorStickersInfo.count(); i++) {
			collectPackageResourceInfo((NSDictionary)mColorStickersInfo.objectAtIndex(i));
		}

		for (int i = 0; i < mStampsInfo.count(); i++) {
			collectPackageResourceInfo((NSDictionary)mStampsInfo.objectAtIndex(i));
		}

		for (int i = 0; i < mLabelsInfo.count(); i++) {
			collectPackageResourceInfo((NSDictionary)mLabelsInfo.objectAtIndex(i));
		}

		for (int i = 0; i < mTemplatesInfo.count(); i++) {
			collectPackageResourceInfo((NSDictionary)mTemplatesInfo.objectAtIndex(i));
		}
	}

	/**
	 * Uses lowercased copies of Type and PackName to build resource names, asset paths and the
	 * category and package values stored on each sticker. Title, description, main sample and
	 * first sub sample ids are always stored, as 0 when not found. The second sub sample and the
	 * banner are stored only when found, so those keys may be absent.
	 */
	private void collectPackageResourceInfo(NSDictionary packageInfo)
	{
		if (packageInfo != null) {
			String category = getPackageCategory(packageInfo).toLowerCase();
			String packageName = getPackageName(packageInfo).toLowerCase();

			String resourceName;

			//
			// put resource id values into package information plist
			//

			// title string resource id
			resourceName = "store_" + category + "_pack_title_" + packageName;
			packageInfo.put(PLIST_KEY_PACKAGE_TITLE_ID, mContext.getResources().getIdentifier(resourceName, "string", mContext.getPackageName()));

			// description string resource id
			resourceName = "store_" + category + "_pack_desc_" + packageName;
			packageInfo.put(PLIST_KEY_PACKAGE_DESC_ID, mContext.getResources().getIdentifier(resourceName, "string", mContext.getPackageName()));

			// description string count
			packageInfo.put(PLIST_KEY_PACKAGE_DESC_STR, getPackageStickers(packageInfo).count() + " " + mContext.getResources().getString(R.string.word_stickers));
					
			// main sample image resource id
			resourceName = "shop_" + category + "_main_" + packageName;
			packageInfo.put(PLIST_KEY_PACKAGE_MAIN_SAMPLE_ID, mContext.getResources().getIdentifier(resourceName, "drawable", mContext.getPackageName()));

			// sub sample image resource id
			resourceName = "shop_" + category + "_sample_" + packageName;
			// The first sub sample resource name ends in "1", for example
			// "shop_stamp_sample_basic1".
			packageInfo.put(PLIST_KEY_PACKAGE_SUB_SAMPLE_ID, mContext.getResources().getIdentifier(resourceName + "1", "drawable", mContext.getPackageName()));
			int resid = mContext.getResources().getIdentifier(resourceName + "2", "drawable", mContext.getPackageName());
			if (resid > 0) {
				packageInfo.put(PLIST_KEY_PACKAGE_SUB_SAMPLE_ID2, resid);
			}

			// banner image resource id
			resourceName = "shop_" + category + "_banner_" + packageName;
			resid = mContext.getResources().getIdentifier(resourceName, "drawable", mContext.getPackageName());
			if (resid > 0) {
				packageInfo.put(PLIST_KEY_PACKAGE_BANNER_ID, resid);
			}
					

			// Category "sticker", package "basic" and sticker "Cat" give
			// actor/swf/sticker/basic/Cat.swf, Cat_t.swf and Cat_t.png; the sticker name keeps its
			// case.
			String assetsPrefixPath = "actor/swf/" + category + "/" + packageName + "/";
			NSArray stickerInfoList = getPackageStickers(packageInfo);

			for (int j = 0; j < stickerInfoList.count(); j++) {
				NSDictionary stickerInfo = (NSDictionary)stickerInfoList.objectAtIndex(j);

				String assetName = assetsPrefixPath + getStickerName(stickerInfo);
				String assetSwf = assetName + ".swf";
				String assetSwfThumb = assetName + "_t.swf";
				String assetPicThumb = assetName + "_t.png";

				stickerInfo.put(PLIST_KEY_STICKER_CATEGORY, category);
				stickerInfo.put(PLIST_KEY_STICKER_PACKAGE, packageName);
				stickerInfo.put(PLIST_KEY_STICKER_ASSET_SWF, assetSwf);
				stickerInfo.put(PLIST_KEY_STICKER_ASSET_THUMB, assetPicThumb);

				// The main swf is always cached; if reading fails, the error is printed and no
				// entry is made, so openStickerAssetSwf later returns null for it.
				cacheStickerAsset(assetSwf);

				// the thumbnail swf is optional; register it only when the asset exists
				try {
					// Opening the asset only tests that it exists; the key is set and the bytes
					// cached only when the open succeeds, and a failed open leaves the sticker
					// without asset_swf_t.
					InputStream is = mContext.getAssets().open(assetSwfThumb);
					stickerInfo.put(PLIST_KEY_STICKER_ASSET_SWF_THUMB, assetSwfThumb);
					is.close();
					cacheStickerAsset(assetSwfThumb);
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * Paths already in the map are skipped, so an asset shared by several packages is read once.
	 * The whole file is held in memory, read in 16 KB chunks.
	 */
	private void cacheStickerAsset(String assetPath)
	{
		if (!mSWFCache.containsKey(assetPath)) {
			try {
				InputStream is = mContext.getAssets().open(assetPath);
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				SWFCacheItem item = new SWFCacheItem();

				byte data[] = new byte[16*1024];
				int read = -1;
				while ((read = is.read(data)) != -1) {
					bos.write(data, 0, read);
				}

				is.close();
				bos.close();

				item.buffer = bos.toByteArray();

				mSWFCache.put(assetPath, item);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Every caller gets its own stream and read position over the shared byte array; a null or
	 * uncached path returns null.
	 */
	private InputStream openFromCache(String assetPath)
	{
		ByteArrayInputStream bis = null;

		if (assetPath != null && mSWFCache.containsKey(assetPath)) {
			SWFCacheItem item = mSWFCache.get(assetPath);
			bis = new ByteArrayInputStream(item.buffer);
		}

		return bis;
	}

	/**
	 * Strips braces and spaces, then splits on commas: "{12.5, 30}" becomes "12.5,30", giving x
	 * 12.5 and y 30. Input with fewer than two parts or non-numeric parts throws.
	 */
	private PointF parsePointFFromString(String strInfo)
	{
		strInfo = strInfo.replaceAll("[{} ]", "");

		String str_info_list[] = strInfo.split(",");

		PointF size = new PointF();
		size.x = Float.parseFloat(str_info_list[0]);
		size.y = Float.parseFloat(str_info_list[1]);

		return size;
	}
}
