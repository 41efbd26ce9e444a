/*
 * Sticker data read from a plist dictionary, whose setTintColor ignores every color given.
 */
package com.selvatix.vimo.actor;

import com.dd.plist.NSDictionary;
import com.flagstone.transform.datatype.Color;

public class ColorStickerActorData extends StickerActorData {
	
	public ColorStickerActorData(NSDictionary info) {
		super(info);
	}

	@Override
	public void setTintColor(Color tintColor) {
	}
}
