/*
 * Same flow as the template actor, except the parent's aspect ratio goes to the transition data's
 * action frames. An unparented container is hidden and skipped.
 */
package com.syletia.vimomodule.deco.overlays.transition

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.syletia.vimomodule.deco.overlays.actor_swf.Actor

class TransitionActor(context: Context): Actor(context){

    fun transitionActorData():TransitionActorData {
        return decoData as TransitionActorData
    }

    override fun update() {
        val superView = containerView.parent as? ViewGroup
        if(superView === null){
            containerView.visibility=View.INVISIBLE
            return
        }else{
            actorData?.swfController?.setDrawMode(1)
            val layoutParams=superView.layoutParams
            // A 1920×1080 parent passes about 1.78, and this happens before super.update() runs.
            transitionActorData().updateActionFrame(layoutParams.width.toFloat()/layoutParams.height)
            super.update()
        }
    }

}
