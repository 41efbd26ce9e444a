/*
 * Sticker actor whose setTintColor does nothing; colorStickerActorData returns its data cast to
 * ColorStickerActorData.
 */
package com.selvatix.vimo.actor;

import android.content.Context;

import com.flagstone.transform.datatype.Color;

public class ColorStickerActor extends StickerActor {
	public ColorStickerActor(Context context, ActorData actorData) {
		super(context, actorData);
	}

	@Override
	public void setTintColor(Color tintColor) {
	}
	
	public ColorStickerActorData colorStickerActorData() {
		return (ColorStickerActorData) actorData;
	}
}
