/*
 * Sticker actor that adds nothing to StickerActor's behavior.
 */
package com.selvatix.vimo.actor;

import android.content.Context;

public class LabelActor extends StickerActor {
	public LabelActor(Context context, ActorData actorData) {
		super(context, actorData);
	}
}
