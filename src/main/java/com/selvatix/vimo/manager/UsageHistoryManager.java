/*
 * Keeps three most-recent-first histories of plist dictionaries (stickers, labels, colors). Each
 * history is loaded once from a plist file under the app's files directory when the manager is
 * built, and the whole file is rewritten after every addition. Callers pick a history by one of
 * the category strings. Reads come straight from the in-memory lists, and addItem is the only path
 * that writes to disk. shared() hands out one lazily created instance, but the public constructor
 * can build others, each loading its own copies.
 */
package com.selvatix.vimo.manager;

import com.selvatix.vimo.VimoApplication;
import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.dd.plist.PropertyListParser;

import java.io.File;
import java.util.ArrayList;

import junit.framework.Assert;

public class UsageHistoryManager {
	private static final String LOG_TAG = UsageHistoryManager.class.getSimpleName();

	/**
	 * Cap applied by addItem. For example, a 30-entry history that receives one more entry drops
	 * its oldest (last) entry.
	 */
	public static final int NUM_MAX_ITEMS	= 30;
	public static final String CATEGORY_STICKER = "stickers";
	public static final String CATEGORY_LABEL	= "labels";
	public static final String CATEGORY_COLOR	= "color";

	private static final String PLIST_STICKER_HISTORY_PATH		= "history/sticker_history.plist";
	private static final String PLIST_LABEL_HISTORY_PATH		= "history/label_history.plist";
	private static final String PLIST_COLOR_HISTORY_PATH		= "history/color_history.plist";
	private ArrayList<NSDictionary> mStickerHistory;
	private ArrayList<NSDictionary> mLabelHistory;
	private ArrayList<NSDictionary> mColorHistory;

	private static UsageHistoryManager gInstance = null;
	/**
	 * Creates the instance on the first call, so the app context must already be available at that
	 * point because the constructor reads files.
	 */
	public static UsageHistoryManager shared() {
		if (gInstance == null) {
			gInstance = new UsageHistoryManager();
		}
		return gInstance;
	}

	public UsageHistoryManager() {
		mStickerHistory = loadPlist(PLIST_STICKER_HISTORY_PATH);
		mLabelHistory	= loadPlist(PLIST_LABEL_HISTORY_PATH);
		mColorHistory	= loadPlist(PLIST_COLOR_HISTORY_PATH);
	}

	public int count(String category) {
		// compareTo matches exactly and is case-sensitive. A null category throws, and an unknown
		// one yields 0.
		if (category.compareTo(CATEGORY_STICKER) == 0) {
			return mStickerHistory.size();
		}
		else if (category.compareTo(CATEGORY_LABEL) == 0) {
			return mLabelHistory.size();
		}
		else if (category.compareTo(CATEGORY_COLOR) == 0) {
			return mColorHistory.size();
		}
		return 0;
	}

	/**
	 * Returns the live list, not a copy. Changes made through it show up in later reads, but they
	 * only reach disk with the next addItem in that category. Unknown categories give null.
	 */
	public ArrayList<NSDictionary> getListFromCategory(String category) {
		if (category.compareTo(CATEGORY_STICKER) == 0) {
			return mStickerHistory;
		}
		else if (category.compareTo(CATEGORY_LABEL) == 0) {
			return mLabelHistory;
		}
		else if (category.compareTo(CATEGORY_COLOR) == 0) {
			return mColorHistory;
		}
		return null;
	}

	public NSDictionary itemAtIndex(String category, int index) {
		ArrayList<NSDictionary> history = getListFromCategory(category);

		// Only indexes at or past the end are turned into null here.
		if (history != null && index < history.size()) {
			return history.get(index);
		}
		return null;
	}

	public void addItem(String category, NSDictionary item) {
		ArrayList<NSDictionary> history = getListFromCategory(category);

		if (item != null && history != null) {
			// Index 0 is the newest entry. The trim loop then removes from the tail, so the oldest
			// entries go first. Null items and unknown categories are ignored and nothing is
			// saved.
			history.add(0, item);
			while (history.size() > NUM_MAX_ITEMS) {
				history.remove(history.size() - 1);
			}
			save(category);
		}
	}

	protected ArrayList<NSDictionary> loadPlist(String path) {
		NSArray array = null;
		// A missing file and one that fails to parse (the exception is printed) both yield an
		// empty list, so histories start empty until something is saved.
		File inputFile = new File(VimoApplication.getAppContext().getFilesDir().getPath() + File.separator + path);
		if (inputFile.exists()) {
			try {
				array = (NSArray) PropertyListParser.parse(inputFile);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (array != null) {
			return convertPlistToArray(array);
		}
		else {
			return new ArrayList<>();
		}
	}

	/**
	 * Each element is cast to NSDictionary, so the file's root array must hold only dictionaries.
	 * Order is preserved.
	 */
	protected ArrayList<NSDictionary> convertPlistToArray(NSArray plist) {
		ArrayList<NSDictionary> list = new ArrayList<>();

		for (int i = 0; i < plist.count(); i++) {
			list.add((NSDictionary)plist.objectAtIndex(i));
		}
		return list;
	}

	/**
	 * Copies the category's list into an NSArray in the same order and writes it as XML over the
	 * previous file, so the file mirrors the full in-memory list.
	 */
	protected void save(String category) {
		ArrayList<NSDictionary> arrayToSave;
		String path;
		if (category.compareTo(CATEGORY_STICKER) == 0) {
			arrayToSave = mStickerHistory;
			path = PLIST_STICKER_HISTORY_PATH;
		} else if (category.compareTo(CATEGORY_LABEL) == 0) {
			arrayToSave = mLabelHistory;
			path = PLIST_LABEL_HISTORY_PATH;
		} else if (category.compareTo(CATEGORY_COLOR) == 0) {
			arrayToSave = mColorHistory;
			path = PLIST_COLOR_HISTORY_PATH;
		} else {
			// An unknown category fails the JUnit assertion, which throws AssertionFailedError.
			Assert.assertTrue("Control should not reach here - 이 부분이 실행되면 안된다", false);
			return;
		}

		if (arrayToSave == null) {
			Assert.assertTrue("예외 사항 체크 - 이 부분은 심각한 오류 아닌가?", false);
			return;
		}

		NSArray plistToSave = new NSArray(arrayToSave.size());
		for (int i = 0; i < arrayToSave.size(); i++) {
			plistToSave.setValue(i, arrayToSave.get(i));
		}
		File outputFile = new File(VimoApplication.getAppContext().getFilesDir().getPath() + File.separator + path);
		try {
			PropertyListParser.saveAsXML(plistToSave, outputFile);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
