/*
 * Adds a typed TemplateActorData getter to the colour sticker actor; everything else is inherited.
 */
package com.selvatix.vimo.actor;

import android.content.Context;

public class TemplateActor extends ColorStickerActor {
    public TemplateActor(Context context, ActorData actorData) {
        super(context, actorData);
    }

    public TemplateActorData getTemplateActorData()
	{
	    return (TemplateActorData)this.actorData;
	}

}
