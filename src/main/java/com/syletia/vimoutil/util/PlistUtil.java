/*
 * Reads typed values from dd-plist dictionaries with caller-supplied defaults, converts Java lists
 * and maps into plist containers, and parses property lists from a file, path, byte array or app
 * asset. Each getter falls back to its default only when the key is absent; a key holding a
 * different plist type fails the cast with a ClassCastException. The loaders print the stack trace
 * and return null on any exception, so callers must check for null.
 */
package com.syletia.vimoutil.util;

import android.content.res.AssetManager;

import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSNumber;
import com.dd.plist.NSObject;
import com.dd.plist.PropertyListParser;
import com.syletia.vimomodule.VimoModuleInfo;

import java.io.File;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

public class PlistUtil {

	public static NSArray getArray(NSDictionary dict, String key, NSArray defaultVal) {
		NSArray val = (NSArray) dict.get(key);
		if (val != null) {
			return val;
		} else {
			return defaultVal;
		}
	}

	public static boolean getBoolean(NSDictionary dict, String key, boolean defaultVal) {
		NSNumber number = (NSNumber) dict.get(key);
		if (number != null) {
			return number.boolValue();
		} else {
			return defaultVal;
		}
	}

	public static NSDictionary getDict(NSDictionary dict, String key, NSDictionary defaultVal) {
		NSDictionary val = (NSDictionary) dict.get(key);
		if (val != null) {
			return val;
		} else {
			return defaultVal;
		}
	}

	public static float getFloat(NSDictionary dict, String key, float defaultVal) {
		NSNumber number = (NSNumber) dict.get(key);
		if (number != null) {
			return number.floatValue();
		} else {
			return defaultVal;
		}
	}

	public static int getInt(NSDictionary dict, String key, int defaultVal) {
		NSNumber number = (NSNumber) dict.get(key);
		if (number != null) {
			return number.intValue();
		} else {
			return defaultVal;
		}
	}

	public static long getLong(NSDictionary dict, String key, long defaultVal) {
		NSNumber number = (NSNumber) dict.get(key);
		if (number != null) {
			return number.longValue();
		} else {
			return defaultVal;
		}
	}

	public static String getString(NSDictionary dict, String key, String defaultVal) {
		// Any plist type is accepted here because the value is turned into text with toString
		// rather than cast.
		NSObject val = dict.get(key);
		if (val != null) {
			return val.toString();
		} else {
			return defaultVal;
		}
	}

	/**
	 * Calls get(i) for each index, which costs linear time per call on a LinkedList.
	 */
	public static NSArray listToNSArray(List list) {
		NSArray array = new NSArray(list.size());

		for(int i = 0; i < list.size(); i++) {
			array.setValue(i, list.get(i));
		}

		return array;
	}

	public static NSObject loadPlist(File file) {
		// A null file gives null without attempting a parse.
		if (file == null) {
			return null;
		}

		try {
			NSObject rootObject = PropertyListParser.parse(file);

			return rootObject;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static NSObject loadPlist(String filePath) {
		if (filePath == null) {
			return null;
		} else {
			return loadPlist(new File(filePath));
		}
	}

	/**
	 * Follows the same null-on-failure rule as the file loader.
	 */
	public static NSObject loadPlist(byte[] bytes) {
		try {
			return PropertyListParser.parse(bytes);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static NSObject loadPlistAsset(String fileName) {
		try {
			// VimoModuleInfo must already hold an application context; a missing asset or a parse
			// error returns null.
			AssetManager am = VimoModuleInfo.getAppContext().getAssets();
			InputStream is = am.open(fileName, AssetManager.ACCESS_BUFFER);
			try {
				NSObject rootObject = PropertyListParser.parse(is);
				return rootObject;
			} finally {
				is.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	public static <T> NSDictionary mapToNSDictionary(Map<String, T> map) {
		NSDictionary dict = new NSDictionary();

		for(String key : map.keySet()) {
			T value = map.get(key);
			dict.put(key, value);
		}

		return dict;
	}
}
